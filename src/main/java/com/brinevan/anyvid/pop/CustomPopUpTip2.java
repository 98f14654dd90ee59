/*
 * Is a bubble tip like CustomPopUpTip, but built from a different layout. It replaces
 * show3(boolean, float) so that the tip drops down below the parent view at offsets read from
 * dimension resources. All other show paths and setters are inherited unchanged.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.view.View;

import com.brinevan.anyvid.custom.BubbleRelativeLayout;
import com.brinevan.anyvid.utils.UIUtil;

public class CustomPopUpTip2 extends CustomPopUpTip {
    public CustomPopUpTip2(Context context, View view) {
        super(context, view);
    }

    @Override // com.brinevan.anyvid.pop.CustomPopUpTip
    protected int getLayout() {
        return 2131493125;
    }

    @Override // com.brinevan.anyvid.pop.CustomPopUpTip
    public void show3(boolean rigth , float distance) {
            // Both arguments are ignored, and there is no isShowing check here; the CustomPopTip2
            // wrappers check isShowing before calling.
            int[] calculatePopWindowPos = UIUtil.calculatePopWindowPos6(getParentView() , getContentView(), false);
            // the calculated position is replaced by fixed dimension offsets
            calculatePopWindowPos[0] = (int) mContext.getResources().getDimension(2131166184);
            calculatePopWindowPos[1] = (int) mContext.getResources().getDimension(2131165996);
            // showAsDropDown treats the offsets as relative to the anchor's bottom-left corner.
            // The same x offset is then passed to the bubble as its leg position.
            showAsDropDown(getParentView(),calculatePopWindowPos[0], calculatePopWindowPos[1]);
            this.setTextLayoutParams();
            this.setBubbleLayoutParams();

            bubbleRelativeLayout.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.TOP_RIGHT, calculatePopWindowPos[0]);


    }
}
