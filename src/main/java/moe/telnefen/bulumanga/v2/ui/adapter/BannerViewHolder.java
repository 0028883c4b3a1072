/*
 * Holds a feed row that contains a banner. It looks up the pager once, when the holder is created,
 * so binding does not search the view tree again.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.v2.ui.view.BannerViewPager;
import moe.telnefen.bulumanga.v4.R;

class BannerViewHolder extends RecyclerView.ViewHolder {
    BannerViewPager bannerPager;

    BannerViewHolder(View view) {
        super(view);
        bannerPager = (BannerViewPager) view.findViewById(R.id.banner_pager);
    }
}
