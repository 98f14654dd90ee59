/*
 * Flies a small icon from this view's window position to a target view's window position along a
 * curved path. startParabola and startParabola2 read both positions with getLocationInWindow and
 * hand them to setAnimimation, which adds the icon to a container, sizes and places it with
 * margins, and runs a set made of a linear horizontal move, an accelerating vertical move and a
 * shrink. Icons in flight are tracked in mParaBola so removeAllParabola can hide them; at the end
 * of each flight the icon is removed, an empty layer made by createAnimLayout is dropped, and the
 * listener is told. A separate ValueAnimator moves this view itself and then puts it back at its
 * saved x and y.
 */
package com.brinevan.anyvid.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinevan.anyvid.R;
import com.brimevia.lib.utils.PixelUtils;

import java.util.ArrayList;
import java.util.List;

public class ParabolaView extends ImageView {

    private float x;
    private float y;

    /**
     * Icons currently in flight: added when a flight is set up and removed when its animation
     * ends.
     */
    private List<ImageView> mParaBola = new ArrayList<>();

    private ValueAnimator valueAnimator;
    private boolean flag;
    private ParabolaStateListener listener;

    /**
     * Only hides each icon; it neither cancels the animations nor takes the icons out of the list
     * or their container.
     */
    public void removeAllParabola() {

        for (int i = 0; i < mParaBola.size(); i++) {
            ImageView view = mParaBola.get(i);
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    public interface ParabolaStateListener {
        void onParabolaEnd();
    }

    public ParabolaView(Context context) {
        super(context);
    }

    public ParabolaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Only the attribute constructors call initAnimation; with the Context-only constructor
     * valueAnimator stays null.
     */
    public ParabolaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        initAnimation();
    }

    /**
     * 设置抛物体的大小和起始位置
     */
    private View addViewToAnimLayout(View view, int[] location) {
        int x = location[0];
        int y = location[1];
        // The cast needs the view to sit in a container that gave it margin layout params, which
        // is why setAnimimation adds it before calling here. The icon is 16dp square with its left
        // edge 10dp right of the start x and its top at the start y; on a screen where 10dp is
        // 30px, start (100, 1500) gives leftMargin 130 and topMargin 1500.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();

        params.width = PixelUtils.dp2px(getContext(), 16);
        params.height = PixelUtils.dp2px(getContext(), 16);
        params.leftMargin = x + PixelUtils.dp2px(getContext(), 10);
        params.topMargin = y;

        view.setLayoutParams(params);
        return view;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    /**
     * 创建抛物线运动的布局 动画执行的view 都要 add到该布局当中
     */
    public ViewGroup createAnimLayout(Activity activity) {
        // The layer fills the decor view so window coordinates can serve as margins; the id
        // Integer.MAX_VALUE is what the end callback checks before removing the layer.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);

        rootView.addView(animLayout);
        return animLayout;
    }

    public void initAnimation() {
        // Runs 3 s at constant speed over PointF values, placing this view at each animated point;
        // 500 ms after the end it returns to the x and y saved in onFinishInflate.
        valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(3000);
        valueAnimator.setObjectValues(new PointF(0, 0));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                setX(pointF.x);
                setY(pointF.y);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setX(x);
                        setY(y);
                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception thrown by the ImageView drawing is caught and its stack trace printed, so
        // it does not escape the draw pass.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Captures the position only while flag is set, and clears it so the capture happens at
        // most once.
        if (flag) {
            flag = false;
            x = getX();
            y = getY();
        }
    }

    /**
     * tabPosition is the start and cartPosition the end, both as {x, y} window coordinates. The
     * icon is added first so addViewToAnimLayout finds margin layout params on it.
     */
    public void setAnimimation(final ViewGroup container, final ImageView view, int[] tabPosition, int[] cartPosition, long duration) {
        container.addView(view);
        View animView = addViewToAnimLayout(view, tabPosition);

        //获取坐标
        int xValue = cartPosition[0] - tabPosition[0];
        // Deltas from start to end, e.g. start (100, 1500) and end (900, 200) give xValue 800 and
        // yValue -1300; linear x combined with accelerating y bends the path into a curve.
        int yValue = cartPosition[1] - tabPosition[1];

        //匀速水平平移动动画
        TranslateAnimation translateAnimationx = new TranslateAnimation(Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE,
                xValue,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);
        translateAnimationx.setInterpolator(new LinearInterpolator());
        translateAnimationx.setRepeatCount(0);//动画重复执行的次数
        translateAnimationx.setFillAfter(true);//动画执行完毕后停留在结束的状态

        //加速垂直向下平移动画
        TranslateAnimation translateAnimationy = new TranslateAnimation(Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE,
                0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, yValue);
        translateAnimationy.setInterpolator(new AccelerateInterpolator());
        translateAnimationy.setRepeatCount(0);//动画重复执行的次数
        translateAnimationx.setFillAfter(true);

        //组合缩小动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.72f, 1.0f,
                0.72f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setRepeatCount(0);//设置动画重复执行的次数
        scaleAnimation.setFillAfter(true);

        // false lets each child keep its own interpolator; the set's duration is applied to all
        // three children.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimationy);
        set.addAnimation(translateAnimationx);
        set.setDuration(duration);//动画的执行时间
        // The animation begins on the next drawn frame, so the listener attached just below still
        // gets onAnimationStart.
        animView.startAnimation(set);

        //动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {

                view.setVisibility(VISIBLE);

                // mParaBola.add at the end of this method runs before the first frame, so this
                // check keeps the icon from being listed twice.
                if (!mParaBola.contains(view)) {
                    mParaBola.add(view);
                }
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(GONE);
                // Removal is posted so the icon is not taken out of the container while the
                // container is still drawing it.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(view);
                        // The layer that createAnimLayout made for this flight goes too once empty.
                        if (container.getChildCount() == 0 && container.getId() == Integer.MAX_VALUE
                                && container.getParent() instanceof ViewGroup) {
                            ((ViewGroup) container.getParent()).removeView(container);
                        }
                    }
                });
                // Runs once per icon, so overlapping flights call onParabolaEnd once each.
                if (mParaBola.contains(view)) {
                    mParaBola.remove(view);
                }
                if (listener != null) {
                    listener.onParabolaEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Listing the icon at once lets removeAllParabola reach it before its first frame.
        mParaBola.add(view);

    }

    public void setListener(ParabolaStateListener listener) {
        this.listener = listener;
    }

    public void startParabola(Activity activity, ViewGroup anim_mask_layout, ViewGroup target) {
        // Uses the present drawable and 800 ms; the flight starts at this view's top-left and ends
        // at the target's top-left in window coordinates.
        ImageView iv = new ImageView(activity);
        iv.setScaleType(ScaleType.FIT_XY);
        iv.setImageResource(R.drawable.tab_present_default);

        int[] loc = new int[2];
        getLocationInWindow(loc);

        int[] loc2 = new int[2];
        target.getLocationInWindow(loc2);

        setAnimimation(anim_mask_layout, iv, loc, loc2, 800);
    }

    public void startParabola(Activity activity, ViewGroup anim_mask_layout, ViewGroup target, long duration) {
        ImageView iv = new ImageView(activity);
        iv.setScaleType(ScaleType.FIT_XY);
        iv.setImageResource(R.drawable.tab_present_default);

        int[] loc = new int[2];
        getLocationInWindow(loc);

        int[] loc2 = new int[2];
        target.getLocationInWindow(loc2);

        setAnimimation(anim_mask_layout, iv, loc, loc2, duration);
    }

    /**
     * Same as the timed startParabola but with the caller's drawable resource.
     */
    public void startParabola2(Activity activity, ViewGroup anim_mask_layout, ViewGroup target, long duration, int res) {
        ImageView iv = new ImageView(activity);
        iv.setScaleType(ScaleType.FIT_XY);
        iv.setImageResource(res);

        int[] loc = new int[2];
        getLocationInWindow(loc);

        int[] loc2 = new int[2];
        target.getLocationInWindow(loc2);

        setAnimimation(anim_mask_layout, iv, loc, loc2, duration);
    }
}
