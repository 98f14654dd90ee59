/*
 * Base for popup windows whose content view is inflated from a layout id that a subclass supplies
 * through getLayout. configPop lets the subclass wire up the inflated view before it becomes the
 * content view. Item selections go to the PopItemListener registered with setPopListener.
 */
package com.brinevan.anyvid.pop.menu.base;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePoppuWindow extends PopupWindow {
    protected Context mContext;
    protected View mParentView;
    /**
     * No method of this class reads this flag, so its meaning is left to subclasses and callers.
     */
    protected boolean canDismiss;
    protected PopItemListener mListener;
    protected View mView;

    public BasePoppuWindow(Context context, View parentView){
        this.mContext = context;
        this.mParentView = parentView;
        initPopup(context);
    }

    /**
     * This runs from the constructor, so getLayout and configPop execute before any subclass
     * constructor body. Overrides must not depend on subclass fields that are set there.
     */
    private void initPopup(Context context){
        mView = View.inflate(context, getLayout(), null);
        configPop(mView);
        setContentView(mView);
    }

    protected void configPop(View contentView) {

    }

    public Context getContext() {
        return mContext;
    }

    protected int getLayout(){
        return 0;
    }

    public View getParentView() {
        return mParentView;
    }

    public boolean isCanDismiss() {
        return canDismiss;
    }

    public void setCanDismiss(boolean canDismiss) {
        this.canDismiss = canDismiss;
    }

    public void setPopListener(PopItemListener listener){
        this.mListener = listener;
    }

    public interface PopItemListener{
        void onPopItemSelect(int type, Object t);
    }
}
