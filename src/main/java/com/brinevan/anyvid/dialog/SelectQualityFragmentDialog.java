/*
 * Shows a bottom sheet where the user picks one of ten download qualities (three audio bitrates
 * and seven video resolutions) and reports the pick, with its type, to a registered listener. When
 * the view is created, the widgets are looked up, click handlers are attached, the ten options are
 * gathered into an ordered list, and the application's default quality is highlighted. A tap
 * highlights the chosen option by its list position, records quality and type, calls the listener
 * if one is set, and closes the sheet. Destroying the view clears the listener, so a reused
 * instance needs it set again.
 */
package com.brinevan.anyvid.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brimevia.lib.utils.ColorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the click listener for all ten options, so onClick tells them apart by
 * view id.
 */
public class SelectQualityFragmentDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private RadioGroup rgMusic;
    private GradientTextSkinView rbOne;
    private GradientTextSkinView rbTwo;
    private GradientTextSkinView rbThree;
    private RadioGroup rgVideoOne;
    private GradientTextSkinView rbFour;
    private GradientTextSkinView rbFive;
    private GradientTextSkinView rbSix;
    private RadioGroup rgVideoTwo;
    private GradientTextSkinView rbSeven;
    private GradientTextSkinView rbEight;
    private GradientTextSkinView rbNine;
    private RadioGroup rgVideoThree;
    private GradientTextSkinView rbTen;
    /**
     * Receives the chosen quality and type. It is null until set and is set back to null in
     * onDestroyView, so every call site checks it first.
     */
    private OnQualityAndTypeListener mOnQualityAndTypeListener;
    /**
     * Holds "music" or "video". getDefaultIndex overwrites it from the default quality, and
     * onClick overwrites it from the tapped option.
     */
    private String mCurrentType = "music";
    /**
     * Replaced by setSelectQuality at view creation and by setCurrentQuality on every tap, so this
     * initial value never reaches the listener.
     */
    private String mCurrentQuality = "320k";
    /**
     * Ordered so that list position equals the index used by setCurrentQuality and
     * getDefaultIndex: positions 0 to 2 are the music options rbOne to rbThree, and 3 to 9 are the
     * video options rbFour to rbTen.
     */
    private List<GradientTextSkinView> mRadios;
    private LinearLayout rlParent;
    private ImageView ivQualityClose;
    private CustomTextSkinView tvTitle;
    private CustomTextSkinView tvVideoTip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_quality, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the custom theme applies to
        // the sheet.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.QualityTransparentDiglogFragmentStyle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because every later step reads the view fields.
        // initQualityRadioGroup must run before setSelectQuality, which walks mRadios to apply
        // colours.
        initView(view);
        initListener();
        initQualityRadioGroup();
        setSelectQuality();
    }

    /**
     * Routes all ten options to onClick in this fragment.
     */
    private void initListener() {
        rbOne.setOnClickListener(this);
        rbTwo.setOnClickListener(this);
        rbThree.setOnClickListener(this);
        rbFour.setOnClickListener(this);
        rbFive.setOnClickListener(this);
        rbSix.setOnClickListener(this);
        rbSeven.setOnClickListener(this);
        rbEight.setOnClickListener(this);
        rbNine.setOnClickListener(this);
        rbTen.setOnClickListener(this);
    }

    private void initQualityRadioGroup() {
        mRadios = new ArrayList<>();
        mRadios.add(rbOne);
        mRadios.add(rbTwo);
        mRadios.add(rbThree);
        mRadios.add(rbFour);
        mRadios.add(rbFive);
        mRadios.add(rbSix);
        mRadios.add(rbSeven);
        mRadios.add(rbEight);
        mRadios.add(rbNine);
        mRadios.add(rbTen);
    }

    /**
     * Each cast assumes the layout declares the id with that view type; a mismatch fails with
     * ClassCastException during view creation.
     */
    private void initView(@NonNull View view) {
        rlParent = (LinearLayout) view.findViewById(R.id.rl_parent);
        ivQualityClose = (ImageView) view.findViewById(R.id.iv_dialog_close);
        tvTitle = (CustomTextSkinView) view.findViewById(R.id.tv_select_quality_tip);
        rgMusic = (RadioGroup) view.findViewById(R.id.rg_select_quality_music);
        rbOne = (GradientTextSkinView) view.findViewById(R.id.rb_music_one);
        rbTwo = (GradientTextSkinView) view.findViewById(R.id.rb_music_two);
        rbThree = (GradientTextSkinView) view.findViewById(R.id.rb_music_three);
        tvVideoTip = (CustomTextSkinView) view.findViewById(R.id.tv_video_tip);
        rgVideoOne  = (RadioGroup) view.findViewById(R.id.rg_video_one);
        rbFour  = (GradientTextSkinView) view.findViewById(R.id.rb_video_four);
        rbFive  = (GradientTextSkinView) view.findViewById(R.id.rb_video_five);
        rbSix  = (GradientTextSkinView) view.findViewById(R.id.rb_video_six);
        rgVideoTwo = (RadioGroup) view.findViewById(R.id.rg_video_two);
        rbSeven  = (GradientTextSkinView) view.findViewById(R.id.rb_video_seven);
        rbEight  = (GradientTextSkinView) view.findViewById(R.id.rb_video_eight);
        rbNine  = (GradientTextSkinView) view.findViewById(R.id.rb_video_nine);
        rgVideoThree = (RadioGroup) view.findViewById(R.id.rg_video_three);
        rbTen  = (GradientTextSkinView) view.findViewById(R.id.rb_video_ten);
    }

    /**
     * The listener is kept only until onDestroyView clears it.
     */
    public void setOnQualityAndTypeListener(OnQualityAndTypeListener onQualityAndTypeListener) {
        mOnQualityAndTypeListener = onQualityAndTypeListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference means the fragment no longer holds the host's callback once its
        // views are gone.
        mOnQualityAndTypeListener = null;
    }

    @Override
    public void onClick (View v){
        // Each case passes a display string and the option's position in mRadios, sets the type by
        // group, reports both to the listener and dismisses. For example, rb_video_six gives
        // "1080p" at index 5 with type "video". The cases follow a different order from the list
        // positions, so the index in each call must be kept in step with mRadios.
        switch (v.getId()) {
            case R.id.rb_music_one:
                setCurrentQuality("320K", 0);
                mCurrentType = "music";
                if (mOnQualityAndTypeListener != null) {
                    mOnQualityAndTypeListener.OnQualityAndType(mCurrentQuality, mCurrentType);
                }
                dismiss();
                break;
            case R.id.rb_music_two:
                setCurrentQuality("192K", 1);
                mCurrentType = "music";
                if (mOnQualityAndTypeListener != null) {
                    mOnQualityAndTypeListener.OnQualityAndType(mCurrentQuality, mCurrentType);
                }
                dismiss();
                break;
            case R.id.rb_music_three:
                setCurrentQuality("128K", 2);
                mCurrentType = "music";
                if (mOnQualityAndTypeListener != null) {
                    mOnQualityAndTypeListener.OnQualityAndType(mCurrentQuality, mCurrentType);
                }
                dismiss();
                break;
            case R.id.rb_video_nine:
                setCurrentQuality("360p", 8);
                mCurrentType = "video";
                if (mOnQualityAndTypeListener != null) {
                    mOnQualityAndTypeListener.OnQualityAndType(mCurrentQuality, mCurrentType);
                }
                dismiss();
                break;
            case R.id.rb_video_eight:
                setCurrentQuality("480p", 7);
                mCurrentType = "video";
                if (mOnQualityAndTypeListener != null) {
                    mOnQualityAndTypeListener.OnQualityAndType(mCurrentQuality, mCurrentType);
                }
                dismiss();
                break;
            case R.id.rb_video_seven:
                setCurrentQuality("720p", 6);
                mCurrentType = "video";
                if (mOnQualityAndTypeListener != null) {
                    mOnQualityAndTypeListener.OnQualityAndType(mCurrentQuality, mCurrentType);
                }
                dismiss();
                break;
            case R.id.rb_video_six:
                setCurrentQuality("1080p", 5);
                mCurrentType = "video";
                if (mOnQualityAndTypeListener != null) {
                    mOnQualityAndTypeListener.OnQualityAndType(mCurrentQuality, mCurrentType);
                }
                dismiss();
                break;
            case R.id.rb_video_five:
                setCurrentQuality("1440p", 4);
                mCurrentType = "video";
                if (mOnQualityAndTypeListener != null) {
                    mOnQualityAndTypeListener.OnQualityAndType(mCurrentQuality, mCurrentType);
                }
                dismiss();
                break;
            case R.id.rb_video_four:
                setCurrentQuality("2160p", 3);
                mCurrentType = "video";
                if (mOnQualityAndTypeListener != null) {
                    mOnQualityAndTypeListener.OnQualityAndType(mCurrentQuality, mCurrentType);
                }
                dismiss();
                break;
            // rbTen is the last list entry, index 9, which is also the index getDefaultIndex falls
            // back to for unknown strings.
            case R.id.rb_video_ten:
                setCurrentQuality("240p", 9);
                mCurrentType = "video";
                if (mOnQualityAndTypeListener != null) {
                    mOnQualityAndTypeListener.OnQualityAndType(mCurrentQuality, mCurrentType);
                }
                dismiss();
                break;
        }
    }

    /**
     * Highlights one option by list position: the option at index gets the theme's item text
     * colour as its gradient and white text, and all others get the background colour and gray
     * text. For example, index 2 paints rbThree and resets rbOne, rbTwo and rbFour to rbTen. An
     * index outside 0 to 9 leaves all ten unhighlighted but still stores the quality. getContext()
     * must be non-null, so the fragment must be attached.
     */
    private void setCurrentQuality (String quality,int index){
        // Read from a theme attribute, so the highlight colour follows the current theme.
        int pink = ColorHelper.getColorHelper().getColorFromAttr(getContext(), R.attr.theme_item_text_color);
        for (int i = 0; i < mRadios.size(); i++) {
            GradientTextSkinView rb = mRadios.get(i);
            if (index == i) {
                rb.setGradientColor(pink);
                rb.setTextColor(getContext().getResources().getColor(android.R.color.white));
            } else {
                rb.setGradientColor(getContext().getResources().getColor(R.color.background));
                rb.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            }
        }
        mCurrentQuality = quality;
    }

    /**
     * Runs once at view creation to show the application's saved default as selected.
     * getDefaultIndex also sets mCurrentType as a side effect.
     */
    private void setSelectQuality (){
        mCurrentQuality = LinkApplication.getApplication().getDefaultQuality();
        int index = getDefaultIndex(mCurrentQuality);
        setCurrentQuality(mCurrentQuality, index);
    }

    /**
     * Maps a quality string to its mRadios position, ignoring case, and sets mCurrentType to
     * match. "720P" gives 6 and "video", and "192k" gives 1 and "music". Any string not listed,
     * including "240p", falls to index 9 with type "video". quality must be non-null because
     * equalsIgnoreCase is called on it.
     */
    private int getDefaultIndex(String quality) {
        if(quality.equalsIgnoreCase("320K")) {
            mCurrentType = "music";
            return 0;
        }else if(quality.equalsIgnoreCase("192K")) {
            mCurrentType = "music";
            return 1;
        }else if(quality.equalsIgnoreCase("128K")) {
            mCurrentType = "music";
            return 2;
        }else if(quality.equalsIgnoreCase("2160p")) {
            mCurrentType = "video";
            return 3;
        }else if(quality.equalsIgnoreCase("1440p")) {
            mCurrentType = "video";
            return 4;
        }else if(quality.equalsIgnoreCase("1080p")) {
            mCurrentType = "video";
            return 5;
        }else if(quality.equalsIgnoreCase("720p")) {
            mCurrentType = "video";
            return 6;
        }else if(quality.equalsIgnoreCase("480p")) {
            mCurrentType = "video";
            return 7;
        }else if(quality.equalsIgnoreCase("360p")) {
            mCurrentType = "video";
            return 8;
        } else {
            mCurrentType = "video";
            return 9;
        }
    }

    /**
     * Implemented by the host. quality is the display string passed in onClick, such as "128K" or
     * "2160p", and type is "music" or "video".
     */
    public interface OnQualityAndTypeListener {
        void OnQualityAndType(String quality, String type);
    }
}
