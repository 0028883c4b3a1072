/*
 * Shows reading history as RecyclerView rows with cover, title, author, latest chapter and either
 * a resume button or, in edit mode, a checkbox. Row clicks, resume taps and touches on the drag
 * handle go to listener objects built with this adapter, through which they reach its listener and
 * editMode. Tick state is kept on each History's isChecked flag, which setEditMode clears when
 * edit mode ends. The context is taken from the parent in onCreateViewHolder and, like the
 * listener, dropped by release().
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v4.R;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DraggableAdapter {

    private List<History> histories;
    HistoryActionListener listener;

    private Context context;

    boolean editMode;

    public HistoryAdapter(List<History> histories, HistoryActionListener listener) {
        this.histories = histories;
        this.listener = listener;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not read.
        context = parent.getContext();
        View defaultView = LayoutInflater.from(context).inflate(R.layout.item_edit_manga_list, parent, false);
        return new HistoryViewHolder(defaultView);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final History history = histories.get(position);
        final HistoryViewHolder editHolder = (HistoryViewHolder) holder;

        Glide.with(context)
                .load(new CoverGlideModel(history.getCoverPictureLink()))
                .centerCrop()
                .placeholder(R.drawable.bg_manga_placeholder_s)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(editHolder.cover);
        // Set on every bind so a recycled row always shows the resume label.
        editHolder.resumeButton.setText(R.string.manga_list_resume);

        // Outside edit mode the drag handle is hidden; in edit mode its visibility is left as the
        // recycled view had it.
        if (editMode) {
            editHolder.checkBox.setVisibility(View.VISIBLE);
            editHolder.resumeButton.setVisibility(View.GONE);
        } else {
            editHolder.sequenceControl.setVisibility(View.GONE);
            editHolder.checkBox.setVisibility(View.GONE);
            editHolder.resumeButton.setVisibility(View.VISIBLE);
        }

        // A new listener is made on each bind so it refers to the holder now showing this row.
        editHolder.sequenceControl.setOnTouchListener(new DragTouchListener(this, editHolder));

        // Both branches set the box explicitly so a recycled row never keeps the previous item's
        // tick.
        if (history.isChecked) {
            editHolder.checkBox.setChecked(true);
        } else {
            editHolder.checkBox.setChecked(false);
        }

        editHolder.itemView.setOnClickListener(new HistoryClickListener(this, history, editHolder));

        editHolder.title.setText(history.getName());
        editHolder.author.setText(history.getAuthor());
        editHolder.status.setText(String.format(context.getString(R.string.detail_update_tv), history.getLatestChapter()));
        editHolder.resumeButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        editHolder.resumeButton.setOnClickListener(new ResumeClickListener2(this, holder));
    }

    @Override public int getItemCount() {
        return histories.size();
    }

    @Override public void onItemMove(int fromPosition, int toPosition) {
    }

    @Override public void onItemDismiss(int position) {
    }

    public void release() {
        if (listener != null) {
            listener = null;
        }
        if (context != null) {
            context = null;
        }
    }

    /**
     * Leaving edit mode unticks every row. Callers must rebind the rows for the change to show.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            for (History history : histories) {
                history.isChecked = false;
            }
        }
    }
}
