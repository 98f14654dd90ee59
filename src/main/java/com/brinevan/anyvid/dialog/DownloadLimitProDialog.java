/*
 * Upgrade prompt that cannot be cancelled by Back or by an outside tap, so its close and upgrade
 * buttons are its only own ways out. Every dismissal, whichever button caused it, calls
 * DownloadLimit's setEveryDayDownloadLimit.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

public class DownloadLimitProDialog extends BaseDialog implements View.OnClickListener
{
	private ImageView mTvClose;
	private CustomTextSkinView mTvTitle;
	private GradientTextSkinView mTvUpgrade;

	private Activity mContext;

	public DownloadLimitProDialog(Activity context)
	{
		super(context, R.style.MvDialog);
		mContext = context;
	}

	@Override
	public void dismiss()
	{
		super.dismiss();

		DownloadLimit.getInstance().setEveryDayDownloadLimit();

	}

	@Override
	protected void init_dialog(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_download_pro, null);
		// Width is the screen width, which needs an Activity context for the cast.
		setContentView(v, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup
				.LayoutParams.MATCH_PARENT));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);

		mTvClose = v.findViewById(R.id.iv_close);
		mTvTitle = v.findViewById(R.id.tv_title);
		mTvUpgrade = v.findViewById(R.id.tv_upgrade);
		mTvClose.setOnClickListener(this);
		mTvUpgrade.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.iv_close:
				// Dismisses before notifying onCancel, whereas the upgrade path notifies onSubmit
				// before dismissing.
				dismiss();
				if (onSubmitListener != null) {
					onSubmitListener.onCancel();
				}
				break;
			case R.id.tv_upgrade:
				if (onSubmitListener != null) {
					onSubmitListener.onSubmit();
				}
				dismiss();
				break;
			default:
				break;
		}
	}
}
