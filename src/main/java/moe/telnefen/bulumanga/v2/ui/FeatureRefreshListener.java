/*
 * A pull sends a clone of the fragment's feature call, since a call runs once, through the
 * fragment's shared callback, which stops the spinner.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class FeatureRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MainFeatureFragment fragment;

    FeatureRefreshListener(MainFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.featureCall.clone().enqueue(fragment.featureCallback);
    }
}
