/*
 * Loads a manga by id and source from the server, then its download records from the database, and
 * only after both marks each chapter and builds the select-mode grid. Control runs from onCreate
 * to DownloadMangaCallback, onMangaLoaded, DownloadedChaptersCallback and onDownloadsLoaded, so
 * manga and adapter stay null until those callbacks have run. The grid's selection calls add to
 * and remove from selectedChapters, whose size the button shows. Pressing the button turns the
 * selection into new Download records, caches the manga as JSON and hands the records to the batch
 * starter before closing.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.service.BatchDownloadStarter;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterActionListener;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterGridAdapter;
import moe.telnefen.bulumanga.v4.R;

/**
 * Chapter choice for downloads: the manga's chapter grid in select mode, where the chapters in the
 * downloads are checked and disabled. Opened with the same extras from the detail screen, the
 * reader and the update notification, whose new chapter ("latestChapterId") comes selected.
 */
public class DetailDownloadActivity extends BaseActivity implements ChapterActionListener, View.OnClickListener {
    /**
     * Chapter id to preselect; 0 when the extra is absent, which matches no chapter unless one has
     * id 0.
     */
    private int latestChapterId;
    Manga manga;
    private RecyclerView chapterGrid;
    private Button downloadButton;
    private ChapterGridAdapter adapter;
    /**
     * Chapters in the order they were picked; the button's count is this list's size.
     */
    final List<Chapter> selectedChapters = new ArrayList<>();

    /**
     * Only the manga's id and the source go into the intent, and the manga is fetched again in
     * onCreate; no latestChapterId or cancelnotification extra is set, so they default to 0 and
     * false.
     */
    public static void start(Context context, Manga manga, String source) {
        Intent intent = new Intent(context, DetailDownloadActivity.class);
        intent.putExtra("mangaId", manga.getMangaId());
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_download);
        chapterGrid = (RecyclerView) findViewById(R.id.recycler_grid);
        chapterGrid.setLayoutManager(new LinearLayoutManager(this));
        downloadButton = (Button) findViewById(R.id.btn_detail_download);
        downloadButton.setOnClickListener(this);
        Intent intent = getIntent();
        latestChapterId = intent.getIntExtra("latestChapterId", 0);
        // The caller asks for the notification with id 0 to be removed as the screen opens.
        if (intent.getBooleanExtra("cancelnotification", false)) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(0);
        }
        // Missing extras give id 0 and a null source in the request; the answer arrives in
        // DownloadMangaCallback, which calls onMangaLoaded.
        RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class)
                .getManga(intent.getIntExtra("mangaId", 0), intent.getStringExtra("source"))
                .enqueue(new DownloadMangaCallback(this));
    }

    /**
     * Keeps the manga for the later steps and asks the database for its download records; the
     * answer comes back through DownloadedChaptersCallback.
     */
    final void onMangaLoaded(Manga manga) {
        this.manga = manga;
        MangaDatabase.getInstance().queryDownloadStatus(manga, new DownloadedChaptersCallback(this));
    }

    /**
     * The grid, once the manga's downloads are known.
     */
    final void onDownloadsLoaded(List<Download> downloads) {
        // A set of chapter ids makes each lookup below constant time, and several records for one
        // chapter collapse to one id.
        Set<Integer> downloaded = new HashSet<>();
        for (Download download : downloads) {
            downloaded.add(download.getChapterId());
        }
        for (Chapter chapter : manga.getChapters()) {
            chapter.hasDownloaded = downloaded.contains(chapter.getChapterId());
            // Preselecting goes through selectChapter so the list and the button's count match the
            // checked cell; a chapter already downloaded is never preselected. Example:
            // latestChapterId 42 with no record for 42 shows a count of 1.
            if (chapter.getChapterId() == latestChapterId && !chapter.hasDownloaded) {
                chapter.hasSelected = true;
                selectChapter(chapter);
            }
        }
        // The adapter is built over the manga's own chapter list, so reversing that list in
        // onOrderChanged reorders the grid.
        adapter = new ChapterGridAdapter(manga, manga.getChapters(), this, true);
        chapterGrid.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // With nothing picked, the button does nothing and the screen stays open.
        if (selectedChapters.isEmpty()) {
            return;
        }
        List<Download> downloads = new ArrayList<>();
        for (Chapter chapter : selectedChapters) {
            // Each record takes the manga's id, source and name and the chapter's id, full title
            // and size, with null first and zeros in the other numeric slots.
            downloads.add(new Download(null, manga.getMangaId(), chapter.getChapterId(), manga.getSource(), manga.getName(),
                    chapter.getWholeTitle(), 0, 0, chapter.getSize(), 0, 0));
        }
        // the downloads tab and the reader show the manga from this copy when offline
        MangaSyncHelper.putCachedJson(MangaLoadRunnable.key(manga.getMangaId(), manga.getSource()), new Gson().toJson(manga));
        // The starter is called only after the cache write, so the cached copy is written before
        // it runs.
        new BatchDownloadStarter(this, downloads).start();
        finish();
    }

    @Override
    public void selectChapter(Chapter chapter) {
        // The button text is rebuilt from the list size after each change, e.g. three picks show
        // the count 3.
        selectedChapters.add(chapter);
        downloadButton.setText(getString(R.string.detail_download_count, selectedChapters.size()));
    }

    @Override
    public void deselectChapter(Chapter chapter) {
        // remove(Object) takes out the first equal element, and the button shows the new size.
        selectedChapters.remove(chapter);
        downloadButton.setText(getString(R.string.detail_download_count, selectedChapters.size()));
    }

    @Override
    public void onOrderChanged() {
        // Reverses the manga's list in place; selectedChapters keeps its own order, and the
        // adapter, holding the same list, redraws it.
        Collections.reverse(manga.getChapters());
        adapter.notifyDataSetChanged();
    }

    /**
     * Plain taps, long taps and single downloads do nothing here; picking goes only through
     * selectChapter and deselectChapter.
     */
    @Override
    public void onChapterClick(Chapter chapter) {
    }

    @Override
    public void onChapterLongClick(Chapter chapter) {
    }

    @Override
    public void onChapterDownload(Chapter chapter) {
    }
}
