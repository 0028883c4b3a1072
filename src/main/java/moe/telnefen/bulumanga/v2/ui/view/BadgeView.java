/*
 * A TextView that draws itself as a red pill with white centred text and turns every setText call
 * into a visibility and a shown text.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A red badge: a count shows as itself, "-1" as a plain dot (unread), and null, "" or "0" hide
 * the badge.
 */
public class BadgeView extends TextView {
    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        // A radius far beyond any badge's size fully rounds the ends: a circle when width equals
        // height, a pill when the text widens it.
        background.setCornerRadius(1000);
        background.setColor(Color.RED);
        ViewCompat.setBackground(this, background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // the dot has no text to give it a width: a circle one line high
        setIncludeFontPadding(false);
        setMinWidth(getLineHeight());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // setText(CharSequence) ends here too, so text from the layout and from code is all
        // mapped; "0" hides the badge yet still stores "0" as its text.
        String value = text == null ? "" : text.toString();
        setVisibility(value.isEmpty() || value.equals("0") ? GONE : VISIBLE);
        super.setText(value.equals("-1") ? "" : value, type);
    }
}
