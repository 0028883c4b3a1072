/*
 * Runs a looping banner pager over an entry's items. The constructor inflates and fully binds
 * every page view up front: title, update line, cover and a RefType click action. instantiateItem
 * maps each pager position onto the prebuilt views by modulo and attaches that view, and
 * destroyItem detaches it again, so a view is never rebuilt.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.db.bean.EntryItem;
import moe.telnefen.bulumanga.v2.db.bean.RefType;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v4.R;

public class FeaturePagerAdapter extends PagerAdapter {

    /**
     * One view per item, built once and reused for every position that maps to it; fewer than four
     * items are built again, in turn, until there are four views or more.
     */
    private List<View> pageViews = new ArrayList<>();
    private Context context;
    private Entry entry;
    private List<EntryItem> items;
    FeaturePagerListener listener;
    int currentPage = 0;

    public FeaturePagerAdapter(Context context, Entry entry, List<EntryItem> items, FeaturePagerListener listener){
        this.context = context;
        this.entry = entry;
        this.items = items;
        this.listener = listener;

        // items must not be empty. With no views, instantiateItem divides by zero. The pager adds
        // the page coming into reach before it removes the one going out of reach, so fewer than
        // four views would let the two share a view, which the removal then takes off the screen.
        for(int i = 0; i < items.size() * ((items.size() + 3) / items.size()); ++i){
            //初始化每一个Entry的View
            EntryItem item = items.get(i % items.size());
            // The loop bound rounds the view count up: 1 item gives 1 * 4 = 4 views, 2 give 2 * 2
            // = 4, 3 give 3 * 2 = 6, and 5 give 5 * 1 = 5. View i shows item i % n. Each view is
            // inflated with no parent, so its root layout parameters from XML are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_entry_10, null);
            View titleLayout = view.findViewById(R.id.ll_item_title);
            ImageView coverImage = (ImageView) view.findViewById(R.id.item_cover);
            TextView titleText = (TextView) view.findViewById(R.id.item_title);
            TextView updateText = (TextView) view.findViewById(R.id.item_update);

            // 绑定Title
            bindTitle(titleLayout, titleText, updateText, item);
            // Passes the view index rather than the item index, so the first two views get the
            // large preload even when they show the same item.
            loadCover(coverImage, item.getImgLink(), i);

            // Without a reference type the page has no click action.
            if(item.getRefType() != null)
                //统一使用RefType生成onClickListener的方法
                view.setOnClickListener(
                        RefType.generateOnClick(
                                context,
                                entry.getTitle(),
                                item.getTitle(),
                                item.getRefType(),
                                item.getHref()));

            pageViews.add(view);
        }

    }

    /**
     * With 6 views, position 7 uses view 1; the same view serves positions 1, 7, 13 and so on.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 取模得到实际的页面位置，实现循环
        position = position % pageViews.size();
        // 拿到所有View中的第position个View
        View view = pageViews.get(position);
        AppLog.debug("feature pager", position + "");
        // 此View已有父容器时，加入之前先从container移除
        if (view.getParent() != null) {
            // A view still attached for another position is detached first, since
            // ViewGroup.addView throws for a child that already has a parent.
            container.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves the screen but stays in pageViews for reuse.
        container.removeView((View)object);
    }

    /**
     * A fixed large count makes the items repeat; the number of distinct pages is
     * pageViews.size().
     */
    @Override
    public int getCount() {
        // 使其可以无限循环地滚动
        return 9999;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void bindTitle(View titleLayout, TextView titleText, TextView updateText, EntryItem item){
        // Same rules as in EntryAdapter: an empty title hides the title area, and a null latest
        // chapter hides the update line.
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

    //前两个以高优先级加载，不限制尺寸
    private void loadCover(ImageView coverImage, String url, int position) {
        // The first two views only preload the cover into Glide's cache, unsized and at high
        // priority, and pass the result to FeatureCoverTarget as the request listener, with a
        // background placeholder shown meanwhile. Later views load straight into the image view,
        // sized to the screen width and half of it in height.
        if (position < 2) {
            coverImage.setBackgroundResource(R.drawable.bg_manga_placeholder_b);
            Glide.with(context)
                    .load(new CoverGlideModel(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    //大图设为高优先
                    .priority(Priority.HIGH)
                    .listener(new FeatureCoverTarget(this, coverImage))
                    .preload();
        } else {
            Glide.with(context)
                    .load(new CoverGlideModel(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.bg_manga_placeholder_b)
                    .centerCrop()
                    .override(AppConfig.screenWidth, AppConfig.screenWidth / 2)
                    .into(coverImage);
        }
    }
}
