/*
 * On a click, copies the check box state into the download, then recounts the selected downloads
 * across the adapter's whole list.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Download;

/**
 * A row's check box selects its download; the screen is told how many are selected.
 */
class DownloadCheckClickListener implements View.OnClickListener {
    final DownloadAdapter adapter;
    final Download download;
    final DownloadViewHolder2 holder;

    DownloadCheckClickListener(DownloadAdapter adapter, Download download, DownloadViewHolder2 holder) {
        this.adapter = adapter;
        this.download = download;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The check box has already toggled itself when the click listener runs, so isChecked
        // gives the new state.
        download.setSelected(holder.checkBox.isChecked());
        // Recounted from scratch each time, so the total stays right however the flags were set.
        // For example, 3 of 10 selected reports 3.
        int count = 0;
        for (int i = 0; i < adapter.downloads.size(); i++) {
            if (adapter.downloads.get(i).isSelected()) {
                count++;
            }
        }
        adapter.listener.onSelectChanged(count);
    }
}
