/*
 * Rounds the corners of each bitmap Glide loads by drawing it into a pooled ARGB_8888 bitmap of
 * the same size. The corner radius is converted from dp to pixels once, in the constructor.
 * transform passes every bitmap to roundTransform, which subclasses can override. equals, hashCode
 * and updateDiskCacheKey all depend on the concrete class and roundSize, so transformations with
 * equal settings share cached results.
 */
package com.brinevan.anyvid.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the corners of a Glide bitmap. roundSize is the corner radius in dp. Subclasses change
 * the rounding by overriding roundTransform.
 */
public class RoundTransformation extends BitmapTransformation {
    private static final String ID = "com.brinevan.anyvid.glide.RoundTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final int roundSize;
    private final float radius;

    public RoundTransformation(int roundSize) {
        super();
        this.roundSize = roundSize;
        // Converts dp to pixels with the system density, not a Context's: roundSize 8 at density
        // 2.0 gives a 16px radius.
        this.radius = roundSize * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Draws the source through a shader into a bitmap of the same size, with rounded corners.
     */
    protected Bitmap roundTransform(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader covers exactly the source rect, so CLAMP never has to extend the edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Detaches the canvas so it holds no reference to the bitmap handed back to Glide.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result keeps the source's size.
        return roundTransform(pool, toTransform);
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact class, so a subclass with its own rounding never equals this class.
        return o != null && o.getClass() == getClass() && ((RoundTransformation) o).roundSize == roundSize;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode() + getClass().getName().hashCode(), Util.hashCode(roundSize));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(getClass().getName().getBytes(CHARSET));
        // Writes roundSize as four big-endian bytes, so each radius gets its own disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(roundSize).array());
    }
}
