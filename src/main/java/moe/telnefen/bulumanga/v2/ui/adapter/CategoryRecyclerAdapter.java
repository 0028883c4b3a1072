/*
 * Shows a list of categories as grid cells, each with a square cover image, its title and a click
 * listener built from this adapter and the category. The RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which pass straight to createCategoryHolder and bindCategory. Both read the
 * same context, and binding indexes the categories list by position.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.db.bean.Category;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v2.util.DensityUtil;
import moe.telnefen.bulumanga.v4.R;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter {
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCategoryHolder is the only way holders are made, whatever
        // the view type.
        bindCategory((CategoryViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent,viewType);
    }

    List<Category> categories;

    public CategoryRecyclerAdapter(Context context, List<Category> categories) {
        this.context = context;
        // The caller's list is kept as is, so later changes to it show only after a notify call on
        // this adapter.
        this.categories = categories;
    }
    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_grid, parent, false);
        return new CategoryViewHolder(view);
    }

    public void bindCategory(CategoryViewHolder holder,int position){
        Category item = categories.get(position);
        // three square cells per row
        int size = (AppConfig.screenWidth - DensityUtil.dpToPx(context, 48.0F)) / 3;
        holder.coverImage.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // The image is requested at the same square size as the view, so the decoded bitmap
        // matches the cell it is cropped into.
        Glide.with(context).load(new CoverGlideModel(item.getImageLink())).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.bg_manga_placeholder_s).override(size, size).into(holder.coverImage);
        holder.titleText.setText(item.getTitle());
        holder.container.setOnClickListener(new CategoryClickListener(this,item));
    }
    @Override
    public int getItemCount() {
        return categories.size();
    }
}
