/*
 * Builds its list from the download records with status 3 and the manga JSON cached under
 * MangaLoadRunnable.key, rebuilding on resume and whenever the page becomes visible while resumed.
 * A row click filters the cached manga's chapters to those with such a record and shows them in a
 * dialog; the more button adds select mode and a delete button. Selection callbacks fill
 * selectedChapters, which deleteSelectedChapters maps back to records through the finished map
 * before deleting and reloading.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import moe.telnefen.bulumanga.v2.db.DownloadDao;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;
import moe.telnefen.bulumanga.v2.net.download.DownloadManager;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterActionListener2;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterGridAdapter2;
import moe.telnefen.bulumanga.v2.ui.adapter.MixedMangaAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.ViewClickListener;
import moe.telnefen.bulumanga.v4.R;

/**
 * The downloads tab's finished page: the mangas with finished chapters. A row opens the manga's
 * downloaded chapters, which open in the reader from their stored pages; its more button opens
 * them to select and delete.
 */
public class DownloadFinishedFragment extends BaseFragment implements ViewClickListener, ChapterActionListener2 {
    private RecyclerView mangaList;
    /**
     * Mangas in the order of their first record by ascending id; the adapter reads this same list,
     * so it is cleared and refilled in place, never replaced.
     */
    private final List<Manga> mangas = new ArrayList<>();
    // the finished downloads by chapter id
    private final Map<Integer, Download> finished = new HashMap<>();
    /**
     * Chapters ticked in the open dialog; cleared each time a dialog opens.
     */
    final List<Chapter> selectedChapters = new ArrayList<>();
    /**
     * The dialog shown last, which onChapterClick dismisses.
     */
    private AlertDialog chapterDialog;

    public static DownloadFinishedFragment newInstance() {
        return new DownloadFinishedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mangaList = (RecyclerView) inflater.inflate(R.layout.fragment_chapter_grid, container, false);
        mangaList.setLayoutManager(new LinearLayoutManager(getContext()));
        // This fragment is passed as the click listener, so row and more-button taps come to
        // onViewClick.
        mangaList.setAdapter(new MixedMangaAdapter(mangas, 1, this));
        return mangaList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up downloads that finished or were deleted while another
        // screen was shown.
        loadDownloads();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // downloads may have finished while the other page was shown
        if (isVisibleToUser && isResumed()) {
            loadDownloads();
        }
    }

    /**
     * Rebuilds both collections from scratch; list() reads the records on the calling thread
     * before returning.
     */
    final void loadDownloads() {
        mangas.clear();
        finished.clear();
        // Manga ids already seen, so a manga with several finished chapters is listed once.
        Set<Integer> listed = new HashSet<>();
        DownloadDao downloadDao = MangaDatabase.getInstance().getDaoSession().getDownloadDao();
        for (Download download : downloadDao.queryBuilder().where(DownloadDao.Properties.Status.eq(3))
                .orderAsc(DownloadDao.Properties.Id).list()) {
            String json = MangaSyncHelper.getCachedJson(MangaLoadRunnable.key(download.getMangaId(), download.getSource()));
            // add returns false for a repeat id, so the JSON is parsed only for a manga's first
            // record; if its cache is missing, the manga is not listed, while its chapters still
            // go into finished.
            if (listed.add(download.getMangaId()) && json != null) {
                mangas.add(new Gson().fromJson(json, Manga.class));
            }
            // A later record with the same chapter id replaces the earlier one.
            finished.put(download.getChapterId(), download);
        }
        // Needs the view from onCreateView; the adapter then redraws the refilled list.
        mangaList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onViewClick(View view) {
        // The holder of the clicked view gives the row's adapter position, used as the index into
        // mangas.
        Manga manga = mangas.get(mangaList.findContainingViewHolder(view).getAdapterPosition());
        List<Chapter> chapters = new ArrayList<>();
        // Keeps the cached manga's chapter order and only chapters with a record; a chapter
        // missing from the cached copy is not shown.
        for (Chapter chapter : manga.getChapters()) {
            if (finished.containsKey(chapter.getChapterId())) {
                chapters.add(chapter);
            }
        }
        // Each new dialog starts with nothing picked, so a delete acts only on picks made in it.
        selectedChapters.clear();
        // Inflated with no parent, since a dialog's content view has none yet.
        RecyclerView grid = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.fragment_chapter_grid, null);
        grid.setLayoutManager(new LinearLayoutManager(getContext()));
        ChapterGridAdapter2 gridAdapter = new ChapterGridAdapter2(chapters, this);
        // Only the more button (iv_more) opens the grid in select mode with a delete button; any
        // other view opens it for reading.
        gridAdapter.setSelectMode(view.getId() == R.id.iv_more);
        grid.setAdapter(gridAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(manga.getName()).setView(grid);
        if (view.getId() == R.id.iv_more) {
            builder.setPositiveButton(R.string.download_list_delete, new ChapterDeleteListener(this));
        }
        // show creates and displays the dialog; the reference is kept so a chapter click can close
        // it.
        chapterDialog = builder.show();
    }

    @Override
    public void onChapterClick(Chapter chapter) {
        Intent intent = new Intent(getContext(), ReaderActivity.class);
        // The dialog's chapters were filtered on finished's keys, so the lookup finds the record
        // whose source goes to the reader.
        intent.putExtra("source", finished.get(chapter.getChapterId()).getSource());
        // The Chapter object itself goes into the intent, so it must be Serializable or
        // Parcelable.
        intent.putExtra("chapter", chapter);
        startActivity(intent);
        chapterDialog.dismiss();
    }

    @Override
    public void onChapterSelected(Chapter chapter) {
        selectedChapters.add(chapter);
    }

    @Override
    public void onChapterUnselected(Chapter chapter) {
        // Removal by equality drops the first matching entry.
        selectedChapters.remove(chapter);
    }

    /**
     * Turns the picks of the open dialog into their records, hands them all to
     * DownloadManager.delete in one call, then rebuilds the list from the database.
     */
    final void deleteSelectedChapters() {
        List<Download> downloads = new ArrayList<>();
        for (Chapter chapter : selectedChapters) {
            downloads.add(finished.get(chapter.getChapterId()));
        }
        DownloadManager.delete(downloads, true);
        loadDownloads();
    }
}
