/*
 * Renders search keyword chips, each a text label and a forward icon on a rounded gradient
 * background coloured from the item's hex colour string. convert() builds a fresh background for
 * each row and picks colours through setTextColor, setGradientColor and setVectorTint, which fall
 * back to resource colours when the item has no colour. The keyword set by setSelectKeyWord is
 * drawn with a solid background and white text and icon. Every other chip uses the item colour,
 * with a translucent background and icon.
 */
package com.brinevan.anyvid.view.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.search.ContentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.DrawableHelper;
import com.brimevia.lib.utils.PixelUtils;

import java.util.List;

import app.decode.NPFog;

public class SearchWordAdapter extends BaseQuickAdapter<ContentBean,BaseViewHolder> {

    /**
     * Empty means no chip is highlighted. A new value only changes what convert() draws on later
     * binds.
     */
    private String mKeyWord = "";
    private Context mContext;

    public SearchWordAdapter(Context context, List<ContentBean> list){
       super(R.layout.word_search_item,list);
       mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentBean item) {
        CustomTextSkinView textView = helper.getView(R.id.search_tv);
        ImageView image = helper.getView(R.id.search_iv);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(10f);
        textView.setText(item.getKeyWord());
        textView.setTextSize(11);
        // The search_iv drawable must be a VectorDrawable, or this cast throws.
        VectorDrawable vectorDrawable = (VectorDrawable) image.getDrawable();
        // For colour "#3366FF", the matching chip gets white text, a solid #3366FF background and
        // a white icon. The other chips get #3366FF text, a #1A3366FF background and a #263366FF
        // icon.
        if (!TextUtils.isEmpty(mKeyWord)){
            if (mKeyWord.equals(item.getKeyWord())){
                setTextColor("#FFFFFF" ,textView);
                setGradientColor(item,drawable,false);
                setVectorTint(vectorDrawable,false,"#FFFFFF",image);
            } else {
                setTextColor(item.getColor(),textView);
                setGradientColor(item,drawable,true);
                setVectorTint(vectorDrawable,true,item.getColor(),image);
            }
        } else {
            setTextColor(item.getColor(),textView);
            setGradientColor(item,drawable,true);
            setVectorTint(vectorDrawable,true,item.getColor(),image);
        }
        View convertview = helper.getConvertView();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) convertview.getLayoutParams();
        // Positions 3, 7, 11 and so on get an 8dp right margin and all others get none. A position
        // of -1 gives -1 % 4 = -1, so it gets no margin.
        if (helper.getAdapterPosition() % 4 == 3){
           layoutParams.rightMargin = PixelUtils.dp2px(mContext,8);
        }else {
            layoutParams.rightMargin = 0;
        }
        layoutParams.leftMargin = PixelUtils.dp2px(mContext,8);
        layoutParams.topMargin = PixelUtils.dp2px(mContext,8);
        layoutParams.height = PixelUtils.dp2px(mContext,34);
        convertview.setLayoutParams(layoutParams);
        convertview.setBackgroundDrawable(drawable);
    }

    /**
     * Without needAlpha, an empty colour gives white. With needAlpha, getColor adds alpha 0x26 (38
     * of 255, about 15% opacity) or returns its resource fallback.
     */
    private void setVectorTint(Drawable imageView,boolean needAlpha,String color,ImageView image){
        int resColor  = mContext.getResources().getColor(android.R.color.white);
        if (!TextUtils.isEmpty(color)){
            resColor = Color.parseColor(color);
        }
        int tintColor;
        if (needAlpha){
            tintColor = getColor(color,"26",resColor);
        }else {
            tintColor = resColor;
        }
        DrawableHelper.withContext(mContext)
                .withColor(tintColor)
                .withDrawable(R.drawable.ic_search_icon_forward)
                .tint()
                .applyTo(image);
    }



    /**
     * Alpha 0x1A is 26 of 255, about 10% opacity. An empty item colour skips it and keeps the
     * resource colour at full strength.
     */
    private void setGradientColor(ContentBean item,GradientDrawable drawable,boolean needAlpha){
        int resColor  = mContext.getResources().getColor(NPFog.d(2125747862));
        if (!TextUtils.isEmpty(item.getColor())){
            resColor = Color.parseColor(item.getColor());
        }
        int tintColor ;
        if (needAlpha && !TextUtils.isEmpty(item.getColor())){
            tintColor = getColor(item.getColor(),"1A",resColor);
        } else {
            tintColor = resColor;
        }
        drawable.setColor(tintColor);
    }

    private void setTextColor(String color,CustomTextSkinView textView){
        if (!TextUtils.isEmpty(color)){
            textView.setTextColor(Color.parseColor(color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(android.R.color.black));
        }
    }

    /**
     * Puts the alpha in front of the hex digits after the first '#', so "#3366FF" with "1A"
     * becomes "#1A3366FF". A colour without '#' returns resColor unchanged, and an empty one
     * returns a resource colour.
     */
    private int getColor(String color,String alpha,int resColor){
        if (TextUtils.isEmpty(color)){
            return mContext.getResources().getColor(NPFog.d(2125748057));
        } else {
            int index = color.indexOf("#");
            if (index != -1){
               return Color.parseColor("#"+alpha+color.substring(index+1));
            }else {
                return resColor;
            }
        }
    }
    public void setSelectKeyWord(String keyWord){
         mKeyWord = keyWord;
    }
}
