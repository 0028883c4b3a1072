/*
 * Splits its height into 26 equal cells, one per letter, and draws the chosen index in the primary
 * colour and the rest in grey. Touches map the y position to an index, and listener and toast are
 * told only when that index changes.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

/**
 * An A-Z strip beside an alphabetic list. Touching or sliding over it picks the letter under the
 * finger, tells the listener and shows the letter in the toast view until the finger lifts.
 */
public class SideBar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    private TextView toastView;
    /**
     * -1 means no letter is chosen, so nothing is highlighted and the next touch on any letter
     * counts as a change.
     */
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setToastView(TextView toastView) {
        this.toastView = toastView;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = (float) getHeight() / LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == chosen ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.GRAY);
            // The baseline sits half a text size below the cell's middle, so the letter is roughly
            // centred. With a 780px view each cell is 30px, and a 22px text puts D's baseline at
            // 90 + 26 = 116.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f,
                    cellHeight * i + (cellHeight + paint.getTextSize()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction keeps the pointer-index bits, so only a plain up or cancel ends the pick.
        // Every other event, a second finger's included, picks by the first pointer's y.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (toastView != null) {
                toastView.setVisibility(GONE);
            }
        } else {
            // A finger above or below the strip keeps the first or last letter.
            int index = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / getHeight() * LETTERS.length())));
            if (index != chosen) {
                chosen = index;
                String letter = LETTERS.substring(index, index + 1);
                if (listener != null) {
                    listener.onLetterChanged(letter);
                }
                if (toastView != null) {
                    toastView.setText(letter);
                    toastView.setVisibility(VISIBLE);
                }
            }
        }
        invalidate();
        // Claiming every event keeps the moves and the final up coming to this view.
        return true;
    }
}
