/*
 * Does all its work in the constructor: it registers the handler and state with the adapter, then
 * links the handler and pager to each other.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

/**
 * Joins a banner to its handler and to the feed's adapter, which releases the handler with the
 * feed.
 */
class BannerPageListener implements FeaturePagerListener {
    final EntryRecyclerAdapter adapter;
    final AutoScrollHandler handler;
    final BannerState state;

    BannerPageListener(EntryRecyclerAdapter adapter, AutoScrollHandler handler, BannerState state) {
        this.adapter = adapter;
        this.handler = handler;
        this.state = state;
        adapter.handlers.add(handler);
        adapter.bannerStates.add(state);
        // pager is assigned before setAutoScrollHandler, so any message the pager triggers later
        // finds handler.pager already set.
        handler.pager = state.holder.bannerPager;
        handler.pager.setAutoScrollHandler(handler);
    }
}
