/*
 * Presents a bottom sheet where the user enters or pastes a link, picks an audio bitrate or a
 * video resolution, and sends the link on to a listener. onViewCreated binds the views, applies
 * any URL given through setUrl, builds the ordered radio list and highlights the app's default
 * quality; onResume may then fill the field from the clipboard. Edits are reduced to the first URL
 * found in the text, and the download button passes the URL with mQuality and mType to either
 * onSniffSearch or onPlayListSniff. mQuality and mType are shared by every quality button and by
 * the default lookup.
 */
package com.brinevan.anyvid.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brinevan.anyvid.utils.ClipBoardHelper;
import com.brinevan.anyvid.utils.Platform;
import com.brinevan.anyvid.utils.RegexUrlUtil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.DoubleClickUtils;
import com.brimevia.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.decode.NPFog;

public class SniffFragmentDialog extends BottomSheetDialogFragment {

    private LinearLayout tvDownload;
    private EditText etSniffUrl;
    private TextView tvSniffRemind;
    private RadioGroup rgMusic, rgVideo;
    private GradientTextSkinView rbOne, rbTwo, rbThree, rbFour, rbFive, rbSix, rbSeven, rbEight;
    private CustomTextSkinView tvVideoTip;
    /**
     * Either "music" or "video"; replaced by getDefaultIndex and by each quality button, and sent
     * along with the URL.
     */
    private String mType = "music";
    /**
     * Quality views in the order initRadioGroup adds them; a view's position in this list is the
     * index argument of setCurrentQuality.
     */
    private List<GradientTextSkinView> mRadios;
    /**
     * video
     * 2160
     * 1440
     * 1080
     * 720
     * 480
     * 360
     * <p>
     * audio
     * 320 kb/s
     * 192 kb/s
     * 128 kb/s
     */
    private String mQuality = "320k";
    /**
     * Filled by setUrl and read only in onViewCreated, so it must be set before the view is
     * created to appear in the field.
     */
    private String sniffSearchUrl = "";
    private OnSniffSearchListener mOnSniffSearchListener;

    private Pattern urlPattern = Pattern.compile("(http|https)://[\\w.-]+(@[\\w-]+)?(/[\\w./?%&=-]*)?(\\?[\\w%&=.-]*)?(?=\\s|(http|https)://|$)"); // 有效的URL字符（字母、数字、特定符号）


    private Pattern nonUrlPattern = Pattern.compile("[^\\w\\s:/?%&@=.-]"); // 非URL字符（标点、空格、换行等


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog itself is created.
        setStyle(STYLE_NORMAL, 2131886317);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(NPFog.d(2126403433), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is released together with the view; a dialog shown again needs
        // setOnSniffSearchListener called again.
        mOnSniffSearchListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onViewCreated, so etSniffUrl is bound. The clipboard text is used only when
        // it is non-empty after trimming and StringUtil.openUrl accepts it, and it then replaces
        // whatever setUrl put in the field.
        String mUrl = ClipBoardHelper.getInstance(getContext()).getClipText();
        if (!TextUtils.isEmpty(mUrl)) {
            mUrl = mUrl.trim();
            if (!TextUtils.isEmpty(mUrl)) {
                // 剪贴板里有网址链接就填充
                if (StringUtil.openUrl(mUrl)) {
                    etSniffUrl.setText(mUrl);
                    // 清空剪贴板内容
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard is overwritten with empty text so the same link is not filled
                    // in again on the next resume.
                    ClipData clip = ClipData.newPlainText("", "");
                    clipboard.setPrimaryClip(clip);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSniffUrl = view.findViewById(NPFog.d(2126206674));
        tvSniffRemind = view.findViewById(NPFog.d(2126205771));
        //rg
        rgMusic = view.findViewById(NPFog.d(2126206231));
        rbOne = view.findViewById(NPFog.d(2126206232));
        rbTwo = view.findViewById(NPFog.d(2126206238));
        rbThree = view.findViewById(NPFog.d(2126206237));
        tvVideoTip = view.findViewById(NPFog.d(2126205756));
        rgVideo = view.findViewById(NPFog.d(2126206186));
        rbEight = view.findViewById(NPFog.d(2126206211));
        rbFour = view.findViewById(NPFog.d(2126206213));
        rbFive = view.findViewById(NPFog.d(2126206212));
        rbSix = view.findViewById(NPFog.d(2126206235));
        rbSeven = view.findViewById(NPFog.d(2126206234));
        tvDownload = view.findViewById(NPFog.d(2126205891));

        if (!TextUtils.isEmpty(sniffSearchUrl)) {
            etSniffUrl.setText(sniffSearchUrl);
        }

        // initRadioGroup must come before setSniffQuality, which walks mRadios to highlight the
        // default.
        initRadioGroup();
        setSniffQuality();

        // The text watcher is added after the prefilled text is set, so that text is not reduced
        // to its first URL.
        initListener();
    }

    private void setSniffQuality() {

        // The stored default is passed on as given; setCurrentQuality later maps 1440p to 1080p
        // and 240p to 360p.
        String quality = LinkApplication.getApplication().getDefaultQuality();

        int defaultIndex = getDefaultIndex(quality);

        setCurrentQuality(quality, defaultIndex);
    }

    /**
     * Maps a quality string, ignoring case, to its index in mRadios and sets mType as a side
     * effect. For example "720P" gives 5 and "video", "1440p" gives 4 (the 1080p slot), and any
     * unlisted value gives 7 (the 360p slot). The quality must not be null.
     */
    private int getDefaultIndex(String quality) {
        int defaultIndex = 3;
        if (quality.equalsIgnoreCase("320K")) {
            defaultIndex = 0;
            mType = "music";
        } else if (quality.equalsIgnoreCase("192K")) {
            defaultIndex = 1;
            mType = "music";
        } else if (quality.equalsIgnoreCase("128K")) {
            defaultIndex = 2;
            mType = "music";
        } else if (quality.equalsIgnoreCase("2160p")) {
            defaultIndex = 3;
            mType = "video";
        } else if (quality.equalsIgnoreCase("1440p")) {
            defaultIndex = 4;
            mType = "video";
        } else if (quality.equalsIgnoreCase("1080p")) {
            defaultIndex = 4;
            mType = "video";
        } else if (quality.equalsIgnoreCase("720p")) {
            defaultIndex = 5;
            mType = "video";
        } else if (quality.equalsIgnoreCase("480p")) {
            defaultIndex = 6;
            mType = "video";
        } else if (quality.equalsIgnoreCase("360p")) {
            defaultIndex = 7;
            mType = "video";
        } else {
            defaultIndex = 7;
            mType = "video";
        }
        return defaultIndex;
    }


    private void initRadioGroup() {
        // The order here defines the indices: 0 to 2 are the audio bitrates, rbEight is placed
        // fourth so the 2160p option sits at index 3, and 4 to 7 are rbFour to rbSeven, 1080p down
        // to 360p.
        mRadios = new ArrayList<>();
        mRadios.add(rbOne);
        mRadios.add(rbTwo);
        mRadios.add(rbThree);
        mRadios.add(rbEight);
        mRadios.add(rbFour);
        mRadios.add(rbFive);
        mRadios.add(rbSix);
        mRadios.add(rbSeven);
    }

    private void initListener() {


        etSniffUrl.addTextChangedListener(new TextWatcher() {
            private boolean isEditing = false;// 当前内容是否已被修改标志
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the invalid-link hint and disables the download button with
                // its disabled background. Any text re-enables the button, but the hint keeps its
                // state until the next download click checks the URL.
                if (TextUtils.isEmpty(s.toString())) {
                    tvSniffRemind.setVisibility(View.INVISIBLE);
                    tvDownload.setEnabled(false);
                    tvDownload.setBackground(getResources().getDrawable(NPFog.d(2126141336)));
                } else {
                    tvDownload.setEnabled(true);
                    tvDownload.setBackground(ContextCompat.getDrawable(getContext(), 2131230831));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText inside this method triggers the watcher again synchronously; the flag
                // makes that nested call return at once instead of processing the text a second
                // time.
                if (isEditing) {
                    return; // 如果内容已被修改，则不做处理
                }

                isEditing = true; // 标记内容已被修改

                if (s != null) {
                    String editedText = s.toString();
                    String stringWithNoNonUrlCharacters = nonUrlPattern.matcher(editedText).replaceAll("");// 移除非URL字符
                    Matcher matcher = urlPattern.matcher(stringWithNoNonUrlCharacters); // 匹配第一个有效的URL

                    // When no URL is found, the typed text is left unchanged.
                    if (matcher.find()) {
                        String validUrl = matcher.group();
                        if (!validUrl.equals(s.toString())) {
                            // 更新编辑文本的内容为第一个有效的URL
                            etSniffUrl.setText(validUrl);
                            etSniffUrl.setSelection(validUrl.length()); // 将光标设置到文本末尾
                        }
                    }
                }

                isEditing = false; // 标记内容修改已完成
            }
        });


        // Each quality button highlights its mRadios index, stores its quality and sets mType to
        // match; the audio buttons store lowercase "k" values.
        rbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("320k", 0);
                mType = "music";
            }
        });
        rbTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("192k", 1);
                mType = "music";
            }
        });
        rbThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("128k", 2);
                mType = "music";
            }
        });


        rbFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("1080p", 4);
                mType = "video";
            }
        });
        rbFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("720p", 5);
                mType = "video";
            }
        });
        rbSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("480p", 6);
                mType = "video";
            }
        });

        rbSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("360p", 7);
                mType = "video";
            }
        });

        // rbEight is the 2160p option, which sits at index 3 in mRadios.
        rbEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("2160p", 3);
                mType = "video";
            }
        });

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast taps are ignored, as is an empty or whitespace-only field.
                if (DoubleClickUtils.isFastClick()) {
                    return;
                }
                if (TextUtils.isEmpty(etSniffUrl.getText().toString().trim())) {
                    return;
                }
                // An address that RegexUrlUtil.checkURLChat rejects shows the hint and keeps the
                // dialog open; an accepted one hides the hint, is reported and then closes the
                // dialog.
                if (RegexUrlUtil.checkURLChat(etSniffUrl.getText().toString().trim())) {
                    tvSniffRemind.setVisibility(View.INVISIBLE);
                    Log.d("hskjhfksjhfkjs", "onClick: " + RegexUrlUtil.checkURLChat(etSniffUrl.getText().toString().trim()));
                    Log.d("hskjhfksjhfkjs", "onClick: " + mQuality + ", " + mType);
                    // YouTube links that Platform.isYoutubeSingleAndEntireList accepts go to
                    // onPlayListSniff and all others go to onSniffSearch; both receive the trimmed
                    // URL with the current mQuality and mType.
                    if (StringUtil.isYoutube(etSniffUrl.getText().toString().trim()) && Platform.isYoutubeSingleAndEntireList(etSniffUrl.getText().toString().trim())) {
                        if (mOnSniffSearchListener != null) {
                            mOnSniffSearchListener.onPlayListSniff(etSniffUrl.getText().toString().trim(), mQuality, mType);
                        }
                    } else {
                        if (mOnSniffSearchListener != null) {
                            mOnSniffSearchListener.onSniffSearch(etSniffUrl.getText().toString().trim(), mQuality, mType);
                        }
                    }

                    dismiss();
                } else {
                    tvSniffRemind.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Highlights only the view at index, using the theme color from the given attribute and white
     * text, and resets every other view to fixed colors; an index outside 0 to 7 leaves none
     * highlighted. It then stores the quality, turning 240p into 360p and 1440p into 1080p and
     * keeping any other value as given.
     */
    private void setCurrentQuality(String s, int index) {
        int themeColor = ColorHelper.getColorHelper().getColorFromAttr(getContext(), 2130968799);
        for (int i = 0; i < mRadios.size(); i++) {
            GradientTextSkinView gradientTextSkinView = mRadios.get(i);
            if (index == i) {
                gradientTextSkinView.setGradientColor(themeColor);
                gradientTextSkinView.setTextColor(getResources().getColor(android.R.color.white));
            } else {
                gradientTextSkinView.setGradientColor(getResources().getColor(NPFog.d(2125747864)));
                gradientTextSkinView.setTextColor(getResources().getColor(NPFog.d(2125748035)));
            }
        }

        if (s.equalsIgnoreCase("240p")) {
            mQuality = "360p";
        } else if (s.equalsIgnoreCase("1440p")) {
            mQuality = "1080p";
        } else {
            mQuality = s;
        }
    }


    public void setOnSniffSearchListener(OnSniffSearchListener OnSniffSearchListener) {
        this.mOnSniffSearchListener = OnSniffSearchListener;
    }

    /**
     * Null or empty input is ignored, so an earlier URL is kept.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url))
            this.sniffSearchUrl = url;
    }

    /**
     * url arrives trimmed, quality is a value such as "320k" or "1080p", and type is "music" or
     * "video".
     */
    public interface OnSniffSearchListener {
        void onSniffSearch(String url, String quality, String type);

        void onPlayListSniff(String url, String quality, String type);
    }
}
