/*
 * Binds a ReaderFragment's pages to its page list, one StatusView per page. Every bind resets the
 * view, shows loading, tags the view with its position and asks the fragment to load the page
 * image into it. Because of this, a recycled view never keeps showing an old page.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import moe.telnefen.bulumanga.v2.ui.view.StatusView;

/**
 * The pages of a reading fragment's chapter, each in a StatusView as tall as the list.
 */
class PageListAdapter extends BaseAdapter {
    final ReaderFragment fragment;

    PageListAdapter(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.pages.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.pages.get(fragment.toPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatusView view = (StatusView) convertView;
        if (view == null) {
            view = new StatusView(parent.getContext());
            // Gallery's own params; a ListView converts them
            view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
        }
        view.reset();
        view.showLoading();
        view.setTag(position);
        view.setRetryListener(fragment);
        fragment.loadPage(view, position);
        return view;
    }
}
