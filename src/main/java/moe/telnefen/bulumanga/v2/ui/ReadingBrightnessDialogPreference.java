/*
 * DialogPreference with only the constructor used for inflation. It can therefore be declared in
 * preference XML, but has no other way to be built.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * The reading brightness setting; ReadingFragment opens a BrightnessDialogFragment for it.
 */
public class ReadingBrightnessDialogPreference extends DialogPreference {
    public ReadingBrightnessDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
