/*
 * Holds the views of one search result row: the cover, name, author and status text, plus the
 * clickable row layout. A click on the row goes to SearchResultAdapter.onClick, which recognizes
 * the row's id and reads the list index that bindResultItem stored in the row's tag.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

class SearchResultViewHolder extends RecyclerView.ViewHolder {
    final SearchResultAdapter adapter;
    RelativeLayout itemLayout;
    ImageView coverImage;
    TextView nameText;
    TextView authorText;
    TextView updateTimeText;

    public SearchResultViewHolder(SearchResultAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_search_result_item);

        coverImage = (ImageView) itemView.findViewById(R.id.iv_search_result_cover);
        nameText = (TextView) itemView.findViewById(R.id.tv_search_result_name);
        authorText = (TextView) itemView.findViewById(R.id.tv_search_result_author);
        updateTimeText = (TextView) itemView.findViewById(R.id.tv_search_result_update_time);

        // Registered once at creation. Each bind only updates the tag, so the same listener serves
        // whichever result a recycled row now shows.
        itemLayout.setOnClickListener(adapter);
    }
}
