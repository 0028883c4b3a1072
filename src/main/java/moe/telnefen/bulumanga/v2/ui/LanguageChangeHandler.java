/*
 * On a pick, stores the language's code in AppPrefs, redraws the dialog's list and dismisses the
 * dialog.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.bean.Language;

/**
 * Saves the chosen content language, which the next request sends, and closes the dialog.
 */
class LanguageChangeHandler implements LanguageSelectListener {
    final LanguageDialogFragment fragment;

    LanguageChangeHandler(LanguageDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLanguageSelected(Language language, int position) {
        // Only the code is saved, not the Language object or its position.
        AppPrefs.setLanguage(language.getCode());
        fragment.adapter.notifyDataSetChanged();
        fragment.dismiss();
    }
}
