/*
 * Shows one home page entry's items as cover cards in a grid of two or three columns. The columns
 * value picks the card layout in createItemView and the card size in bindItem; any other value is
 * treated as two. Each bind sizes the card from the screen width and fills the title and latest
 * chapter. It also sets a RefType click action when the item has a reference type, and loads the
 * cover through Glide at the card's size.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.db.bean.EntryItem;
import moe.telnefen.bulumanga.v2.db.bean.RefType;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v2.util.DensityUtil;
import moe.telnefen.bulumanga.v4.R;

/**
 * 主页面条目列表适配器
 */
public class EntryAdapter extends RecyclerView.Adapter<EntryViewHolder> {

    private Context context;

    private List<EntryItem> items;

    private Entry entry;

    /**
     * Fixed at construction; 2 and 3 have their own layouts and sizes, and every other value falls
     * back to 2.
     */
    private int columns;

    public EntryAdapter(Context context, Entry entry, List<EntryItem> items, int columns){

        this.context = context;
        this.entry = entry;
        this.items = items;
        this.columns = columns;

    }

    @Override
    public int getItemCount() {

        return items.size();

    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {

        bindItem(holder, position);

    }

    public EntryViewHolder createItemView(ViewGroup parent, int viewType) {

        View view = null;
        // 根据列数选择布局
        switch (columns) {

            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_main_entry_2, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_main_entry_3, parent, false);
                break;
            default:
                // 缺省使用两列布局
                view = LayoutInflater.from(context).inflate(R.layout.item_main_entry_2, parent, false);
                break;
        }

        return new EntryViewHolder(this, view);

    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it does not follow an item when the list changes.
        return position;
    }

    public void bindItem(EntryViewHolder holder, int position) {

        float width = 0f, height = 0f;

        // 根据列表列数设置条目宽高
        switch (columns) {
            // Two columns leave 36dp of margin and use a 4:3 card. If dpToPx gives 108 px on a
            // 1080 px screen, the width is (1080 - 108) / 2 = 486 and the height is 364.5, cut to
            // 364.
            case 2:
                width = (AppConfig.screenWidth - DensityUtil.dpToPx(context, 36.0f)) / 2.0f;
                height = width * 3.0f / 4.0f;
                break;
            case 3:
                // Three columns leave 48dp of margin and use a tall 5:8 card. If 48dp is 144 px on
                // a 1080 px screen, the width is 312 and the height is 499.2, cut to 499.
                width = (AppConfig.screenWidth - DensityUtil.dpToPx(context, 48.0f)) / 3.0f;
                height = width * 8.0f / 5.0f;
                break;
            default:
                width = (AppConfig.screenWidth - DensityUtil.dpToPx(context, 36.0f)) / 2.0f;
                height = width * 3.0f / 4.0f;
                break;
        }

        // Only the card width and the cover height are set; the height of the title area comes
        // from the layout.
        holder.itemView.getLayoutParams().width = (int) width;
        holder.coverImage.getLayoutParams().height = (int) height;

        //Item条目对象
        final EntryItem item = items.get(position);

        //设置标题
        bindTitle(holder.titleLayout, holder.titleText, holder.updateText, item);

        //item点击事件
        if (item.getRefType() != null)
            holder.itemView.setOnClickListener(
                    RefType.generateOnClick(context,
                            entry.getTitle(),
                            item.getTitle(),
                            item.getRefType(),
                            item.getHref()));
        // With an empty image link no load starts, so the cover keeps whatever it showed before.
        if (!TextUtils.isEmpty(item.getImgLink())) {
            // Only the first three positions of a three-column entry titled "Hot Manga" load at
            // high priority. override keeps each decoded bitmap at the card size.
            if (columns == 3 && entry.getTitle().equals("Hot Manga") && position < 3) {
                Glide.with(context)
                        .load(new CoverGlideModel(item.getImgLink()))
                        .centerCrop()
                        //前3条使用高优先级加载
                        .priority(Priority.HIGH)
                        .crossFade()
                        .placeholder(R.drawable.bg_manga_placeholder_s)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override((int) width, (int) height)
                        .into(holder.coverImage);
            } else {
                Glide.with(context)
                        .load(new CoverGlideModel(item.getImgLink()))
                        .centerCrop()
                        .crossFade()
                        .placeholder(R.drawable.bg_manga_placeholder_s)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override((int) width, (int) height)
                        .into(holder.coverImage);
            }
        }

    }

    private void bindTitle(View titleLayout, TextView titleText, TextView updateText, EntryItem item){
        // An empty or null title hides the whole title area, update line included. The update line
        // also hides when there is no latest chapter.
        if(!TextUtils.isEmpty(item.getTitle())){

            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(item.getTitle());

            if(item.getLastestChapter() != null){
                updateText.setVisibility(View.VISIBLE);
                updateText.setText(String.format(context.getResources().getString(R.string.main_item_update_tv), item.getLastestChapter()));
            }else{
                updateText.setVisibility(View.GONE);
            }

        }else{
            titleLayout.setVisibility(View.GONE);
        }
    }


}
