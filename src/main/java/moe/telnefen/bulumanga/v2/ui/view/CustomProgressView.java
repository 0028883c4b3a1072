/*
 * A TextView styled once in its constructor with a rounded background and white centred text; its
 * users set the text.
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
 * The reader's short message over the page (page number while seeking, brightness tips): white
 * text on a dark rounded plate.
 */
public class CustomProgressView extends TextView {
    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        // Density times 8 turns 8dp into pixels, for example 24px at density 3.
        background.setCornerRadius(getResources().getDisplayMetrics().density * 8);
        background.setColor(0xCC000000);
        ViewCompat.setBackground(this, background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
