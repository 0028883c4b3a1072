/*
 * Builds the home feed from a list of entries, where each entry's type picks the row layout and
 * holder: 0 a shortcut row, 1 a single item, 2 and 3 a grid, 10 a banner, and any other type a
 * single item. onCreateViewHolder makes holders by type, and onBindViewHolder chooses the binding
 * by holder class. A banner row gets a pager adapter plus page and touch listeners that share one
 * new AutoScrollHandler and BannerState. A grid row fills a nested RecyclerView whose column count
 * is the entry type. releaseHandlers drops queued messages of the handlers in the handlers list
 * and empties both lists.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.db.bean.EntryItem;
import moe.telnefen.bulumanga.v2.db.bean.RefType;
import moe.telnefen.bulumanga.v4.R;

public class EntryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Indexed directly by adapter position, so its order is the order of the rows.
     */
    private List<Entry> entries;

    Context context;
    EntryListener listener;
    /**
     * Both lists are emptied by releaseHandlers.
     */
    List<AutoScrollHandler> handlers = new ArrayList<>();
    List<BannerState> bannerStates = new ArrayList<>();


    public EntryRecyclerAdapter(Context context, List<Entry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // viewType is the entry's own type, as getItemViewType returns it.
        switch (viewType) {
            case 0:
				view = LayoutInflater.from(context).inflate(R.layout.layout_main_entry_0, parent, false);
                holder = new RankViewHolder(this,view);
                break;


            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.layout_main_entry_1, parent, false);
                holder = new EntryItemViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.layout_main_entry_2, parent, false);
                holder = new GridEntryViewHolder(view);
                break;

			// Type 3 has its own layout but shares the holder class with type 2; at bind time they
			// differ only in column count.
			case 3:
				view = LayoutInflater.from(context).inflate(R.layout.layout_main_entry_3, parent, false);
				holder = new GridEntryViewHolder(view);
				break;

			case 10:
                view = LayoutInflater.from(context).inflate(R.layout.layout_main_entry_10, parent, false);
                holder = new BannerViewHolder(view);
                break;
            // Unknown types render as single-item rows, so binding still reads the entry's first
            // item.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.layout_main_entry_1, parent, false);
                holder = new EntryItemViewHolder(view);
                break;
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Entry entry = entries.get(position);
        List<EntryItem> items = entry.getItems();
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // The banner is half as tall as the screen is wide, e.g. 540 px on a 1080 px screen.
            bannerViewHolder.bannerPager.getLayoutParams().height = AppConfig.screenWidth / 2;

            // Each bind makes a new state and handler, and the page listener and touch listener
            // share these two objects.
            BannerState state = new BannerState(bannerViewHolder);
            AutoScrollHandler handler = new AutoScrollHandler();
            bannerViewHolder.bannerPager.setBannerAdapter(new FeaturePagerAdapter(context, entry, items, new BannerPageListener(this, handler, state)));
            // start near the middle, aligned to the first item
            int mod = 5000 % items.size();
            bannerViewHolder.bannerPager.setCurrentItem(mod == 0 ? 5000 : 5000 - mod);
            bannerViewHolder.bannerPager.startAutoScroll();
            bannerViewHolder.bannerPager.setBannerTouchListener(new BannerTouchListener(this, handler, state));
        }
        else if (holder instanceof RankViewHolder) {
            RankViewHolder rankViewHolder = (RankViewHolder) holder;
            // optional custom titles for the three shortcut buttons
            if (items != null && items.size() == 3){
                if (!TextUtils.isEmpty(items.get(0).getTitle()))  rankViewHolder.rankText.setText(items.get(0).getTitle());
                if (!TextUtils.isEmpty(items.get(1).getTitle()))  rankViewHolder.categoryText.setText(items.get(1).getTitle());
                if (!TextUtils.isEmpty(items.get(2).getTitle()))  rankViewHolder.updateText.setText(items.get(2).getTitle());
            }
            // The listeners are set again on every bind, replacing those left on a recycled
            // holder.
            rankViewHolder.rankText.setOnClickListener(new RankMoreClickListener(this));
			rankViewHolder.categoryText.setOnClickListener(new CategoryMoreClickListener(this));
			rankViewHolder.updateText.setOnClickListener(new UpdateMoreClickListener(this));

        } else if (holder instanceof EntryItemViewHolder) {
            EntryItemViewHolder itemViewHolder = (EntryItemViewHolder) holder;
            // Only the first item is shown, so the entry must have at least one item.
            EntryItem item = items.get(0);
            // The header is bound first, so the more-link check below decides the link's final
            // visibility.
            bindEntryHeader(itemViewHolder.titleLayout, itemViewHolder.titleText, itemViewHolder.moreView, entry);
            // The more link is shown and wired only when both ref type and href are present.
            if (entry.getRefType() == null || TextUtils.isEmpty(entry.getHref())) {
                itemViewHolder.moreView.setVisibility(View.GONE);
            } else {
                itemViewHolder.moreView.setVisibility(View.VISIBLE);
                if (entry.getRefType() != null) {
                    itemViewHolder.moreView.setOnClickListener(RefType.generateOnClick(context, entry.getTitle(), entry.getTitle(), entry.getRefType(), entry.getHref()));
                }
            }
            // The same height as the banner, and the same as the height loadImage requests.
            itemViewHolder.itemImage.getLayoutParams().height = AppConfig.screenWidth / 2;
            // With an empty image link no load is started.
            if (!TextUtils.isEmpty(item.getImgLink())) {
                loadImage(itemViewHolder.itemImage, item.getImgLink());
            }
            if (item.getRefType() != null) {
                itemViewHolder.itemImage.setOnClickListener(RefType.generateOnClick(context, entry.getTitle(), item.getTitle(), item.getRefType(), item.getHref()));
            }
            bindEntryItem(itemViewHolder.itemLayout, itemViewHolder.itemTitleText, itemViewHolder.itemUpdateText, item);

        } else if (holder instanceof GridEntryViewHolder) {
            GridEntryViewHolder gridViewHolder = (GridEntryViewHolder) holder;
            // Here the check runs before bindEntryHeader, which can only hide the link again, and
            // does so when the ref type is null.
            if (entry.getRefType() == null || TextUtils.isEmpty(entry.getHref())) {
                gridViewHolder.moreView.setVisibility(View.GONE);
            } else {
                gridViewHolder.moreView.setVisibility(View.VISIBLE);
                if (entry.getRefType() != null) {
                    gridViewHolder.moreView.setOnClickListener(RefType.generateOnClick(context, entry.getTitle(), entry.getTitle(), entry.getRefType(), entry.getHref()));
                }
            }
            bindEntryHeader(gridViewHolder.titleLayout, gridViewHolder.titleText, gridViewHolder.moreView, entry);
            // The entry type doubles as the span count: type 2 gives two columns and type 3 gives
            // three.
            gridViewHolder.gridView.setLayoutManager(new GridLayoutManager(context, entry.getType()));
            gridViewHolder.gridView.setAdapter(new EntryAdapter(context, entry, items, entry.getType()));

        }
    }
    /**
     * removeCallbacksAndMessages(null) drops every pending message and runnable of each handler.
     * The lists are then cleared, so the adapter holds no handlers afterwards.
     */
    public void releaseHandlers() {
        for (int i = 0; i < handlers.size(); i++) {
            AutoScrollHandler handler = handlers.get(i);
            handler.removeCallbacksAndMessages(null);
        }
        handlers.clear();
        bannerStates.clear();
    }

@Override
    public int getItemViewType(int position) {
        return entries.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Hides the whole item block when the title is empty. Otherwise the update line is shown only
     * for a non-null latest chapter and is set back to GONE for a null one, so a recycled row does
     * not keep an older line visible.
     */
    private void bindEntryItem(View layout, TextView titleText, TextView updateText, EntryItem item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            layout.setVisibility(View.VISIBLE);
            titleText.setText(item.getTitle());
            if (item.getLastestChapter() != null) {
                updateText.setVisibility(View.VISIBLE);
                updateText.setText(String.format(context.getResources().getString(R.string.main_item_update_tv), item.getLastestChapter()));
            } else {
                updateText.setVisibility(View.GONE);
            }

        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * This method only ever hides moreView and never shows it, so callers must make it visible
     * themselves.
     */
    private void bindEntryHeader(View layout, TextView titleText, View moreView, Entry entry) {
        String title = entry.getTitle();
        if (!TextUtils.isEmpty(title)) {
            layout.setVisibility(View.VISIBLE);
            titleText.setText(title);
            if (entry.getRefType() == null) {
                moreView.setVisibility(View.GONE);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * The requested size is screen width by half the screen width, matching the height set on the
     * image view, and centerCrop fills that box.
     */
    private void loadImage(ImageView iv, String url) {
        Glide.with(context).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.bg_manga_placeholder_s).crossFade().override(AppConfig.screenWidth, AppConfig.screenWidth / 2).into(iv);
    }

    public void setListener(EntryListener listener) {
        this.listener = listener;
    }
}
