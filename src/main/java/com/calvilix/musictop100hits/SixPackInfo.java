/*
 * Shows the app name with the installed version and offers a share button that asks DataManager to
 * shorten the store link. ApiRequest calls the public showProgressDialog through reflection while
 * that request runs.
 */
package com.calvilix.musictop100hits;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvilix.androidMusicAppModel.DataManager;
import com.calvilix.musictop100hits.lib.R;

/**
 * The information screen: the app's name and version, and a button to share the app.
 */
public class SixPackInfo extends Activity implements View.OnClickListener {

	DataManager data;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixpack_info);

		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		// The user may cancel the dialog with back while the link is being shortened.
		pd.setCancelable(true);
		data = DataManager.getInstance();

		// Stays empty if the package lookup fails, so only the app name is shown.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tvAppVersion)).setText(getString(R.string.app_name) + " " + version);
		findViewById(R.id.bShareApp).setOnClickListener(this);
	}

	public void onClick(View v) {
		// showShare starts the share intent from the active activity
		data.setActiveActivity(this);
		data.generateShortLink(getString(R.string.app_store_url), true);
	}

	public void showProgressDialog(boolean b) {
		if (b) {
			pd.show();
		} else {
			// hide keeps the dialog for the next request; onDestroy dismisses it so it does not
			// outlive the window.
			pd.hide();
		}
	}

	@Override
	protected void onDestroy() {
		pd.dismiss();
		super.onDestroy();
	}
}
