/*
 * Variant of the exit dialog that tells its web page whether a user is signed in, after each page
 * load and each showExitDialog: setWebLogin(0) when user info exists, setWebLogin(1) when it is
 * null.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;

import com.brinevan.anyvid.LinkApplication;

public class DownloadDaysDialog extends ExitAppDialog
{
	public DownloadDaysDialog(Activity context)
	{
		super(context);
	}

	@Override
	public void onWebLoadFinished(String url)
	{
		super.onWebLoadFinished(url);

		refreshLogin();
	}

	public void refreshLogin()
	{
		if (LinkApplication.getApplication().getUserInfo() != null) {
			loadJs("window.setWebLogin(0)");
		} else {
			loadJs("window.setWebLogin(1)");
		}
	}

	@Override
	public void showExitDialog(boolean random)
	{
		super.showExitDialog(random);

		refreshLogin();
	}
}
