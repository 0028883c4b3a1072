/*
 * RecyclerView adapter that lists the available languages. Each row shows the name, a formatted
 * manga count and a radio button that marks the language whose code equals the one stored in
 * AppPrefs. Rows are built by LanguageViewHolder, and every bind attaches a fresh
 * LanguageItemClickListener that carries this adapter, the language and its position.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.bean.Language;
import moe.telnefen.bulumanga.v4.R;

class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {
    Context context;
    /**
     * Null until setItemSelectListener is called.
     */
    LanguageSelectListener itemSelectListener;
    private List<Language> languages;

    public LanguageAdapter(Context context, List<Language> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_language_dialog, parent, false);
        return new LanguageViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        final Language language = languages.get(position);
        holder.titleView.setText(language.getLanguage());
        holder.summaryView.setText(String.format(context.getString(R.string.more_language_dialog_count), language.getNumOfManga()));
        // Both branches set the state because holders are recycled; without the else branch a
        // reused row could keep a checked button from an earlier language.
        if (AppPrefs.getLanguageCode().equals(language.getCode())) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }
        holder.itemView.setOnClickListener(new LanguageItemClickListener(this, language, position));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public void setItemSelectListener(LanguageSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }
}
