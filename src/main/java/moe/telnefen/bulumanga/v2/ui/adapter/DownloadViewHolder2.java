/*
 * Shows one download row: name, chapter title, sizes in megabytes, a progress bar, a status text
 * and a play or pause icon. updateStatus first sets the status text and icon from the download
 * status. It then lets the error code replace them and set the text colours, so for a listed code
 * the error switch wins. Strings and colours come from the adapter's Context, which createHolder
 * sets before this holder exists.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v4.R;

/**
 * Recycler View 版 {@link DownloadAdapter} 的 ViewHolder
 */

class DownloadViewHolder2 extends RecyclerView.ViewHolder {

    /**
     * Kept for its Context, which every string and colour lookup reads.
     */
    final DownloadAdapter adapter;

    ProgressBar progressBar;

    TextView nameText;

    TextView chapterText;

    TextView sizeText;

    TextView speedText;

    ImageView editIcon;

    CheckBox checkBox;

    View statusLayout;

    View actionLayout;

    public DownloadViewHolder2(DownloadAdapter adapter, final View itemView) {
        super(itemView);

        this.adapter = adapter;

        // 获得控件
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        chapterText = (TextView) itemView.findViewById(R.id.tv_chapter);
        sizeText = (TextView) itemView.findViewById(R.id.tv_size);
        speedText = (TextView) itemView.findViewById(R.id.tv_speed);
        editIcon = (ImageView) itemView.findViewById(R.id.iv_edit);
        statusLayout = itemView.findViewById(R.id.ll_status);
        actionLayout = itemView.findViewById(R.id.ll_action);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        // Hidden until DownloadAdapter binds the row in selection mode.
        checkBox.setVisibility(View.GONE);


    }

    /**
     * Statuses 0 and 1 show the pause icon and statuses 2 to 4 the play icon. Any other status
     * leaves the text and icon from the previous bind.
     */
    public void updateStatus(Download d) {
        // 更新进度条和已下载大小
        updateProgress(d);
        // 更新余量，与状态
        switch (d.getStatus()) {
            case 0: // 等待中
                speedText.setText(R.string.download_waiting);
                editIcon.setImageResource(R.drawable.ic_downloads_pausemin_nor);
                break;
            case 1: // 在下载中时
                speedText.setText(adapter.context.getString(R.string.download_speed, d.speed));
                editIcon.setImageResource(R.drawable.ic_downloads_pausemin_nor);
                break;
            case 2: //在停止时
                speedText.setText(R.string.download_pause);
                editIcon.setImageResource(R.drawable.ic_downloads_playmin_nor);
                break;
            case 3: //在完成时
                speedText.setText(R.string.download_finished);
                editIcon.setImageResource(R.drawable.ic_downloads_playmin_nor);
                break;
            case 4: //在失败时
                speedText.setText(R.string.download_failed);
                editIcon.setImageResource(R.drawable.ic_downloads_playmin_nor);
                break;
            default:
                break;
        }
        // Runs after the status switch, so for a listed error code its texts, red size line and
        // play icon replace whatever the status set.
        switch (d.getErrorCode()) {
            //失败
            case 3000:
            // Both codes show the source as unavailable and also colour the speed line red.
            case 12000:
                sizeText.setText(adapter.context.getString(R.string.source_not_valiable, d.getSource()));
                sizeText.setTextColor(Color.RED);
                speedText.setText(R.string.download_failed);
                speedText.setTextColor(Color.RED);
                editIcon.setImageResource(R.drawable.ic_downloads_playmin_nor);
                break;
            //暂停
            case 7000:
                sizeText.setText(adapter.context.getString(R.string.source_not_valiable_temp, d.getSource()));
                sizeText.setTextColor(Color.RED);
                speedText.setText(R.string.download_pause);
                speedText.setTextColor(adapter.context.getResources().getColor(R.color.colorSecondaryContent));
                editIcon.setImageResource(R.drawable.ic_downloads_playmin_nor);
                break;
            case 12001:
                sizeText.setText(R.string.connect_failed);
                sizeText.setTextColor(Color.RED);
                speedText.setText(R.string.download_pause);
                speedText.setTextColor(adapter.context.getResources().getColor(R.color.colorSecondaryContent));
                editIcon.setImageResource(R.drawable.ic_downloads_playmin_nor);
                break;
            case 9000:
                sizeText.setText(adapter.context.getString(R.string.page_not_found));
                sizeText.setTextColor(Color.RED);
                speedText.setText(R.string.download_pause);
                speedText.setTextColor(adapter.context.getResources().getColor(R.color.colorSecondaryContent));
                editIcon.setImageResource(R.drawable.ic_downloads_playmin_nor);
                break;
            case 4000:
                sizeText.setText(adapter.context.getString(R.string.connection_timeout));
                sizeText.setTextColor(Color.RED);
                speedText.setText(R.string.download_pause);
                speedText.setTextColor(adapter.context.getResources().getColor(R.color.colorSecondaryContent));
                editIcon.setImageResource(R.drawable.ic_downloads_playmin_nor);
                break;
            case 2000:
                sizeText.setText(R.string.network_not_connected);
                sizeText.setTextColor(Color.RED);
                speedText.setText(R.string.download_pause);
                speedText.setTextColor(adapter.context.getResources().getColor(R.color.colorSecondaryContent));
                editIcon.setImageResource(R.drawable.ic_downloads_playmin_nor);
                break;
            // 这两种错误码不改变显示
            case 10000:
            // Texts and colours stay as the status switch and any earlier bind of this holder left
            // them.
            case 11000:
                break;
            // Resets both colours to the secondary one, undoing red left on this recycled holder
            // by an earlier error.
            default:
                sizeText.setTextColor(adapter.context.getResources().getColor(R.color.colorSecondaryContent));
                speedText.setTextColor(adapter.context.getResources().getColor(R.color.colorSecondaryContent));
                break;
        }

    }

    /**
     * 更新进度条和已下载大小
     *
     * @param d 下载实体
     */
    final void updateProgress(Download d) {
        // 为名字栏和内容栏赋值
        nameText.setText(d.getMangaName());
        chapterText.setText(d.getDisplayTitle());
        // 读出已下载大小与总大小
        long downloadedSize = d.getDownloadedSize();
        // Byte counts are divided by 1024 twice to get megabytes; for example, 5242880 bytes
        // becomes 5.0 before formatting.
        long totalSize = d.getTotalSize();
        // 更新已下载大小
        sizeText.setText(
                String.format(adapter.context.getString(R.string.download_inprogress_size), downloadedSize / 1024f / 1024f, totalSize / 1024f / 1024f)
        );
        // A download with no pages shows zero progress; otherwise the percentage is computed from
        // bytes, not pages.
        if (d.getTotalPage() == 0) {
            // 0页面不在进度条中显示，需要0时不除以0
            progressBar.setProgress(0);
        } else {
            // Adding the difference from the current progress lands exactly on the percentage. For
            // example, 3 MB of 12 MB gives 25, so a bar at 10 moves by 15.
            progressBar.incrementProgressBy((int) (downloadedSize * 100f / totalSize) - progressBar.getProgress());
        }

    }

}
