/*
 * A DialogPreference with only the XML-inflation constructor, so it can be declared in a
 * preference layout but not built in code with fewer arguments.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * A settings entry whose dialog MainMoreFragment opens.
 */
public class LanguageChooseDialogPreference extends DialogPreference {
    public LanguageChooseDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
