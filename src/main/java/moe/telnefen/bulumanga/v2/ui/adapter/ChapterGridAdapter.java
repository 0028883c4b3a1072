/*
 * Fills a RecyclerView with one header row followed by one cell per chapter, for either the detail
 * page or the download picker. Adapter position 0 is the header and any position p of 1 or more
 * shows chapters.get(p - 1). Each bind rebuilds a cell's look from the chapter's reading,
 * downloaded and selected flags and attaches a fresh ChapterClickListener. The header gets a fresh
 * OrderToggleListener. Both listeners read this adapter's package-level fields (context, manga,
 * actionListener, selectMode) when clicked. The context is taken in onCreateViewHolder, so binding
 * relies on a holder having been created first.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;
import moe.telnefen.bulumanga.v4.R;

/**
 * Adapter for chapter grid
 */
public class ChapterGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compile-time constants, which is what lets them serve as case labels in onCreateViewHolder.
     */
    private final int headerViewType = 0, chapterViewType = 1;
    Context context;
    Manga manga;
    ChapterActionListener actionListener;
    boolean selectMode;
    private List<Chapter> chapters;
    private View.OnClickListener headerClickListener;
    private boolean showHeaderAction;
    /**
     * Zero, the default, marks no chapter as being read, since bind requires readingChapterId > 0.
     */
    private int readingChapterId;

    /**
     * simple chapter grid
     */
    public ChapterGridAdapter(Manga manga, List<Chapter> chapters, ChapterActionListener actionListener,
                              View.OnClickListener headerClickListener) {
        this.manga = manga;
        this.chapters = chapters;
        this.actionListener = actionListener;
        this.headerClickListener = headerClickListener;
        // Only this constructor turns on the header title and hide action; selectMode stays false,
        // so cells behave as in the detail view.
        this.showHeaderAction = true;
    }

    /**
     * chapter grid with select mode for download
     */
    public ChapterGridAdapter(Manga manga, List<Chapter> chapters, ChapterActionListener actionListener,
                              boolean selectMode) {
        this.manga = manga;
        this.chapters = chapters;
        this.actionListener = actionListener;
        // showHeaderAction stays false here, so the header's title row keeps the visibility its
        // layout gives it and the hide text gets no listener.
        this.selectMode = selectMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because onBindViewHolder and ChapterClickListener use it for resources and
        // toasts; clearReferences sets it back to null.
        this.context = parent.getContext();
        switch (viewType) {
            case headerViewType:
                // header item
                View headerView = LayoutInflater.from(context).inflate(R.layout.item_header_chapter, parent, false);
                return (new ChapterHeaderViewHolder(headerView));
            case chapterViewType:
                // chapter item
                View chapterView = LayoutInflater.from(context).inflate(R.layout.item_chapter_grid, parent, false);
                return (new ChapterGridViewHolder(this, chapterView));
            // getItemViewType only returns 0 or 1, so this fallback is never chosen by it and
            // builds an ordinary chapter cell.
            default:
                View defaultView = LayoutInflater.from(context).inflate(R.layout.item_chapter_grid, parent, false);
                return (new ChapterGridViewHolder(this, defaultView));
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header; for example, 12 chapters give 13 items at positions 0 to
        // 12.
        return chapters.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? headerViewType : chapterViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // different holder to display different content
        if (holder instanceof ChapterHeaderViewHolder) {
            // header item
            ChapterHeaderViewHolder tileHeaderHolder = (ChapterHeaderViewHolder) holder;

            if (showHeaderAction) {
                tileHeaderHolder.titleLayout.setVisibility(View.VISIBLE);
                tileHeaderHolder.titleText.setText("Chapters");
                tileHeaderHolder.hideText.setOnClickListener(headerClickListener);
            }

            // The icon follows the manga's current order flag, with the same pairing that
            // OrderToggleListener uses when it flips the flag, so a rebind after a toggle shows
            // the same icon.
            if (manga.ifReverse()) {
                tileHeaderHolder.orderButton.setImageResource(R.drawable.ic_detail_desc);
            } else {
                tileHeaderHolder.orderButton.setImageResource(R.drawable.ic_detail_asc);
            }
            tileHeaderHolder.countText.setText(String.format(
                    context.getString(R.string.chapter_grid_header_count), chapters.size()));

            // A new listener on each bind, so it refers to the holder now showing the header.
            tileHeaderHolder.orderButton.setOnClickListener(new OrderToggleListener(this, tileHeaderHolder));
        }
        if (holder instanceof ChapterGridViewHolder) {
            ChapterGridViewHolder chapterGridViewHolder = (ChapterGridViewHolder) holder;
            // chapter item
            Chapter chapter = chapters.get(position - 1);
            // Writes the manga id into the shared chapter object from the list, not into a copy
            // made here.
            chapter.setMangaId(manga.getMangaId());

            // mark the chapter that is being read
            if (readingChapterId > 0 && chapter.getChapterId().equals(readingChapterId)) {
                chapter.isReading = true;
            } else {
                chapter.isReading = false;
            }

            ChapterGridButton gridButton = chapterGridViewHolder.gridButton;
            gridButton.setTextColor(context.getResources().getColor(R.color.textColorSecondary));
            gridButton.setText(String.valueOf(chapter.getWholeTitle()));

            // reset checkbox
            chapterGridViewHolder.checkBox.setEnabled(true);
            // Holders are reused, so checkbox state left over from another chapter is cleared
            // before the mode-specific rules apply.
            chapterGridViewHolder.checkBox.setChecked(false);

            if (selectMode) {
                // in select mode
                // 1. show checkbox
                chapterGridViewHolder.checkBox.setVisibility(View.VISIBLE);

                // 2. set button state
                if (chapter.isReading && chapter.hasDownloaded) {
                    // downloaded and reading, cannot be selected for download
                    gridButton.setState(3);
                    chapterGridViewHolder.checkBox.setEnabled(false);
                } else if (chapter.isReading) {
                    // reading and not downloaded
                    gridButton.setState(1);
                } else if (chapter.hasDownloaded) {
                    // downloaded and not reading
                    gridButton.setState(2);
                    chapterGridViewHolder.checkBox.setEnabled(false);
                    chapterGridViewHolder.checkBox.setChecked(true);
                } else {
                    // neither reading nor downloaded
                    gridButton.setState(0);
                }

                // apply the selected state of the chapter
                if (chapter.hasSelected) {
                    // selected, update button and checkbox
                    gridButton.setSelected(true);
                    chapterGridViewHolder.checkBox.setChecked(true);
                } else {
                    // unselected, reset button and checkbox; a downloaded cell keeps its tick
                    gridButton.setSelected(false);
                    chapterGridViewHolder.checkBox.setChecked(gridButton.getState() == 2);
                }
            } else {
                // in normal mode
                // 1. hide checkbox
                chapterGridViewHolder.checkBox.setVisibility(View.GONE);

                // 2. reset selected
                gridButton.setSelected(false);

                // set reading or non-reading
                if (chapter.isReading) {
                    // The chapter being read gets applyNormalStyle in place of state 0.
                    gridButton.applyNormalStyle();
                } else {
                    // set normal state
                    gridButton.setState(0);
                }
            }

            // click event handler for button and checkbox
            ChapterClickListener chapterClickListener = new ChapterClickListener(this, gridButton, chapter, chapterGridViewHolder);
            // The same listener goes on the checkbox and the button, so a tap on either toggles
            // the one chapter.
            chapterGridViewHolder.checkBox.setOnClickListener(chapterClickListener);
            gridButton.setOnClickListener(chapterClickListener);
        }
    }

    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Releases the action listener and the captured context held by this adapter.
     */
    public void clearReferences() {
        if (actionListener != null) {
            actionListener = null;
        }

        if (context != null) {
            context = null;
        }
    }

    /**
     * Takes effect only when rows are bound again; this setter triggers no refresh itself.
     */
    public void setReadingChapterId(int readingChapterId) {
        this.readingChapterId = readingChapterId;
    }

    /**
     * The header icon and the manga ids written into chapters use the new manga only on the next
     * bind.
     */
    public void setManga(Manga manga) {
        this.manga = manga;
    }
}
