// Stand-in for skin-support skin.support.widget.SkinCompatTextView, written from this project's
// callers: a plain AppCompatTextView (the skin follows the theme's night resources).
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SkinCompatTextView extends AppCompatTextView {

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
