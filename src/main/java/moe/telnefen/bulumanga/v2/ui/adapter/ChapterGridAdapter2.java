/*
 * Feeds a RecyclerView grid whose position 0 is a header with the chapter count and whose later
 * positions each show one chapter, shifted by one. Each bind marks the chapter matching
 * readingChapterId as being read. In select mode, each bind also mirrors the chapter's hasSelected
 * flag into a checkbox and into the button's selected state. setSelectMode rebinds every row, but
 * setChapters and setReadingChapterId only store their value, so the caller must refresh the grid.
 * Taps on the checkbox and the button go to one ChapterClickListener2 built per bind.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;
import moe.telnefen.bulumanga.v4.R;

/**
 * 章节网格的 Recycler 适配器，首项为已下载章节数的表头
 */

public class ChapterGridAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set in onCreateViewHolder from the parent and read when the header is bound; RecyclerView
     * binds a holder only after creating it.
     */
    private Context context;
    private final int TYPE_HEADER = 0;
    private final int TYPE_CHAPTER = 1;
    private List<Chapter> chapters;

    ChapterActionListener2 listener;

    /**
     * When true, rows show their checkbox; it is changed through setSelectMode so that the whole
     * grid rebinds.
     */
    boolean selectMode;

    /**
     * Zero or below marks no chapter as being read, because of the greater-than-zero check in
     * onBindViewHolder.
     */
    private int readingChapterId;

    public ChapterGridAdapter2(List<Chapter> chapters, ChapterActionListener2 listener) {
        this.chapters = chapters;
        this.listener = listener;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(context).inflate(R.layout.item_header_downloaded_chapter, parent, false);
                holder = new ChapterHeaderViewHolder2(headerView);
                break;
            case TYPE_CHAPTER:
                View chapterView = LayoutInflater.from(context).inflate(R.layout.item_chapter_grid, parent, false);
                holder = new ChapterGridViewHolder2(chapterView);
                break;
            default:
                View defaultView = LayoutInflater.from(context).inflate(R.layout.item_chapter_grid, parent, false);
                holder = new ChapterGridViewHolder2(defaultView);
        }
        return holder;
    }

    /**
     * An empty list still yields one item: the header, with a count of 0.
     */
    @Override
    public int getItemCount() {
        // 加上章节列表头
        return chapters.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_CHAPTER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ChapterHeaderViewHolder2) {

            ((ChapterHeaderViewHolder2)holder).countText
                    .setText(String.format(context.getString(R.string.downloaded_chapter_grid_header_count), chapters.size()));

        }

        // Chapter rows start at position 1, so position 3 binds chapters.get(2).
        if (holder instanceof ChapterGridViewHolder2) {
            ChapterGridViewHolder2 h = (ChapterGridViewHolder2)holder;
            final Chapter c = chapters.get(position - 1);  //因为如果不加一,章节列表的序号就错位了
            final ChapterGridButton button = h.gridButton;
            // 设置章节名
            button.setText(c.getWholeTitle());

            // chapterId与正在阅读的章节id一致时，标记为正在阅读
            // c.isReading是标记这个chapter是不是正在阅读的，在后面会根据c.isReading来设状态
            if (readingChapterId > 0 && c.getChapterId().equals(readingChapterId)) {

                // The flag is written onto the Chapter object itself, so every bind recomputes it
                // from the current readingChapterId.
                c.isReading = true;
            } else {
                c.isReading = false;
            }

            // 正在阅读的章节显示阅读中状态，否则为默认状态
            if (c.isReading) {
                button.setState(1);
            } else {
                button.setState(0);
            }

            // 根据selectMode设置checkbox显示，实现checkbox与章节的联动选择(checkbox选择章节变蓝，章节选择checkbox打勾)
            if (selectMode) {
                h.checkBox.setVisibility(View.VISIBLE);
                // 章节的hasSelected决定checkbox的显示
                h.checkBox.setChecked(c.hasSelected);
                if (c.hasSelected) {
                    button.setSelected(true);
                    // 未选中时通知监听器
                } else {
                    button.setSelected(false);
                    // This runs on every bind of an unselected chapter in select mode, so the
                    // listener may hear about the same chapter each time it scrolls back into
                    // view.
                    listener.onChapterUnselected(c);
                }
            } else {
                h.checkBox.setVisibility(View.GONE);
                // Outside select mode the selected look is cleared, so a recycled button does not
                // keep it.
                button.setSelected(false);

            }

            View.OnClickListener clickListener = new ChapterClickListener2(this, c, button, h);
            //把两个地方都设置为button的点击
            h.checkBox.setOnClickListener(clickListener);
            button.setOnClickListener(clickListener);
        }

    }

    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * 更改checkbox与按钮的显示
     * @param select 是否为选择模式
     */
    public void setSelectMode(boolean select) {
        this.selectMode = select;
        notifyDataSetChanged();
    }

    public void setReadingChapterId(int chapterId) {
        this.readingChapterId = chapterId;
    }


}
