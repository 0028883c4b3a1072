/*
 * Holds a banner's view holder so that listeners can reach its pager.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

class BannerState {
    final BannerViewHolder holder;

    BannerState(BannerViewHolder holder) {
        this.holder = holder;
    }
}
