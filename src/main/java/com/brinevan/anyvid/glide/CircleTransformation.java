/*
 * Glide transformation that draws the source bitmap inside an oval filling the source's own
 * bounds. transform hands off to circleTransform and ignores the requested output size. The disk
 * cache key is built from ID_BYTES plus radius as four bytes, and hashCode mixes a constant with
 * radius.
 */
package com.brinevan.anyvid.glide;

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

public class CircleTransformation extends BitmapTransformation {

    /**
     * Fixed at 2f with no setter. It feeds only hashCode and the cache key, never the drawing.
     */
    private float radius = 2f;

    private final String ID = "com.bumptech.glide.transformations.FillSpace";
    private final byte[] ID_BYTES = ID.getBytes(CHARSET);

    public CircleTransformation() {
        super();
    }

    /**
     * The output is an ARGB_8888 bitmap from the pool, the same size as the source. For a 200x100
     * source the oval is 200 wide and 100 tall, so only square inputs come out as circles.
     */
    private Bitmap circleTransform(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP, the shader maps source pixels one to one onto the canvas; the oval stays
        // within the source bounds, so clamped edge pixels are never sampled.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF shape = new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight());
        canvas.drawOval(shape, paint);

        return bitmap;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(722809441, Util.hashCode(radius));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleTransform(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The (int) cast turns 2f into 2, and ByteBuffer writes big-endian by default, so the
        // bytes added are 00 00 00 02.
        messageDigest.update(ByteBuffer.allocate(4).putInt((int) radius).array());
    }
}
