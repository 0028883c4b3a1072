/*
 * Shows a single manga through a DetailInfoAdapter in a RecyclerView built in code. The adapter is
 * created with the fragment and outlives its views, so setManga can be called before or after
 * onCreateView; the view only attaches the adapter that already holds the manga.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.adapter.DetailInfoAdapter;

/**
 * The info tab of the detail screen: one card with the summary, the latest release and the genres.
 */
public class DetailInfoFragment extends BaseFragment {
    private final DetailInfoAdapter adapter = new DetailInfoAdapter(null);

    /**
     * The manga is kept only in the adapter field, not in the fragment's arguments.
     */
    public static DetailInfoFragment newInstance(Manga manga, Context appContext) {
        DetailInfoFragment fragment = new DetailInfoFragment();
        fragment.setManga(manga);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A RecyclerView made in code, with no layout file, is the whole view.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public void setManga(Manga manga) {
        adapter.setManga(manga);
        adapter.notifyDataSetChanged();
    }
}
