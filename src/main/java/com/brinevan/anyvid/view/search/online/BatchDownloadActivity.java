/*
 * Lets the user tick entries from a batch list decoded from a JSON constant, pick an audio bitrate
 * or a video resolution, and hand the selection to the downloader through an event bus. initEvent
 * builds the adapter first so that mList exists before the decoded entries are added. It then
 * either hides the quality panel or builds the radio list and highlights the stored default. Item
 * clicks, the select-all toggle and setSelectNum keep the counter text and the check icon in step
 * with each entity's selected flag. batchDownload serializes the selection, posts event 20008 or
 * 20007, returns RESULT_OK with a flag saying whether any JSON was produced, and finishes with a
 * slide animation.
 */
package com.brinevan.anyvid.view.search.online;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.api.ApiConstant;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.utils.UIUtil;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.search.adapter.BatchDownloadAdapter;
import com.brinevan.filemanager.utils.FileUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.http.HttpEntity;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.decode.NPFog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BatchDownloadActivity extends BaseLinkActivity {

    /**
     * Tracks whether every row is selected; the select-all button flips it and each item click
     * recomputes it.
     */
    private boolean seleceAll;

    @ViewInject(R.id.rv)
    private RecyclerView mRv;
    /**
     * Backing list shared with the adapter; initAdapter creates it and initEvent fills it, so the
     * adapter sees the added entries without being rebuilt.
     */
    private List<SearchResultEntity> mList;

    @ViewInject(R.id.tv_select)
    private CustomTextSkinView mTvSelect;
    @ViewInject(R.id.iv_select)
    private ImageView mIvSelect;
    @ViewInject(R.id.ll_video)
    private LinearLayout mLlVideo;

    private BatchDownloadAdapter mSearchResultAdapter;

    // radio
    @ViewInject(R.id.r1)
    private CustomTextSkinView mR1;
    @ViewInject(R.id.r2)
    private CustomTextSkinView mR2;
    @ViewInject(R.id.r3)
    private CustomTextSkinView mR3;
    @ViewInject(R.id.r4)
    private CustomTextSkinView mR4;
    @ViewInject(R.id.r5)
    private CustomTextSkinView mR5;
    @ViewInject(R.id.r6)
    private CustomTextSkinView mR6;
    @ViewInject(R.id.r7)
    private CustomTextSkinView mR7;
    /**
     * Holds the radios in index order 0 to 6, matching the positions used by setCurrentQuality and
     * getDefaultIndex; stays null when the quality panel is hidden.
     */
    private List<CustomTextSkinView> mRadios;

    /**
     * Used as is when the quality panel is hidden; otherwise initEvent replaces it with the stored
     * default quality and each radio tap replaces it again.
     */
    private String mQuality = "128k";
    private String mType = "music";
    private String mUrl;
    @ViewInject(R.id.rl_parent)
    private LinearLayout mRlParent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_batch_download;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        // No presenters are attached to this screen.
        return new KyoBasePresenter[0];
    }

    @Override
    protected void initEvent(Bundle bundle) {
        super.initEvent(bundle);
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }
        mTitle.setTitle(getResources().getString(NPFog.d(2124633955)));
        mTitle.setTitleColor(getResources().getColor(android.R.color.black));
        mTitle.setBackIcon(R.mipmap.ico_back,0,0,0);
        mTitle.setTitleBackgroundColor(getResources().getColor(NPFog.d(2125747814)));
        mTitle.setOperateIcon(0, 0, 0, 0);

        // Must run before entries are added, because initAdapter is what creates mList.
        initAdapter();
        String json = ApiConstant.batchDownload_data;
        mUrl = getIntent().getStringExtra("EXTRA_URL");
        L.e("json", "," + mUrl);
        // A null or empty decode leaves the list empty, and a download tap then only shows the
        // warning toast.
        SearchResultEntity[] searchResultEntities = (SearchResultEntity[]) GsonUtils.jsonToObject(json, SearchResultEntity[].class);
        if (searchResultEntities != null && searchResultEntities.length > 0) {
            // Arrays.asList gives a fixed-size view, so its items are copied into the growable
            // mList rather than used directly.
            List<SearchResultEntity> tmps = Arrays.asList(searchResultEntities);
            mList.addAll(tmps);
        }
        // For these two platforms the whole quality section is hidden, so mRadios is never built
        // and mType and mQuality keep their field defaults.
        if (StringUtil.isPlatform(mUrl, "instagram") || StringUtil.isPlatform(mUrl, "erome")) {
            mRlParent.setVisibility(View.GONE);
        } else {
            addRadioGroup();
            mQuality = LinkApplication.getApplication().getDefaultQuality();
            int index = getDefaultIndex(mQuality);
            // Indexes 0 to 2 are audio bitrates and 3 to 6 are video resolutions; for example, a
            // stored "720p" maps to index 4, so mType becomes "video".
            mType = index > 2 ? "video" : "music";
            setCurrentQuality(mQuality,index);
        }
    }

    /**
     * The match ignores case. Video qualities above 1080p take the 1080p radio and 240p the 360p
     * one; any other value highlights index 2. mQuality keeps the value passed in.
     */
    private int getDefaultIndex(String quality) {
        if(quality.equalsIgnoreCase("320K")){
            return 0;
        }else if(quality.equalsIgnoreCase("192K")){
            return 1;
        }else if(quality.equalsIgnoreCase("2160p") || quality.equalsIgnoreCase("1440p") || quality.equalsIgnoreCase("1080p")){
            return 3;
        }else if(quality.equalsIgnoreCase("720p")){
            return 4;
        }else if(quality.equalsIgnoreCase("480p")){
            return 5;
        }else if(quality.equalsIgnoreCase("360p") || quality.equalsIgnoreCase("240p")){
            return 6;
        }else{
            return 2;
        }
    }

    private void addRadioGroup() {
        mRadios = new ArrayList<>();
        mRadios.add(mR1);
        mRadios.add(mR2);
        mRadios.add(mR3);
        mRadios.add(mR4);
        mRadios.add(mR5);
        mRadios.add(mR6);
        mRadios.add(mR7);

        // Hiding the row only changes its visibility; the list still holds all seven radios, so
        // the indexes stay aligned.
        if (StringUtil.isJamendo(mUrl) || StringUtil.is4Shared(mUrl)||StringUtil.isSoundClound(mUrl)) {
            mLlVideo.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        mList = new ArrayList<>();
        CustomLinearLayoutManager mgr = new CustomLinearLayoutManager(getApplicationContext());
        mRv.setLayoutManager(mgr);
        mSearchResultAdapter = new BatchDownloadAdapter(this, mList);
        UIUtil.setRecyclerViewDivider(mRv, 10f, 0f, 0f, 0, R.color.line_color, 1);
        mRv.setAdapter(mSearchResultAdapter);

        // Toggles the tapped entity, recounts selections over the whole data list and refreshes
        // the counter; for example, selecting the last unselected row of 5 gives num 5, so
        // seleceAll becomes true and the icon shows checked.
        mSearchResultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchResultEntity entity = (SearchResultEntity) adapter.getData().get(position);
                entity.setSelected(!entity.isSelected());
                int num = getSelectData(adapter.getData()).size();
                seleceAll = num == adapter.getData().size();
                if (num > 0) {
                    setSelectNum(num);
                } else {
                    allCancelSelected();
                }

                // A full refresh, so the tapped row redraws its selected state.
                mSearchResultAdapter.notifyDataSetChanged();
            }
        });
    }

    @Event(R.id.ll_selectall)
    private void selectAll(View view) {
        // XOR with true toggles the flag.
        seleceAll ^= true;
        mIvSelect.setImageResource(seleceAll ? R.mipmap.ico_part_checked : R.mipmap.ico_part);
        mSearchResultAdapter.setAllSelect(seleceAll);
        if (seleceAll) {
            setSelectNum(mSearchResultAdapter.getData().size());
        } else {
            allCancelSelected();
        }
    }

    /**
     * Resets the counter text and the icon for the no-selection state; this method does not touch
     * the entity flags.
     */
    private void allCancelSelected() {
        mTvSelect.setText(getResources().getString(NPFog.d(2124634078)));
        mIvSelect.setImageResource(R.mipmap.ico_part);
    }

    @Event(R.id.tv_download)
    private void batchDownload(View view) {
        List<SearchResultEntity> listData = mSearchResultAdapter.getData();
        List<SearchResultEntity> selectData = getSelectData(listData);
        // An empty selection shows a warning toast and keeps the screen open.
        if (selectData.isEmpty()) {
            CustomToast.showToast(BatchDownloadActivity.this, getResources().getString(NPFog.d(2124633956)), R.mipmap.toast_warn);
            return;
        }
        String json = null;
        // When limit7Download returns true the method stops before any event is sent, and the
        // screen stays open.
        if (limit7Download())
            return;
        if (StringUtil.isPlatform(mUrl, "instagram")) {
            // getSelectVideoData downloads image entries directly and returns only the rest for
            // serializing; if every selected entry is an image, no event is sent and json stays
            // null.
            List<SearchResultEntity> selectVideoData = getSelectVideoData(selectData);
            if (!selectVideoData.isEmpty()) {
                json = LinkConfig.getBatchDownloadJson4Instagram(this, selectVideoData);
                EventBusManager.sendEvent(new EventBase<>(20008, json));
            }
        } else {
            json = LinkConfig.getBatchDownloadJson(BatchDownloadActivity.this, selectData, mType, mQuality);
            EventBusManager.sendEvent(new EventBase<>(20007, json));
        }

        // Tells the caller whether a download list was posted; the flag is false when the first
        // branch left json null.
        setResult(RESULT_OK, getIntent().putExtra("EXTRA_BATCH_DOWNLOAD", !TextUtils.isEmpty(json)));
        finish();
    }

    private List<SearchResultEntity> getSelectData(List<SearchResultEntity> listData) {
        List<SearchResultEntity> selectData = new ArrayList<>();
        for (SearchResultEntity entity : listData) {
            if (entity.isSelected())
                selectData.add(entity);
        }
        return selectData;
    }

    /**
     * Counts finished image downloads so that the completion toast appears only on the first one;
     * nothing resets it while the activity lives.
     */
    private int count = 0;

    private List<SearchResultEntity> getSelectVideoData(List<SearchResultEntity> allListData) {
        List<SearchResultEntity> selectData = new ArrayList<>();
        for (SearchResultEntity entity : allListData) {
            if (entity.isSelected()) {
                // A bit value of 4 marks an image entry here; its thumbnail URL is fetched into
                // the local folder under the title plus extension, and the entity is left out of
                // the returned list.
                if (entity.getBit() == 4) {//pic
                    HttpEntity.download(BatchDownloadActivity.this, entity.getThumbnail(), LocalFolderUpgrade.Instance().getLocalDir() + getResources().getString(NPFog.d(2124634006)), entity.getTitle() + "." + entity.getExt(), 0, new DownloadListener() {

                        @Override
                        public void onDownloadError(int i, Exception e) {

                        }

                        @Override
                        public void onStart(final int i, boolean b, long l, Headers headers, long l1) {
                        }

                        @Override
                        public void onProgress(int i, final int i1, long l) {
                        }

                        @Override
                        public void onFinish(int what, String path) {
                            FileUtils.addAndUpdate2SystemStorage(path);
                            // With three images, count goes 0, 1, 2, so only the first finish
                            // shows the toast.
                            if (count < 1) {
                                CustomToast.showToast(BatchDownloadActivity.this, getResources().getString(NPFog.d(2124633341)), R.mipmap.toast_warn);
                            }
                            count++;
                        }

                        @Override
                        public void onCancel(int i) {

                        }

                        @Override
                        public void onPause(int i) {
                        }

                        @Override
                        public void onResume(int i) {

                        }
                    });
                } else
                    selectData.add(entity);
            }
        }
        return selectData;
    }

    private void setSelectNum(int num) {
        // Colors only the leading digits: for num 12, tips is "12 selected" and the span covers
        // characters 0 to 2.
        String append = String.valueOf(num);
        String tips = append + " selected";
        mTvSelect.setText(StringUtil.getColorSpannable(getResources().getColor(NPFog.d(2125748142)), tips, 0, append.length()));
        // The icon shows checked only when the number selected equals the adapter's row count.
        boolean isAll = num == mSearchResultAdapter.getData().size() ? true : false;
        mIvSelect.setImageResource(isAll ? R.mipmap.ico_part_checked : R.mipmap.ico_part);
    }

    @Event(R.id.r1)
    private void toR1(View view) {
        // Each radio passes its own quality string and index, then sets the type, so batchDownload
        // sends a matching quality and type pair.
        setCurrentQuality("320k", 0);
        mType = "music";
    }

    @Event(R.id.r2)
    private void toR2(View view) {
        setCurrentQuality("192k", 1);
        mType = "music";
    }

    @Event(R.id.r3)
    private void toR3(View view) {
        setCurrentQuality("128k", 2);
        mType = "music";
    }

    @Event(R.id.r4)
    private void toR4(View view) {
        setCurrentQuality("1080p", 3);
        mType = "video";
    }

    @Event(R.id.r5)
    private void toR5(View view) {
        setCurrentQuality("720p", 4);
        mType = "video";
    }

    @Event(R.id.r6)
    private void toR6(View view) {
        setCurrentQuality("480p", 5);
        mType = "video";
    }

    @Event(R.id.r7)
    private void toR7(View view) {
        setCurrentQuality("360p", 6);
        mType = "video";
    }

    /**
     * Highlights only the radio at position and resets all the others, so it needs mRadios built;
     * mQuality then keeps the string as given, with no case change.
     */
    private void setCurrentQuality(String quality, int position) {
        for (int i = 0; i < mRadios.size(); i++) {
            CustomTextSkinView radio = mRadios.get(i);
            if (position == i) {
                radio.setBackgroundResource(R.mipmap.bg_radio_check);
                radio.setTextColor(getResources().getColor(NPFog.d(2125748142)));
            } else {
                radio.setBackgroundResource(R.mipmap.bg_radio);
                radio.setTextColor(getResources().getColor(android.R.color.black));
            }
        }
        mQuality = quality;
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onMessageEvent(EventBase event) {
        super.onMessageEvent(event);
        // After the base class handles the event, 40002 dismisses the remove-ad dialog and 5001
        // calls getRemoveAdLogin; other codes are ignored.
        switch (event.getCode()) {
            case 40002:
                dimissRemoveAdDialog();
                break;
            case 5001:
                getRemoveAdLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide animation on every finish, including the one at the end of
        // batchDownload.
        overridePendingTransition(R.anim.push_wb_right_in, R.anim.push_wb_right_out);
    }
}
