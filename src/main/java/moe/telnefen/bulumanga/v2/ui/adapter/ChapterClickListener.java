/*
 * Handles a tap on one chapter cell, and the same instance serves both the cell's grid button and
 * its checkbox. In the adapter's select mode it toggles the chapter's download selection. It keeps
 * the chapter's hasSelected flag, the button's selected look and the checkbox in step, and reports
 * each change to the adapter's action listener. Otherwise it records an analytics event and asks
 * the listener to open the chapter. It reads the adapter's selectMode, context and actionListener
 * at click time rather than at construction.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;
import moe.telnefen.bulumanga.v4.R;

class ChapterClickListener implements View.OnClickListener {
    final ChapterGridAdapter adapter;
    final ChapterGridButton gridButton;
    final Chapter chapter;
    final ChapterGridViewHolder gridHolder;

    ChapterClickListener(ChapterGridAdapter adapter, ChapterGridButton gridButton, Chapter chapter, ChapterGridViewHolder gridHolder) {
        this.adapter = adapter;
        this.gridButton = gridButton;
        this.chapter = chapter;
        this.gridHolder = gridHolder;
    }

    @Override
    public void onClick(View v) {
        // A null button drops into the normal-mode branch even while selection is on.
        if (adapter.selectMode && gridButton != null) {
            // in select mode(download view)
            if (chapter.getSize() == null || chapter.getSize() == 0) {
                // chapter size is unknown, show a hint
                gridButton.setState(4);
                Toast.makeText(adapter.context, R.string.chapter_grid_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only states 0 and 1 can toggle; the adapter gives these to chapters that are not
            // downloaded. States 2 and 3, and the state 4 set just above, fall to default and
            // ignore the tap.
            int state = gridButton.getState();
            switch (state) {
                case 0:
                case 1:
                    // deselect if selected, otherwise select
                    if (gridButton.isSelected()) {
                        // The choice uses the button's selected state, which onBindViewHolder set
                        // from chapter.hasSelected, and the listener is told before the flag
                        // flips. For example, an unselected state-0 cell calls selectChapter;
                        // hasSelected then becomes true and both the button and the checkbox show
                        // selected. Setting the checkbox explicitly also replaces the checkbox's
                        // own toggle when the tap came from it.
                        adapter.actionListener.deselectChapter(chapter);
                    } else {
                        adapter.actionListener.selectChapter(chapter);
                    }

                    // toggle the selected state
                    chapter.hasSelected = !chapter.hasSelected;

                    // update button
                    gridButton.setSelected(chapter.hasSelected);

                    // update checkbox
                    gridHolder.checkBox.setChecked(chapter.hasSelected);
                    break;
                default:
                    // do nothing
                    break;
            }
        } else {
            // in normal mode(detail view)
            HashMap<String, String> map = new HashMap<>();
            map.put("name_button", "chapter_number");
            com.analytics.agent.StatsAgent.onEvent(adapter.context, "mangainfo_click", map);

            adapter.actionListener.onChapterClick(chapter);
        }
    }
}
