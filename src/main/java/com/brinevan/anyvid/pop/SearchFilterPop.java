/*
 * Presents a popup where the user picks a search source and, for YouTube URLs, a duration and an
 * upload-date filter. Picking a source row at once reports the platform and its base URL through
 * checkUrl and closes the popup. The duration and date groups only update mDuration and
 * mUploadDates until the confirm view is tapped. Confirm merges both through getFilterString,
 * appends the result to mUrl as an "&sp=" query parameter, drops the cached YouTube response and
 * reports SITE_YOUTUBE. The same instance also keeps a per-platform response cache and page number
 * that callers read and write between searches, and initSearchFilter resets the selections and
 * empties both maps.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.brinevan.anyvid.custom.radio.CustomRadioButton;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.utils.UIUtil;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import app.decode.NPFog;

public class SearchFilterPop extends BasePoppuWindow {

	//平台
	public static final int SITE_YOUTUBE = 0;
	public static final int SITE_SOUNDCLOUD = NPFog.d(28465131);
	public static final int SITE_4SHARED = NPFog.d(28465130);
	public static final int SITE_JAMENDO = NPFog.d(28465129);

	private RelativeLayout mRlParent;
	private CardView mFirstMenu, mSecondMenu;
	private RadioGroup mRgSource, mRgDuration, mRgDate;
	private CustomRadioButton mRbOne, mRbUdOne, mRbDrOne;
	private CustomRadioButton mRbDrThree;
	private CustomTextSkinView mTvConfirm;
	/**
	 * Base URL of the current source. It is read from resources when the instance is built and is
	 * replaced by the source group or by initSearchFilter.
	 */
	private String mUrl = getContext().getResources().getString(NPFog.d(2124633033));

	/**
	 * Starts equal to mFilterStr[1], the same value initSearchFilter restores; an empty string
	 * means no duration filter.
	 */
	private String mDuration = "EgIYAw==";
	/**
	 * An empty string means no upload-date filter; otherwise it holds one of mFilterStr[3] to
	 * mFilterStr[6].
	 */
	private String mUploadDates = "";
	/**
	 * Indices 0 to 2 hold the single duration values and 3 to 6 the single upload-date values.
	 * Indices 7 to 18 hold the combined values that getFilterString picks for each date and
	 * duration pair.
	 */
	private String[] mFilterStr = {
			"EgIYAQ==",
			"EgIYAw==",
			"EgIYAg==",

			"EgQIAhAB",
			"EgQIAxAB",
			"EgQIBBAB",
			"EgQIBRAB",

			"EgYIAhABGAE=",
			"EgYIAxABGAE=",
			"EgYIBBABGAE=",
			"EgYIBRABGAE=",

			"EgYIAhABGAM=",
			"EgYIAxABGAM=",
			"EgYIBBABGAM=",
			"EgYIBRABGAM=",

			"EgYIAhABGAI=",
			"EgYIAxABGAI=",
			"EgYIBBABGAI=",
			"EgYIBRABGAI="
	};

	/**
	 * Keyed by platform number. getCaches hands out this map itself, so callers see and change the
	 * live entries.
	 */
	private Map<Integer, String> mSearchCache = new HashMap<>(); // 每个平台存储一次
	/**
	 * A platform with no entry reads back as page 1 through getPage.
	 */
	private Map<Integer, Integer> mSearchPage = new HashMap<>(); // 每个平台存储一次页码

	/**
	 * Only called after setPage has found the key, so the loop always finds an entry. The Integer
	 * key is unboxed for the comparison.
	 */
	private void replacePage(int platform, int page) {
		for (Map.Entry<Integer, Integer> entry : mSearchPage.entrySet()) {
			if (platform == entry.getKey()) {
				entry.setValue(page);
				break;
			}
		}
	}

	/**
	 * Only called after setCache has found the key, so exactly one entry is overwritten.
	 */
	private void replaceResponse(int platform, String response) {
		for (Map.Entry<Integer, String> entry : mSearchCache.entrySet()) {
			if (platform == entry.getKey()) {
				entry.setValue(response);
				break;
			}
		}
	}

	public SearchFilterPop(Context context, View parent) {
		super(context, parent);
	}

	@Override
	protected int getLayout() {
		return 2131493132;
	}

	/**
	 * Sizes the window to full width, makes it focusable and lets it receive outside touches, then
	 * looks up the views and wires every listener. All later handlers depend on these lookups
	 * having run.
	 */
	@Override
	protected void configPop(View parent) {
		super.configPop(parent);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);

		mFirstMenu = parent.findViewById(NPFog.d(2126206366));
		mSecondMenu = parent.findViewById(NPFog.d(2126206367));
		mRgSource = parent.findViewById(NPFog.d(2126206184));
		mRgDuration = parent.findViewById(NPFog.d(2126206229));
		mRgDate = parent.findViewById(NPFog.d(2126206228));
		mTvConfirm = parent.findViewById(NPFog.d(2126205945));

		mRbOne = parent.findViewById(NPFog.d(2126206232));
		mRbDrThree = parent.findViewById(NPFog.d(2126206209));
		mRbUdOne = parent.findViewById(NPFog.d(2126206218));
		mRlParent = parent.findViewById(NPFog.d(2126206147));

		// Each source row sets mUrl from a string resource and calls checkUrl with that row's
		// platform number, so the choice takes effect without the confirm view.
		mRgSource.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case 2131297008://youtube
					// The YouTube row does nothing when mUrl is already a YouTube URL, so
					// reselecting it neither reports nor closes. Otherwise checkUrl hides the
					// second menu again before dismissing, and showPop restores it on the next
					// show.
					if (!StringUtil.isYoutube(mUrl)) {
						//显示youtube时长，其他则隐藏
						mSecondMenu.setVisibility(View.VISIBLE);
						//切换平台默认
						mUrl = parent.getResources().getString(NPFog.d(2124633033));
						checkUrl(SITE_YOUTUBE);
					}
						break;

					case 2131297005:

						mUrl = parent.getResources().getString(NPFog.d(2124633631));
						checkUrl(3);
						break;

					case 2131297004:

						mUrl = parent.getResources().getString(NPFog.d(2124633676));
						checkUrl(4);
						break;

					case 2131297014:
						mUrl = parent.getResources().getString(NPFog.d(2124633217));
						checkUrl(1);
						break;

					case 2131297013:
						mUrl = parent.getResources().getString(NPFog.d(2124633962));
						checkUrl(2);
						break;
				}
				L.e("onCheckedChanged","url-->" + mUrl + ",");
			}
		});

		// Only records the chosen duration; nothing is reported until confirm is tapped. The row
		// that clears the value makes getFilterString fall back to the date alone.
		mRgDuration.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case 2131297002:
						mDuration = mFilterStr[0];
						break;

					case 2131297000:
						mDuration = "";
						break;

					case 2131297001:
						mDuration = mFilterStr[1];
						break;

					case 2131296999:
						mDuration = mFilterStr[2];
						break;
				}
				L.e("onCheckedChanged","duration-->" + mDuration + ",");
			}
		});

		// Likewise only records the date value, and the row that sets an empty string removes the
		// date part from the filter.
		mRgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case 2131296994:
						mUploadDates = "";
						break;

					case 2131296998:
						mUploadDates = mFilterStr[6];
						break;

					case 2131296995:
						mUploadDates = mFilterStr[3];
						break;

					case 2131296996:
						mUploadDates = mFilterStr[4];
						break;

					case 2131296997:
						mUploadDates = mFilterStr[5];
						break;
				}
				L.e("onCheckedChanged","date-->" + mUploadDates);
			}
		});

		mTvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no filter chosen, tempFilter is empty and the listener receives mUrl
				// unchanged. Otherwise it receives mUrl followed by "&sp=" and the filter value.
				String tempFilter = getFilterString();
				String cat = "";
				if (!TextUtils.isEmpty(tempFilter)) {
					cat = "&sp=" + tempFilter;
				}
				// With the YouTube entry removed, getCache(SITE_YOUTUBE) returns an empty string
				// until setCache stores a new response.
				SearchFilterPop.this.mSearchCache.remove(SITE_YOUTUBE);
				L.e("tempFilter",cat);
				if (mListener != null) {
					mListener.onPopItemSelect(SITE_YOUTUBE, mUrl + cat);
				}
				dismiss();
			}
		});

		// Taps on the full-size container outside the two menu cards close the popup.
		mRlParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// These empty listeners make both cards clickable, so taps inside them are consumed
		// instead of falling through to mRlParent and closing the popup.
		mFirstMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		mSecondMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Reports the platform together with the current mUrl, hides the second menu and closes the
	 * popup. Callers must set mUrl first, because it is sent as it stands.
	 */
	public void checkUrl(int platform) {

		if (mListener != null) {
			mListener.onPopItemSelect(platform, mUrl);
		}

		mSecondMenu.setVisibility(View.GONE);
		dismiss();
	}

	/**
	 * Restores the default URL and filter values and checks the default radio rows. Both maps are
	 * emptied, so every platform then reads back an empty cache and page 1.
	 */
	public void initSearchFilter() {
		mUrl = getContext().getResources().getString(NPFog.d(2124633033));
		mDuration = "EgIYAw==";
		mUploadDates = "";
		mRbOne.setChecked(true);
		mRbDrThree.setChecked(true);
		mRbUdOne.setChecked(true);

		mSearchCache.clear();
		mSearchPage.clear();
	}

	/**
	 * Does nothing while the popup is already showing. Otherwise it places the window at the
	 * offset UIUtil computes against the parent view, anchored to the top end.
	 */
	public void show() {

		if (isShowing()) return;

		int[] location = UIUtil.calculatePopWindowPos(getParentView(), getContentView(), false);
		showAtLocation(getParentView(), Gravity.END | Gravity.TOP, location[0], location[1]);
	}

	/**
	 * The second menu is visible only for a YouTube mUrl. This is recomputed on every show because
	 * checkUrl may have hidden it.
	 */
	public void showPop() {
		mSecondMenu.setVisibility(StringUtil.isYoutube(mUrl) ? View.VISIBLE : View.GONE);
		show();
	}

	public void setListener(BasePoppuWindow.PopItemListener listener) {
		this.mListener = listener;
	}

	/**
	 * Adds a response for a new platform or overwrites the existing one, so each platform holds at
	 * most one response.
	 */
	public void setCache(int platform, String response) {
		if (!mSearchCache.containsKey(platform)) {
			mSearchCache.put(platform, response);
		} else {
			replaceResponse(platform, response);
		}
	}

	/**
	 * Returns an empty string when the platform has no entry.
	 */
	public String getCache(int platform) {
		String temp;
		if (mSearchCache.containsKey(platform)) {
			temp = mSearchCache.get(platform);
		} else {
			temp = "";
		}
		return temp;
	}

	public Map<Integer, String> getCaches() {
		return mSearchCache;
	}

	public void setPage(int platform, int page) {
		if (!mSearchPage.containsKey(platform)) {
			mSearchPage.put(platform, page);
		} else {
			replacePage(platform, page);
		}
	}

	/**
	 * Unboxes the stored Integer; a platform that was never set reads as page 1.
	 */
	public int getPage(int platform) {
		int temp;
		if (mSearchPage.containsKey(platform)) {
			temp = mSearchPage.get(platform);
		} else {
			temp = 1;
		}

		return temp;
	}

	// 将所选的时长与上传日期条件合并为一个过滤参数
	public String getFilterString() {

		// The combined index is 7 + (date index − 3) + 4 × duration index. For example, date
		// mFilterStr[5] with duration mFilterStr[1] gives 7 + 2 + 4 = 13, the mFilterStr[13]
		// branch. A known date with a duration outside indices 0 to 2 leaves the result empty.
		String filterStr ="";

		if (!TextUtils.isEmpty(mDuration)) {
			if (mUploadDates.equals(mFilterStr[3])) {
				if (mDuration.equals(mFilterStr[0])) {
					filterStr = mFilterStr[7];
				} else if (mDuration.equals(mFilterStr[1])) {
					filterStr = mFilterStr[11];
				} else if (mDuration.equals(mFilterStr[2])) {
					filterStr = mFilterStr[15];
				}
			} else if (mUploadDates.equals(mFilterStr[4])) {
				if (mDuration.equals(mFilterStr[0])) {
					filterStr = mFilterStr[8];
				} else if (mDuration.equals(mFilterStr[1])) {
					filterStr = mFilterStr[12];
				} else if (mDuration.equals(mFilterStr[2])) {
					filterStr = mFilterStr[16];
				}
			} else if (mUploadDates.equals(mFilterStr[5])) {
				if (mDuration.equals(mFilterStr[0])) {
					filterStr = mFilterStr[9];
				} else if (mDuration.equals(mFilterStr[1])) {
					filterStr = mFilterStr[13];
				} else if (mDuration.equals(mFilterStr[2])) {
					filterStr = mFilterStr[17];
				}
			} else if (mUploadDates.equals(mFilterStr[6])) {
				if (mDuration.equals(mFilterStr[0])) {
					filterStr = mFilterStr[10];
				} else if (mDuration.equals(mFilterStr[1])) {
					filterStr = mFilterStr[14];
				} else if (mDuration.equals(mFilterStr[2])) {
					filterStr = mFilterStr[18];
				}
			} else {
				// A duration is set but the date matches none of the known values, so the duration
				// is used alone.
				filterStr = mDuration;
			}
		} else {
			// With no duration, the result is the date value alone, or an empty string when
			// neither is set, which the confirm handler treats as no filter.
			if (!TextUtils.isEmpty(mUploadDates)) {
				filterStr = mUploadDates;
			} else {
				filterStr = "";
			}
		}

		return filterStr;
	}
}
