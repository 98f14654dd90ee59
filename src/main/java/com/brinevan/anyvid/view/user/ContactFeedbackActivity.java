/*
 * Collects a feedback report: five check boxes pick reasons, one field describes the problem and
 * another takes an email address. Each check change rebuilds the semicolon-joined types string in
 * typeReason and then refreshes the submit button. updateButtonColor enables that button only when
 * types and the trimmed email are both non-empty. The submit handler checks the email again and
 * passes types, description and email to ContactFeedbackPresenter, and onContactFeedbackSubmit
 * closes the screen. dispatchTouchEvent hides the keyboard when a touch lands outside the focused
 * EditText.
 */
package com.brinevan.anyvid.view.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.presenter.contactus.ContactFeedbackPresenter;
import com.brinevan.anyvid.presenter.contactus.ContactFeedbackView;
import com.brinevan.anyvid.view.base.AbstractLinkActivity;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.ToastUtils;

import app.decode.NPFog;

public class ContactFeedbackActivity extends AbstractLinkActivity implements CustomTitleSkinView.TitleListener, ContactFeedbackView {


    private LinearLayout llSetBg;
    private AppCompatCheckBox checkBox1;
    private AppCompatCheckBox checkBox2;
    private AppCompatCheckBox checkBox3;
    private AppCompatCheckBox checkBox4;
    private AppCompatCheckBox checkBox5;
    private EditText etDescribeProblem;
    private EditText etEmail;
    private TextView tvContactSubmit;


    /**
     * Built with this activity, which implements ContactFeedbackView.
     */
    ContactFeedbackPresenter contactFeedbackPresenter = new ContactFeedbackPresenter(this);
    /**
     * Index i mirrors checkBox(i+1). typeReason reads it in index order, so the order of reasons
     * in types is fixed whatever order the boxes are tapped in.
     */
    private boolean[] checkedArray = {false, false, false, false, false};
    /**
     * Empty when no reason is checked; otherwise the reasons joined by ';' with no leading
     * separator.
     */
    private String types = "";

    /**
     * Only ACTION_DOWN is inspected. If the touch is outside the focused EditText and the keyboard
     * was actually hidden, the event is consumed; otherwise normal dispatch continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                if (hideInputMethod(this, v)) {
                    return true; //隐藏键盘时，其他控件不响应点击事件
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    public static Boolean hideInputMethod(Context context, View v) {
        // Returns the InputMethodManager result, which is true only if the keyboard was hidden,
        // and false if the service is missing. v must be non-null; dispatchTouchEvent ensures this
        // by calling isShouldHideInput first.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds. The
     * edges are exclusive: for a field at left 10 and width 100, x values of 10 and 110 both count
     * as outside.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 控件初始化及监听
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        llSetBg = findViewById(NPFog.d(2126206380));
        checkBox1 = findViewById(NPFog.d(2126206807));
        checkBox2 = findViewById(NPFog.d(2126206760));
        checkBox3 = findViewById(NPFog.d(2126206761));
        checkBox4 = findViewById(NPFog.d(2126206762));
        checkBox5 = findViewById(NPFog.d(2126206763));
        etDescribeProblem = findViewById(NPFog.d(2126206687));
        etEmail = findViewById(NPFog.d(2126206672));
        tvContactSubmit = findViewById(NPFog.d(2126205946));


        mTitle.setTitleListener(this);
        mTitle.setTitle(getResources().getString(NPFog.d(2124633845)));
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }

        // Runs after the views are bound, because listeners are attached to them. The submit
        // button keeps its layout state until the first check or email change calls
        // updateButtonColor.
        initListener();
    }

    /**
     * 监听初始化和点击事件
     */

    private void initListener() {
        // All five listeners take the same steps in this order: record the state, rebuild types,
        // then refresh the button, which needs types to be current.
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedArray[0] = isChecked;
                typeReason();
                updateButtonColor();
            }
        });

        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedArray[1] = isChecked;
                typeReason();
                updateButtonColor();
            }
        });

        checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedArray[2] = isChecked;
                typeReason();
                updateButtonColor();
            }
        });

        checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedArray[3] = isChecked;
                typeReason();
                updateButtonColor();
            }
        });

        checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedArray[4] = isChecked;
                typeReason();
                updateButtonColor();
            }
        });

        // Email edits refresh only the button and leave types unchanged.
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonColor();
            }
        });

        tvContactSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: both empty, email empty,
                // then email invalid according to StringUtil.isEmailValid. An empty types with a
                // filled email gets through these checks.
                if (TextUtils.isEmpty(types) && TextUtils.isEmpty(etEmail.getText().toString().trim())) {
                    ToastUtils.show(ContactFeedbackActivity.this, getString(NPFog.d(2124633461)));
                    return;
                }
                if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
                    ToastUtils.show(ContactFeedbackActivity.this, getString(NPFog.d(2124633748)));
                    return;
                }
                if (!TextUtils.isEmpty(etEmail.getText().toString().trim()) && !StringUtil.isEmailValid(etEmail.getText().toString().trim())) {
                    ToastUtils.show(ContactFeedbackActivity.this, getResources().getString(NPFog.d(2124633398)));
                    return;
                }
                contactFeedbackPresenter.feedback(ContactFeedbackActivity.this, types, etDescribeProblem.getText().toString().trim(), etEmail.getText().toString().trim(), String.class);
            }
        });

    }

    /**
     * 按勾选项拼接反馈类型，以分号分隔
     */
    private void typeReason() {
        // Appends each checked reason with a leading ';' and then drops the first character.
        // Example: with boxes 1 and 4 checked, ";Download failed;Too many ads" becomes "Download
        // failed;Too many ads". With no box checked it returns early, leaving types empty, so
        // substring never runs on an empty string.
        int checkCount = 0;
        for (boolean isChecked : checkedArray) {
            if (isChecked) {
                checkCount++;
            }
        }
        types = "";
        if (checkCount == 0) {
            return;
        }
        if (checkedArray[0]) {
            types += ";" + "Download failed";
        }
        if (checkedArray[1]) {
            types += ";" + "The download speed is too slow";
        }
        if (checkedArray[2]) {
            types += ";" + "Add more sites";
        }
        if (checkedArray[3]) {
            types += ";" + "Too many ads";
        }
        if (checkedArray[4]) {
            types += ";" + "Others";
        }
        types = types.substring(1);
    }

    /***
     * 点击及按钮颜色的监听
     */
    private void updateButtonColor() {
        // The email is trimmed, so a field holding only spaces keeps the button disabled.
        final String email = etEmail.getText().toString().trim();
        if (!TextUtils.isEmpty(types) && !TextUtils.isEmpty(email)) {
            tvContactSubmit.setBackground(getResources().getDrawable(NPFog.d(2126141203)));
            tvContactSubmit.setEnabled(true);
        } else {
            tvContactSubmit.setBackground(getResources().getDrawable(NPFog.d(2126141328)));
            tvContactSubmit.setEnabled(false);
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_contact_feedback;
    }


    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }


    /**
     * Finishes on any response; data is not inspected.
     */
    @Override
    public void onContactFeedbackSubmit(Object data) {
        finish();
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int requestCode) {

    }

    @Override
    protected void onInitPresenters() {

    }
}
