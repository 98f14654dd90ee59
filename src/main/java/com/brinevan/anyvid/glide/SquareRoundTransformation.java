/*
 * Glide bitmap transformation that crops a square from the source and rounds its corners through
 * ImageUtils.toRoundBitmap. It also offers helpers for square scaling and circular cropping.
 * roundTransform is the hook overridden from RoundTransformation; each other method works only on
 * the bitmap it receives.
 */
package com.brinevan.anyvid.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * 圆角图片转换
 */

public class SquareRoundTransformation extends RoundTransformation {


    private int width;
    private int height;

    public SquareRoundTransformation(int roundSize, int width, int height) {
        super(roundSize);
        this.width = width;
        this.height = height;

    }


    /**
     * Returns null for a null source. If the pool returns null for the source size, a blank
     * ARGB_8888 bitmap of that size is returned. Otherwise the result comes from
     * ImageUtils.toRoundBitmap with its fixed 8-pixel radius.
     */
    @Override
    protected Bitmap roundTransform(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            return Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }


        return ImageUtils.toRoundBitmap(source);
    }

    /**
     * Scales the bitmap so its shorter side equals edgeLength and cuts out the centred square.
     * Example: 400x200 with edge 100 gives longerEdge 100*400/200 = 200, a 200x100 scaled bitmap
     * and a crop from (50,0). If either side is already at most edgeLength, the input is returned
     * unchanged. Null input, edgeLength of zero or less, or a failed create returns null.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            //压缩到一个最小长度是edgeLength的bitmap
            int longerEdge = (int) (edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg));
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            //从图中截取正中间的正方形部分。
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                // createBitmap can return the same object when the crop covers the whole bitmap,
                // so the scaled copy is recycled only when it is a different object.
                if (scaledBitmap != result) {
                    scaledBitmap.recycle();
                }
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

    /**
     * Computes the same centre-crop matrix as ImageUtils.updateShaderMatrix, kept here as a
     * private copy.
     */
    private void updateShaderMatrix(BitmapShader bs, RectF rect, int bitmapWidth, int bitmapHeight) {
        Matrix shaderMatrix = new Matrix();
        shaderMatrix.set(null);
        float scale;
        float dx = 0;
        float dy = 0;
        if ((float) bitmapWidth * rect.height() > rect.width() * (float) bitmapHeight) {
            scale = rect.height() / (float) bitmapHeight;
            dx = (rect.width() - (float) bitmapWidth * scale) * 0.5F;
        } else {
            scale = rect.width() / (float) bitmapWidth;
            dy = (rect.height() - (float) bitmapHeight * scale) * 0.5F;
        }
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        bs.setLocalMatrix(shaderMatrix);
    }

    /**
     * Draws an opaque circle of radius width/2 at the centre, then draws the bitmap with SRC_IN.
     * Only the pixels inside that circle remain, in an output the same size as the input.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

}
