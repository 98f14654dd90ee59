/*
 * Sets up the shared site-list screen: initEvent wires the title bar, the guide splash view and
 * the add-site dialog, then sets both unread badges from shared preferences. The add-site flow
 * runs from the title's right button to the dialog, then to the presenter, and back into
 * onAddedSites, which closes the loading dialog and shows a toast. openSite is the common way to
 * open a site: it navigates to discovery, sends a click event and stores a record. Subclasses
 * provide the list content; refresh and load-more stay disabled here.
 */
package com.brinevan.anyvid.view.site;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.slpash.SplashView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.custom.title.MoreSitesTitleSkinView;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.AddSiteDialog;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.presenter.sites.SitesPresenter;
import com.brinevan.anyvid.presenter.sites.SitesView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.decode.NPFog;

import org.xutils.view.annotation.ViewInject;

public abstract class BaseSitesActivity extends BaseSitesListActivity implements CustomTitleSkinView.TitleListener, SplashView.SplashListener, SitesView {


    /**
     * The presenter gets this activity as its view, so onAddedSites and onSitesDetail receive its
     * responses; getPresenters returns it as the only presenter.
     */
    protected SitesPresenter sitesPresenter = new SitesPresenter<>(this);
    protected AddSiteDialog addSiteDialog;

    @ViewInject(R.id.mTitle)
    protected MoreSitesTitleSkinView mTitle;
    @ViewInject(R.id.mSplashView)
    protected SplashView mSlashView;

    protected List<BaseMultiEntity> mList;
    protected CustomLinearLayoutManager linearLayoutManager;

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Status-bar height padding goes on the title bar only when the immersion mode reports
        // true.
        if (showImmersion())
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        mTitle.setTitleListener(this);
        mSlashView.setListener(this);
        initAddSiteDialog();
        // The badge flag is true only after the "ADD_SITE_UNREAD" key holds its own name as its
        // value, and onTitleRight writes that on the first tap of the add button.
        mTitle.showUnRead(SharedPreferencesUtils.getKey(this, "ADD_SITE_UNREAD")
                .equals("ADD_SITE_UNREAD"));
        getUnReadSitesMessage();
    }

    /**
     * 是否首页
     */
    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected boolean loading() {
        return true;
    }

    protected void getUnReadSitesMessage() {
        // The detail badge is shown when both keys are empty, or when the stored marker equals the
        // stored newest date ignoring case (for example "A" and "a"); in any other case it is
        // hidden. SitesDetailActivity writes DETAIL_SITE_UNREAD_DATE when it loads the first page.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "DETAIL_SITE_UNREAD"))
                && TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "DETAIL_SITE_UNREAD_DATE"))) {
            mTitle.showUnReadDetail(true);
        } else {
            if (SharedPreferencesUtils.getKey(this, "DETAIL_SITE_UNREAD").equalsIgnoreCase(SharedPreferencesUtils.getKey(this, "DETAIL_SITE_UNREAD_DATE"))) {
                mTitle.showUnReadDetail(true);
            } else {
                mTitle.showUnReadDetail(false);
            }
        }

    }


    /**
     * 加载数据
     */
    protected void loadData(String data) {

    }

    @Override
    protected boolean loadMoreEnable() {
        return false;
    }

    @Override
    protected boolean refreshEnable() {
        return false;
    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int position) {
        // Position 0 opens the guide and position 1 opens the add-site dialog; any other position
        // does nothing.
        if (position == 0) {
            showHow2SitesGuard();
        } else if (position == 1) {
            // The preference is written only the first time, and the badge is refreshed straight
            // after so the new value shows at once.
            if (!SharedPreferencesUtils.getKey(this, "ADD_SITE_UNREAD").equals("ADD_SITE_UNREAD")) {
                SharedPreferencesUtils.setKey(this, "ADD_SITE_UNREAD", "ADD_SITE_UNREAD");
                mTitle.showUnRead(SharedPreferencesUtils.getKey(this, "ADD_SITE_UNREAD")
                        .equals("ADD_SITE_UNREAD"));
            }
            addSiteDialog.showDialog();

        }
    }

    /**
     * setOnSubmitListener 获取返回值value
     */
    private void initAddSiteDialog() {
        addSiteDialog = new AddSiteDialog(this);
        // The dialog passes the entered site as the first value; the loading dialog opened here is
        // dismissed in onAddedSites when the presenter responds.
        addSiteDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... values) {
                String site = (String) values[0];
                showLoadingDialog();
                //添加网址
                sitesPresenter.addSite(BaseSitesActivity.this,site,String.class);
            }

            @Override
            public void onCancel() {
                cancelAddSite();
            }
        });
    }

    /**
     * 取消添加网址
     */
    protected void cancelAddSite() {
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[]{sitesPresenter};
    }

    /**
     * 添加网址返回的数据
     */
    @Override
    public void onAddedSites(Object o) {
        // Error code "00000" means success and shows a fixed string resource; any other code shows
        // the server's own message. Both cases use the success icon.
        ResponseBean responseBean = (ResponseBean) o;
        dimissDialog();
        //解析数据
        if (responseBean.getCode().getError().equals("00000")) {
            CustomToast.showToast(BaseSitesActivity.this, getResources().getString(NPFog.d(2124634054)), R.drawable.success);
        } else {
            CustomToast.showToast(BaseSitesActivity.this, responseBean.getCode().getMsg(), R.drawable.success);
        }
    }

    /**
     * 获取网址使用帮助
     */
    public void showHow2SitesGuard() {
        // The four guide images are shown in this order; onLastSplash hides the view again after
        // the last one.
        int[] res = new int[]{R.drawable.guard_sites, R.drawable.guard_sites2, R.drawable.guard_sites3, R.drawable.guard_sites4};
        mSlashView.setRes(res, false);
        mSlashView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLastSplash() {
        mSlashView.setVisibility(View.GONE);
    }

    /**
     * Opening a site navigates first, then reports "url_click" with the url, then saves the visit
     * in the "site" records store, passing the url as both the second and third arguments.
     */
    protected void openSite(String site, String name) {
        IntentHelper.toDiscover(this, site);
        Map<String, String> map = new HashMap<>();
        map.put("url", site);
        DataTrace.dataTrace(this, "url_click", map);
        RecordsDao.getInstance(this, "site").addRecords(name, site, site, "site");
    }



    @Override
    public void onPermissionGranted(int requestCode) {

    }

    /**
     * 获取网址更新列表详情
     */
    @Override
    public void onSitesDetail(Object o) {

    }

    @Override
    public void onPermissionNotGranted() {

    }



}
