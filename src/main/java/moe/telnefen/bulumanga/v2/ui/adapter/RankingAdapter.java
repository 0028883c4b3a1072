/*
 * Extends the search results adapter to lay ranked manga out three to a row. The header and the
 * footer both use view type 2, which the superclass builds as its footer holder. Every other
 * position is a type 3 row that this class builds itself as a horizontal LinearLayout of three
 * weighted cells. A cell tap goes to the superclass's click handling, which finds the result by
 * the tag bindRow sets. keyword and language feed only the header text and its offer to search in
 * English.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.SearchDetail;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v4.R;

/**
 * The ranking shown as "you may like" when a search finds nothing: a header that offers the search
 * in English, rows of three covers, and the paging footer of the search results. Position 0 is the
 * header and row r (from 1) holds items 3(r-1) to 3r-1.
 */
public class RankingAdapter extends SearchResultAdapter {
    /**
     * The number of cells per row. getItemCount, onCreateViewHolder and bindRow all derive
     * positions from it.
     */
    private static final int ITEMS_PER_ROW = 3;
    /**
     * Must differ from 2, so that onCreateViewHolder can tell rows from the header and the footer.
     */
    private static final int ROW_VIEW_TYPE = 3;
    private final String keyword;
    private final String language;

    public RankingAdapter(Context context, List<SearchDetail> rankingResults, RecyclerView recyclerView, int totalCount,
                          String keyword, String language) {
        super(context, rankingResults, recyclerView, totalCount, keyword, language);
        this.keyword = keyword;
        this.language = language;
    }

    @Override
    public int getItemCount() {
        // Rows are rounded up, then the header and footer are added. For example, 7 results give
        // (7 + 2) / 3 = 3 rows and 5 positions, while no results give 2 positions, header and
        // footer only.
        return (searchResults.size() + ITEMS_PER_ROW - 1) / ITEMS_PER_ROW + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // the header takes the footer's layout, which holds the offer to search in English
        return position == 0 || position == getItemCount() - 1 ? 2 : ROW_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != ROW_VIEW_TYPE) {
            // Type 2 goes to the superclass, which makes the footer holder that position 0 is
            // later cast to.
            return super.onCreateViewHolder(parent, viewType);
        }
        LinearLayout row = new LinearLayout(parent.getContext());
        // RecyclerView.LayoutParams, because the row is the item view and is added directly to the
        // RecyclerView.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < ITEMS_PER_ROW; i++) {
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_grid, row, false);
            // onClick opens the manga of a result item, found by its tag
            cell.setId(R.id.rl_search_result_item);
            cell.setOnClickListener(this);
            // A width of 0 with weight 1 splits the row into equal thirds, whatever width the cell
            // layout asks for.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The row itself is the item view, and bindRow finds its cells as children by index.
        return new PaddingViewHolder(this, row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            SearchFooterViewHolder header = (SearchFooterViewHolder) holder;
            header.normalFooterLayout.setVisibility(View.GONE);
            header.youMayLikeLayout.setVisibility(View.VISIBLE);
            // searching again in English helps only a search in another language
            header.idFooterLayout.setVisibility(language.equals("en") ? View.GONE : View.VISIBLE);
            // keyword fills the placeholder in the recommendation string.
            header.recommendBodyText.setText(context.getString(R.string.search_recommend_you_can_search_xxx_in_english, keyword));
        } else if (holder instanceof SearchFooterViewHolder) {
            // The last position is the real footer, which the superclass binds just as it does
            // under the search results.
            super.onBindViewHolder(holder, position);
        } else {
            // Position p starts at item 3(p - 1), so position 3 starts at index 6.
            bindRow((LinearLayout) holder.itemView, (position - 1) * ITEMS_PER_ROW);
        }
    }

    private void bindRow(LinearLayout row, int firstIndex) {
        for (int i = 0; i < ITEMS_PER_ROW; i++) {
            View cell = row.getChildAt(i);
            int index = firstIndex + i;
            // the last row may be short
            cell.setVisibility(index < searchResults.size() ? View.VISIBLE : View.INVISIBLE);
            if (index < searchResults.size()) {
                SearchDetail manga = searchResults.get(index);
                // The tag is the index into searchResults. It is set on every bind because cells
                // are reused for other rows.
                cell.setTag(index);
                ((TextView) cell.findViewById(R.id.tv_title)).setText(manga.getName());
                Glide.with(context)
                        .load(new CoverGlideModel(manga.getCoverPictureLink()))
                        .centerCrop()
                        .placeholder(R.drawable.bg_manga_placeholder_s)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into((ImageView) cell.findViewById(R.id.iv_cover));
            }
        }
    }
}
