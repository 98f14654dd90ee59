// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.SmartRefreshLayout, written from
// this project's callers.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view. Pulling down while the content is at its top shows the header above
 * it and, when released far enough, starts a refresh (OnRefreshListener); pulling up while the
 * content is at its end starts a load-more (OnLoadMoreListener). The content stays moved until
 * finishRefresh / finishLoadMore. A ClassicsHeader child is used as the header; without one, a
 * ClassicsHeader is added.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_LOADING = 3;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private ClassicsHeader mHeader;
    private View mContent;
    private int mState = STATE_NONE;
    private float mOffset;
    private float mDownY;
    private int mDragDirection;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
        if (mHeader == null) {
            // Without a header child this stub falls back to a ClassicsHeader, unlike
            // SmartRefreshLayout 1.x, whose built-in default header is a BezierRadarHeader.
            mHeader = new ClassicsHeader(getContext());
            addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void findParts() {
        mHeader = null;
        mContent = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                if (mHeader == null) {
                    mHeader = (ClassicsHeader) child;
                }
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findParts();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findParts();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mContent) {
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else {
                // The header (and any other extra child) waits just above the content.
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            }
        }
    }

    private int triggerDistance() {
        int headerHeight = mHeader == null ? 0 : mHeader.getMeasuredHeight();
        int minimum = (int) (60 * getResources().getDisplayMetrics().density);
        return Math.max(headerHeight, minimum);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void animateOffset(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_NONE) {
                    break;
                }
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mEnableRefresh && !canContentScroll(-1)) {
                    mDragDirection = 1;
                } else if (dy < -mTouchSlop && mEnableLoadMore && !canContentScroll(1)) {
                    mDragDirection = -1;
                }
                if (mDragDirection != 0) {
                    mState = STATE_DRAGGING;
                    mDownY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean canContentScroll(int direction) {
        return mContent != null && mContent.canScrollVertically(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mEnableRefresh || mEnableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_NONE) {
                    float dy = ev.getY() - mDownY;
                    if (dy > mTouchSlop && mEnableRefresh) {
                        mDragDirection = 1;
                    } else if (dy < -mTouchSlop && mEnableLoadMore) {
                        mDragDirection = -1;
                    } else {
                        return true;
                    }
                    mState = STATE_DRAGGING;
                    mDownY = ev.getY();
                }
                if (mState == STATE_DRAGGING) {
                    // Half of the finger's travel, only in the drag's direction.
                    float offset = (ev.getY() - mDownY) / 2f;
                    // This stub's offset is linear and has no upper limit, unlike
                    // SmartRefreshLayout, which damps the drag along a curve and caps it at a
                    // multiple of the header height.
                    offset = mDragDirection > 0 ? Math.max(0f, offset) : Math.min(0f, offset);
                    setOffset(offset);
                    if (mHeader != null && mDragDirection > 0) {
                        mHeader.setState(offset >= triggerDistance()
                                ? ClassicsHeader.STATE_RELEASE : ClassicsHeader.STATE_PULL);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_DRAGGING) {
                    mState = STATE_NONE;
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (released && mDragDirection > 0 && mOffset >= triggerDistance()) {
                        startRefresh();
                    } else if (released && mDragDirection < 0 && -mOffset >= triggerDistance()) {
                        startLoadMore();
                    } else {
                        animateOffset(0);
                    }
                }
                mDragDirection = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        if (mHeader != null) {
            mHeader.setState(ClassicsHeader.STATE_REFRESHING);
        }
        animateOffset(triggerDistance());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /**
     * This stub shows nothing below the content during load-more, unlike SmartRefreshLayout, which
     * displays a footer and uses its default footer when the layout declares none.
     */
    private void startLoadMore() {
        mState = STATE_LOADING;
        animateOffset(-triggerDistance());
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != STATE_NONE) {
            return false;
        }
        startRefresh();
        return true;
    }

    /**
     * This stub starts collapsing at once, unlike SmartRefreshLayout, whose finishRefresh() first
     * waits out a short minimum refreshing time and the header's finish display.
     */
    @Override
    public RefreshLayout finishRefresh() {
        if (mState == STATE_REFRESHING) {
            mState = STATE_NONE;
            if (mHeader != null) {
                mHeader.setState(ClassicsHeader.STATE_FINISHED);
            }
            animateOffset(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == STATE_LOADING) {
            mState = STATE_NONE;
            animateOffset(0);
        }
        return this;
    }
}
