/*
 * A ListView of StatusView rows shows the current chapter's pages. The host activity, as
 * ReaderCallback, is told when loading starts and finishes, when a new page is shown, and what
 * progress was reached when a chapter is left. loadChapter takes the pages stored in the database,
 * or else enqueues a server request; showPages then resets currentPage and selects the start page.
 * createPageList and toPosition are where the page list and the index mapping are chosen. The
 * loading flag holds back page reports and page turns while a chapter is on its way.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.image.PageModelLoader;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.view.RetryListener;
import moe.telnefen.bulumanga.v2.ui.view.StatusView;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v4.R;

/**
 * The vertical reading mode, and what every reading mode shares: a chapter's pages come from
 * those stored for it or from the server; the page shown is reported to the reader; turning past
 * the last page opens the next chapter, or the reading end screen after the last one. Page
 * indexes are 0-based here, the page ids the reader gets 1-based.
 */
public class ReaderFragment extends BaseFragment implements AbsListView.OnScrollListener, RetryListener {
    /**
     * Set only by showPages, so while the next chapter loads this still refers to the previous
     * one.
     */
    Chapter chapter;
    String source;
    String direction;
    List<Page> pages = new ArrayList<>();
    /**
     * The 0-based index last reported, or -1 before any page of this chapter is shown. At -1,
     * loadChapter also skips saving progress.
     */
    int currentPage = -1;
    /**
     * True from loadChapter until showPages; while it is true, onPageShown reports nothing and
     * turnPage does nothing.
     */
    boolean loading;
    AdapterView<? super BaseAdapter> pageList;
    private PageListAdapter adapter;

    ReaderCallback readerCallback;
    Object mangaData;
    int favouriteId = -1;
    boolean favourited;
    View favouriteLayout;
    View favouriteButton;
    TextView favouriteText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ReaderCallback; otherwise this cast throws ClassCastException.
        readerCallback = (ReaderCallback) context;
        setManga(readerCallback.getManga());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_reader, container, false);
        // The arguments must hold chapter, direction, source and pageId; the chapter supplies the
        // manga id and the start chapter id.
        Chapter start = (Chapter) getArguments().getSerializable("chapter");
        direction = getArguments().getString("direction");
        favouriteId = start.getMangaId();

        adapter = new PageListAdapter(this);
        pageList = createPageList();
        pageList.setAdapter(adapter);
        // Index 0 puts the page list beneath the layout's other children, such as the favourite
        // button.
        view.addView(pageList, 0);

        Button button = (Button) view.findViewById(R.id.btn_reader_favourite);
        // One button serves as layout, clickable view and label, so hiding favouriteLayout hides
        // the button itself.
        favouriteLayout = button;
        favouriteButton = button;
        favouriteText = button;
        favouriteButton.setOnClickListener(createFavouriteListener());

        loadChapter(getArguments().getString("source"), start.getMangaId(), start.getChapterId(), getArguments().getInt("pageId"));
        return view;
    }

    AdapterView<? super BaseAdapter> createPageList() {
        ListView list = new ListView(getContext());
        list.setDivider(null);
        list.setOnScrollListener(this);
        return list;
    }

    View.OnClickListener createFavouriteListener() {
        return new ReaderFavouriteClickListener(this);
    }

    /**
     * The index of the page at a position of the page list, and the other way round.
     */
    int toPosition(int index) {
        // In this vertical mode, a list position and a page index are the same number.
        return index;
    }

    public void setManga(Manga manga) {
        mangaData = manga;
    }

    public void setFavorite(boolean favourite) {
        favourited = favourite;
        updateFavourite();
    }

    private void updateFavourite() {
        // The prompt shows only on the last page, and only when neither this fragment nor the
        // reader has the manga as a favourite. For example, with 20 pages it shows at currentPage
        // 19.
        boolean shown = !favourited && !readerCallback.hasFavorite() && currentPage == pages.size() - 1;
        favouriteLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public Reading loadReading(Chapter chapter) {
        // Reads the source field, so source must be set before this is called, as loadChapter
        // does.
        return MangaDatabase.getInstance().loadReading(source, chapter.getChapterId());
    }

    public void loadChapter(String source, int mangaId, int chapterId, int pageId) {
        if (currentPage >= 0) {
            // the chapter being left is kept as read up to the page shown
            readerCallback.onProgressSaved(this.source, chapter.getMangaId(), chapter.getChapterId(), currentPage + 1);
        }
        this.source = source;
        Chapter next = new Chapter(chapterId);
        next.setMangaId(mangaId);
        loading = true;
        readerCallback.onPageLoadStarted();

        Reading reading = loadReading(next);
        // A reading with no pages counts as missing, and the pages are asked of the server.
        if (reading != null && reading.getPages() != null && !reading.getPages().isEmpty()) {
            showPages(next, reading.getPages(), pageId);
        } else {
            // The request is enqueued and runs asynchronously; loading stays true until showPages
            // runs.
            RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getChapterPages(mangaId, chapterId, source)
                    .enqueue(new ChapterPagesCallback(this, next, pageId));
        }
    }

    void showPages(Chapter chapter, List<Page> pages, int pageId) {
        this.chapter = chapter;
        this.pages = pages;
        loading = false;
        // Reset so that the start page is reported even when its index equals the page shown in
        // the previous chapter.
        currentPage = -1;
        adapter.notifyDataSetChanged();
        // pageId is clamped to 1 through the page count, then made 0-based. With 10 pages, pageId
        // 0 gives index 0 and pageId 15 gives 9; an empty list gives -1.
        setPage(Math.min(Math.max(pageId, 1), pages.size()) - 1);
        readerCallback.onPageLoadFinished();
    }

    void loadPage(StatusView view, int position) {
        Page page = pages.get(toPosition(position));
        // The listener keeps the page, view and position for the load's outcome, and the image
        // goes into the view's imageView.
        Glide.with(this).using(new PageModelLoader()).load(page).listener(new PageLoadListener(this, page, view, position))
                .into(view.imageView);
    }

    /**
     * Shows the page of this 0-based index, as the seek bar gives it.
     */
    public void setPage(int page) {
        // The page is reported here directly rather than waiting for a scroll callback;
        // onPageShown ignores a repeat of the current index.
        pageList.setSelection(toPosition(page));
        onPageShown(page);
    }

    void onPageShown(int index) {
        // A repeated index is skipped, so the many scroll callbacks for the same top row produce
        // only one report.
        if (!loading && index != currentPage) {
            currentPage = index;
            readerCallback.onChapterChanged(chapter.getChapterId(), pages.size(), index + 1);
            updateFavourite();
        }
    }

    /**
     * 1 turns back and 2 forward.
     */
    public void turnPage(int direction) {
        // From index 4, forward gives 5 and back gives 3; any value other than 2 turns back.
        int index = currentPage + (direction == 2 ? 1 : -1);
        // Turning back from the first page ends here; there is no move to the previous chapter.
        if (loading || index < 0) {
            return;
        }
        if (index < pages.size()) {
            // the tap's touch goes on to the page list, which in touch mode lays out again from
            // the row under it: the page is set once the touch is handled
            pageList.post(new Runnable() {
                @Override
                public void run() {
                    setPage(index);
                }
            });
            return;
        }
        Manga manga = readerCallback.getManga();
        // indexOf finds the current chapter in the manga's list using Chapter equality, and the
        // chapter after it opens at page 1.
        int next = manga.getChapters().indexOf(chapter) + 1;
        if (next < manga.getChapters().size()) {
            loadChapter(source, chapter.getMangaId(), manga.getChapters().get(next).getChapterId(), 1);
        } else {
            Intent intent = new Intent(getContext(), ReadingEndActivity.class);
            // After the last chapter, the manga goes to the end screen as an extra.
            intent.putExtra("manga", manga);
            startActivity(intent);
        }
    }

    /**
     * Where the failure buttons of the pages shown are, so that a tap on them turns no page.
     */
    public List<Rect> getPageRects() {
        List<Rect> rects = new ArrayList<>();
        // Only rows that are laid out now are checked, since the list has children only for
        // visible pages.
        for (int i = 0; i < pageList.getChildCount(); i++) {
            rects.addAll(((StatusView) pageList.getChildAt(i)).getFailureButtonRects());
        }
        return rects;
    }

    public void releaseContent() {
        // Only rows that are laid out are reset; rows bound later are reset in
        // PageListAdapter.getView anyway.
        for (int i = 0; i < pageList.getChildCount(); i++) {
            ((StatusView) pageList.getChildAt(i)).reset();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    void handleLoadError(Exception e, Page page) {
        AppLog.debug("reader", "page failed: " + page.getLink());
    }

    /**
     * The page after the last one shown is fetched ahead, so that turning to it is quick.
     */
    void onLastVisiblePageLoaded() {
        // For example, if position 6 is the last visible one, index 7 is preloaded; past the end
        // of the list nothing is loaded.
        int next = toPosition(pageList.getLastVisiblePosition()) + 1;
        if (next < pages.size()) {
            Glide.with(this).using(new PageModelLoader()).load(pages.get(next)).preload();
        }
    }

    @Override
    public void onRetry(StatusView view, View clickedButton, int failureIndex) {
        // The button is identified by its label. The network-check text opens the network
        // settings, and any other label reloads the page into the same view.
        if (((Button) clickedButton).getText().toString().equals(getString(R.string.search_failure_check_network))) {
            openNetworkSettings();
        } else {
            view.showLoading();
            loadPage(view, failureIndex);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing is reported for an empty list, which has no page at firstVisibleItem.
        if (totalItemCount > 0) {
            // The top visible row is taken as the page shown.
            onPageShown(firstVisibleItem);
        }
    }
}
