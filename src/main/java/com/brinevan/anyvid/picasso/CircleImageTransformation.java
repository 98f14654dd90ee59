/*
 * Crops a bitmap to its centred square and draws it as an anti-aliased circle for Picasso; the
 * fixed key lets Picasso cache the transformed result under one name.
 */
package com.brinevan.anyvid.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleImageTransformation implements Transformation {
    private static final String KEY = "circleImageTransformation";

    @Override
    public Bitmap transform(Bitmap source) {
        // 计算正方形的边长
        int size = Math.min(source.getWidth(), source.getHeight());

        // 裁剪出正方形的Bitmap
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by the crop offset puts the centred square at the output origin: a
        // 300x200 source gives size 200, x 50 and y 0, so source column 50 maps to output column
        // 0.
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(output);
        canvas.drawOval(new RectF(0, 0, size, size), paint);
        // Picasso expects the source to be recycled whenever a different bitmap is returned.
        source.recycle();

        return output;
    }

    @Override
    public String key() {
        return KEY;
    }
}
