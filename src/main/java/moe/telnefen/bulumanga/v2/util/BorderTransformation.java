/*
 * A Glide BitmapTransformation that paints the source through a bitmap shader into a rounded
 * rectangle on an ARGB_8888 bitmap, then strokes a white rounded border over it. getId puts both
 * settings into the key that Glide caches results under.
 */
package moe.telnefen.bulumanga.v2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds an image's corners and frames it with a white border.
 */
public class BorderTransformation extends BitmapTransformation {
    private final int borderWidth;
    private final int cornerRadius;

    public BorderTransformation(Context context, int borderWidth, int cornerRadius) {
        super(context);
        this.borderWidth = borderWidth;
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The result keeps the source's size, not outWidth and outHeight; a pooled bitmap is
        // reused when the pool has one, otherwise a new one is made.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, imagePaint);
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
        // The stroke is centred on its path, so moving the rectangle in by half the width keeps
        // the whole border inside the bitmap. A 4px border on a 200x300 image is drawn on 2..198
        // by 2..298.
        rect.inset(borderWidth / 2f, borderWidth / 2f);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        return result;
    }

    @Override
    public String getId() {
        return "BorderTransformation(" + borderWidth + "," + cornerRadius + ")";
    }
}
