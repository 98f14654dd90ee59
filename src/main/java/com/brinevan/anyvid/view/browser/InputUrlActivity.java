/*
 * Lets the user type or edit a web address, pre-filled from the EXTRA_PARAMS extra, with the
 * keyboard opened on start. When the keyboard's Go or Done key is pressed on non-blank text that
 * StringUtil accepts as a URL, the trimmed text is passed to IntentHelper.toDiscover and the
 * screen closes. The title bar's right action with flag 2 sends the text on the same way without
 * the URL check. The left action only hides the soft keyboard.
 */
package com.brinevan.anyvid.view.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.custom.title.SearchWebTitleView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.utils.KeyBoardHelper;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;

import org.xutils.view.annotation.ViewInject;

public class InputUrlActivity extends BaseLinkActivity implements CustomTitleSkinView.TitleListener{

    @ViewInject(R.id.mTitle)
    protected SearchWebTitleView mTitle;

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_input_url;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean immersion() {
        return true;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        mTitle.getEdit_search().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Go and Done actions are handled; any other action returns false so the
                // default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    // Blank or whitespace-only text returns false, which leaves the action
                    // unhandled.
                    if (!TextUtils.isEmpty(mTitle.getText().trim())) {
                        // Non-blank text that is not a URL still returns true. The action is
                        // consumed and the screen stays open, but nothing is navigated to. The
                        // check uses the untrimmed text, while the trimmed text is what gets
                        // passed on.
                        if (StringUtil.isUrl(mTitle.getText())) {
                            IntentHelper.toDiscover(InputUrlActivity.this,mTitle.getText().trim());
                            finish();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
        if (showImmersion()) {
            // In immersive mode, the title bar is padded by the status bar height so it is not
            // drawn under the status bar.
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }
        initData();
        mTitle.setTitleListener(this);
        // The keyboard is opened after the field may have been pre-filled, so the user can edit
        // the passed-in address straight away.
        KeyBoardHelper.showKeyBoard(this, mTitle.getEdit_search());

    }

    private void initData() {
        String url = getIntent().getStringExtra("EXTRA_PARAMS");
        if (!TextUtils.isEmpty(url)) {
            mTitle.getEdit_search().setText(url);
        }

    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }


    @Override
    public void onTitleLeft() {
        // Only the soft keyboard is hidden here; this method does not close the screen.
        hideSoftInput(this);
    }

    @Override
    public void onTitleRight(int flag) {
        switch (flag) {
            case 2:
                // Unlike the keyboard path, this path does not check that the text is blank or a
                // URL before navigating.
                IntentHelper.toDiscover(InputUrlActivity.this,mTitle.getText().trim());
                finish();
                break;
        }
    }

}
