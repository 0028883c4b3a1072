/*
 * Shows past searches in a plain list view. Each row is the item_online_suggestion layout, whose
 * root must be a TextView, filled with that entry's search text. The list is held by reference,
 * and setData swaps it and redraws.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.SearchHistory;
import moe.telnefen.bulumanga.v4.R;

/**
 * The recent searches, newest first, one text row each.
 */
public class RecentSearchAdapter extends BaseAdapter {
    Context context;
    List<SearchHistory> searchHistory;

    public RecentSearchAdapter(Context context, List<SearchHistory> searchHistory) {
        this.context = context;
        this.searchHistory = searchHistory;
    }

    /**
     * Stores the caller's list itself, not a copy; the notify makes the list view call getCount
     * and getView again.
     */
    public void setData(List<SearchHistory> data) {
        searchHistory = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return searchHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so an id moves to another entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the layout, so the layout is inflated only when there is no
        // row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_online_suggestion, parent, false);
        }
        ((TextView) convertView).setText(searchHistory.get(position).getSearchText());
        return convertView;
    }
}
