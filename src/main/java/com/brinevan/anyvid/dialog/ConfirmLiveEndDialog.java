/*
 * Confirmation dialog for ending a live item, with an added "remember" toggle whose icon mirrors a
 * boolean flag. show() seeds the flag from stored preferences, and each tap on tv_remember flips
 * it. Callers read the flag back through isRemember(); the dialog itself never writes it to
 * storage. The file id is only held here for the caller.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.share.SharedPreferencesUtils;

public class ConfirmLiveEndDialog extends ConfirmDialog implements View.OnClickListener
{
	/**
	 * -1 until setFileId is called.
	 */
	private int mFileId = -1;
	protected CustomTextSkinView mTvRemember;

	protected boolean remember;


	public ConfirmLiveEndDialog(Activity context)
	{
		super(context);
	}

	public int getFileId()
	{
		return mFileId;
	}

	@Override
	protected int getLayouId()
	{
		return R.layout.dialog_myfile_live_end;
	}

	@Override
	protected void init_view(View v)
	{
		super.init_view(v);

		mTvRemember = (CustomTextSkinView) v.findViewById(R.id.tv_remember);
		mTvRemember.setOnClickListener(this);
	}

	public boolean isRemember()
	{
		return remember;
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		if (v.getId() == R.id.tv_remember) {
			// A true flag maps to the off icon and false to the on icon, the same mapping show()
			// applies.
			remember = !remember;
			mTvRemember.setCompoundDrawablesWithIntrinsicBounds(remember ? R.mipmap.notification_off :
				R.mipmap.notification_on, 0, 0, 0);
		}
	}

	public void setFileId(int fileId)
	{
		mFileId = fileId;
	}

	@Override
	public void show()
	{
		// The icon and the in-memory remember flag both follow the stored "LIVE_END" key. The key
		// holding exactly "LIVE_END" shows the "off" icon.
		remember = SharedPreferencesUtils.getKey(context, "LIVE_END").equals("LIVE_END");
		if (!remember) {
			mTvRemember.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.notification_on, 0, 0, 0);
		} else {
			mTvRemember.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.notification_off, 0, 0, 0);
		}
		super.show();
	}

	public void showDialog(String msg)
	{
		mTvTitle.setText(msg);
		show();
	}
}
