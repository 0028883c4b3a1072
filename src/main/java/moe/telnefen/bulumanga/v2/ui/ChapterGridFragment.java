/*
 * Shows one manga's chapters in a RecyclerView and builds a new adapter whenever the manga, the
 * chapters or the history change. Data can arrive before or after the view exists, because
 * showChapters does nothing until there are both a view and a manga. A click starts ReaderActivity
 * with the source and the chapter, plus the saved page when the chapter is the history's one. The
 * order toggle and the selection reset are passed on to the hosting activity, which is cast to
 * ReadListener.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterActionListener;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterGridAdapter;
import moe.telnefen.bulumanga.v2.ui.other.GridSpacingItemDecoration;
import moe.telnefen.bulumanga.v4.R;

/**
 * The chapters tab of the detail screen, with the chapter of the history marked. A chapter opens
 * the reader; the order toggle goes to the screen, which reverses the list.
 */
public class ChapterGridFragment extends BaseFragment implements ChapterActionListener {
    private String source;
    private Manga manga;
    /**
     * This is the list that was passed in, not a copy, and every adapter built here receives this
     * same list.
     */
    private List<Chapter> chapters;
    /**
     * Null until setHistory is called; after that the adapter marks the history's current chapter,
     * and a click on that chapter resumes at its saved page.
     */
    private History history;
    /**
     * Set only through newInstance and passed to every adapter that is built.
     */
    private boolean selectMode;
    private RecyclerView recyclerView;

    /**
     * The screen that holds the tab.
     */
    public interface ReadListener {
        void onOrderChanged(boolean isReverseOrder);

        void resetSelection();
    }

    public static ChapterGridFragment newInstance(String source, Manga manga, ArrayList<Chapter> chapters, boolean selectMode) {
        ChapterGridFragment fragment = new ChapterGridFragment();
        fragment.source = source;
        fragment.manga = manga;
        fragment.chapters = chapters;
        fragment.selectMode = selectMode;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter_grid, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_grid);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(inflater.getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // This call covers data that arrived before the view existed, as it does after
        // newInstance.
        showChapters();
        return view;
    }

    public void setData(Manga manga, List<Chapter> chapters) {
        this.manga = manga;
        // the manga of another source after a switch
        this.source = manga.getSource();
        this.chapters = chapters;
        showChapters();
    }

    public void setHistory(History history) {
        this.history = history;
        showChapters();
    }

    // A new adapter, as the grid's adapter keeps the list it was given.
    private void showChapters() {
        // Both creating the view and setting data call this method, so whichever of the two comes
        // second is the one that fills the list.
        if (recyclerView == null || manga == null) {
            return;
        }
        ChapterGridAdapter adapter = new ChapterGridAdapter(manga, chapters, this, selectMode);
        // Without a history, -1 is given as the chapter id, for example for a manga that has never
        // been read.
        adapter.setReadingChapterId(history == null ? -1 : history.getCurrentChapter());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onChapterClick(Chapter chapter) {
        Intent intent = new Intent(getContext(), ReaderActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("chapter", chapter);
        // the chapter of the history opens at the page last read
        if (history != null && chapter.getChapterId().equals(history.getCurrentChapter())) {
            // The page goes into the intent as an int extra, so the saved number is narrowed with
            // intValue.
            intent.putExtra("pageId", history.getCurrentPageNum().intValue());
        }
        // The host's selection is reset after the reader has been started.
        startActivity(intent);
        ((ReadListener) getActivity()).resetSelection();
    }

    @Override
    public void onOrderChanged() {
        ((ReadListener) getActivity()).onOrderChanged(manga.ifReverse());
    }

    /**
     * Long press, per-chapter download and selection do nothing on this tab.
     */
    @Override
    public void onChapterLongClick(Chapter chapter) {
    }

    @Override
    public void onChapterDownload(Chapter chapter) {
    }

    @Override
    public void selectChapter(Chapter chapter) {
    }

    @Override
    public void deselectChapter(Chapter chapter) {
    }
}
