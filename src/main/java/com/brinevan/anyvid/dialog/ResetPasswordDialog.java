/*
 * Collects a new password twice and hands it to the submit listener once both fields pass.
 * init_dialog enables the first field and shows both fields as plain text. showDialog clears the
 * fields and tips, and attaches text and focus listeners only on its first call. Those listeners
 * hide tips while the user types, check a field when it loses focus, and record the focused field
 * in mCurrentEdit, which the done and background taps use to close the soft keyboard. Done runs
 * every check before deciding, so all failing tips appear together.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.view.base.KyoBaseActivity;

import app.decode.NPFog;

public class ResetPasswordDialog extends SetPasswordDialog implements View.OnClickListener {

    /**
     * Field that last gained focus; null until a field is focused, and passed to inputClose to
     * hide the keyboard.
     */
    private EditText mCurrentEdit;

    /**
     * Keeps repeat calls to showDialog from stacking duplicate watchers and focus listeners.
     */
    private boolean mListenersAdded;

    public ResetPasswordDialog(Activity context) {
        super(context);
    }

    @Override
    protected void init_dialog(Context context) {
        super.init_dialog(context);
        mRlEdit.setEnabled(true);
        mEdit1.setEnabled(true);

        // HideReturnsTransformationMethod shows the typed characters, so both passwords stay
        // readable.
        mEdit1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mEdit2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // The base class finds these views under their plain ids, so they are matched by reference.
        switch (v == mIvClose ? 2131296659 : v == mLlParent ? 2131296819 : v == mTvDone ? 2131297322 : v.getId()) {
            case 2131296659:
                dismiss();
                break;
            case 2131296819:
                ((KyoBaseActivity) context).inputClose(mCurrentEdit, context);
                break;
            case 2131297322:
                ((KyoBaseActivity) context).inputClose(mCurrentEdit, context);
                // Each check still runs after an earlier one fails, so every applicable tip shows
                // in one pass; a false result from hideTip counts as a failure.
                allChecked = true;
                if (!hideTip(false, mEdit1, mTvTip1, context.getResources().getString(NPFog.d(2124633663)),
                        context.getResources().getString(NPFog.d(2124633650)))) {
                    allChecked = false;
                }
                if (!hideTip(false, mEdit2, mTvTip2, context.getResources().getString(NPFog.d(2124633660)),
                        context.getResources().getString(NPFog.d(2124633650)))) {
                    allChecked = false;
                }
                // The match check runs last and can replace the text on mTvTip2 with the mismatch
                // message.
                if (passwordNoMatch()) {
                    allChecked = false;
                }
                if (!allChecked) return;
                // Tips are cleared only when everything passes. The listener then gets the stored
                // user, the first field's content and the inherited reset value; the dialog is not
                // dismissed here.
                mTvTip1.setVisibility(View.GONE);
                mTvTip2.setVisibility(View.GONE);

                if (onSubmitListener != null)
                    onSubmitListener.onSubmit(userEntity, mEdit1.getContent(), reset);
                break;
            default:
        }
    }

    public boolean passwordNoMatch() {
        // Compares the two fields exactly, with no trimming, and shows the mismatch text on the
        // second tip; returns true on a mismatch. Two empty fields count as a match.
        if (!mEdit1.getContent().equals(mEdit2.getContent())) {
            mTvTip2.setVisibility(View.VISIBLE);
            mTvTip2.setText(context.getResources().getString(NPFog.d(2124633432)));
            return true;
        }
        return false;
    }

    private void addEditListener() {
        mEdit1.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing hides the tip, but clearing the field does not bring it back; that waits
                // for focus loss or done.
                if (s.length() > 0) {
                    mTvTip1.setVisibility(View.GONE);
                }
            }
        });

        mEdit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideTip(hasFocus, mEdit1, mTvTip1, context.getResources().getString(NPFog.d(2124633663)),
                        context.getResources().getString(NPFog.d(2124633650)));

                if (hasFocus) {
                    mTvTip1.setVisibility(View.GONE);
                    mCurrentEdit = mEdit1;
                }
            }
        });

        mEdit2.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTvTip2.setVisibility(View.GONE);
                }
            }
        });

        mEdit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideTip(hasFocus, mEdit2, mTvTip2, context.getResources().getString(NPFog.d(2124633660)),
                        context.getResources().getString(NPFog.d(2124633650)));
                // The match is checked only when focus leaves the second field, so no mismatch is
                // flagged while the user is still typing there.
                if (!hasFocus) passwordNoMatch();
                if (hasFocus) {
                    mTvTip2.setVisibility(View.GONE);
                    mCurrentEdit = mEdit2;
                }
            }
        });
    }

    /**
     * Fields and tips are reset on every show; the listeners are attached once, on the first show.
     */
    public void showDialog(UserEntity user) {
        // Fields and tips are cleared before the one-time listener setup.
        this.userEntity = user;
        mEdit1.setText("");
        mEdit2.setText("");

        mTvTip1.setVisibility(View.GONE);
        mTvTip2.setVisibility(View.GONE);
        if (!mListenersAdded) {
            addEditListener();
            mListenersAdded = true;
        }
        show();
    }

    @Override
    protected int getLayouId() {
        return 2131493129;
    }
}
