/*
 * Draws an outline, a cap on its right and an inner fill whose width follows the stored
 * percentage. All three use one grey paint whose style is switched between steps.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the charge level, for the reader's status bar.
 */
public class CustomBatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CustomBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    /**
     * The charge level in percent.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getHeight() / 10f;
        float bodyRight = getWidth() * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // A stroke is centred on its path, so insetting by half the stroke keeps the whole outline
        // inside the view; the body takes the left 90% of the width.
        canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        // the terminal cap
        canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        float inset = stroke * 1.5f;
        // The fill sits 1.5 strokes in, leaving a half-stroke gap inside the outline. For a 40x20
        // view at 50, the stroke is 2, the inset is 3 and the fill spans x 3 to 18.
        canvas.drawRect(inset, inset, inset + (bodyRight - 2 * inset) * progress / 100f, getHeight() - inset, paint);
    }
}
