/*
 * Holds the text views of the manga info card, a title view and a content view for each of
 * summary, release and genres, each found once by id. DetailInfoAdapter sets the content text and
 * hides the release and genres title views together with their content when there is nothing to
 * show.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

class DetailInfoViewHolder extends RecyclerView.ViewHolder {
    TextView summaryTitleText;
    TextView summaryContentText;

    TextView releaseTitleText;
    TextView releaseContentText;

    TextView genresTitleText;
    TextView genresContentText;

    public DetailInfoViewHolder(View itemView) {
        super(itemView);
        summaryTitleText = (TextView) itemView.findViewById(R.id.tv_summary_title);
        summaryContentText = (TextView) itemView.findViewById(R.id.tv_summary_content);
        releaseTitleText = (TextView) itemView.findViewById(R.id.tv_release_title);
        releaseContentText = (TextView) itemView.findViewById(R.id.tv_release_content);
        genresTitleText = (TextView) itemView.findViewById(R.id.tv_genres_title);
        genresContentText = (TextView) itemView.findViewById(R.id.tv_genres_content);
    }
}
