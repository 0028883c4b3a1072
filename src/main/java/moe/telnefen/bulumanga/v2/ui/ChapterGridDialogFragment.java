/*
 * Shows a manga's chapters in a bottom sheet; tapping one opens ReaderActivity for that chapter
 * and closes the sheet. The fields come either from newInstance, which sets them directly and also
 * copies them into the arguments, or from those arguments in onCreate when no adapter exists yet.
 * onCreateDialog wires the adapter into a vertical RecyclerView and sets the sheet's peek height
 * and callback. onOrderChanged reverses the shared chapter list in place and has the adapter
 * redraw.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterActionListener;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterGridAdapter;
import moe.telnefen.bulumanga.v2.ui.other.GridSpacingItemDecoration;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

/**
 * Built with newInstance, which sets the fields and keeps the state in the arguments too, so that a
 * sheet the system recreates with the empty constructor restores its fields in onCreate.
 */
public class ChapterGridDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, ChapterActionListener {
    private Context context;
    private Manga manga;
    private String source;
    private BottomSheetBehavior<View> behavior;
    /**
     * Created once per fragment object around this fragment, and attached to the sheet in
     * onCreateDialog.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new ChapterSheetCallback(this);
    private ChapterGridAdapter adapter;
    private History history;
    private BottomSheetDialog dialog;
    private List<Chapter> chapters;
    /**
     * Flipped by onOrderChanged and copied into the manga's order flag each time.
     */
    private boolean reversed = false;

    public static ChapterGridDialogFragment newInstance(Context context, String source, List<Chapter> chapters, Manga manga, History history) {
        ChapterGridDialogFragment fragment = new ChapterGridDialogFragment();
        fragment.source = source;
        fragment.chapters = chapters;
        // When built here, this caller context stays for the fragment's life, because onCreate
        // replaces it with getActivity() only when adapter is null.
        fragment.context = context;
        fragment.manga = manga;
        fragment.history = history;
        fragment.adapter = new ChapterGridAdapter(manga,chapters,fragment,fragment);
        // The reading chapter id is -1 when there is no history.
        fragment.adapter.setReadingChapterId(history == null ? -1:history.getCurrentChapter());
        Bundle args = new Bundle();
        args.putString("source", source);
        // The cast needs the list to be Serializable at runtime, such as an ArrayList; any other
        // list throws ClassCastException here.
        args.putSerializable("chapters", (Serializable) chapters);
        args.putSerializable("manga", manga);
        args.putParcelable("history", history);
        fragment.setArguments(args);
        return fragment;
    }

    public ChapterGridDialogFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null adapter means the empty constructor ran without newInstance, so every field is
        // rebuilt from the arguments. A fragment built by newInstance skips this and keeps the
        // caller's objects.
        if (adapter == null) {
            context = getActivity();
            source = getArguments().getString("source");
            chapters = (List<Chapter>) getArguments().getSerializable("chapters");
            manga = (Manga) getArguments().getSerializable("manga");
            history = getArguments().getParcelable("history");
            adapter = new ChapterGridAdapter(manga,chapters,this,this);
            adapter.setReadingChapterId(history == null ? -1:history.getCurrentChapter());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the context field, which either newInstance or onCreate has set by this point.
        View view = View.inflate(context,R.layout.fragment_chapter_grid,null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_grid);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // For a BottomSheetDialogFragment the base dialog is a BottomSheetDialog, which is what
        // makes this cast hold.
        dialog = (BottomSheetDialog)super.onCreateDialog(savedInstanceState);
        dialog.setContentView(view);
        // After setContentView, the view's parent is the sheet container that carries the
        // BottomSheetBehavior.
        behavior = BottomSheetBehavior.from((View)view.getParent());
        if (behavior != null) {
            behavior.setBottomSheetCallback(sheetCallback);
            behavior.setPeekHeight(NetworkUtil.getPeekHeight(context));
            // A new layout pass lets the new peek height take effect.
            view.requestLayout();
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only tv_hide closes the sheet; clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.tv_hide:
                dismiss();
                break;
        }
    }

    @Override
    public void onOrderChanged() {
        // The adapter holds this same list reference, so reversing it in place changes the
        // adapter's order too. The list must be mutable for Collections.reverse.
        Collections.reverse(chapters);
        this.reversed = !this.reversed;
        manga.setOrderReverse(reversed);
        adapter.setManga(manga);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChapterClick(Chapter chapter) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("chapter", chapter);
        // The saved page number goes along only when the tapped chapter is the one recorded in the
        // history; other chapters start without a "pageId" extra.
        if(history != null)
            if(chapter.getChapterId().equals(history.getCurrentChapter()))
                intent.putExtra("pageId", history.getCurrentPageNum());
        context.startActivity(intent);
        dismiss();
    }

    /**
     * Long clicks, downloads, selection and deselection are accepted from the adapter but do
     * nothing in this sheet.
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
