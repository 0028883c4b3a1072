/*
 * Renders a paged list of manga in which a null entry stands for the load-more footer.
 * getItemViewType maps null to type 1 and any manga to type 0, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills only manga rows, picking the status text by the
 * listType given at construction. With a LinearLayoutManager the constructor also registers a
 * LoadMoreScrollListener built from this adapter and that manager.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v4.R;

public class MangaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Manga> mangas;
    MangaActionListener listener;
    /**
     * Chooses the status text in onBindViewHolder; see the switch there.
     */
    private int listType;

    int defaultViewType = 1;
    boolean editMode;
    int viewMode;
    int columnCount;
    /**
     * Taken from the parent in onCreateViewHolder; binding uses it for Glide and string lookups.
     */
    Context context;


    public MangaListAdapter(RecyclerView recyclerView, List<Manga> mangas, MangaActionListener actionListener, int type) {
        this.listType = type;
        this.mangas = mangas;
        this.listener = actionListener;
        // The layout manager must be set before this adapter is built, and any manager that is not
        // a LinearLayoutManager gets no load-more listener.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0: // 普通的视图
                View normalView = LayoutInflater.from(context).inflate(R.layout.item_normal_manga_list, parent, false);
                holder = new MangaListViewHolder(normalView);
                break;
            case 1: // 加载更多的视图
                View loadMoreView = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                holder = new LoadMoreViewHolder(loadMoreView);
                break;
            // Any type other than 0 or 1 falls back to the download layout with the same holder
            // class.
            default:
                View defaultView = LayoutInflater.from(context).inflate(R.layout.item_download_manga_list, parent, false);
                holder = new MangaListViewHolder(defaultView);
                break;
        }
        return holder;
    }

    @Override public int getItemViewType(int position) {
        // Example: the list [m1, m2, null] gives types 0, 0 and 1, so the last position becomes
        // the footer.
        return mangas.get(position)==null ? 1:0;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // manga is null for the footer, but it is only read for MangaListViewHolder rows, which
        // always hold a manga.
        final Manga manga = mangas.get(position);

        if (holder instanceof MangaListViewHolder) {

            final MangaListViewHolder normalHolder = (MangaListViewHolder) holder;

            Glide.with(context)
                    .load(new CoverGlideModel(manga.getCoverPictureLink()))
                    .centerCrop()
                    .placeholder(R.drawable.bg_manga_placeholder_s)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(normalHolder.cover);
            normalHolder.title.setText(manga.getName());
            normalHolder.author.setText(manga.getAuthor());

            // List types 0, 3 and 5 show the ongoing status as text, and types 1 and 4 show the
            // latest chapter, or nothing when it is empty. For other types the status text is
            // left as the reused view had it.
            switch (listType) {
                case 0:
                case 3:
                case 5:
                    normalHolder.status.setText(String.valueOf(manga.getOngoingStatus()));
                    break;
                case 1:
                case 4:
                    if (!TextUtils.isEmpty(manga.getLatestChapter())) {
                        normalHolder.status.setText(String.format(context.getString(R.string.detail_update_tv), manga.getLatestChapter()));
                    } else {
                        normalHolder.status.setText("");
                    }
                    break;
                default:
                    break;
            }

            // A new listener is made on each bind so a recycled row opens the manga it now shows.
            normalHolder.itemView.setOnClickListener(new MangaClickListener(this, manga));

        }

    } // end onBindViewHolder

    /**
     * Includes the null footer entry when one is present.
     */
    @Override public int getItemCount() {
        return mangas.size();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

}
