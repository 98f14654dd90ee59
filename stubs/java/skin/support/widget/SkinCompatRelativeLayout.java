// Stand-in for skin-support skin.support.widget.SkinCompatRelativeLayout, written from this project's
// callers: a plain RelativeLayout (the skin follows the theme's night resources).
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SkinCompatRelativeLayout extends RelativeLayout {

    public SkinCompatRelativeLayout(Context context) {
        super(context);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
