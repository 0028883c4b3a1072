/*
 * Callback through which a manga load reports its result and where it came from.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * Delivers a loaded manga; from is 0 for one fetched from the server and 1 for one already held.
 */
public interface MangaCallback {

    void onLoaded(Manga manga, int from);
}
