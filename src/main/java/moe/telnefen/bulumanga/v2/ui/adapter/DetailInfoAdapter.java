/*
 * Shows a single info card for a manga: genres, summary, and the latest chapter with its last
 * update date. setManga turns the Manga into display strings up front. onBindViewHolder only
 * copies those cached strings into the one DetailInfoViewHolder, hiding the genres and release
 * rows when they have nothing to show. The context used to format the release text comes from
 * onCreateViewHolder.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Locale;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v4.R;

/**
 * adapter for the manga info of detail view
 */
public class DetailInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by all instances; formats a four-digit year, two-digit month and two-digit day
     * separated by dots, using the default locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    private String genres;
    private String summary;
    private String latestChapter;
    private String releaseDate;
    private Manga manga;
    private Context context;

    public DetailInfoAdapter(Manga manga) {
        this.manga = manga;
        // Fills the cached strings; a null manga leaves them null, which bindInfo treats as empty
        // through TextUtils.isEmpty.
        setManga(manga);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_detail_info, parent, false);
        return (new DetailInfoViewHolder(view));
    }

    @Override
    public int getItemCount() {
        // Always exactly one card.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailInfoViewHolder) {
            DetailInfoViewHolder infoHolder = (DetailInfoViewHolder) holder;
            bindInfo(infoHolder);
        }
    }

    private void bindInfo(DetailInfoViewHolder holder) {
        // update Genre
        if (!TextUtils.isEmpty(genres)) {
            holder.genresContentText.setText(genres);
            holder.genresContentText.setVisibility(View.VISIBLE);
            holder.genresTitleText.setVisibility(View.VISIBLE);
        } else {
            // update style
            holder.genresContentText.setVisibility(View.GONE);
            holder.genresTitleText.setVisibility(View.GONE);
        }

        // update Summary
        if (TextUtils.isEmpty(summary)) {
            // The summary row is never hidden; an empty value shows the placeholder text instead.
            holder.summaryContentText.setText(R.string.detail_summary_content_empty_notification);
        } else {
            holder.summaryContentText.setText(summary);
        }

        // update release data
        if (!TextUtils.isEmpty(releaseDate)
                && !TextUtils.isEmpty(latestChapter)) {
            // The latest chapter and the formatted date fill the resource's format string in that
            // order.
            holder.releaseContentText.setText(String.format(context.getResources()
                    .getString(R.string.detail_info_release_content), latestChapter, releaseDate));
            holder.releaseContentText.setVisibility(View.VISIBLE);
            holder.releaseTitleText.setVisibility(View.VISIBLE);
        } else {
            holder.releaseContentText.setVisibility(View.GONE);
            holder.releaseTitleText.setVisibility(View.GONE);
        }
    }

    // set manga and cache the values to display
    public void setManga(Manga manga) {
        // A null manga is ignored and the previous values stay. Nothing here refreshes the view,
        // so new values appear only after a rebind.
        if (manga != null) {
            this.manga = manga;
            // update Genre content
            genres = manga.getGenre() == null ? "" : manga.getGenre();
            // update summary content
            if (manga.getSummary() != null) {
                summary = manga.getSummary();
            } else {
                summary = "";
            }
            // update release content
            latestChapter = manga.getLatestChapter();
            if (manga.getLastUpdate() != null) {
                releaseDate = dateFormat.format(manga.getLastUpdate());
            } else {
                releaseDate = "";
            }
        }
    }
}
