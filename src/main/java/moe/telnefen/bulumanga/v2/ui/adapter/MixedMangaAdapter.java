/*
 * Shows one list of manga in which every row takes the style chosen by the viewType given at
 * construction: 0 a plain row, 1 a download row, 2 and 3 an editable row with checkbox and resume
 * button, and any other value a download row. Download rows ask MangaDatabase asynchronously for
 * their status, and loadDownloadCount starts a second query whose callback writes the chapter
 * count into the status text. Edit rows are ticked through checkedMangas or the allChecked flag,
 * and drags reorder the backing list through onItemMove. release() clears the listener and context
 * that binding and the callbacks rely on.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v4.R;

public class MixedMangaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DraggableAdapter {

    private List<Manga> mangas;
    /**
     * Set in onCreateViewHolder and read both while binding and by DownloadCountCallback through
     * this adapter.
     */
    Context context;
    ViewClickListener listener;
    boolean editMode;
    /**
     * When true, every edit row binds as ticked whatever checkedMangas holds.
     */
    private boolean allChecked;
    // The mangas whose edit row is ticked, kept by CheckedChangeListener.
    final List<Manga> checkedMangas = new ArrayList<>();
    /**
     * The row style for every position; it shadows the onCreateViewHolder parameter of the same
     * name, which receives this value through getItemViewType.
     */
    private int viewType;

    public MixedMangaAdapter(List<Manga> mangas, int viewType, ViewClickListener listener) {
        this.mangas = mangas;
        this.viewType = viewType;
        this.listener = listener;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                View viewMy = LayoutInflater.from(context).inflate(R.layout.item_normal_manga_list, parent, false);
                holder = new MixedMangaViewHolder(viewMy);
                break;
            case 1:
                View viewDownloading = LayoutInflater.from(context).inflate(R.layout.item_download_manga_list, parent, false);
                holder = new DownloadViewHolder(viewDownloading, listener);
                break;
            // Types 2 and 3 share layout and holder; they differ only in binding, where type 2
            // also shows the drag handle in edit mode.
            case 2:
                View editViewMy = LayoutInflater.from(context).inflate(R.layout.item_edit_manga_list, parent, false);
                holder = new EditMangaViewHolder(editViewMy);
                break;
            case 3:
                View editViewUpdated = LayoutInflater.from(context).inflate(R.layout.item_edit_manga_list, parent, false);
                holder = new EditMangaViewHolder(editViewUpdated);
                break;
            default:
                View defaultView = LayoutInflater.from(context).inflate(R.layout.item_download_manga_list, parent, false);
                holder = new DownloadViewHolder(defaultView, listener);
                break;

        }
        return holder;
    }

    @Override public int getItemViewType(int position) {
        // Every position reports the same type, so only one holder kind is ever created for this
        // adapter.
        return viewType;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Manga manga = mangas.get(position);

        if (holder instanceof DownloadViewHolder) {
            final DownloadViewHolder downloadHolder = (DownloadViewHolder) holder;

            Glide.with(context)
                    .load(new CoverGlideModel(manga.getCoverPictureLink()))
                    .centerCrop()
                    .placeholder(R.drawable.bg_manga_placeholder_s)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(downloadHolder.cover);
            downloadHolder.title.setText(manga.getName());
            downloadHolder.author.setText(manga.getAuthor());

            // The status text is not set here; it is filled later by the asynchronous callback,
            // which receives this adapter, the holder and the manga.
            MangaDatabase.getInstance().queryDownloadStatus(manga, new DownloadStatusCallback(this, downloadHolder, manga));

            downloadHolder.moreButton.setOnClickListener(new MoreClickListener(this, manga));

        } else if (holder instanceof EditMangaViewHolder) {

            final EditMangaViewHolder editHolder = (EditMangaViewHolder) holder;

            Glide.with(context)
                    .load(new CoverGlideModel(manga.getCoverPictureLink()))
                    .centerCrop()
                    .placeholder(R.drawable.bg_manga_placeholder_s)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(editHolder.cover);

            // Only types 2 and 3 create an EditMangaViewHolder, so the resume label is always set
            // and the default branch is never taken.
            switch (viewType) {
                case 2:
                case 3:
                    editHolder.resumeButton.setText(R.string.manga_list_resume);
                    break;
                default:
                    break;
            }

            // In edit mode the checkbox replaces the resume button and only type 2 shows the drag
            // handle; leaving edit mode hides the handle again.
            if (editMode) {
                editHolder.checkBox.setVisibility(View.VISIBLE);
                editHolder.resumeButton.setVisibility(View.GONE);
                if (viewType == 2) {
                    editHolder.sequenceControl.setVisibility(View.VISIBLE);
                }
            } else {
                editHolder.sequenceControl.setVisibility(View.GONE);
                editHolder.checkBox.setVisibility(View.GONE);
                editHolder.resumeButton.setVisibility(View.VISIBLE);
            }

            // Listeners are made anew on each bind so they refer to the holder and manga now
            // shown.
            editHolder.sequenceControl.setOnTouchListener(new SequenceTouchListener(this, editHolder));

            editHolder.itemView.setOnClickListener(new EditItemClickListener(this, editHolder));

            // Attached before setChecked below, so a tick change made while binding also reaches
            // CheckedChangeListener for this manga.
            editHolder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, manga));

            // A row is ticked when the adapter-wide allChecked flag is set or its own manga is ticked.
            if (allChecked || checkedMangas.contains(manga)) {
                editHolder.checkBox.setChecked(true);
            } else {
                editHolder.checkBox.setChecked(false);
            }

            editHolder.title.setText(manga.getName());
            editHolder.author.setText(manga.getAuthor());
            editHolder.status.setText(String.format(context.getString(R.string.detail_update_tv), manga.getLatestChapter()));

            editHolder.resumeButton.setOnClickListener(new MixedResumeClickListener(this, holder));

        } else if (holder instanceof MixedMangaViewHolder) {

            final MixedMangaViewHolder mixedHolder = (MixedMangaViewHolder) holder;

            Glide.with(context)
                    .load(new CoverGlideModel(manga.getCoverPictureLink()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.bg_manga_placeholder_s)
                    .into(mixedHolder.cover);

            mixedHolder.title.setText(manga.getName());
            mixedHolder.author.setText(manga.getAuthor());
            mixedHolder.status.setText(String.format(context.getString(R.string.detail_update_tv), manga.getLatestChapter()));
            mixedHolder.itemView.setOnClickListener(new MixedItemClickListener(this, manga));
        }
    }

    /**
     * Queries the downloaded chapters for the manga's id; DownloadCountCallback then writes
     * downloadCount and the returned list's size into the status, or clears it when the list is
     * null or empty. Example: downloadCount 3 with 10 chapters returned formats download_count
     * with 3 then 10.
     */
    final void loadDownloadCount(final DownloadViewHolder holder, Manga manga, final int downloadCount) {
        MangaDatabase.getInstance().queryDownloadedChapters(manga.getMangaId(), new DownloadCountCallback(this, holder, downloadCount));
    }

    @Override public int getItemCount() {
        return mangas.size();
    }

    /**
     * A later onCreateViewHolder sets the context again; a download count callback finishing after
     * this catches the failure and leaves the status text as it was.
     */
    public void release() {
        if (listener != null) {
            listener = null;
        }
        if (context != null) {
            context = null;
        }
    }

    /**
     * Swaps the two entries before notifying, which equals moving one item when the positions are
     * neighbours; moving from 2 to 3 swaps entries 2 and 3 and animates that move.
     */
    @Override public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mangas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override public void onItemDismiss(int position) {
    }

}
