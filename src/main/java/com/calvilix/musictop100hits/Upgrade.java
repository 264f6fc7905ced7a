/*
 * Shows the PRO upgrade screen and opens the PRO store page in any app that handles a view intent
 * for that URL.
 */
package com.calvilix.musictop100hits;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.calvilix.musictop100hits.lib.R;

/**
 * Says what PRO adds and opens the PRO version's store page.
 */
public class Upgrade extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		findViewById(R.id.bGoPro).setOnClickListener(this);
	}

	public void onClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pro_store_url))));
	}
}
