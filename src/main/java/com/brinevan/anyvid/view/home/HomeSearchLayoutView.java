/*
 * Holds the home screen's search title bar and web layout, and forwards calls to them. Each
 * instance built from XML is stored in a static field, so Instance() returns the latest one.
 * init() must run before any other method, since it inflates home_search_layout and finds both
 * children. setActivity() and setListener() then wire the activity and the callbacks into those
 * children.
 */
package com.brinevan.anyvid.view.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.custom.title.SearchWebTitleView;
import com.brinevan.anyvid.web.LinkWebView;
import com.brinevan.anyvid.web.LinkWebviewLayout;
import com.brimevia.lib.utils.StatusBarUtils;

import app.decode.NPFog;

public class HomeSearchLayoutView extends RelativeLayout  {


    /**
     * Null until the first XML constructor runs; each later construction replaces it.
     */
    private static HomeSearchLayoutView  homeSearchLayoutView;
    private SearchWebTitleView mTitle;
    private LinkWebviewLayout mWebLayout;
    private Activity mActivity;
    public HomeSearchLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        homeSearchLayoutView = this;
    }

    public static HomeSearchLayoutView Instance(){
        return homeSearchLayoutView;
    }

    /**
     * Always false, so back presses are never consumed here.
     */
    public boolean backPressed(){
        return false;
    }

    /**
     * Pads the title bar for the status bar height and turns off its back button.
     */
    public void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.home_search_layout,this);
        mTitle = findViewById(NPFog.d(2126206082));
        mWebLayout = findViewById(NPFog.d(2126205726));
        StatusBarUtils.setHeightAndPadding(getContext(),mTitle.getTitleBar());
        mTitle.setBack(false);
    }

    /**
     * Hides or shows the title bar.
     * @param hide
     */
    public void hideTitleBar(boolean hide) {
        mTitle.setVisibility(hide?GONE:VISIBLE);
    }

    public LinkWebviewLayout getWebLayout(){
        return mWebLayout;
    }

    /**
     * Needs init() first, because both children are null until then.
     */
    public void setActivity(Activity mActivity){
        this.mActivity = mActivity;
        mTitle.setActivity(mActivity);
        mWebLayout.init(mActivity);
    }

    /**
     * Both focus listeners go to the title through separate setFocusListener overloads. Only the
     * JS notify listener goes to the web layout.
     */
    public void setListener(CustomTitleSkinView.TitleListener listener, LinkWebView.JsNotifyListener jsNotifyListener,
                            TextWatcher textWatcher,
                            TextView.OnEditorActionListener editorActionListener,
                            View.OnFocusChangeListener focusChangeListener,
                            SearchWebTitleView.onEditFocusListener editFocusListener){
        mTitle.setTitleListener(listener);
        mTitle.addTextChangedListener(textWatcher);
        mTitle.setOnEditorActionListener(editorActionListener);
        mTitle.setFocusListener(focusChangeListener);
        mTitle.setFocusListener(editFocusListener);
        mWebLayout.setListener(jsNotifyListener);
    }

    public void setText(String text){
        mTitle.setText(text);
    }

    public CustomEditText getSearchEdit(){
        return mTitle.getEdit_search();
    }

    public String getText(){
        return  mTitle.getText();
    }


    public void showClear(boolean b) {
        mTitle.showClear(b);
    }

    public void clearEditFocus(){
        mTitle.getEdit_search().clearFocus();
    }

    public void showUnReadMsg(int unReadNum) {
        mTitle.showUnReadMsg(unReadNum);
    }

    public void showSearchButton(boolean isShow){
        mTitle.showSearchButton(isShow);
    }
}
