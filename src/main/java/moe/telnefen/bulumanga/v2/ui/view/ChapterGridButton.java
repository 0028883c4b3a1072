/*
 * A Button whose text colour comes from a five-entry table indexed by its state, and whose
 * background follows the selected state through a StateListDrawable built in code.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.Button;

import moe.telnefen.bulumanga.v4.R;

/**
 * A chapter cell. Its state sets the text colour: 0 plain, 1 reading, 2 downloaded, 3 reading and
 * downloaded, 4 size unknown. A cell picked for download (selected) gets a tinted background.
 */
public class ChapterGridButton extends Button {
    private final int[] stateColors;
    private int state;

    public ChapterGridButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int primary = ContextCompat.getColor(context, R.color.colorPrimary);
        // The entries follow the state numbers 0-4. The masks keep the primary colour's RGB and
        // cap its alpha: with an opaque primary, 0x80 gives about half for state 3 and 0x33 a
        // fifth for the selected background.
        stateColors = new int[]{0xFF616161, primary, 0xFFBDBDBD, primary & 0x80FFFFFF, 0xFFE53935};
        StateListDrawable background = new StateListDrawable();
        // A state list uses the first entry that matches, and the empty set matches every state,
        // so the selected entry must come first.
        background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(primary & 0x33FFFFFF));
        background.addState(new int[0], new ColorDrawable(0xFFF5F5F5));
        ViewCompat.setBackground(this, background);
    }

    public void setState(int state) {
        this.state = state;
        // A state outside 0-4 throws ArrayIndexOutOfBoundsException here.
        setTextColor(stateColors[state]);
    }

    public int getState() {
        return state;
    }

    /**
     * The chapter being read, outside select mode.
     */
    public void applyNormalStyle() {
        setState(1);
    }
}
