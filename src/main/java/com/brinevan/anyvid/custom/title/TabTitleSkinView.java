/*
 * A title bar that hides the inherited text title and shows a sliding tab strip in its place,
 * using its own layout through the overridden getTitleLayout().
 */
package com.brinevan.anyvid.custom.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;

import app.decode.NPFog;

public class TabTitleSkinView extends CustomTitleSkinView
{

    private SlidingTabLayout mTab;


    public TabTitleSkinView(Context context)
    {
        this(context, null);
    }


    public TabTitleSkinView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTab = findViewById(NPFog.d(2126206028));

        tv_title.setVisibility(View.GONE);
        mTab.setVisibility(VISIBLE);
    }


    public SlidingTabLayout getTab() {
        return mTab;
    }

    /**
     * The superclass constructor reads this, so the layout must contain the tab view that is
     * looked up after super().
     */
    @Override
    protected int getTitleLayout()
    {
        return 2131493167;
    }

}
