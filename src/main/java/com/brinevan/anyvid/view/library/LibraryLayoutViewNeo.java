/*
 * Runs the library screen: a three-page pager (downloads, music, video) under a tab strip, a title
 * bar that swaps between a normal form and a batch-select form, a speed-up strip, a banner area
 * and download pause, resume and task controls. mCurView holds the bit flag 1, 2 or 4 of the
 * visible page, and the batch, select, delete, list and back operations test those bits to forward
 * the call to the matching page view. Callers must call init(activity) first to inflate and bind
 * the layout, then setActivity to build the pages and register listeners, since most public
 * methods use both the bound views and the pages. Tab clicks, pager swipes and title codes all end
 * in setting mCurView and calling updateBanners, which refreshes the speed-up strip and download
 * controls for the page now shown.
 */
package com.brinevan.anyvid.view.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.business.SpeedUp;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.NonScrollViewPager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.BatchSelectTitleView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.custom.title.LibraryTitleSkinView;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.ConfirmDeleteLibraryDialog;
import com.brinevan.anyvid.dialog.LibraryOptionDialog;
import com.brinevan.anyvid.dialog.SelectDownloadTaskDialog;
import com.brinevan.anyvid.dialog.SelectQualityFragmentDialog;
import com.brinevan.anyvid.dialog.TaskUpgradeProDialog;
import com.brinevan.anyvid.download.FileDownloadManager;
import com.brinevan.anyvid.download.FileDownloadService;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.multiLanguage.MultiLanguages;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.banner.adapter.ImageAdapter;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.base.KyoBaseActivity;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.LinkMobileUtil;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.net.receiver.NetConnetcedReceiver;
import com.brimevia.lib.utils.DoubleClickUtils;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StatusBarUtils;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

/**
 * Acts as the listener for four sources: title-bar buttons from both title views, SpeedUp
 * countdown events, selection changes reported by the page views, and network reconnects; each
 * callback only routes to a refresh or action here.
 */
public class LibraryLayoutViewNeo extends RelativeLayout implements CustomTitleSkinView.TitleListener, SpeedUp.SpeedUpListener, BaseLibraryView.OnItemSelectListener, NetConnetcedReceiver.NetWorkRetry {

    public static final int LIBRARY_MUSIC = NPFog.d(28465130);
    public static final int LIBARY_DOWNLOADING = NPFog.d(28465129);
    public static final int LIBRARY_VIDEO = NPFog.d(28465132);

    private Context mContext;
    private LibraryTitleSkinView mTitle;
    private BatchSelectTitleView mBatchSelectTitle;
    private CustomTextSkinView mDownloadingBtn, mMusicBtn, mVideoBtn;//顶部选项卡

    private ImageView mIvCloseAds;
    private ImageView mIvCloseAds2;
    private CustomTextSkinView mTvCount; //文件未读数量
    private RelativeLayout rlSpeedUp;
    private RelativeLayout rlBanner;
    private RelativeLayout rlBannerParent;
    private RelativeLayout rlBanner2;
    private Banner banner;
    private CustomTextSkinView mTvSpeedUp;
    private CustomTextSkinView tvSpeedUpBtn;
    private TextView tvSpeedProBtn;
    private NonScrollViewPager mViewPager;
    private LinearLayout llDownloadingDelete;
    private CustomTextSkinView tabDelete, tabCancel;
    private List<View> mViews;
    /**
     * The three tab views in pager page order, so setCurrentTab can index them by page position.
     */
    private List<View> tabs = new ArrayList<>();
    private ImageAdapter adapter;
    /**
     * Banner entries. The click handler reads this field when the click happens, so it sees
     * whichever list updateBanners stored last.
     */
    private List<BroadcastEntity> banners;
    /**
     * Snapshot of the current page's selection, refilled by showSelectData; the delete
     * confirmation takes its item count from here.
     */
    private List<BaseMultiEntity> mSelectData;

    private Activity mActivity;

    /**
     * Holds one bit at a time, so each & test matches at most one page. At 0 none match: list and
     * selection getters return null and changeCurrentTab falls back to downloads.
     */
    private int mCurView = 0;// 当前展示的视图
    /**
     * Set by openBatchSelectMode. Tab clicks pass !batchMode so the tabs stay disabled while a
     * batch selection is open.
     */
    private boolean batchMode; //批量操作
    private DownloadsView mDownloadingView = null;
    private MusicView mMusicView = null;
    private VideoView mVideoView = null;
    /**
     * While this is not -1, backPressed returns true without asking any page view.
     */
    private int back_code = -1;
    private PlayerServicePlus playerService;
    private FileDownloadService fileDownloadService;
    /**
     * Speed-up strip gate, combined with the non-pro check and, in updateBanners and
     * recoveryBanner, with the downloads page being shown.
     */
    private boolean isShowSpeed = true;
    private boolean flag;
    private LibraryPagerAdapter mLibraryPagerAdapter;

    /**
     * Only stores the context; child views are inflated and bound later by init, so no view field
     * can be used before that call.
     */
    public LibraryLayoutViewNeo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    // 视图标识 1/2/4 对应页面 0/1/2
    private void changeTabSelector(boolean show) {
        // Turns the flag into a page index, for example mCurView 4 gives page 2 and mCurView 2
        // gives page 1; flag 1 and any other value, including 0, fall to page 0.
        int temp = 0;
        switch (mCurView) {
            case 2:
                temp = 1;
                break;
            case 4:
                temp = 2;
                break;
        }
        mViewPager.setCurrentItem(temp);
        // Runs after the pager move so the enabled or disabled styling asked for here is the last
        // one applied to the tabs.
        setCurrentTab(temp, show);
    }

    private void initLibraryTabs() {
        // Cleared first so calling init more than once does not put the tabs into the list twice.
        tabs.clear();
        tabs.add(mDownloadingBtn);
        tabs.add(mMusicBtn);
        tabs.add(mVideoBtn);
    }

    /**
     * Shows the quality picker and stores only the chosen quality under DEFAULT_QUALITY; the type
     * argument is ignored. It is shown only when the host is MainActivity or LibraryActivity, and
     * nothing happens for any other host or a null activity.
     */
    private void initSelectLibraryQualityDialog() {
        if(mActivity != null) {
            SelectQualityFragmentDialog selectQualityFragmentDialog = new SelectQualityFragmentDialog();
            selectQualityFragmentDialog.setOnQualityAndTypeListener(new SelectQualityFragmentDialog.OnQualityAndTypeListener() {
                @Override
                public void OnQualityAndType(String quality, String type) {
                    SharedPreferencesUtils.setKey(mActivity, "DEFAULT_QUALITY", quality);
                }
            });
            if (mActivity instanceof MainActivity) {
                selectQualityFragmentDialog.show(MainActivity.Instance().getSupportFragmentManager(), "selectQuality");
            } else if (mActivity instanceof LibraryActivity) {
                selectQualityFragmentDialog.show(((LibraryActivity) mActivity).getSupportFragmentManager(), "selectQuality");
            }
        }
    }

    /**
     * Stores the given time as text in the records table under the key speedUpFirstTimeBtn.
     */
    private void initSpeedUpBtnTime(long time) {
        RecordsDao recordsDao = RecordsDao.getInstance(LinkApplication.getApplication(), "speedUpFirstTimeBtn");
        recordsDao.addOrRecords("speedUpFirstTimeBtn", String.valueOf(time), "", "", "speedUpFirstTimeBtn");
    }

    /**
     * Pager page order is downloads (0), music (1), video (2), the tab order of initLibraryTabs,
     * and setCurrentView maps pages back to flags in that order.
     */
    private void initViewPager() {
        // The pages are built with mActivity, so it has to be set before this runs; setActivity
        // sets it just before calling here.
        mViews = new ArrayList<>();
        mDownloadingView = new DownloadsView(mActivity);
        mVideoView = new VideoView(mActivity);
        mMusicView = new MusicView(mActivity);
        mViews.add(mDownloadingView);
        mViews.add(mMusicView);
        mViews.add(mVideoView);
        // The adapter keeps the same list, so the page order here is the order the pager shows.
        mLibraryPagerAdapter = new LibraryPagerAdapter(mViews, this);
        mViewPager.setAdapter(mLibraryPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipe path: the page index becomes the flag, the tabs are restyled as enabled,
                // and banners and download controls are refreshed for the new page.
                setCurrentView(position);
                setCurrentTab(position, true);
                updateBanners(banners);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // openBatchMode turns swiping off, and closeBatchMode turns it back on.
        mViewPager.setScrollable(true);
        mViewPager.setCurrentItem(0);
    }

    private void loadBanner(List<BroadcastEntity> data) {
    }

    /**
     * Builds a single Unity banner, as wide as the screen and library_banner_height tall, and only
     * when the SDK is initialized and the container is still empty, so repeated calls do not stack
     * banners. A failed load hides both the container and its close icon.
     */
    private void loadUnityAds() {
        if (mActivity == null) {
            return;
        }
        if (UnityAds.isInitialized()) {
            if (rlBanner2.getChildCount() == 0) {
                BannerView bottomBanner = new BannerView(mActivity, "banner_library", new UnityBannerSize(PixelUtils.getScreenWidth(mActivity), (int) mActivity.getResources().getDimension(R.dimen.library_banner_height)));
                bottomBanner.load();
                bottomBanner.setListener(new BannerView.IListener() {
                    @Override
                    public void onBannerLoaded(BannerView bannerView) {
                    }

                    @Override
                    public void onBannerClick(BannerView bannerView) {
                        // Formats the trace key with "library" as the screen name.
                        DataTrace.formatDataTrace("ad_banner_%s_click", "library", null);
                    }

                    @Override
                    public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                        rlBanner2.setVisibility(GONE);
                        mIvCloseAds2.setVisibility(GONE);
                    }

                    @Override
                    public void onBannerLeftApplication(BannerView bannerView) {
                    }
                });
                rlBanner2.removeAllViews();
                rlBanner2.addView(bottomBanner);
            }
        }
    }

    // 点击下载项
    private void onDownloadingBtnClicked() {
        // The flag is set before changeTabSelector because that method reads mCurView to pick the
        // page; in the other order the previous tab would be selected.
        switchView(1);
        changeTabSelector(!batchMode);
        mViewPager.setCurrentItem(0);
    }

    // 点击音乐项
    private void onMusicBtnClicked() {
        // Same order as the downloads click, with flag 2 and page 1.
        switchView(2);
        changeTabSelector(!batchMode);
        mViewPager.setCurrentItem(1);
    }

    // 点击视频项
    private void onVideoBtnClicked() {
        // Same order as the downloads click, with flag 4 and page 2.
        switchView(4);
        changeTabSelector(!batchMode);
        mViewPager.setCurrentItem(2);
    }

    /**
     * Picks the idle state of the strip: the ad-watch button when SpeedUp still allows speed ads,
     * or the pro button when the quota is used up, each with its own label.
     */
    private void setCounDownFinishText() {
        if (SpeedUp.getInstance().canLoadSpeedAds()) {
            tvSpeedUpBtn.setVisibility(View.VISIBLE);
            tvSpeedProBtn.setVisibility(View.GONE);
            mTvSpeedUp.setText(getResources().getString(NPFog.d(2124633242)));
        } else {
            tvSpeedUpBtn.setVisibility(View.GONE);
            tvSpeedProBtn.setVisibility(View.VISIBLE);
            mTvSpeedUp.setText(getResources().getString(NPFog.d(2124634058)));
        }
    }

    /**
     * The label depends only on the SpeedUp state: while a speed-up is active both buttons are
     * hidden, otherwise the idle state is shown.
     */
    private void setCountDownText(long time) {
        if (SpeedUp.getInstance().isSpeedUp()) {
            mTvSpeedUp.setText(getResources().getString(NPFog.d(2124634059)));
            tvSpeedUpBtn.setVisibility(View.GONE);
            tvSpeedProBtn.setVisibility(View.GONE);
        } else {
            setCounDownFinishText();
        }
    }

    /**
     * The first pass sets every tab's enabled flag and base text colour, white when enabled. The
     * second pass sets the backgrounds for the selected index and forces the selected tab's text
     * to white. An index outside 0 to 2 leaves the backgrounds as they were.
     */
    private void setCurrentTab(int index, boolean show) {
        for (int i = 0; i < tabs.size(); i++) {
            CustomTextSkinView tv = (CustomTextSkinView) tabs.get(i);
            tv.setEnabled(show);
            tv.setTextColor(getResources().getColor(show ? R.color.white : NPFog.d(2125747970)));
        }
        if (!show) {
            setTabsDisable(index);
        } else {
            setTabsEnable(index);
        }
    }

    /**
     * Inverse of changeTabSelector's mapping: page 0, 1, 2 becomes flag 1, 2, 4. Any other index
     * leaves mCurView unchanged.
     */
    private void setCurrentView(int i) {
        switch (i) {
            case 0:
                mCurView = 1;
                break;
            case 1:
                mCurView = 2;
                break;
            case 2:
                mCurView = 4;
                break;
        }
    }

    /**
     * In each case the selected tab gets its selected background and the other two get their
     * unselected ones, all from the disabled set used in batch mode; only the selected tab's text
     * is recoloured.
     */
    private void setTabsDisable(int index) {
        switch (index) {
            case 0:
                mDownloadingBtn.setBackgroundResource(2131231453);
                mMusicBtn.setBackgroundResource(2131231460);
                mVideoBtn.setBackgroundResource(2131231465);
                mDownloadingBtn.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case 1:
                mDownloadingBtn.setBackgroundResource(2131231454);
                mMusicBtn.setBackgroundResource(2131231459);
                mVideoBtn.setBackgroundResource(2131231465);
                mMusicBtn.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case 2:
                mDownloadingBtn.setBackgroundResource(2131231454);
                mMusicBtn.setBackgroundResource(2131231460);
                mVideoBtn.setBackgroundResource(2131231464);
                mVideoBtn.setTextColor(getResources().getColor(android.R.color.white));
                break;
        }
    }

    /**
     * Same layout as setTabsDisable, but with the backgrounds of the enabled set.
     */
    private void setTabsEnable(int index) {
        switch (index) {
            case 0:
                mDownloadingBtn.setBackgroundResource(2131231452);
                mMusicBtn.setBackgroundResource(2131231457);
                mVideoBtn.setBackgroundResource(2131231462);
                mDownloadingBtn.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case 1:
                mDownloadingBtn.setBackgroundResource(2131231451);
                mMusicBtn.setBackgroundResource(2131231458);
                mVideoBtn.setBackgroundResource(2131231462);
                mMusicBtn.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case 2:
                mDownloadingBtn.setBackgroundResource(2131231451);
                mMusicBtn.setBackgroundResource(2131231457);
                mVideoBtn.setBackgroundResource(2131231463);
                mVideoBtn.setTextColor(getResources().getColor(android.R.color.white));
                break;
        }
    }

    /**
     * After a choice the task-count label is refreshed, and a result flagged as pro-only opens the
     * upgrade dialog.
     */
    private void showLibraryDownloadTaskDialog() {
        SelectDownloadTaskDialog selectDownloadTaskDialog = new SelectDownloadTaskDialog(mActivity);
        selectDownloadTaskDialog.setOnDownloadTaskListener(new SelectDownloadTaskDialog.OnDownloadTaskListener() {
            @Override
            public void onDownloadTask(boolean isSucess, boolean isPRo) {
                updateDownloadTaskNum();
                if (isPRo) {
                    showTaskProDialog();
                }
            }
        });
        selectDownloadTaskDialog.show();
    }

    /**
     * Refills mSelectData from the current page, then updates the batch title. For example 3
     * selected gives "3 items" with delete enabled and all-select on, while 0 gives "0 item", the
     * grey delete colour and all-select off.
     */
    private void showSelectData() {
        if (mSelectData == null) {
            mSelectData = new ArrayList<>();
        }
        mSelectData.clear();
        mSelectData.addAll(getSelectData());
        int num = mSelectData == null ? 0 : mSelectData.size();
        String data = num > 1 ? num + " items" : num + " item";
        mBatchSelectTitle.setSelectNumText(data);
        mBatchSelectTitle.setDeleteColor(getResources().getColor(num == 0 ? R.color.black_333333 : NPFog.d(2125748142)), num > 0);

        if (num == 0) {
            mBatchSelectTitle.setAllSelect(false);
        } else {
            mBatchSelectTitle.setAllSelect(true);
        }
    }

    /**
     * Submitting traces the click and opens the pricing page for the VIP download URL.
     */
    private void showTaskProDialog() {
        TaskUpgradeProDialog taskProDialog = new TaskUpgradeProDialog(mActivity);
        taskProDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... objects) {
                DataTrace.dataTrace(mActivity, "search_dl_batch_upgrade", null);
                IntentHelper.toPriceSchema(mActivity, LinkApplication.getApplication().makeEntireUrl(R.string.vip_download_value), "", "", 2);
            }

            @Override
            public void onCancel() {
            }
        });
        taskProDialog.showUpgradeProDialog();
    }

    /**
     * The banner refresh is posted so it runs after the caller has finished moving the pager and
     * restyling the tabs.
     */
    private void switchView(int index) {
        mCurView = index;
        post(new Runnable() {
            @Override
            public void run() {
                updateBanners(banners);
            }
        });
    }

    /**
     * Only the page whose bit is set in mCurView gets the call.
     */
    public void allSelect(boolean isSelect) {
        if ((mCurView & 1) != 0) {
            mDownloadingView.allSelect(isSelect);
        }
        if ((mCurView & 2) != 0) {
            mMusicView.allSelect(isSelect);
        }
        if ((mCurView & 4) != 0) {
            mVideoView.allSelect(isSelect);
        }
    }

    /**
     * Returns whether the current page consumed the back press; with no flag set it returns false.
     */
    public boolean backPressed() {
        boolean temp = false;
        if (back_code != -1) {
            return true;
        }
        if ((mCurView & 1) != 0) {
            temp = mDownloadingView.backPressed();
        } else if ((mCurView & 2) != 0) {
            temp = mMusicView.backPressed();
        } else if ((mCurView & 4) != 0) {
            temp = mVideoView.backPressed();
        }
        return temp;
    }

    public boolean batchSelectShow() {
        return mBatchSelectTitle.getVisibility() == View.VISIBLE;
    }

    /**
     * The service is always stored, but it is wired up only once setActivity has built the pages.
     * The downloads adapter is then registered for both progress and operation events, the service
     * becomes the parse listener, and the downloads page reloads its data.
     */
    public void bindDownloadService(FileDownloadService service) {
        fileDownloadService = service;
        if (mDownloadingView != null) {
            fileDownloadService.addDownloadListener(mDownloadingView.getDownloadsAdapter());
            fileDownloadService.addDownloadOperateListener(mDownloadingView.getDownloadsAdapter());
            LinkMobileUtil.get().setParseListener(fileDownloadService);
            mDownloadingView.getData();
            mVideoView.setActivity(mActivity);
            mMusicView.setActivity(mActivity);
        }
    }

    /**
     * Re-applies the tab for the current flag, which also refreshes tab styling for the current
     * batch state; with no flag set it selects downloads.
     */
    public void changeCurrentTab() {
        if ((mCurView & 1) != 0) {
            onDownloadingBtnClicked();
        } else if ((mCurView & 2) != 0) {
            onMusicBtnClicked();
        } else if ((mCurView & 4) != 0) {
            onVideoBtnClicked();
        } else {
            onDownloadingBtnClicked();
        }
    }

    public void clearPlay() {
        mTitle.clearPlay();
    }

    /**
     * Reverses openBatchMode: restores the normal title, unlocks swiping, notifies the listener,
     * leaves select mode on the current page and clears its selection, then re-enables the tabs.
     * The speed-up strip comes back only for non-pro users with isShowSpeed set.
     */
    public void closeBatchMode() {
        mTitle.setVisibility(View.VISIBLE);
        mBatchSelectTitle.setVisibility(View.GONE);
        mViewPager.setScrollable(true);
        if (listener != null) {
            listener.onBatchSelect(false);
        }
        openBatchSelectMode(false);
        allSelect(false);
        changeTabSelector(true);
        llDownloadingDelete.setVisibility(View.GONE);
        MainActivity.Instance().hideBottom(false);
        if (!LinkApplication.getApplication().isPro()) {
            if (isShowSpeed) {
                rlSpeedUp.setVisibility(View.VISIBLE);
            } else {
                rlSpeedUp.setVisibility(View.GONE);
            }
        } else {
            rlSpeedUp.setVisibility(View.GONE);
        }
    }

    /**
     * The file flag is passed unchanged to the current page only.
     */
    public void deleteSelectData(boolean isDeleteFile) {
        if ((mCurView & 1) != 0) {
            mDownloadingView.deleteSelectData(isDeleteFile);
        }
        if ((mCurView & 2) != 0) {
            mMusicView.deleteSelectData(isDeleteFile);
        }
        if ((mCurView & 4) != 0) {
            mVideoView.deleteSelectData(isDeleteFile);
        }
    }

    /**
     * Returns the entity last given to updateTab, or null if there has been none.
     */
    public BannerEntity getBannerEntity() {
        Log.d("shfkjshfk 2", "updateTab: 执行了这里");
        return this.bannerEntity;
    }

    /**
     * Returns the current page's raw list, or null when no flag is set; openBatchMode treats null
     * the same as empty.
     */
    public List getCurrentList() {
        if ((mCurView & 1) != 0) {
            return mDownloadingView.getList();
        } else if ((mCurView & 2) != 0) {
            return mMusicView.getList();
        } else if ((mCurView & 4) != 0) {
            return mVideoView.getList();
        }
        return null;
    }

    /**
     * Like bindDownloadService, but registers the downloads adapter with FileDownloadManager
     * instead of a bound service; it does nothing before setActivity has built the pages.
     */
    public void getData() {
        if (mDownloadingView != null) {
            FileDownloadManager.getInstance(mActivity).addDownloadListener(mDownloadingView.getDownloadsAdapter());
            FileDownloadManager.getInstance(mActivity).addDownloadOperateListener(mDownloadingView.getDownloadsAdapter());
            mDownloadingView.getData();
            mVideoView.setActivity(mActivity);
            mMusicView.setActivity(mActivity);
            Log.d("shfkjshfk 6", "updateTab: 执行了这里");
        }
    }

    public DownloadsView getDownloadsView() {
        Log.d("shfkjshfk 5", "updateTab: 执行了这里");
        return this.mDownloadingView;
    }

    /**
     * Returns the current page's selected entries, or null when no flag is set.
     */
    public List<BaseMultiEntity> getSelectData() {
        if ((mCurView & 1) != 0) {
            return mDownloadingView.getSelectList(mDownloadingView.getList());
        } else if ((mCurView & 2) != 0) {
            return mMusicView.getSelectList(mMusicView.getList());
        } else if ((mCurView & 4) != 0) {
            return mVideoView.getSelectList(mVideoView.getList());
        }
        return null;
    }

    /**
     * Hides the banner, its parent and the speed-up strip together; recoveryBanner only brings the
     * speed-up strip back.
     */
    public void hideBanner() {
        Log.d("shfkjshfk 3", "updateTab: 执行了这里");
        rlBanner.setVisibility(View.GONE);
        rlSpeedUp.setVisibility(GONE);
        rlBannerParent.setVisibility(GONE);
    }

    /**
     * Inflates the layout into this view, binds the children, labels the tabs, wires every click
     * handler, colours and titles the title bar, sets up immersion padding and the banner, then
     * syncs the pause/resume pair and the task count. Click handlers use the activity parameter,
     * so the host must be a BaseLinkActivity, and a KyoBaseActivity for the immersion check.
     */
    public void init(Activity activity) {
        LayoutInflater.from(getContext()).inflate(R.layout.library_layout_neo, this);
        mTitle = findViewById(NPFog.d(2126205960));
        mBatchSelectTitle = findViewById(NPFog.d(2126206846));
        mDownloadingBtn = findViewById(NPFog.d(2126206487));
        mMusicBtn = findViewById(NPFog.d(2126206440));
        mVideoBtn = findViewById(NPFog.d(2126206442));
        mIvCloseAds = findViewById(NPFog.d(2126206587));
        mIvCloseAds2 = findViewById(NPFog.d(2126206588));

        mTvCount = findViewById(NPFog.d(2126205734));
        rlBanner = findViewById(NPFog.d(2126206179));
        rlBannerParent = findViewById(NPFog.d(2126206181));
        rlBanner2 = findViewById(NPFog.d(2126206180));
        rlSpeedUp = findViewById(NPFog.d(2126206161));//加速
        mTvSpeedUp = findViewById(NPFog.d(2126205762));//加速倒计时
        tvSpeedUpBtn = findViewById(NPFog.d(2126205763));
        tvSpeedProBtn = findViewById(NPFog.d(2126205761));
        banner = findViewById(NPFog.d(2126206840));
        mViewPager = findViewById(NPFog.d(2126205700));
        llDownloadingDelete = findViewById(NPFog.d(2126206410));
        tabDelete = findViewById(NPFog.d(2126206031));
        tabCancel = findViewById(NPFog.d(2126206030));
        llDownloadSet = findViewById(NPFog.d(2126206455)); //下载设置
        llDownloadResume = findViewById(NPFog.d(2126206454));//恢复全部
        llDownloadPause = findViewById(NPFog.d(2126206453));//暂停全部
        llDownloadTask = findViewById(NPFog.d(2126206409)); //任务数量
        tvDownloadTaskNum = findViewById(NPFog.d(2126205894)); //任务数量

        // Tab labels come from MultiLanguages in the language chosen in the app, not the system
        // locale.
        mDownloadingBtn.setText(MultiLanguages.getLanguageString(mContext, MultiLanguages.getAppLanguage(mContext), R.string.downloads_downloads));
        mMusicBtn.setText(MultiLanguages.getLanguageString(mContext, MultiLanguages.getAppLanguage(mContext), R.string.SystemMusic));
        mVideoBtn.setText(MultiLanguages.getLanguageString(mContext, MultiLanguages.getAppLanguage(mContext), R.string.downloads_videos));

        mDownloadingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadingBtnClicked();
            }
        });
        mMusicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMusicBtnClicked();
            }
        });
        mVideoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoBtnClicked();
            }
        });
        // Both ad close icons open the remove-ads dialog with the "library_" trace prefix.
        mIvCloseAds.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseLinkActivity) activity).showRemoveAdDiaolg("library_");
            }
        });
        mIvCloseAds2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseLinkActivity) activity).showRemoveAdDiaolg("library_");
            }
        });
        // Flow: trace the click; do nothing if a speed-up is already running; if the speed-ad
        // quota is used up, trace it and show the limit dialog; otherwise try to load the reward
        // ad. If loadDownloadSpeedAds returns false, SpeedUp is told the ad was watched.
        tvSpeedUpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String showBannerName = DataTrace.getAppendDataTrace("banner_", "speedup_click");
                DataTrace.dataTrace(activity, showBannerName, null);
                if (SpeedUp.getInstance().isSpeedUp()) {
                    return;
                }
                if (!SpeedUp.getInstance().canLoadSpeedAds()) {
                    String showBannerName2 = DataTrace.getAppendDataTrace("limit_", "speedup_show");
                    DataTrace.dataTrace(activity, showBannerName2, null);
                    ((BaseLinkActivity) activity).showSpeedUpDialog();
                    return;
                }
                if (!((BaseLinkActivity) activity).loadDownloadSpeedAds()) {
                    SpeedUp.getInstance().onDownSpeedUpAdsWatched();
                }
            }
        });
        // The fast-click guard stops a double tap from opening the pricing page twice.
        tvSpeedProBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DoubleClickUtils.isFastClick()) {
                    String showBannerName = DataTrace.getAppendDataTrace("limit_", "speedup_click");
                    DataTrace.dataTrace(activity, showBannerName, null);
                    IntentHelper.toPriceSchema(activity, LinkApplication.getApplication().makeEntireUrl(R.string.vip_download_value), "", "", 2);
                }
            }
        });
        tabCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBatchMode();
            }
        });
        // Pauses through both manager calls, then shows only the resume button. The buttons are
        // swapped even when no manager instance is returned.
        llDownloadPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FileDownloadManager.getInstance(mActivity) != null) {
                    FileDownloadManager.getInstance(mActivity).pauseAll(true);
                    FileDownloadManager.getInstance(mActivity).pauseOrStartAll(true);
                }
                llDownloadPause.setVisibility(View.GONE);
                llDownloadResume.setVisibility(View.VISIBLE);
            }
        });
        // Mirror of pause: both calls with false, then only the pause button is shown.
        llDownloadResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FileDownloadManager.getInstance(mActivity) != null) {
                    FileDownloadManager.getInstance(mActivity).pauseAll(false);
                    FileDownloadManager.getInstance(mActivity).pauseOrStartAll(false);
                }
                llDownloadPause.setVisibility(View.VISIBLE);
                llDownloadResume.setVisibility(View.GONE);
            }
        });
        // Guarded against fast repeat clicks and against running before an activity has been set.
        llDownloadTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DoubleClickUtils.isFastClick()) {
                    if (mActivity == null) {
                        return;
                    }
                    showLibraryDownloadTaskDialog();
                }
            }
        });

        // Night mode is on when the stored value equals its own key; any other value gives a black
        // back title.
        if (SharedPreferencesUtils.getKey(mContext, "NIGHT_MODE").equals("NIGHT_MODE")) {
            mTitle.setBackTitleColor(getResources().getColor(android.R.color.white));
        } else {
            mTitle.setBackTitleColor(getResources().getColor(android.R.color.black));
        }

        mTitle.setBackTitle(MultiLanguages.getLanguageString(mContext, MultiLanguages.getAppLanguage(mContext), R.string.menu_library));
        mTitle.hideBack(true);

        // Both title bars report to onTitleRight, so normal-title and batch-title codes share one
        // switch.
        mTitle.setTitleListener(this);
        mBatchSelectTitle.setTitleListener(this);

        initLibraryTabs();
        // Status-bar padding is added to both title bars, so switching between them in batch mode
        // keeps the same height.
        if (((KyoBaseActivity)activity).showImmersion()) {
            // 初始化沉浸式
            StatusBarUtils.setHeightAndPadding(getContext(), mTitle.getTitleBar());
            StatusBarUtils.setHeightAndPadding(getContext(), mBatchSelectTitle.getTitleBar());
        }
        // Registers for reconnect callbacks, which refresh all three pages; this assumes
        // setActivity has built them before a reconnect arrives.
        NetConnetcedReceiver.addNetWorkRetryListener(this);
        initBanner();
        // The pause/resume pair starts in the manager's current state, so exactly one of the two
        // buttons is visible.
        if (FileDownloadManager.getInstance(mActivity).isPauseAll()) {
            llDownloadPause.setVisibility(View.GONE);
            llDownloadResume.setVisibility(View.VISIBLE);
        } else {
            llDownloadPause.setVisibility(View.VISIBLE);
            llDownloadResume.setVisibility(View.GONE);
        }
        updateDownloadTaskNum();
        updateDownloadPauseState();
    }

    /**
     * Starts with an empty list and adapter, loops every 5000 ms, and uses 5 dp indicator dots
     * spaced 6 dp apart with an 8 dp right margin.
     */
    public void initBanner() {
        banners = new ArrayList<>();
        adapter = new ImageAdapter(banners);
        adapter.setScaleXY(true);
        banner.setAdapter(adapter)
                .setIndicator(new CircleIndicator(getContext()))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // The position indexes the banners field, and the host must be a
                        // BaseLinkActivity to handle the click.
                        BroadcastEntity item = banners.get(position);
                        ((BaseLinkActivity) mActivity).bannerClick(item, "library_");
                    }
                });
        banner.setLoopTime(5000);
        banner.setIndicatorWidth(PixelUtils.dp2px(getContext(), 5), PixelUtils.dp2px(getContext(), 5));
        banner.setIndicatorSpace(PixelUtils.dp2px(getContext(), 6));
        // The indicator's layout params are cast to margin params so the right margin can be set,
        // then assigned back so the change takes effect.
        ViewGroup.MarginLayoutParams indicatorViewlayoutParams = (ViewGroup.MarginLayoutParams) banner.getIndicator().getIndicatorView().getLayoutParams();
        indicatorViewlayoutParams.rightMargin = PixelUtils.dp2px(getContext(), 8);
        banner.getIndicator().getIndicatorView().setLayoutParams(indicatorViewlayoutParams);
    }

    public void initPlayer() {
        mTitle.initPlayer();
    }

    public void notifyMusic() {
        if (mMusicView != null) {
            mMusicView.notifyAdapter();
        }
    }

    @Override
    public void onCountDownFinish() {
        setCounDownFinishText();
    }

    /**
     * A page view reports a change in selection, so the batch title's count and buttons are
     * refreshed.
     */
    @Override
    public void onItemSelect() {
        showSelectData();
    }

    public void onLastMusicDelete() {
        if (mMusicView != null) {
            mMusicView.onLastPlayMusicDelete();
        }
    }

    /**
     * Refreshes all three page adapters, which needs setActivity to have built the pages.
     */
    @Override
    public void onNetReConnect() {
        mDownloadingView.notifyAdapter();
        mMusicView.notifyAdapter();
        mVideoView.notifyAdapter();
    }

    @Override
    public void onNetWorkDisconnect() {
    }

    @Override
    public void onSpeedUpCountDown(long time) {
        setCountDownText(time);
    }

    @Override
    public void onTitleLeft() {
    }

    @Override
    public void onTitleRight(int code) {
        // The library title sends its named codes; each takes the action of its case below.
        if (code == LibraryTitleSkinView.TO_SEARCH) code = 1;
        else if (code == LibraryTitleSkinView.TO_CHECK) code = 2;
        else if (code == LibraryTitleSkinView.TO_MENU) code = 3;
        else if (code == LibraryTitleSkinView.TO_MUSIC) code = 4;
        // Remaining numeric codes reach the switch unchanged: 40 closes batch mode, 50 and 60
        // select or clear all on the current page, 70 asks before deleting, and 3 opens the
        // options dialog.
        switch (code) {
            case 1:
                IntentHelper.toSearchFile(mActivity);
                break;
            case 4:
                IntentHelper.showMusicPlayer(mActivity);
                break;
            case 2:
                openBatchMode();
                break;
            case 40:
                closeBatchMode();
                break;
            case 70:
                // On confirm, the remember checkbox stores DELETE_LOCAL_FILE or an empty value,
                // and deletion then passes whether the stored value equals that key. When the
                // selection size equals the downloads list size, for example 3 of 3,
                // notifyClearAll runs first. Code 40 then closes batch mode.
                ConfirmDeleteLibraryDialog confirmDeleteLibraryDialog = new ConfirmDeleteLibraryDialog(mActivity);
                confirmDeleteLibraryDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(Object... objects) {
                        SharedPreferencesUtils.setKey(mActivity, "DELETE_LOCAL_FILE", confirmDeleteLibraryDialog.isRemember() ? "DELETE_LOCAL_FILE" : "");
                        if (getSelectData() != null && !(mDownloadingView.getList() == null) && mDownloadingView.getList().size() == getSelectData().size()) {
                            mDownloadingView.notifyClearAll();
                        }
                        deleteSelectData(SharedPreferencesUtils.getKey(mActivity, "DELETE_LOCAL_FILE").equals("DELETE_LOCAL_FILE"));
                        onTitleRight(40);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // The count comes from mSelectData as last refreshed by showSelectData, for
                // example "Delete 2 items".
                confirmDeleteLibraryDialog.showDialog("Delete " + mSelectData.size() + " items");
                break;
            case 50:
                allSelect(true);
                showSelectData();
                break;
            case 60:
                allSelect(false);
                showSelectData();
                break;
            case 3:
                // objects[0] must be an Integer option index: 5 picks a new local folder, 6 opens
                // the quality picker, 7 opens the task-count dialog; other values do nothing.
                LibraryOptionDialog libraryOptionDialog = new LibraryOptionDialog(mActivity);
                libraryOptionDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(Object... objects) {
                        int positon = (int) objects[0];
                        switch (positon) {
                            case 5:
                                LocalFolderUpgrade.Instance().setlectNewLocation(mActivity, true);
                                break;
                            case 6:
                                initSelectLibraryQualityDialog();
                                break;
                            case 7:
                                showLibraryDownloadTaskDialog();
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                libraryOptionDialog.showDialog();
                break;
        }
    }

    /**
     * Does nothing when the current page has no list or an empty one. Otherwise it swaps to the
     * batch title, locks swiping, enters select mode on the current page, disables the tabs, hides
     * the delete bar and speed-up strip and notifies the listener.
     */
    public void openBatchMode() {
        List list = getCurrentList();
        if (list == null || list.isEmpty()) {
            return;
        }
        mTitle.setVisibility(View.GONE);
        mBatchSelectTitle.setVisibility(View.VISIBLE);
        mBatchSelectTitle.initBatchOption();
        mViewPager.setScrollable(false);
        openBatchSelectMode(true);
        changeTabSelector(false);
        llDownloadingDelete.setVisibility(View.GONE);
        MainActivity.Instance().hideBottom(false);
        if (listener != null) {
            listener.onBatchSelect(true);
        }
        rlSpeedUp.setVisibility(View.GONE);
    }

    /**
     * batchMode is recorded even when no page flag is set.
     */
    public void openBatchSelectMode(boolean isOpen) {
        batchMode = isOpen;
        if ((mCurView & 1) != 0) {
            mDownloadingView.openBatchSelectMode(isOpen);
        }
        if ((mCurView & 2) != 0) {
            mMusicView.openBatchSelectMode(isOpen);
        }
        if ((mCurView & 4) != 0) {
            mVideoView.openBatchSelectMode(isOpen);
        }
    }

    /**
     * Type 1 plays the item on the music page and opens the player; type 2 plays it on the video
     * page; any other type is ignored.
     */
    public void playFile(LibraryFileItem fileInfo) {
        if (fileInfo.getDownloadedFileType() == 1) {
            mMusicView.playSingle(fileInfo, false);
            IntentHelper.showMusicPlayer(mActivity);
        }
        if (fileInfo.getDownloadedFileType() == 2) {
            mVideoView.playVideo(fileInfo, true);
        }
    }

    /**
     * The speed-up strip returns only on the downloads page for non-pro users with isShowSpeed
     * set. Banners are reloaded only when the list is non-empty.
     */
    public void recoveryBanner() {
        Log.d("shfkjshfk 4", "updateTab: 执行了这里");
        rlSpeedUp.setVisibility((mCurView & 1) != 0 && isShowSpeed && !LinkApplication.getApplication().isPro() ? View.VISIBLE : View.GONE);
        if (banners == null || banners.isEmpty()) {
            return;
        }
        loadBanner(banners);
    }

    /**
     * Refreshes all three pages; unlike refreshStatus it includes video but does not touch the
     * title's play state.
     */
    public void refreshAllLibrary() {
        if (mMusicView != null) {
            mMusicView.notifyAdapter();
        }
        if (mDownloadingView != null) {
            mDownloadingView.onNotifyDataSetChange();
        }
        if (mVideoView != null) {
            mVideoView.notifyAdapter();
        }
    }

    public void refreshLibraryDownloadBannerAD() {
    }

    /**
     * Updates the playlist caches of the music and downloads pages, then redraws them and the
     * title through refreshStatus.
     */
    public void refreshPlayCache() {
        if (mMusicView != null) {
            mMusicView.updatePlaylistCache();
        }
        if (mDownloadingView != null) {
            mDownloadingView.updatePlaylistCache();
        }
        refreshStatus();
    }

    public void refreshPlayState() {
        mTitle.refreshPlayState();
    }

    public void refreshStatus() {
        if (mMusicView != null) {
            mMusicView.notifyAdapter();
        }
        if (mDownloadingView != null) {
            mDownloadingView.onNotifyDataSetChange();
        }
        mTitle.refreshPlayState();
    }

    /**
     * Unregisters only the downloads adapter's progress listener from FileDownloadManager.
     */
    public void removeDownloadListener() {
        Log.d("shfkjshfk 7", "updateTab: 执行了这里");
        if (FileDownloadManager.getInstance(mActivity) != null) {
            FileDownloadManager.getInstance(mActivity).removeDownloadListener(mDownloadingView.getDownloadsAdapter());
        }
    }

    public void removePlaylistener() {
        mMusicView.removePlaylistener();
        mDownloadingView.removePlaylistener();
    }

    /**
     * Counterpart of the addSpeedUpListener call in setActivity.
     */
    public void removeSpeedUpListener() {
        SpeedUp.getInstance().removeSpeedUpListener(this);
    }

    /**
     * Told true when batch mode opens and false when it closes.
     */
    public interface OnBatchSelectListener {
        void onBatchSelect(boolean batch);
    }

    /**
     * Must follow init, because initViewPager uses the pager bound there. Each page gets the
     * activity, this layout as its selection listener and as its parent; this layout is then
     * registered with SpeedUp. A second call builds new pages and registers with SpeedUp again.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        initViewPager();
        mMusicView.setActivity(mActivity);
        mVideoView.setActivity(mActivity);
        mDownloadingView.setActivity(mActivity);
        mMusicView.setListener(this);
        mVideoView.setListener(this);
        mDownloadingView.setListener(this);
        mDownloadingView.setParentView(this);
        mMusicView.setParentView(this);
        mVideoView.setParentView(this);
        SpeedUp.getInstance().addSpeedUpListener(this);
        updateDownloadTaskNum();
    }

    public void setAdsUrl(String adsUrl) {
        this.adsUrl = adsUrl;
    }

    public void setBack(boolean isBack) {
        mTitle.setBack(isBack);
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setHome(boolean isHome) {
        mDownloadingView.setHome(isHome);
        mMusicView.setHome(isHome);
        mVideoView.setHome(isHome);
    }

    public void setListener(OnBatchSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the activity; unlike setActivity it neither builds pages nor registers
     * listeners.
     */
    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Forwarded to the music and downloads pages only; the video page does not receive it.
     */
    public void setPlayerService(PlayerServicePlus playerService) {
        mMusicView.setPlayerService(playerService);
        mDownloadingView.setPlayerService(playerService);
    }

    /**
     * Applied at the next updateBanners, closeBatchMode or recoveryBanner, not right away.
     */
    public void setShowSpeed(boolean showSpeed) {
        isShowSpeed = showSpeed;
    }

    public void showBack() {
        mTitle.setBackIcon(R.drawable.icon_arrow_left, 0, 0, 0);
    }

    public void showBottomPlaylist(Object item, boolean isSearchActivity) {
        mMusicView.showBottomDialog(item, isSearchActivity);
    }

    /**
     * Zero or below hides the badge. For example 42 shows "42" at text size 10, and 150 shows
     * "99+" at size 8.
     */
    public void showUnReadMsg(int count) {
        if (count <= 0) {
            mTvCount.setVisibility(View.GONE);
            return;
        }
        if (count <= 99) {
            mTvCount.setTextSize(10);
            mTvCount.setText(count + "");
        } else {
            mTvCount.setTextSize(8);
            mTvCount.setText("99+");
        }
        mTvCount.setVisibility(View.VISIBLE);

    }

    public void switchToDownloads() {
        onDownloadingBtnClicked();
    }

    /**
     * Takes the view flags 1, 2 and 4, not page indices; any other value is ignored.
     */
    public void switchToViewItem(int item) {
        switch (item) {
            case 1:
                onDownloadingBtnClicked();
                break;
            case 2:
                onMusicBtnClicked();
                break;
            case 4:
                onVideoBtnClicked();
                break;
        }
    }

    public void switchToViewItemWithBack(int item) {
        switch (item) {
            case 1:
                onDownloadingBtnClicked();
                break;
            case 2:
                onMusicBtnClicked();
                break;
            case 4:
                onVideoBtnClicked();
                break;
        }
    }

    public void upDateADNotify() {
        mDownloadingView.notifyAdapter();
    }

    /**
     * Stores the list, then shows the download settings bar only on the downloads page. When
     * FileDownloadManager returns an instance, updateDownloadPauseState then overrides that with
     * whether any downloads exist. Pro users get the banner and speed-up areas hidden.
     */
    public void updateBanners(List<BroadcastEntity> banners) {
        this.banners = banners;
        llDownloadSet.setVisibility((mCurView & 1) != 0 ? View.VISIBLE : View.GONE);
        updateDownloadPauseState();
        if (!LinkApplication.getApplication().isPro()) {
            if (isShowSpeed) {
                rlSpeedUp.setVisibility((mCurView & 1) != 0 ? View.VISIBLE : View.GONE);
            } else {
                rlSpeedUp.setVisibility(View.GONE);
            }
            setCountDownText(SpeedUp.getInstance().getCountDownTime());
            loadBanner(banners);
        } else {
            rlBannerParent.setVisibility(View.GONE);
            rlBanner.setVisibility(GONE);
            rlSpeedUp.setVisibility(GONE);
        }
    }

    //更新下载暂停启动状态
    public void updateDownloadPauseState() {
        // Shows the download settings bar only when the manager holds at least one download; if no
        // manager instance is returned, the bar is left as it is.
        if (FileDownloadManager.getInstance(mActivity) != null) {
            if (FileDownloadManager.getInstance(mActivity).getDownloads() != null && FileDownloadManager.getInstance(mActivity).getDownloads().size() > 0) {
                llDownloadSet.setVisibility(View.VISIBLE);
            } else {
                llDownloadSet.setVisibility(View.GONE);

            }
        }
    }

    //更新任务数量
    public void updateDownloadTaskNum() {
        // A stored IS_MULTITHREADING that is non-empty and not "0" shows the multi-task string;
        // otherwise the label reads "1". Nothing changes while no activity is set.
        if (mActivity != null) {
            if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(mActivity, "IS_MULTITHREADING")) && !"0".equals(SharedPreferencesUtils.getKey(mActivity, "IS_MULTITHREADING"))) {
                tvDownloadTaskNum.setText(mActivity.getString(NPFog.d(2124633474)));
            } else {
                tvDownloadTaskNum.setText("1");
            }
        }
    }

    public void updateSpeedUp() {
        mDownloadingView.updateSpeedUp();
    }

    /**
     * Stores the entity that getBannerEntity returns.
     */
    public void updateTab(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
        Log.d("shfkjshfk 1", "updateTab: 执行了这里");
    }

    /**
     * Serves a fixed list of page views in list order and holds the layout only through a
     * WeakReference.
     */
    private static class LibraryPagerAdapter extends PagerAdapter {
        private List<View> mViews;
        private WeakReference<LibraryLayoutViewNeo> layoutWeakReference;

        public LibraryPagerAdapter(List<View> views, LibraryLayoutViewNeo layoutViewNeo) {
            mViews = views;
            layoutWeakReference = new WeakReference<>(layoutViewNeo);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page stays in mViews after removal, so instantiateItem later adds the same
            // instance back.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which isViewFromObject matches by
            // identity.
            View view = mViews.get(position);
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    private String adsUrl;
    private String bannerUrl;
    /**
     * Download settings bar; its visibility is set by updateBanners and updateDownloadPauseState.
     */
    private LinearLayout llDownloadSet;
    private TextView tvDownloadTaskNum;
    private BannerEntity bannerEntity;
    /**
     * After init or a pause or resume click, exactly one of the pause and resume buttons is
     * visible.
     */
    private LinearLayout llDownloadResume,llDownloadPause,llDownloadTask;

    /**
     * May be null; the batch open and close paths check it before calling.
     */
    private OnBatchSelectListener listener;

}
