/*
 * A swipeable guide screen: a ViewPager shows one image per drawable in mRes, and a RelativeLayout
 * places a row of dots, a use button and a close button over it. Each page change rebuilds the
 * dots through setIndicator. A tap on a page moves on to the next page through onSelected; on the
 * last page it tells the SplashListener instead. While isFirst is true, page taps are ignored and
 * the last page shows the use button in place of the dots; a click on either button clears isFirst
 * and notifies the listener. The setRes overloads attach a fresh adapter for a new image set and,
 * when dots are shown, rebuild them for page 0.
 */
package com.brinevan.anyvid.custom.slpash;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinevan.anyvid.R;
import com.brimevia.lib.utils.PixelUtils;

import java.lang.ref.WeakReference;

public class SplashView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, OnSelectedListener {

	private ViewPager mViewPager;

	private LinearLayout mIndicator;
	private ImageView mIvUse, mIvClose;

	/**
	 * Drawable ids, one per page; the array length also sets how many dots are drawn and which
	 * index is the last page.
	 */
	private int[] mRes = {R.drawable.w_main_1, R.drawable.w_main_2, R.drawable.w_main_3, R.drawable.w_main_4, R.drawable.w_main_5};

	private boolean mScrolling;

	private float x2 = 0, y2 = 0;

	/**
	 * dotSelect is the image of every dot; dotUnSelect is used only as the larger ring behind the
	 * current dot.
	 */
	private int dotSelect = R.drawable.w_page_selected;
	private int dotUnSelect = R.drawable.w_page_circle;

	private SplashAdapter mAdapter;

	/**
	 * While true, page taps do nothing and the last page shows the use button in place of the
	 * dots.
	 */
	private boolean isFirst;

	/**
	 * Pixel sizes: the dot side, which also serves as each horizontal margin, and the side of the
	 * ring around the current dot.
	 */
	private int mIndicatorWidth, mIndicatorSelectedWidth, mInnerIndicatorWidth;

	public SplashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SplashView, defStyle, 0);

		// Styleable index 1 is the dot size, 0 the ring size and 2 the inner size, with fallbacks
		// of 10, 15 and 6 dp.
		mIndicatorWidth = ta.getDimensionPixelSize(1, PixelUtils.dp2px(getContext(), 10f));
		mIndicatorSelectedWidth = ta.getDimensionPixelSize(0, PixelUtils.dp2px(getContext(), 15f));
		mInnerIndicatorWidth = ta.getDimensionPixelSize(2, PixelUtils.dp2px(getContext(), 6f));
		ta.recycle();

		// init runs last so that the sizes read above are set before initIndicator builds the
		// first row.
		init();
	}

	public SplashView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SplashView(Context context) {
		this(context, null, 0);
	}

	private SplashListener listener;

	private float touchDownX, touchDownY;

	/**
	 * 设置指示器
	 * 
	 * @param pos
	 */
	private void setIndicator(int pos) {

		// The row is rebuilt from scratch on each call; on the last page during first use it stays
		// empty and the use button appears.
		if (mIndicator.getChildCount() != 0)
			mIndicator.removeAllViews();

		if (pos == mRes.length - 1 && isFirst) {
			mIvUse.setVisibility(VISIBLE);
			return;
		} else {
			mIvUse.setVisibility(GONE);
		}

		// With the defaults (dot 10dp, ring 15dp), five pages and pos 2, dots 0, 1, 3 and 4 are
		// bare 10dp images with 10dp side margins, while dot 2 is a 10dp image centred in a 15dp
		// ring that carries those margins.
		for (int i = 0; i < mRes.length; i++) {
			ImageView img = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorWidth);

			LinearLayout layout = new LinearLayout(getContext());
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(mIndicatorSelectedWidth, mIndicatorSelectedWidth);

			// The margins go on whichever view is added to the row: the ring for the current page,
			// the bare image otherwise.
			if (pos == i) {
				params1.setMargins(mIndicatorWidth, 0, mIndicatorWidth, 0);
			} else {
				params.setMargins(mIndicatorWidth, 0, mIndicatorWidth, 0);
			}

			img.setLayoutParams(params);
			img.setBackgroundResource(dotSelect);

			if (pos == i) {
				img.setEnabled(true);
				layout.setBackgroundResource(dotUnSelect);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(params1);
				layout.addView(img);

				mIndicator.addView(layout);
			} else {
				img.setEnabled(false);
				mIndicator.addView(img);
			}

		}

	}

	public SplashListener getListener() {
		return listener;
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		mViewPager = new ViewPager(getContext());
		mIndicator = new LinearLayout(getContext());
		mIvUse = new ImageView(getContext());
		mIvClose = new ImageView(getContext());

		/**
		 * 指示器
		 */
		RelativeLayout.LayoutParams paramsIndicator = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PixelUtils.dp2px(getContext(), 49f));
		// The dots sit in a 49dp-high band 10dp above the bottom edge.
		paramsIndicator.setMargins(0, 0, 0, PixelUtils.dp2px(getContext(), 10f));
		paramsIndicator.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mIndicator.setHorizontalGravity(Gravity.NO_GRAVITY);
		mIndicator.setGravity(Gravity.CENTER);
		mIndicator.setLayoutParams(paramsIndicator);

		/**
		 * 体验按钮
		 */
		mIvUse.setImageResource(R.drawable.w_btn_use);
		// mIvUse shares the indicator's LayoutParams object, so it fills the same bottom band, and
		// the bottomMargin changes in setRes move it too.
		mIvUse.setLayoutParams(paramsIndicator);
		mIvUse.setOnClickListener(this);

		RelativeLayout.LayoutParams paramCloseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, PixelUtils.dp2px(getContext(), 20f));
		paramCloseParams.setMargins(0, PixelUtils.dp2px(getContext(), 20f), PixelUtils.dp2px(getContext(), 6f), 0);
		paramCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mIvClose.setImageResource(R.drawable.w_btn_close);
		mIvClose.setLayoutParams(paramCloseParams);
		mIvClose.setOnClickListener(this);

		// The initial adapter shows images on white, and page taps are routed back to this view.
		mViewPager.setAdapter(new SplashAdapter(this, mRes, this, false, getResources().getColor(android.R.color.white)));
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setCurrentItem(0);

		// The order of addView sets the stacking: the pager at the back, then the dots, the use
		// button and the close button on top.
		addView(mViewPager);
		addView(mIndicator);
		addView(mIvUse);
		addView(mIvClose);

		initIndicator();
	}

	/**
	 * 初始化指示器
	 */
	public void initIndicator() {
		mIndicator.setVisibility(View.VISIBLE);
		setIndicator(0);
	}

	public boolean isFirst() {
		return isFirst;
	}

	@Override
	public void onClick(View v) {
		// Both buttons end here: first use ends, so page taps advance again, and the listener is
		// told the guide is finished.
		setFirst(false);
		if (null != listener)
			listener.onLastSplash();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the dots in step with swipes and with moves made by onSelected.
		mViewPager.setCurrentItem(arg0);
		setIndicator(arg0);
	}

	/**
	 * Builds one ImageView per drawable id when the pager asks for it, and removes it again in
	 * destroyItem.
	 */
	private static class SplashAdapter extends PagerAdapter {
		private WeakReference<SplashView> mRef;
		private int[] res;
		private OnSelectedListener listener;
		private boolean fill;
		private int bgColor;

		public SplashAdapter(SplashView ctx, int[] res, OnSelectedListener listener, boolean fill, int bgColor) {
			mRef = new WeakReference<SplashView>(ctx);
			this.res = res;
			this.listener = listener;
			this.fill = fill;
			this.bgColor = bgColor;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}

		@Override
		public int getCount() {
			return res.length;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			ImageView main = new ImageView(view.getContext());
			main.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			// With fill, the drawable is stretched as a background; every call here passes false,
			// so the image is set over bgColor.
			if (fill)
				main.setBackgroundResource(res[position]);
			else {
				main.setImageResource(res[position]);
				main.setBackgroundColor(bgColor);
			}

			((ViewPager) view).addView(main);
			final int pos = position;
			main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps are ignored during first use, so only swipes and the buttons move
					// through the guide then.
					if (mRef.get().isFirst == true) {
						return;
					}

					if (null != listener) {
						listener.onSelected(pos);
					}
				}
			});

			return main;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page objects are the ImageViews themselves, so identity comparison is enough.
			return arg0 == arg1;
		}

	}

	/**
	 * 是否是初次使用页面
	 * 
	 * @param first
	 */
	public void setFirst(boolean first) {
		isFirst = first;
	}

	public void setListener(SplashListener listener) {
		this.listener = listener;
	}

	public void setRes(int[] res) {
		mRes = res;
		// Clearing the adapter first makes the pager drop its current pages before the new set is
		// attached.
		mViewPager.setAdapter(null);
		mViewPager.setAdapter(new SplashAdapter(this, mRes, this, false, getResources().getColor(android.R.color.black)));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
		// A 70dp bottom margin lifts the dots, and the shared use button, above the initial 10dp.
		params.bottomMargin = PixelUtils.dp2px(getContext(), 70);
		mIndicator.setLayoutParams(params);
		initIndicator();
	}

	public void setRes(int[] res, boolean isShow) {
		mRes = res;
		mViewPager.setAdapter(new SplashAdapter(this, mRes, this, false, getResources().getColor(android.R.color.black)));
		// With isShow false, only the close button stays, so the guide can be left only through
		// onClick; with true, close is hidden and the dots are rebuilt.
		if (!isShow) {
			mIndicator.setVisibility(GONE);
			mIvUse.setVisibility(GONE);
			mIvClose.setVisibility(VISIBLE);
		} else {
			mIvClose.setVisibility(GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
			params.bottomMargin = PixelUtils.dp2px(getContext(), 70);
			mIndicator.setLayoutParams(params);
			initIndicator();
		}
	}

	/**
	 * 设置资源文件，同时可以指定指示器图片
	 * 
	 * @param res
	 * @param bgCircle
	 * @param outCircle
	 */
	public void setRes(int[] res, int bgCircle, int outCircle) {
		mRes = res;
		// bgCircle becomes the image of every dot, and outCircle the ring behind the current dot.
		dotUnSelect = outCircle;
		dotSelect = bgCircle;
		mViewPager.setAdapter(null);
		mViewPager.setAdapter(new SplashAdapter(this, mRes, this, false, getResources().getColor(android.R.color.black)));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
		params.bottomMargin = PixelUtils.dp2px(getContext(), 70);
		mIndicator.setLayoutParams(params);
		initIndicator();
	}

	@Override
	public void onSelected(int p) {

		// p is not read; any tap advances by one page, so with five pages a tap on page 3 goes to
		// page 4, and a tap on page 4 calls onLastSplash.
		if (mViewPager.getCurrentItem() < (mRes.length - 1)) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		} else {
			if (null != listener)
				listener.onLastSplash();
		}
	}

	/**
	 * Told that the guide has ended, either by a tap on the last page or by a click on either
	 * button.
	 */
	public static interface SplashListener {
		public void onLastSplash();
	}

}
