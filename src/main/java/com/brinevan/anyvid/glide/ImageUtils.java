/*
 * Builds circular and rounded bitmaps with Canvas drawing, and starts Glide image loads into views
 * and notification targets. Each drawing helper creates a new ARGB_8888 bitmap and paints the
 * source into it in one of two ways. Either a BitmapShader's local Matrix places the image (from
 * getShaderFillMatrix, getShaderMatrix or updateShaderMatrix), or a mask shape is filled and the
 * source is drawn over it with SRC_IN. Each loader builds RequestOptions with the same resource id
 * as placeholder and error image. It optionally adds cropping, rounding or a disk cache policy,
 * then hands the request to Glide.
 */
package com.brinevan.anyvid.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

import com.brinevan.anyvid.LinkApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.Target;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.PixelUtils;

public class ImageUtils {

    private static String TAG  = "ImageUtils";

    /**
     * Returns a bitmap the size of the source in which only a centred circle of radius width/2 is
     * painted. The shader matrix shrinks the image to 80% on both axes from the top-left corner,
     * and CLAMP fills the rest with repeated edge pixels. Example: for 100x100 the image covers
     * 0..80 on each axis while the circle reaches to 100, so its right and bottom bands show
     * stretched edge colours.
     */
    public static Bitmap DrawCircleRectPicture(Bitmap srcBitmap) {

        int widthAndHeight = srcBitmap.getWidth() / 2; //确定绘制圆的大小(图片宽度的一半)

        BitmapShader bitmapShader = new BitmapShader(
                srcBitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);


        Bitmap roundBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        //设置抗锯齿
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG |
                                Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);


        RectF srcRect = new RectF();
        srcRect.set(0f, 0f, srcBitmap.getWidth(), srcBitmap.getHeight());
        RectF desRect = new RectF();
        desRect.set(0f, 0f, srcBitmap.getWidth() * 0.8f, srcBitmap.getHeight() * 0.8f);
        bitmapShader.setLocalMatrix(getShaderFillMatrix(srcRect, desRect));
        // The radius comes from the width alone. For a 200x100 source the circle of radius 100
        // centred at (100,50) is cut off by the top and bottom edges of the bitmap.
        canvas.drawCircle(srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2, widthAndHeight, paint);
        return roundBitmap;

    }
   //手绘图片
    public static Bitmap DrawCirclePicture(Bitmap srcBitmap) {

          // Produces a width-by-width bitmap with the source drawn inside the inscribed circle.
          // getShaderMatrix scales the source so its shorter side equals the width and centres the
          // longer side. Example: a 200x300 source gives scale 200/200 = 1 and dy = (200 - 300)/2
          // = -50, so the middle 200 rows fill the circle.
          int width=srcBitmap.getWidth() / 2;//确定绘制圆的大小(图片宽度的一半)
        BitmapShader bitmapShader = new BitmapShader(
                srcBitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);


        Bitmap roundBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getWidth(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        //设置抗锯齿
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG |
                                Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);

        bitmapShader.setLocalMatrix(getShaderMatrix(width, srcBitmap));
        canvas.drawCircle(width, width, width, paint);

        return roundBitmap;

    }
    //图片绘制工具
    public static Bitmap DrawCirclePicture2(Bitmap srcBitmap) {
        // Gives the same result as DrawCirclePicture, but the circle comes from an OvalShape
        // ShapeDrawable bounded by the picWidth square, with the shader set on the drawable's own
        // Paint. The source size is written to the error log first.
        int picWidth = srcBitmap.getWidth();
        L.e("DrawCirclePicture2",picWidth+","+srcBitmap.getHeight());
        BitmapShader bitmapShader = new BitmapShader(
                srcBitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());

        Bitmap roundBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getWidth(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        //设置抗锯齿
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG |
                                Paint.FILTER_BITMAP_FLAG));

        Rect rect = new Rect();

        bitmapShader.setLocalMatrix(getShaderMatrix(picWidth / 2, srcBitmap));


        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setShader(bitmapShader);
        rect.set(0, 0, picWidth, picWidth);
        shapeDrawable.setBounds(rect);
        shapeDrawable.draw(canvas);
        return roundBitmap;

    }

    /**
     * 单例
     */
    private static class ImageUtilsHolder {
        public static final ImageUtils INSTANCE = new ImageUtils();
    }

    /**
     * The holder class, and with it INSTANCE, is loaded only on the first call here, and JVM class
     * initialization makes that one-time construction thread-safe. Every other member is static
     * and needs no instance.
     */
    public static ImageUtils getInstance() {
        return ImageUtilsHolder.INSTANCE;
    }

    /**
     * Maps source onto dest, scaling x and y independently (FILL does not keep aspect ratio) and
     * moving the result to dest's origin. set(null) already makes the matrix identity, so reset()
     * repeats that step.
     */
    public static Matrix getShaderFillMatrix(RectF source, RectF dest) {
        Matrix shaderMatrix = new Matrix();
        shaderMatrix.set(null);
        shaderMatrix.reset();
        shaderMatrix.setRectToRect(source, dest, Matrix.ScaleToFit.FILL);
        return shaderMatrix;
    }

    /**
     * Builds a centre-crop matrix for a circle of diameter 2*size: the scale makes the shorter
     * bitmap side equal 2*size, and the offset centres the longer side. Example with size 50 and a
     * 200x100 bitmap: scale = 100/100 = 1, and the width is at least 100 and larger than the
     * height. So dx = (100 - 200)/2 = -50 and the middle 100 columns show.
     */
    public static Matrix getShaderMatrix(int  size, Bitmap bit) {
        Matrix mIntrinsicMatrix = new Matrix();
        mIntrinsicMatrix.set(null);
        float srcBmpHeight = Math.min(bit.getHeight(), bit.getWidth());
        float scaleValue = (2 * size) / srcBmpHeight;
        float dx = 0;
        float dy = 0;
        if (bit.getWidth() >= (size * 2)) {
            if (bit.getWidth() > bit.getHeight()) {
                dx = ((size * 2) - (scaleValue * bit.getWidth())) * 0.5F;
            } else {
                dy = ((size * 2) - (scaleValue * bit.getHeight())) * 0.5F;
            }
        } else {
            // This branch is taken only when the bitmap is narrower than 2*size. It then centres
            // vertically and adds half a pixel, without checking orientation.
            dy = (((size * 2) - (scaleValue * bit.getHeight())) * 0.5F) + 0.5F;
        }
        mIntrinsicMatrix.setScale(scaleValue, scaleValue);
        L.e("scale",scaleValue+","+dx+","+dy);
        // postTranslate applies after the scale, so dx and dy are measured in scaled, destination
        // pixels.
        mIntrinsicMatrix.postTranslate(dx, dy);
        return mIntrinsicMatrix;
    }
    /**
     * Loads url as a Bitmap into a NotificationTarget, which updates a RemoteViews image,
     * circle-cropped and sized to 60dp. asBitmap is required because NotificationTarget takes
     * bitmaps.
     */
    public static void loadNotificationImage(Context context, String url, NotificationTarget target, int errorImageId) {

        RequestOptions options = new RequestOptions().error(errorImageId).placeholder(errorImageId);
        // These RequestOptions calls change options in place, which is why their return values are
        // not kept.
        options.circleCrop();
        options.override(PixelUtils.dp2px(context, 60), PixelUtils.dp2px(context, 60));
        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context).asBitmap().load(url).apply(options).into(target);
    }

    /**
     * Works like loadNotificationImage at 48dp, except that SquareRoundTransformation gives a
     * square bitmap with rounded corners instead of a circle.
     */
    public static void loadRoundNotificationImage(Context context, String url, NotificationTarget target, int errorImageId) {

        RequestOptions options = new RequestOptions().error(errorImageId).placeholder(errorImageId);
        options.transform(new SquareRoundTransformation(8, PixelUtils.dp2px(context, 48), PixelUtils.dp2px(context, 48)));
        options.override(PixelUtils.dp2px(context, 48), PixelUtils.dp2px(context, 48));
        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context).asBitmap().load(url).apply(options).into(target);
    }

    /**
     * 加载库banner
     *
     * @param context
     * @param url
     * @param isCache
     * @param isCrop
     * @param iv
     * @param errorImageId
     */
    public static void loadLibraryBanner(Context context, String url, boolean isCache, boolean isCrop, ImageView iv, int errorImageId) {
        // Loads a banner with an optional centre crop. When isCache is false, disk caching is
        // turned off; when true, both source data and transformed results are cached (ALL).
        RequestOptions options = new RequestOptions().error(errorImageId).placeholder(errorImageId);
        if (isCrop)
            options.centerCrop();
        if (!isCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        Glide.with(context).load(url)
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                     @Override
                     public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                         return false;
                     }

                     @Override
                     public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                         // Turning on adjustViewBounds lets the view resize to the loaded image's
                         // aspect ratio. Both callbacks return false, so Glide still delivers the
                         // image or error drawable to iv itself.
                         iv.setAdjustViewBounds(true);
                         return false;
                     }
                 }

                )
                .into(iv);
    }



    public static void loadCircleImage(Context context, String url, ImageView iv, int errorImageId) {

        RequestOptions options = new RequestOptions().error(errorImageId).transform(new CircleCrop()).placeholder(errorImageId);

        Glide.with(context).load(url).apply(options).into(iv);
    }

    /**
     * 加载普通图片 可缓存 可centerCrop
     *
     * @param context
     * @param url
     * @param isCache
     * @param isCrop
     * @param iv
     * @param errorImageId
     */
    public static void loadImage(Context context, String url, boolean isCache, boolean isCrop, ImageView iv, int errorImageId) {
        // Uses the same options as loadLibraryBanner but adds no listener, so the view's
        // adjustViewBounds setting is left as it was.
        RequestOptions options = new RequestOptions().error(errorImageId).placeholder(errorImageId);
        if (isCrop)
            options.centerCrop();
        if (!isCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        Glide.with(context).load(url).apply(options).into(iv);
    }


    /**
     * 加载banner
     *
     * @param context
     * @param url
     * @param isCache
     * @param isCrop
     * @param iv
     * @param errorImageId
     */
    public static void loadLibraryBanners(Context context, String url, boolean isCache, boolean isCrop, ImageView iv, int errorImageId) {
        // Performs the same request as loadImage.
        RequestOptions options = new RequestOptions().error(errorImageId).placeholder(errorImageId);
        if (isCrop)
            options.centerCrop();
        if (!isCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        Glide.with(context).load(url).apply(options).into(iv);
    }

    /**
     * 加载缩略图
     *
     * @param context
     * @param url
     * @param iv
     * @param errorImageId
     */
    public static void loadSmallImage(Context context, String url, ImageView iv, int errorImageId) {
        // Always cached (ALL) and centre-cropped.
        loadImage(context, url, true, true, iv, errorImageId);
    }


    public static void loadResizeImage(Context context, String url, ImageView iv, int errorImageId, int width,
                                       int height) {
        // override asks Glide to decode for a width x height target. The disk cache is ALL, and no
        // cropping option is set.
        RequestOptions options = new RequestOptions().override(width, height).error(errorImageId).placeholder(errorImageId);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(options).into(iv);
    }

    /**
     * 加载视频封面
     *
     * @param context
     * @param url
     * @param iv
     * @param errorImageId
     */
    public static void loadVideoCover(Context context, String url, ImageView iv, boolean isCrop, int errorImageId) {

        RequestOptions options = new RequestOptions();
        options.placeholder(errorImageId)
                .error(errorImageId);
        if (isCrop)
            options.centerCrop();
        // Glide is bound to the application rather than to the context argument, so the request
        // follows the application's lifecycle, not an Activity's or Fragment's. No disk cache
        // strategy is set, so Glide's default applies.
        Glide.with(LinkApplication.getApplication())
                .load(url)
                .apply(options)
                .into(iv);

    }

    public static void loadLocal(Context context, ImageView iv, int errorImageId) {
        RequestOptions options = new RequestOptions().error(errorImageId).placeholder(errorImageId);
        // The resource id is both the model being loaded and the placeholder and error image.
        Glide.with(context).load(errorImageId).apply(options).into(iv);
    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param url
     * @param iv
     * @param isCrop
     * @param errorImageId
     */
    public static void loadRoundVideoCover(Context context, String url, ImageView iv, boolean isCrop, int errorImageId) {
        // Rounds corners with RoundTransformation(3). With isCrop, MultiTransformation runs
        // CenterCrop first, so the rounding applies to the cropped image.
        RequestOptions options = new RequestOptions();
        options.placeholder(errorImageId)
                .error(errorImageId);
        if (isCrop)
            options.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundTransformation(3)));
        else
            options.transform(new RoundTransformation(3));
        Glide.with(LinkApplication.getApplication())
                .load(url)
                .apply(options)
                .into(iv);

    }

    /**
     * 加载视频帧
     *
     * @param context
     * @param url
     * @param iv           图片控件
     * @param time         单位：us
     * @param errorImageId
     */
    public static void loadVideoFrame(Context context, String url, ImageView iv, long time, int errorImageId) {

        // frameOf picks the frame at time microseconds, which Glide's video decoder extracts from
        // url.
        RequestOptions options = RequestOptions.frameOf(time).error(errorImageId).placeholder(errorImageId);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(iv);
    }

    /**
     * Paints the bitmap, centre-cropped by updateShaderMatrix, into a 60dp circle on a transparent
     * 60dp square. While a shader is set, the paint colour adds only its opaque alpha to the fill.
     */
    public static Bitmap getOvalBitmap(Bitmap bitmap) {

        int roundWidth = PixelUtils.dp2px(LinkApplication.getApplication(),60);
        int roundHeight = PixelUtils.dp2px(LinkApplication.getApplication(),60);

        Bitmap output = Bitmap.createBitmap(roundWidth, roundHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, roundWidth, roundHeight);
        RectF rectF = new RectF(rect);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xff424242);

        BitmapShader bs = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bs);
        updateShaderMatrix(bs, rectF, bitmap.getWidth(), bitmap.getHeight());

        canvas.drawCircle(roundWidth / 2, roundHeight / 2, roundWidth / 2, paint);
        return output;
    }

    /**
     * 圆角（安卓自带API）
     *
     * @param bitmap
     * @param color
     * @param radius
     * @return Bitmap
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int color, float radius) {
        // Crops a square from the bitmap and rounds its corners with radius. A rounded rectangle
        // in color is drawn first, then the bitmap is drawn with SRC_IN, which keeps bitmap pixels
        // only where that shape was painted, weighted by its alpha. Wide images (300x200) use the
        // centred square (50,0)-(250,200); tall or square ones (200x300) use the top square
        // (0,0)-(200,200).
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float right;
        float edge;
        float left;
        if (width <= height) {
            right = width;
            edge = right;
            left = 0.0F;
        } else {
            left = (width - height) / 2;
            edge = height;
            right = width - left;
            width = height;
        }
        Bitmap localBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        // The flag value 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG (1 | 2), the same filter the
        // DrawCircle methods set up by name.
        localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Paint localPaint = new Paint();
        Rect localRect1 = new Rect((int) left, 0, (int) right, (int) edge);
        Rect localRect2 = new Rect(0, 0, (int) edge, (int) edge);
        RectF localRectF = new RectF(localRect2);
        localPaint.setAntiAlias(true);
        // Clearing to fully transparent keeps the corners outside the rounded shape clear once
        // SRC_IN is applied.
        localCanvas.drawARGB(0, 0, 0, 0);
        localPaint.setColor(color);
        localCanvas.drawRoundRect(localRectF, radius, radius, localPaint);
        localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        localCanvas.drawBitmap(bitmap, localRect1, localRect2, localPaint);
        return localBitmap;
    }

    /**
     * 圆角（安卓自带API）
     *
     * @param bitmap
     * @return
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Behaves like the three-argument version, with an opaque mask and a fixed corner radius
        // of 8 pixels.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float right;
        float edge;
        float left;
        if (width <= height) {
            right = width;
            edge = right;
            left = 0.0F;
        } else {
            left = (width - height) / 2;
            edge = height;
            right = width - left;
            width = height;
        }
        Bitmap localBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Paint localPaint = new Paint();
        Rect localRect1 = new Rect((int) left, 0, (int) right, (int) edge);
        Rect localRect2 = new Rect(0, 0, (int) edge, (int) edge);
        RectF localRectF = new RectF(localRect2);
        localPaint.setAntiAlias(true);
        localCanvas.drawARGB(0, 0, 0, 0);
        localPaint.setColor(0xff424242);
        float fl = 8;
        localCanvas.drawRoundRect(localRectF, fl, fl, localPaint);
        localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        localCanvas.drawBitmap(bitmap, localRect1, localRect2, localPaint);
        return localBitmap;
    }
    /**
     * Computes a centre-crop: it scales by whichever ratio makes the bitmap cover rect, then
     * centres the overflow. Example: for rect 120x120 and bitmap 300x200, 300*120 > 120*200. So
     * scale = 120/200 = 0.6, dx = (120 - 180)/2 = -30, and (int)(-30 + 0.5) truncates to -29.
     */
    private static void updateShaderMatrix(BitmapShader bs, RectF rect, int bitmapWidth, int bitmapHeight) {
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
}
