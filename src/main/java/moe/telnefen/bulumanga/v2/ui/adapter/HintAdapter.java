/*
 * Supplies the rows of a search suggestion list, each showing a Hint's name with the query keyword
 * highlighted. Rows are recycled through a SuggestionViewHolder kept in the view's tag, and
 * setHints swaps the whole list and asks the widget to redraw.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Hint;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

public class HintAdapter extends BaseAdapter {

    List<Hint> hints = new ArrayList<>();
    Context context;
    /**
     * Set only by the constructor, so every row is highlighted against the query the adapter was
     * created with.
     */
    String keyword;

    public HintAdapter(Context context, List<Hint> hints, String query) {
        this.hints = hints;
        this.context = context;
        this.keyword = query;
    }

    @Override
    public int getCount() {
        return hints.size();
    }

    @Override
    public Object getItem(int position) {
        return hints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setHints replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder holder;
        // convertView is null only when no row can be recycled; the new row then stores its holder
        // as the tag so the other branch can fetch it later.
        if (convertView == null) {
            holder = new SuggestionViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_online_suggestion, parent, false);
            holder.suggestionText = (TextView) convertView.findViewById(R.id.tv_online_suggestion);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }
        String name = hints.get(position).getName();
        // highlights the keyword inside the suggestion name
        SpannableString s = NetworkUtil.highlightKeyword(keyword, name, true);
        // If the highlighted text is empty, the reused row is cleared.
        if (!TextUtils.isEmpty(s)) {
            holder.suggestionText.setText(s);
        } else {
            holder.suggestionText.setText("");
        }
        return convertView;
    }

    /**
     * Replaces the list reference rather than its contents and leaves the keyword unchanged.
     */
    public void setHints(List<Hint> data) {
        hints = data;
        super.notifyDataSetChanged();
    }
}
