/*
 * Hosts two tabs, bookmarks and browsing history, in a view pager bound to a tab title bar.
 * initEvent builds everything through initFragment, which sets up the title bar, the confirm
 * dialog, the two fragments, the adapter and the listeners, then picks the starting tab from the
 * intent. The field page tracks the visible tab. The right title action uses it to pick a
 * confirmation message, and onSubmit uses it to decide which fragment's list to clear.
 */
package com.brinevan.anyvid.view.browser;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.NonScrollViewPager;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.custom.title.TabTitleSkinView;
import com.brinevan.anyvid.dialog.ConfirmDialog;
import com.brinevan.anyvid.view.base.KyoBaseActivity;
import com.brinevan.anyvid.view.fragment.browser.BookmarksFragment;
import com.brinevan.anyvid.view.fragment.browser.BrowserHistoryFragment;
import com.brinevan.anyvid.view.fragment.pager.MyPagerAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.StatusBarUtils;

import java.util.ArrayList;

import app.decode.NPFog;

import org.xutils.view.annotation.ViewInject;

public class BrowserActivity extends KyoBaseActivity implements
        CustomTitleSkinView.TitleListener,
        ViewPager.OnPageChangeListener,
        BaseDialog.OnSubmitListener {

    @ViewInject(R.id.mTabTitle)
    private TabTitleSkinView mTabTitle;

    @ViewInject(R.id.viewpager)
    private NonScrollViewPager mViewPager;

    private String[] titles;

    /**
     * The order of this list fixes the page indexes that page, onTitleRight and onSubmit rely on:
     * index 0 is bookmarks and index 1 is history.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter adapter;
    private ConfirmDialog confirmDialog;
    /**
     * Index of the tab being shown. It is set from the intent in initData and updated by
     * onPageSelected, so the dialog and the clear action always refer to the visible tab.
     */
    private int page = 0;

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bookmark_and_history;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // This is the only entry point into setup; everything else is reached through
        // initFragment.
        initFragment();
    }

    private void initData() {
        // A missing extra gives 0. The value 1 opens history and any other value shows the
        // bookmarks tab.
        page = getIntent().getIntExtra("EXTRA_TYPE", 0);
        if (page == 1) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * The adapter is set and the tab is bound to the pager before initData runs, because
     * setCurrentItem needs a pager that already has its pages.
     */
    private void initFragment() {
        initTab();
        initConfirmDialog();
        titles = new String[]{
                getResources().getString(NPFog.d(2124633171)),
                getResources().getString(NPFog.d(2124633174))
        };
        mFragments.add(BookmarksFragment.getInstance());
        mFragments.add(BrowserHistoryFragment.getInstance());
        adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
        // The offscreen limit equals the page count (2), so neither fragment is torn down when the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(adapter);
        // Without this listener, page would keep its initial value after swipes or tab taps, and
        // the wrong list could be cleared.
        mViewPager.addOnPageChangeListener(this);
        mTabTitle.getTab().setViewPager(mViewPager, titles, this, mFragments);
        initData();
    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int flag) {
        // Only flag 0 is acted on; other flags do nothing.
        switch (flag) {
            case 0:
                switch (page) {
                    case 0:
                        // When there are no bookmarks, the method returns early and no
                        // confirmation is shown.
                        if (BookmarksFragment.getInstance().getList().size() == 0)
                            return;
                        confirmDialog.showDialog(
                                getResources().getString(NPFog.d(2124633923)),
                                getResources().getString(R.string.cancel),
                                getResources().getString(R.string.delete));
                        break;
                    case 1:
                        // The same early return applies to the history tab: with no history items
                        // there is nothing to confirm.
                        if (!BrowserHistoryFragment.getInstance().hasHistoryItem())
                            return;
                        confirmDialog.showDialog(
                                getResources().getString(NPFog.d(2124633924)),
                                getResources().getString(R.string.cancel),
                                getResources().getString(R.string.delete));
                        break;
                }
                break;
        }
    }

    public void initTab() {
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTabTitle.getTitleBar());
        }
        // The background colour comes from the current theme's titleBarColor attribute rather than
        // a fixed colour.
        int color = ColorHelper.getColorHelper().getColorFromAttr(this, R.attr.titleBarColor);
        mTitle.setTitleBackgroundColor(color);
        mTitle.setOperateIcon(0, 0, R.drawable.ic_clean_history, 0);
        mTitle.setTitleListener(this);
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        page = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void initConfirmDialog() {
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setOnSubmitListener(this);
    }

    @Override
    public void onSubmit(Object... params) {
        // The confirmed action clears whichever tab is current when the dialog is submitted; for
        // any page value other than 0 or 1, nothing happens.
        switch (page) {
            case 0:
                BookmarksFragment.getInstance().removeAllBrowserBookRemarks();
                break;
            case 1:
                BrowserHistoryFragment.getInstance().removeAllBrowserHistory();
                break;
        }
    }

    @Override
    public void onCancel() {
        // 点击取消
    }

    @Override
    public void onPermissionNotGranted() {
        // 没有权限
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // 得到权限
    }

}
