/*
 * Frame layout that paints a filled card with a drop shadow beneath its children. initView reads
 * colors, per-side shadow insets, offsets, blur radius and shape from attributes, pads the layout
 * by the insets and switches to a software layer. dispatchDraw paints the card, an oval or a
 * rounded rectangle inset by the four heights, before drawing the children, so the shadow falls in
 * the padding area.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brinevan.anyvid.R;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class ShadowLayout extends FrameLayout {

    /**
     * Used as a color resource id for the default shadow color.
     */
    private static final int DEFAULT_VALUE_SHADOW_COLOR = NPFog.d(2125748079);

    private static final int DEFAULT_VALUE_SHADOW_CARD_COLOR = NPFog.d(11818979);

    /**
     * 默认值定义
     */
    private static final int DEFAULT_VALUE_SHADOW_OFFSET_X = NPFog.d(28465131);

    private static final int DEFAULT_VALUE_SHADOW_OFFSET_Y = NPFog.d(28465128);

    private static final int DEFAULT_VALUE_SHADOW_RADIUS = NPFog.d(28465122);

    private static final int DEFAULT_VALUE_SHADOW_ROUND = NPFog.d(28465128);

    private static final int DEFAULT_VALUE_SHADOW_TOP_HEIGHT = NPFog.d(28465122);

    private static final int DEFAULT_VALUE_SHADOW_LEFT_HEIGHT = NPFog.d(28465122);

    private static final int DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT = NPFog.d(28465122);

    private static final int DEFAULT_VALUE_SHADOW_RIGHT_HEIGHT = NPFog.d(28465122);

    private int shadowColor;
    private int shadowCardColor;
    private int shadowTopHeight;
    private int shadowLeftHeight;
    private int shadowRightHeight;
    private int shadowBottomHeight;
    private boolean oval;

    private int shadowOffsetX;
    private int shadowOffsetY;
    private int shadowRadius;
    private int shadowRound;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void drawOvalBackground(Canvas canvas) {


        // 去除画笔锯齿 增加画笔的绘制图像的颜色的功能。
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setColor(shadowCardColor);
        // 设置样式为填充
        paint.setStyle(Paint.Style.FILL);
        // 打开抗锯齿，让绘制的阴影更加平滑
        paint.setAntiAlias(true);
        // 矩形的四个点赋值，设置它的背景

        float left = shadowLeftHeight;
        float top = shadowTopHeight;
        // The card rect is the view minus the insets, e.g. a 200 by 100 view with 10px on each
        // side gives (10, 10, 190, 90).
        float right = getWidth() - shadowRightHeight;
        float bottom = getHeight() - shadowBottomHeight;

        //增加阴影效果  以及偏移效果
        paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);

        // The shadow is blurred by shadowRadius and shifted by the offsets, so with the default
        // offsetX of 3dp it shows more in the right inset.
        RectF rect = new RectF(left, top, right, bottom);
        // 非椭圆时以 shadowRound 作为圆角半径
        if (oval) {
            canvas.drawOval(rect, paint);
        } else {
            canvas.drawRoundRect(rect, shadowRound, shadowRound, paint);
        }

        canvas.save();
    }

    private void initView(Context context, AttributeSet attrs) {
        //获取配置值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        // Defaults: corner radius 0, white card, 10dp per side, offsetY 0, offsetX 3dp, blur 10,
        // oval shape.
        shadowRound = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_shadow_corner_radius, 0);
        shadowColor = typedArray.getColor(R.styleable.ShadowLayout_shadow_color, getResources().getColor(DEFAULT_VALUE_SHADOW_COLOR));
        shadowCardColor = typedArray.getColor(R.styleable.ShadowLayout_cardBackgroundColor, getResources().getColor(android.R.color.white));

        shadowTopHeight = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_shadowTopHeight, PixelUtils.dp2px(getContext(), 10));
        shadowRightHeight = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_shadowRightHeight, PixelUtils.dp2px(getContext(), 10));
        shadowLeftHeight = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_shadowLeftHeight, PixelUtils.dp2px(getContext(), 10));
        shadowBottomHeight = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_shadowBottomHeight, PixelUtils.dp2px(getContext(), 10));

        shadowOffsetY = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_offsetY, PixelUtils.dp2px(getContext(), 0));
        shadowOffsetX = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_offsetX, PixelUtils.dp2px(getContext(), 3));
        // Read as a plain integer, so the blur radius is in pixels and not scaled by density.
        shadowRadius = typedArray.getInteger(R.styleable.ShadowLayout_shadowRadius, 10);
        // Defaults to true, so a rounded rectangle needs ovalRect set to false.
        oval = typedArray.getBoolean(R.styleable.ShadowLayout_ovalRect, true);

        //回收对象
        typedArray.recycle();
        //设置padding 方便画阴影
        setPadding(shadowLeftHeight, shadowTopHeight, shadowRightHeight, shadowBottomHeight);

        // The padding set just above makes the children lay out inside the card rect. The software
        // layer is set because hardware rendering on older Android versions draws Paint shadow
        // layers only for text.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A ViewGroup skips onDraw unless it has a background, so the card is painted here, before
        // super draws the children on top.
        drawOvalBackground(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setShadowColor(int shadowColor) {
        // Only the shadow color can change after construction; invalidate redraws the card with
        // it.
        this.shadowColor = shadowColor;
        invalidate();
    }

}
