/*
 * Glide bitmap transformation that scales the source uniformly until it covers the fixed width and
 * height given at construction, then draws it into a bitmap of exactly that size, always centred
 * horizontally, with the CropPosition choosing the vertical offset.
 */
package moe.telnefen.bulumanga.v2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Scales an image to cover width x height and crops the rest, keeping the part the position
 * names.
 */
public class TopCropTransformation extends BitmapTransformation {
    private final int width;
    private final int height;
    private final CropPosition position;

    public TopCropTransformation(Context context, int width, int height, CropPosition position) {
        super(context);
        this.width = width;
        this.height = height;
        this.position = position;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The larger ratio makes the image cover both sides. Example: a 100x200 source into
        // 300x300 gives max(3, 1.5) = 3, so 300x600; the x offset is 0, and the y offset (300 -
        // 600) * ordinal / 2 is 0, -150 or -300 for ordinal 0, 1 or 2.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // TOP keeps the top edge, CENTER the middle, BOTTOM the bottom edge.
        matrix.postTranslate((width - source.getWidth() * scale) / 2f,
                (height - source.getHeight() * scale) * position.ordinal() / 2f);
        // A pooled bitmap of the right size and config is reused when Glide has one; otherwise a
        // new one is allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public String getId() {
        // Glide keys its cache on this id, so it carries every field that changes the output.
        return "TopCropTransformation(" + width + "," + height + "," + position + ")";
    }
}
