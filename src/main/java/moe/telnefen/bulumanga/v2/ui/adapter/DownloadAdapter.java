/*
 * Binds each entry of a DownloadQueue to a download row; onCreateViewHolder and onBindViewHolder
 * hand off to createHolder and bindItem. createHolder saves the parent's Context, which the
 * holders read through this adapter for strings and colours. In selection mode each row swaps its
 * action area for a clickable checkbox. Switching modes or replacing the queue rebinds every row.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.download.DownloadQueue;
import moe.telnefen.bulumanga.v2.ui.listener.DownloadActionListener;
import moe.telnefen.bulumanga.v4.R;

/**
 * 下载列表适配器
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder2> {

    DownloadQueue downloads;

    DownloadActionListener listener;

    // 是否是选择模式
    private boolean selectionMode;
    /**
     * Stays null until the first holder is created; DownloadViewHolder2 reads it for every string
     * and colour lookup.
     */
    Context context;

    @Override
    public DownloadViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder2 holder, final int position) {
        bindItem(holder, position);
    }

    /**
     * 长按事件
     */
    View.OnLongClickListener longClickListener = new DownloadLongClickListener(this);

    public DownloadAdapter(DownloadQueue downloads, DownloadActionListener listener) {
        this.downloads = downloads;
        this.listener = listener;
    }

    /**
     * 切换选择模式
     *
     * @param selectionMode 选择模式
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void setDownloads(DownloadQueue downloads) {
        this.downloads = downloads;
        notifyDataSetChanged();
    }

    public DownloadViewHolder2 createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_download_list, parent, false);
        return new DownloadViewHolder2(this, view);
    }

    /**
     * Every view state is set again on each bind because holders are recycled across downloads.
     * updateStatus repeats updateProgress, so progress is written twice per bind.
     */
    public void bindItem(DownloadViewHolder2 holder, final int position) {
        // Download对象
        Download d = downloads.get(position);
        // 绑定进度条
        holder.updateProgress(d);
        // 绑定现在状态
        holder.updateStatus(d);
        // 根据模式显示控件
        if (selectionMode) {
            holder.actionLayout.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Clickability follows visibility, so a hidden checkbox takes no taps.
            holder.checkBox.setClickable(true);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setClickable(false);
        }
        // 更新checkbox
        holder.checkBox.setChecked(d.isSelected());
        // checkbox点击事件
        holder.checkBox.setOnClickListener(new DownloadCheckClickListener(this, d, holder));
        // edit image点击事件
        holder.actionLayout.setOnClickListener(new DownloadEditClickListener(this, d));
        // status layout被长点击时
        holder.statusLayout.setOnLongClickListener(longClickListener);
    }

    @Override
    public int getItemCount() {
        // A null queue shows an empty list instead of throwing.
        return downloads != null ? downloads.size() : 0;
    }
}
