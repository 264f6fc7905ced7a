/*
 * Binds the shared top bar views of an activity and handles the bar's two buttons by starting the
 * info or favorites screen. The activity must already have set a layout containing the bar, since
 * the constructor looks the views up at once.
 */
package com.calvilix.musictop100hits;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvilix.musictop100hits.lib.R;

/**
 * The bar at the top of a screen (layout top_bar): a title, an info button that opens
 * SixPackInfo and a favorites button that opens Favorites.
 */
public class TopBar implements View.OnClickListener {

	private Activity activity;
	private TextView tvTitle;
	private Button bInfo;
	private Button bFavorites;

	public TopBar(Activity activity) {
		this.activity = activity;
		// findViewById returns null before setContentView, so constructing this too early fails at
		// setOnClickListener.
		tvTitle = (TextView) activity.findViewById(R.id.tvTopBarTitle);
		bInfo = (Button) activity.findViewById(R.id.bTopBarInfo);
		bFavorites = (Button) activity.findViewById(R.id.bTopBarFavorites);
		bInfo.setOnClickListener(this);
		bFavorites.setOnClickListener(this);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setInfoButton(boolean enabled) {
		// GONE removes the button from the layout instead of leaving an empty gap.
		bInfo.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setFavoriteButton(boolean enabled) {
		bFavorites.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void onClick(View v) {
		// One listener serves both buttons, so the view id decides which screen opens.
		if (v.getId() == R.id.bTopBarInfo) {
			activity.startActivity(new Intent(activity, SixPackInfo.class));
		} else if (v.getId() == R.id.bTopBarFavorites) {
			activity.startActivity(new Intent(activity, Favorites.class));
		}
	}
}
