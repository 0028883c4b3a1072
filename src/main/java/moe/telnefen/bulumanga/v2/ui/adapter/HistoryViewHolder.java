/*
 * Caches the views of a history row, found once by id in the item_edit_manga_list layout, so
 * HistoryAdapter can set them directly on each bind. It has no listeners of its own; the adapter
 * attaches the row, resume and drag-handle listeners.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

/**
 * Silences the IDE warnings that findViewById may return null; every id below must exist in the
 * inflated layout.
 */
@SuppressWarnings("ConstantConditions")
class HistoryViewHolder extends RecyclerView.ViewHolder {
    CheckBox checkBox;
    Button resumeButton;
    ImageView cover, sequenceControl;
    TextView title, author, status;

    public HistoryViewHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        resumeButton = (Button) itemView.findViewById(R.id.btn_resume);
        cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        sequenceControl = (ImageView) itemView.findViewById(R.id.iv_seq_control);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        author = (TextView) itemView.findViewById(R.id.tv_author);
        status = (TextView) itemView.findViewById(R.id.tv_status);
    }
}
