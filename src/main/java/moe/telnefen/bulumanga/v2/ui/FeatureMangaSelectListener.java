/*
 * Holds the featured fragment for entry events and declares no methods of its own.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.adapter.EntryListener;

class FeatureMangaSelectListener implements EntryListener {
    final MainFeatureFragment fragment;

    FeatureMangaSelectListener(MainFeatureFragment fragment) {
        this.fragment = fragment;
    }
}
