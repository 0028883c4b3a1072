/*
 * One per language row: a tap passes the row's language and position, fixed when the listener was
 * made, to the adapter's select listener if one is set.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Language;

class LanguageItemClickListener implements View.OnClickListener {
    final LanguageAdapter adapter;
    final Language language;
    final int position;

    LanguageItemClickListener(LanguageAdapter adapter, Language language, int position) {
        this.adapter = adapter;
        this.language = language;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time, so one set after binding still gets the taps.
        if (adapter.itemSelectListener != null) {
            adapter.itemSelectListener.onLanguageSelected(language, position);
        }
    }
}
