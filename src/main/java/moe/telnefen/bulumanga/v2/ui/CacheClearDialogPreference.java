/*
 * Adds no behaviour to DialogPreference; the two-argument constructor is the one the framework
 * calls when it inflates the entry from preference XML.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * A settings entry whose dialog MainMoreFragment opens.
 */
public class CacheClearDialogPreference extends DialogPreference {
    public CacheClearDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
