/*
 * Ignores both the dialog and the button index, so any button it is set on deletes the chapters
 * that are selected in the fragment.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.DialogInterface;

/**
 * The delete button under the downloaded chapters selected.
 */
class ChapterDeleteListener implements DialogInterface.OnClickListener {
    final DownloadFinishedFragment fragment;

    ChapterDeleteListener(DownloadFinishedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteSelectedChapters();
    }
}
