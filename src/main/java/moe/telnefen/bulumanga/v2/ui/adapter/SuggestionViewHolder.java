/*
 * Row holder for HintAdapter; the adapter fills suggestionText after construction.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.widget.TextView;

/**
 * The text of a hint row, kept in the row's tag.
 */
class SuggestionViewHolder {
    final HintAdapter adapter;
    TextView suggestionText;

    SuggestionViewHolder(HintAdapter adapter) {
        this.adapter = adapter;
    }
}
