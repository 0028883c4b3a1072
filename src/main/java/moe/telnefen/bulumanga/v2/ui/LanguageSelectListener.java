/*
 * Callback for a picked language and its row position.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Language;

interface LanguageSelectListener {
    void onLanguageSelected(Language language, int position);
}
