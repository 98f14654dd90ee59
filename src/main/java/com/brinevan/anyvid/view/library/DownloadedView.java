/*
 * Shows downloaded media as three pager pages (music, video, downloads) under three tab rows, and
 * keeps the tab styling, the pager position and the page id in mCurrentView in step. Tapping a tab
 * row goes through switchView and changeTabSelector, and a pager page change goes through
 * onPageSelected; both end in setCurrentTab, which restyles the tabs and refreshes the upgrade
 * row. Calls for the current list, the selection and deletion are routed to whichever page
 * mCurrentView names. setActivity must be called after construction so each page gets the activity
 * and this view as its listener and parent.
 */
package com.brinevan.anyvid.view.library;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.NonScrollViewPager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BaseMultiEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public class DownloadedView extends BaseLibraryView implements BaseLibraryView.OnItemSelectListener {
    public static final int DOWNLOAD_MUSIC = NPFog.d(28465130);
    public static final int DOWNLOAD_PICTURE = NPFog.d(28465131);
    public static final int DOWNLOAD_VIDEO = NPFog.d(28465129);

    /**
     * Tab clicks pass its negation to changeTabSelector, so while it is false the clicked tab is
     * drawn selected, and while it is true every tab is drawn unselected.
     */
    private boolean batchMode;
    private ImageView ivLibraryMusic;
    private ImageView ivLibraryPicture;
    private ImageView ivLibraryVideo;
    private CustomTextSkinView libraryMusicbtn;
    private CustomTextSkinView libraryPicturebtn;
    private CustomTextSkinView libraryVideobtn;
    private LinearLayout llLibraryMusic;
    private LinearLayout llLibraryPicture;
    private LinearLayout llLibraryVideo;
    private LinearLayout llUpgrade;
    private DownloadedPagerAdapter mDownloadedPagerAdapter;
    /**
     * Created on the first item selection and refilled from getSelectData() on each later one.
     */
    private List<BaseMultiEntity> mSelectData;
    /**
     * Pager pages in position order; its size is the adapter's page count.
     */
    private List<View> mViews;
    private TextView tvLibraryUpgrade;
    private NonScrollViewPager viewDownloadedPager;
    /**
     * Page id of the shown page (1 video, 2 music, 3 downloads); it is 0 only until
     * initDownloadedViewPager sets it to 2, and at 0 the list and selection getters return null
     * and deleteSelectData does nothing.
     */
    private int mCurrentView = 0;
    /**
     * Tab labels that setCurrentTab re-enables and recolors before every restyle; filled by
     * initDownloadedTabs.
     */
    private List<View> tabs = new ArrayList<>();
    private DownloadsView mDownloadingView = null;
    private MusicView mMusicView = null;
    private VideoView_New mVideoView = null;

    public DownloadedView(Context context) {
        super(context, null);
        initDownloadedView();
    }

    public DownloadedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDownloadedView();
    }

    // Maps the current view id (1 = video, 2 = music, 3 = picture) to its pager position
    private void changeTabSelector(boolean z) {
        int position;
        int i = this.mCurrentView;
        position = 2;
        if (i != 1) {
            // Reached only for ids other than 1: id 2, or any id except 3, gives position 0, so
            // only id 3 keeps position 2; e.g. id 3 → 2, id 2 → 0, id 0 → 0.
            if (i == 2 || i != 3) {
                position = 0;
            }
        } else {
            position = 1;
        }
        // Moving the pager can fire onPageSelected, which draws the tabs highlighted; the
        // setCurrentTab call after it then applies z, so z decides the final look.
        this.viewDownloadedPager.setCurrentItem(position);
        setCurrentTab(position, z);
    }

    private void initDownloadedTabs() {
        // Cleared first so that calling this again cannot add duplicate entries.
        this.tabs.clear();
        this.tabs.add(libraryMusicbtn);
        this.tabs.add(libraryVideobtn);
        this.tabs.add(libraryPicturebtn);
    }

    private void initDownloadedView() {
        this.ivLibraryMusic = findViewById(NPFog.d(2126206554));
        this.libraryMusicbtn = findViewById(NPFog.d(2126206440));
        this.ivLibraryVideo = findViewById(NPFog.d(2126206556));
        this.libraryVideobtn = findViewById(NPFog.d(2126206442));
        this.ivLibraryPicture = findViewById(NPFog.d(2126206555));
        this.libraryPicturebtn = findViewById(NPFog.d(2126206441));
        this.llUpgrade = findViewById(NPFog.d(2126206374));
        this.tvLibraryUpgrade = findViewById(NPFog.d(2126205874));
        this.viewDownloadedPager = findViewById(NPFog.d(2126205710));
        this.llLibraryMusic = findViewById(NPFog.d(2126206403));
        this.llLibraryVideo = findViewById(NPFog.d(2126206405));
        this.llLibraryPicture = findViewById(NPFog.d(2126206404));
        // The tabs are filled before the pager is set up because initDownloadedViewPager ends with
        // setCurrentTab, which walks this list and also touches llUpgrade.
        initDownloadedTabs();
        initDownloadedViewPager();
        initListener();
    }

    private void initDownloadedViewPager() {
        // The pages use MainActivity.Instance() as their context rather than this view's context;
        // their add order fixes the pager positions at 0 music, 1 video and 2 downloads.
        this.mViews = new ArrayList<>();
        this.mMusicView = new MusicView(MainActivity.Instance());
        this.mVideoView = new VideoView_New(MainActivity.Instance());
        this.mDownloadingView = new DownloadsView(MainActivity.Instance());
        this.mViews.add(this.mMusicView);
        this.mViews.add(this.mVideoView);
        this.mViews.add(this.mDownloadingView);
        this.mDownloadedPagerAdapter = new DownloadedPagerAdapter(this.mViews, this);
        this.viewDownloadedPager.setAdapter(this.mDownloadedPagerAdapter);
        this.viewDownloadedPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Both swipes and setCurrentItem calls land here: the position becomes a page id,
                // and the tabs are always drawn highlighted, whatever batchMode is.
                DownloadedView.this.setCurrentView(i);
                DownloadedView.this.setCurrentTab(i, true);
            }
        });
        this.viewDownloadedPager.setScrollable(true);
        // The first page is set up by hand: setCurrentView(0) makes mCurrentView 2 (music), so the
        // routing methods work before any page-change event arrives.
        setCurrentTab(0, true);
        this.viewDownloadedPager.setCurrentItem(0);
        setCurrentView(0);
    }

    private void initListener() {
        // Each whole tab row is clickable; the three handlers do the same steps, each with its own
        // id and position.
        this.llLibraryMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadedView.this.onMusicBtnClicked();
            }
        });
        this.llLibraryVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadedView.this.onVideoBtnClicked();
            }
        });
        this.llLibraryPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadedView.this.onPictureBtnClicked();
            }
        });
    }

    private void onMusicBtnClicked() {
        // The id is set first so that changeTabSelector maps 2 to position 0; the last call
        // repeats that position.
        switchView(2);
        changeTabSelector(!this.batchMode);
        this.viewDownloadedPager.setCurrentItem(0);
    }

    private void onPictureBtnClicked() {
        // Id 3 maps to position 2, which holds the downloads page.
        switchView(3);
        changeTabSelector(!this.batchMode);
        this.viewDownloadedPager.setCurrentItem(2);
    }

    private void onVideoBtnClicked() {
        switchView(1);
        changeTabSelector(!this.batchMode);
        this.viewDownloadedPager.setCurrentItem(1);
    }

    /**
     * Resets every tab label to enabled with one base color and refreshes the upgrade row, then
     * restyles by position: z true highlights the tab at i, and z false draws all three as
     * unselected. A position outside 0 to 2 leaves only the reset applied.
     */
    private void setCurrentTab(int i, boolean z) {
        for (int i2 = 0; i2 < this.tabs.size(); i2++) {
            CustomTextSkinView customTextSkinView = (CustomTextSkinView) this.tabs.get(i2);
            customTextSkinView.setEnabled(true);
            customTextSkinView.setTextColor(getResources().getColor(NPFog.d(2125748142)));
        }
        updateIsShowPero();
        if (z) {
            setTabsEnable(i);
        } else {
            setTabsDisable(i);
        }
    }

    // Maps a pager position to its view id (1 = video, 2 = music, 3 = picture)
    private void setCurrentView(int i) {
        // Any position above 2 leaves mCurrentView unchanged.
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    this.mCurrentView = 3;
                }
            } else {
                this.mCurrentView = 1;
            }
        } else {
            this.mCurrentView = 2;
        }
    }

    /**
     * Positions 0, 1 and 2 all give the same result: every icon gets the plain background and
     * every label the muted color. Any other position changes nothing.
     */
    private void setTabsDisable(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    this.ivLibraryMusic.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
                    this.ivLibraryVideo.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
                    this.ivLibraryPicture.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
                    this.libraryMusicbtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
                    this.libraryVideobtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
                    this.libraryPicturebtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
                    return;
                }
                return;
            }
            this.ivLibraryMusic.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
            this.ivLibraryVideo.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
            this.ivLibraryPicture.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
            this.libraryMusicbtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
            this.libraryVideobtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
            this.libraryPicturebtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
            return;
        }
        this.ivLibraryMusic.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
        this.ivLibraryVideo.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
        this.ivLibraryPicture.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
        this.libraryMusicbtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
        this.libraryVideobtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
        this.libraryPicturebtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
    }

    /**
     * Gives the icon and label at position i (0 music, 1 video, 2 picture) the selected background
     * and the theme color, and gives the other two the plain style; e.g. i = 1 highlights only the
     * video tab. Other positions change nothing.
     */
    private void setTabsEnable(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    this.ivLibraryMusic.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
                    this.ivLibraryVideo.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
                    this.ivLibraryPicture.setBackgroundResource(R.drawable.shape_library_botton_tab_white_selected);
                    this.libraryMusicbtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
                    this.libraryVideobtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
                    this.libraryPicturebtn.setTextColor(getResources().getColor(R.color.theme_color_main));
                    return;
                }
                return;
            }
            this.ivLibraryMusic.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
            this.ivLibraryVideo.setBackgroundResource(R.drawable.shape_library_botton_tab_white_selected);
            this.ivLibraryPicture.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
            this.libraryMusicbtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
            this.libraryVideobtn.setTextColor(getResources().getColor(R.color.theme_color_main));
            this.libraryPicturebtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
            return;
        }
        this.ivLibraryMusic.setBackgroundResource(R.drawable.shape_library_botton_tab_white_selected);
        this.ivLibraryVideo.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
        this.ivLibraryPicture.setBackgroundResource(R.drawable.shape_library_botton_tab_white);
        this.libraryMusicbtn.setTextColor(getResources().getColor(R.color.theme_color_main));
        this.libraryVideobtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
        this.libraryPicturebtn.setTextColor(getResources().getColor(R.color.text_color_3343495A));
    }

    private void showSelectData() {
        // Reached from onItemSelect; after the first call the same list object is reused and its
        // contents are replaced with the current page's selection.
        if (this.mSelectData == null) {
            this.mSelectData = new ArrayList<>();
        }
        this.mSelectData.clear();
        this.mSelectData.addAll(getSelectData());
        List<BaseMultiEntity> list = this.mSelectData;
        if (list != null) {
            list.size();
        }
    }

    /**
     * Sets only the page id without moving the pager; every caller follows it with
     * changeTabSelector, which moves the pager.
     */
    private void switchView(int i) {
        this.mCurrentView = i;
    }

    @Override
    public void deleteSelectData(boolean z) {
        // Forwards z to the page whose id matches mCurrentView. With mCurrentView at
        // 0, nothing is deleted.
        if (this.mCurrentView == 2) {
            this.mMusicView.deleteSelectData(z);
        }
        if (this.mCurrentView == 1) {
            this.mVideoView.deleteSelectData(z);
        }
        if (this.mCurrentView == 3) {
            this.mDownloadingView.deleteSelectData(z);
        }
    }

    public List getCurrentList() {
        int i = this.mCurrentView;
        // Tests run in the order music, video, downloads, and the first match wins. Returns null
        // for any other value.
        if (i == 2) {
            return this.mMusicView.getList();
        }
        if (i == 1) {
            return this.mVideoView.getList();
        }
        if (i == 3) {
            return this.mDownloadingView.getList();
        }
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.view_downloaded;
    }

    public List<BaseMultiEntity> getSelectData() {
        // Each page computes its selection from its own full list, and the same ids as in
        // getCurrentList pick the page.
        int i = this.mCurrentView;
        if (i == 2) {
            MusicView musicView = this.mMusicView;
            return musicView.getSelectList(musicView.getList());
        } else if (i == 1) {
            VideoView_New videoView_New = this.mVideoView;
            return videoView_New.getSelectList(videoView_New.getList());
        } else if (i != 3) {
            return null;
        } else {
            DownloadsView downloadsView = this.mDownloadingView;
            return downloadsView.getSelectList(downloadsView.getList());
        }
    }

    @Override
    protected boolean needContentLayout() {
        return false;
    }

    @Override
    public void onItemSelect() {
        showSelectData();
    }

    @Override
    public void setActivity(Activity activity) {
        this.mMusicView.setActivity(activity);
        this.mVideoView.setActivity(activity);
        this.mDownloadingView.setActivity(activity);
        this.mMusicView.setListener(this);
        this.mVideoView.setListener(this);
        this.mDownloadingView.setListener(this);
        this.mDownloadingView.setParentView(this);
        this.mMusicView.setParentView(this);
        this.mVideoView.setParentView(this);
    }

    public void updateIsShowPero() {
        // Runs on every tab change; the row is shown unless the application reports pro status,
        // and otherwise it is removed from layout with GONE.
        if (!LinkApplication.getApplication().isPro()) {
            this.llUpgrade.setVisibility(View.VISIBLE);
        } else {
            this.llUpgrade.setVisibility(View.GONE);
        }
    }

    /**
     * Serves a fixed list of pages that are created once and reused, so instantiateItem only
     * attaches the stored view and destroyItem only detaches it. The owner is held through a
     * WeakReference, which does not by itself keep the DownloadedView reachable.
     */
    private static class DownloadedPagerAdapter extends PagerAdapter {
        private List<View> mViews;
        private WeakReference<DownloadedView> layoutWeakReference;

        public DownloadedPagerAdapter(List<View> list, DownloadedView downloadedView) {
            this.mViews = list;
            this.layoutWeakReference = new WeakReference<>(downloadedView);
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public int getCount() {
            return this.mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = this.mViews.get(i);
            ((ViewPager) viewGroup).addView(view);
            // Returning the page view itself as the key lets isViewFromObject compare by identity.
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
}
