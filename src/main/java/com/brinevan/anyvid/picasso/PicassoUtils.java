/*
 * Wraps Picasso requests into ImageViews and Targets. Every request decodes as RGB_565, which uses
 * half the memory of ARGB_8888 but has no transparency. The ImageView overloads that take a uri
 * string fall back to loading a local drawable resource when the uri is empty. The Target
 * overloads make no request at all in that case.
 */
package com.brinevan.anyvid.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class PicassoUtils {
    /**
     * 加载图片，uri为空时加载errorResId资源
     * @param context 上下文
     * @param uri 资源路径uri
     * @param imageView 目标控件
     * @param errorResId 加载出错时显示的占位图
     */
    public static void loadImage(Context context, String uri, ImageView imageView, int errorResId) {
        WeakReference<ImageView> reference = new WeakReference<>(imageView);
        // TextUtils.isEmpty treats both null and "" as empty, so either one takes the resource
        // branch.
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(context)
                    .load(uri)
                    .placeholder(errorResId)
                    .error(errorResId)
                    .config(Bitmap.Config.RGB_565)
                    .into(reference.get());
        } else {
            // With no uri the error drawable itself is loaded, so the view shows it rather than
            // staying blank.
            Picasso.with(context)
                    .load(errorResId)
                    .placeholder(errorResId)
                    .error(errorResId)
                    .config(Bitmap.Config.RGB_565)
                    .into(reference.get());
        }
    }

    /**
     * 加载图片，uri为空时加载占位图资源
     * @param context 上下文
     * @param uri 资源路径uri
     * @param imageView 目标控件
     * @param placeHolderResId 占位图
     * @param errorResId 加载出错时显示的占位图
     */
    public static void loadImage(Context context, String uri, ImageView imageView, int placeHolderResId, int errorResId) {
        WeakReference<ImageView> reference = new WeakReference<>(imageView);
        // Works like the previous overload, except that the placeholder is shown while loading and
        // is also what gets loaded when the uri is empty; errors still show errorResId.
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(context)
                    .load(uri)
                    .placeholder(placeHolderResId)
                    .error(errorResId)
                    .config(Bitmap.Config.RGB_565)
                    .into(reference.get());
        } else {
            Picasso.with(context)
                    .load(placeHolderResId)
                    .placeholder(placeHolderResId)
                    .error(errorResId)
                    .config(Bitmap.Config.RGB_565)
                    .into(reference.get());
        }
    }

    /**
     * 按指定尺寸加载图片，uri为空时加载占位图资源
     * @param context 上下文
     * @param uri 资源路径uri
     * @param imageView 目标控件
     * @param placeHolderResId 占位图
     * @param errorResId 加载出错时显示的占位图
     */
    public static void loadImage(Context context, String uri, ImageView imageView, int placeHolderResId, int errorResId, int viewWidth, int viewHeight) {
        WeakReference<ImageView> reference = new WeakReference<>(imageView);
        // resize scales the decoded image to the given pixel size before display; both branches
        // apply it, so a resource fallback is resized the same way.
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(context)
                    .load(uri)
                    .placeholder(placeHolderResId)
                    .error(errorResId)
                    .config(Bitmap.Config.RGB_565)
                    .resize(viewWidth, viewHeight)
                    .into(reference.get());
        } else {
            Picasso.with(context)
                    .load(placeHolderResId)
                    .placeholder(placeHolderResId)
                    .error(errorResId)
                    .config(Bitmap.Config.RGB_565)
                    .resize(viewWidth, viewHeight)
                    .into(reference.get());
        }
    }

    /**
     * 加载图片到Target
     * @param context 上下文
     * @param uri 资源路径uri
     * @param target 目标控件
     */
    public static void loadImage(Context context, String uri, Target target) {
        // An empty uri makes no request, so the target gets none of its three callbacks; Picasso
        // also holds a Target weakly, so the caller must keep its own reference.
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(context)
                    .load(uri)
                    .config(Bitmap.Config.RGB_565)
                    .into(target);
        }
    }

    /**
     * The image decodes as RGB_565, but CircleImageTransformation draws into a new ARGB_8888
     * bitmap, so the delivered circle keeps transparent corners.
     */
    public static void loadCircleImage(Context context, String uri, Target target) {
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(context)
                    .load(uri)
                    .transform(new CircleImageTransformation())
                    .config(Bitmap.Config.RGB_565)
                    .into(target);
        }
    }

    /**
     * 为图片加载设置默认显示及加载失败显示的图片
     *
     * @param context   当前的Context
     * @param uri        加载图片的uri
     * @param errorResId 加载出错时显示的占位图
     * @param target     使用的Target
     */
    public static void loadImage(Context context, String uri, int errorResId, Target target) {

        // Placeholder and error drawable are the same resource here and reach the target through
        // onPrepareLoad and onBitmapFailed; an empty uri sends neither.
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(context)
                    .load(uri)
                    .placeholder(errorResId)
                    .error(errorResId)
                    .config(Bitmap.Config.RGB_565)
                    .into(target);
        }
    }

    /**
     * 加载资源图片
     *
     * @param context   当前的Context
     * @param uri       图片资源id
     * @param imageView 使用的ImageView
     */
    public static void loadResImage(Context context, int uri, ImageView imageView) {
        WeakReference<ImageView> reference = new WeakReference<>(imageView);
        // The int is a drawable resource id; no empty check applies, so every call starts a load.
        Picasso.with(context)
                .load(uri)
                .config(Bitmap.Config.RGB_565)
                .into(reference.get());
    }

    /**
     * 加载背景图
     *
     * @param context 当前的Context
     * @param uri      加载图片的uri
     * @param target   使用的Target
     */
    public static void loadImageBackGround(Context context, String uri, Target target) {
        // Behaves exactly like the three-argument Target overload of loadImage.
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(context)
                    .load(uri)
                    .config(Bitmap.Config.RGB_565)
                    .into(target);
        }
    }
}
