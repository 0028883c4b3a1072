/*
 * Names the kinds of featured reference and builds their click listeners, which RefClickListener,
 * in this package, switches on.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import android.content.Context;
import android.view.View;

/**
 * What a featured section or item refers to, as the server names it: a manga (href is its id), a
 * manga list (href is the list's path), the categories or a web page.
 */
public class RefType {
    static final String MANGA = "manga";
    static final String LIST = "list";
    static final String CATEGORY = "category";
    static final String WEB = "web";

    /**
     * The click that opens what refType and href refer to; itemTitle titles a list.
     */
    public static View.OnClickListener generateOnClick(Context context, String entryTitle, String itemTitle, String refType, String href) {
        // Only itemTitle reaches the listener, as the title a list screen shows; entryTitle is not
        // passed on.
        return new RefClickListener(context, itemTitle, refType, href);
    }
}
