/*
 * Shows one country's chart as a list, either loading it through DataManager or reusing the chart
 * DataManager already holds. When loading, ApiRequest calls showTop100 back after parsing and
 * drives the progress dialog through showProgressDialog. Each row binds title, artist, badges and
 * small cover art, and a tap opens TrackInfo with the one-based chart position.
 */
package com.calvilix.musictop100hits;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilix.androidMusicAppModel.Country;
import com.calvilix.androidMusicAppModel.DataManager;
import com.calvilix.androidMusicAppModel.Track;
import com.calvilix.musictop100hits.lib.R;
import com.google.android.imageloader.ImageLoader;

import java.util.List;

/**
 * Lists the chart of the country that CountrySelect sends; a tap opens TrackInfo for that chart
 * position.
 */
public class TopList extends ListActivity {

	DataManager data;
	TopBar topbar;
	ProgressDialog pd;
	Country country;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toplist);

		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		// Not cancelable, so the list cannot be used until the chart answer arrives.
		pd.setCancelable(false);

		// The intent must carry a serializable Country under "country"; without extras this
		// throws.
		country = (Country) getIntent().getExtras().getSerializable("country");
		topbar = new TopBar(this);
		topbar.setTitle(country.getName());
		topbar.setInfoButton(true);

		data = DataManager.getInstance();
		// Set before the request, since ApiRequest takes its callback screen from DataManager's
		// context at construction.
		data.setActiveActivity(this);
		// Only the string "true" loads anew; a missing or different value reuses the chart already
		// in DataManager.
		if ("true".equals(getIntent().getExtras().getString("loadTop100"))) {
			data.setCurrentCountryCode(country.getCode());
			data.generateTop100(country.getCode(), true);
		} else {
			showTop100();
		}
	}

	/**
	 * Shows DataManager's current Top100, or says that the country has no chart.
	 */
	public void showTop100() {
		// A missing or empty chart leaves the list unset and only shows the toast.
		if (data.getTop100() == null || data.getTop100().getTracks().isEmpty()) {
			Toast.makeText(this, "There is no chart for " + country.getName() + " at the moment", Toast.LENGTH_LONG).show();
			return;
		}
		setListAdapter(new TopListAdapter(this, data.getTop100().getTracks()));
	}

	public void showProgressDialog(boolean b) {
		if (b) {
			pd.show();
		} else {
			pd.hide();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intentTrackInfo = new Intent(this, TrackInfo.class);
		// Top100.getTrack counts from 1, so list position 0 becomes track 1.
		intentTrackInfo.putExtra("track", position + 1);
		intentTrackInfo.putExtra("favoritesList", false);
		startActivity(intentTrackInfo);
	}

	@Override
	protected void onDestroy() {
		pd.dismiss();
		super.onDestroy();
	}

	private class TopListAdapter extends ArrayAdapter<Track> {

		/**
		 * One loader per adapter binds cover images asynchronously to row image views.
		 */
		private ImageLoader il = new ImageLoader();

		public TopListAdapter(Context context, List<Track> tracks) {
			super(context, R.layout.toplist_item, tracks);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.toplist_item, parent, false);
			}
			Track t = getItem(position);
			((TextView) view.findViewById(R.id.tvTrackTitle)).setText(t.getTrackTitle());
			((TextView) view.findViewById(R.id.tvArtist)).setText(t.getArtist());
			// INVISIBLE keeps the badge's space, so rows line up whether or not a badge shows.
			view.findViewById(R.id.ivNewBadge).setVisibility(t.isNew() ? View.VISIBLE : View.INVISIBLE);
			view.findViewById(R.id.ivExplicitBadge).setVisibility(t.isExplicit() ? View.VISIBLE : View.INVISIBLE);
			// Rows without a small cover keep whatever image their layout or recycled view already
			// had.
			if (t.getCoverArt("S") != null) {
				il.bind(this, (ImageView) view.findViewById(R.id.ivCoverArt), t.getCoverArt("S").toString());
			}
			return view;
		}
	}
}
