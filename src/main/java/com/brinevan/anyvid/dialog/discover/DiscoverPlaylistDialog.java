/*
 * Keeps all of DiscoverDownloadDialog's setup, click handling and showTip, and changes only the
 * layout that the parent's init_dialog inflates.
 */
package com.brinevan.anyvid.dialog.discover;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.custom.text.CustomTextSkinView;

public class DiscoverPlaylistDialog extends DiscoverDownloadDialog {

    protected CustomTextSkinView mTvGotIt;
    protected CustomTextSkinView mTvTip;
    protected RelativeLayout mRlParent;

    private Activity context;

    public DiscoverPlaylistDialog(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayouId() {
        // This layout must provide every view id that the parent's init_dialog looks up.
        return 2131493066;
    }

}
