/*
 * A scroll listener that keeps the featured fragment and overrides no callback.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.RecyclerView;

class FeatureScrollListener extends RecyclerView.OnScrollListener {
    final MainFeatureFragment fragment;

    FeatureScrollListener(MainFeatureFragment fragment) {
        this.fragment = fragment;
    }
}
