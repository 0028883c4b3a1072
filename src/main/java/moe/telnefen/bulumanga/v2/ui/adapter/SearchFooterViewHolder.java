/*
 * Holds the footer row of the search result list. SearchResultAdapter switches its views between a
 * loading-more state, failure and no-network messages, and a no-more-results block with a
 * recommendation text. It does so by toggling loadingMoreLayout, normalFooterLayout,
 * idFooterLayout and the individual texts. Three of the views are wired at creation to the adapter
 * itself, whose onClick dispatches on their view ids.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

class SearchFooterViewHolder extends RecyclerView.ViewHolder {
    final SearchResultAdapter adapter;

    public RelativeLayout loadingMoreLayout;

    public ProgressBar loadingProgress;

    public TextView loadFailedText;

    public TextView tryAgainText;

    public TextView orText;

    public TextView checkNetworkText;

    public LinearLayout idFooterLayout;

    public LinearLayout normalFooterLayout;

    public LinearLayout englishRecommendLayout;

    public LinearLayout youMayLikeLayout;

    public TextView recommendBodyText;

    public SearchFooterViewHolder(SearchResultAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // itemView is the view passed to super, so every lookup searches this footer's own layout.
        loadingMoreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_search_loading_more);
        loadingProgress = (ProgressBar) itemView.findViewById(R.id.pb_search_result_loading);
        loadFailedText = (TextView) itemView.findViewById(R.id.tv_search_list_footer_1);
        tryAgainText = (TextView) itemView.findViewById(R.id.tv_search_list_footer_2);
        orText = (TextView) itemView.findViewById(R.id.tv_search_list_footer_3);
        checkNetworkText = (TextView) itemView.findViewById(R.id.tv_search_list_footer_4);
        idFooterLayout = (LinearLayout) itemView.findViewById(R.id.ll_search_result_footer_id);
        normalFooterLayout = (LinearLayout) itemView.findViewById(R.id.ll_search_result_footer_normal);
        englishRecommendLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend_btn_search_in_english);
        youMayLikeLayout = (LinearLayout) itemView.findViewById(R.id.ll_you_may_like);
        recommendBodyText = (TextView) itemView.findViewById(R.id.tv_recommend_body_text_id);
        // Try again, check network and the search-in-English button go to
        // SearchResultAdapter.onClick. That method matches these three ids and forwards the
        // clicked view to its text click listener.
        tryAgainText.setOnClickListener(adapter);
        checkNetworkText.setOnClickListener(adapter);
        englishRecommendLayout.setOnClickListener(adapter);
    }

}
