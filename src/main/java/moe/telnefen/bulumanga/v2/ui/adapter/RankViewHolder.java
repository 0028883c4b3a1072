/*
 * Holds the three shortcut texts of the type 0 home row and the adapter their click listeners use.
 * textViews keeps them in the order rank, category, update, the same order as items 0 to 2 in the
 * adapter's bind.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v4.R;

class RankViewHolder extends RecyclerView.ViewHolder{
	final EntryRecyclerAdapter adapter;
	TextView rankText;
	TextView categoryText;
	TextView updateText;
	List<TextView> textViews = new ArrayList<>();

	public RankViewHolder(EntryRecyclerAdapter adapter,View view) {
		super(view);
		this.adapter = adapter;
		rankText=(TextView) view.findViewById(R.id.tv_rank);
		categoryText=(TextView) view.findViewById(R.id.tv_category);
		updateText=(TextView) view.findViewById(R.id.tv_update);
		textViews.add(rankText);
		textViews.add(categoryText);
		textViews.add(updateText);
	}
}
