/*
 * Holds the views for both the list and the grid favourite layouts. A view whose id is absent from
 * the inflated layout stays null, which is why the adapter checks coverFilm and onUpdate checks
 * badge. As the favourite's push listener it marks the row when an update is reported.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.ui.view.BadgeView;
import moe.telnefen.bulumanga.v4.R;

class FavoriteViewHolder extends RecyclerView.ViewHolder implements Favorite.onPushListener {
    CheckBox checkBox;
    Button resumeButton;
    ImageView coverImage;
    ImageView seqControl;
    TextView titleText;
    TextView authorText;
    TextView statusText;
    BadgeView badge;
    View coverFilm  ;

    public FavoriteViewHolder(View view) {
        super(view);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        resumeButton = (Button) view.findViewById(R.id.btn_resume);
        coverImage = (ImageView) view.findViewById(R.id.iv_cover);
        seqControl = (ImageView) view.findViewById(R.id.iv_seq_control);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        authorText = (TextView) view.findViewById(R.id.tv_author);
        statusText = (TextView) view.findViewById(R.id.tv_status);
        badge = (BadgeView) view.findViewById(R.id.iv_badge);
        coverFilm = view.findViewById(R.id.v_cover_film);
    }

    @Override
    public void onUpdate() {
        if (badge != null) {
            // The same mark the adapter puts on unread favourites.
            badge.setText("-1");
        }
    }
}
