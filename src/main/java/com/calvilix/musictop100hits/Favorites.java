/*
 * Lists the tracks saved as favorites in the local database and lets the user open one in
 * TrackInfo or delete it. initFavorites reads every record through FavoritesDBAdapter into Track
 * objects, shares the list through the DataManager singleton and builds a new TopListAdapter,
 * whose constructor attaches the long-press and scroll listeners to the list view. Deleting takes
 * two steps: a long press shows a row's delete button and sets deleteActive, then a tap on that
 * button removes the record and reloads the list. While deleteActive is set, a row tap or a scroll
 * hides bDelete instead. onPause calls finish, so the screen is closed whenever it is paused.
 */
package com.calvilix.musictop100hits;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilix.androidMusicAppHelpers.FavoritesDBAdapter;
import com.calvilix.androidMusicAppModel.DataManager;
import com.calvilix.androidMusicAppModel.Track;
import com.calvilix.musictop100hits.lib.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.imageloader.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class Favorites extends ListActivity {

	private FavoritesDBAdapter db;
	public Context ctx;
	private TopListAdapter topListAdapter;
	TopBar topbar;
	private ArrayList<Track> favorites;
	ProgressDialog pd;
	DataManager data;
	AdView botbar;
	public ListView listview;
	public Button bDelete;
	/**
	 * Shared state for the long-press, row-click and scroll listeners. While it is true, a row tap
	 * only hides bDelete instead of opening the track.
	 */
	public boolean deleteActive = false;
	
	/**
	 * Only the first long press turns on delete mode; while it stays on, bDelete still points at
	 * that first row's button. Each long press binds the pressed row's own button to its pos.
	 */
	AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
			if(!deleteActive){
				bDelete = (Button) v.findViewById(R.id.bDelete);
				System.out.println("Long click: " + pos);
				bDelete.setVisibility(View.VISIBLE);
				deleteActive = true;
				
			}
			((Button) v.findViewById(R.id.bDelete)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					System.out.println("Delete :" + pos);
					db.open();
					// pos indexes the favorites list as it was when this listener was bound, and
					// the record is removed by that track's getTitle value.
					db.deleteRecord(favorites.get(pos).getTitle());
					db.close();
					deleteActive = false;
					
					try {
						// This reloads from the database and selects the row above, so deleting
						// pos 5 selects row 4.
						initFavorites(pos-1);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			});
			bDelete.clearFocus();
			
			// The long press is consumed, so no click follows it on release.
			return true;
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public void onResume() {

		super.onResume();

		if (botbar != null)
			botbar.resume();
	}

	@Override
	public void onDestroy() {
		if (botbar != null)
			botbar.destroy();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favorites);
		ctx = this;

		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.setCancelable(false);

		data = DataManager.getInstance();
		data.setActiveActivity(this);

		// Init ProLite adjustments
		initProLite();

		db = new FavoritesDBAdapter(this);
		// initFavorites throws MalformedURLException when a stored cover or preview string is not
		// a valid URL; here that is only printed.
		try {
			initTopBar("Favorites", false);
			initFavorites(0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// getFavorites returns what initFavorites just stored, so the toast depends on whether any
		// record was read.
		if(data.getFavorites().size() != 0){
			Toast toast = Toast.makeText(Favorites.this,
				    "Press and hold an item to delete", Toast.LENGTH_LONG);
			toast.show();
		} else {
			Toast toast = Toast.makeText(Favorites.this,
				    "You have not selected any favorites yet", Toast.LENGTH_LONG);
			toast.show();
		}
		

	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(data.isPro()){
			menu.removeItem(R.id.cbUpgrade);
		}
		return true;
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.country_context, menu);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
				
		if (item.getItemId() == R.id.cbInformation) {
			Intent intentSixpackInfo = new Intent(this, SixPackInfo.class);
			startActivity(intentSixpackInfo);
		} else if (item.getItemId() == R.id.cbUpgrade) {
			Intent intentUpgrade = new Intent(this, Upgrade.class);
			startActivity(intentUpgrade);
		}
		
		
		
		return true;

	}
	private void initProLite() {
		botbar = (AdView) findViewById(R.id.adView);
		if (data.isPro()) {

			botbar.setVisibility(View.GONE); // Pro version: hide Ad

		} else {
			
			AdRequest adRequest = new AdRequest.Builder().build();
			botbar.loadAd(adRequest);
		}

	}

	private void initTopBar(String title, boolean infoEnabled) {
		topbar = new TopBar(this);
		topbar.setTitle(title);
		topbar.setInfoButton(infoEnabled);
		topbar.setFavoriteButton(false);

	}

	private void initFavorites(int position) throws MalformedURLException {
		// A fresh list on each call, so a reload after a delete rebuilds it from the database
		// rather than editing the old one.
		favorites = new ArrayList<Track>();

		// open database
		db.open();

		Cursor c = db.getAllRecords();
		// An empty table makes moveToFirst false, leaving the list empty and the loop skipped.
		if (c.moveToFirst()) {

			do {

				Track t = new Track();

				// retrieve record and parse data into strings.
				t.setTitle(c.getString(c.getColumnIndex("title")));
				// Double quotes become single quotes, so He said "hi" is stored as He said 'hi'.
				t.setTrackTitle(c.getString(c.getColumnIndex("track_title")).replaceAll("\"", "'"));
				t.setArtist(c.getString(c.getColumnIndex("artist")));
				// new URL throws MalformedURLException on an invalid string, which ends the load
				// and passes the exception to the caller.
				t.setCoverArtLarge(new URL(c
						.getString(c.getColumnIndex("cover_art_L"))));
				t.setCoverArtMedium(new URL(c.getString(c
						.getColumnIndex("cover_art_m"))));
				t.setCoverArtSmall(new URL(c.getString(c
						.getColumnIndex("cover_art_s"))));
				t.setPreview(new URL(c.getString(c
						.getColumnIndex("preview"))));
				t.setReleaseDate(c.getString(c.getColumnIndex("release")));
				t.setExplicit(c.getInt(c.getColumnIndex("explicit")));
								
				//add track-reference to tracks array
				favorites.add(t);

			} while (c.moveToNext()); //move to next record

		}
		c.close();

		// close database adapter
		db.close();
		
		// The row click sends TrackInfo only a position and a favoritesList flag, so the list must
		// be reachable through DataManager.
		data.setFavorites(favorites);
		
		topListAdapter = new TopListAdapter(this,
				R.layout.toplist_item, favorites);

		setListAdapter(topListAdapter);
		// Scrolls the list so that the row at this position is selected.
		topListAdapter.lv.setSelection(position);
	}
	@Override
	protected void onPause() {
		if (botbar != null)
			botbar.pause();
		super.onPause();
		// Finishing on pause means returning here always runs onCreate again and reloads the
		// favorites from the database.
		finish();
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if(deleteActive){
			// bDelete is the button from the first long press, so only that row's button is hidden
			// here.
			bDelete.setVisibility(View.INVISIBLE);
			System.out.println("toch!");
			deleteActive = false;
		} else {
			System.out.println("click");
			Intent intentTrackInfo = new Intent(Favorites.this, TrackInfo.class);
			// Sends the position in the favorites list as an int extra instead of the Track
			// object.
			intentTrackInfo.putExtra("track",position);
			intentTrackInfo.putExtra("favoritesList", true);
			startActivity(intentTrackInfo);
		}
		
		
	}
	@Override
	public void onBackPressed()
	{
	     super.onBackPressed();
	     finish();
	}
	private class TopListAdapter extends ArrayAdapter<Track> {

		private ArrayList<Track> tracks;
		private ListView lv;
		private ImageLoader il;

		public TopListAdapter(Context context, int textViewResourceId,
				ArrayList<Track> tracks) {
			super(context, textViewResourceId, tracks);
			this.tracks = tracks;
			lv = Favorites.this.getListView();
			// Each new adapter attaches these listeners again to the same ListView; setting a
			// listener replaces the earlier one.
			lv.setOnItemLongClickListener(longListener);
			lv.setOnScrollListener(new AbsListView.OnScrollListener(){
		        @Override
		        public void onScrollStateChanged(AbsListView view, int scrollState) {}

		        @Override
		        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		            // Any scroll callback while delete mode is on hides the button, since the rows
		            // may now show different tracks.
		            if(deleteActive){
		            	bDelete.setVisibility(View.INVISIBLE);
		    			deleteActive = false;
		    		}
		        }
		    });
			// create image loader
			il = new ImageLoader();

		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			View view = v;

			// Inflates a new row only when the list has no recycled view to reuse.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.toplist_item, null);

			}
			Track t = tracks.get(position);

			if (t != null) {
				TextView tvTrackTitle = (TextView) view
						.findViewById(R.id.tvTrackTitle);
				TextView tvArtist = (TextView) view
						.findViewById(R.id.tvArtist);
				ImageView ivNewBadge = (ImageView) view.findViewById(R.id.ivNewBadge);
				ImageView ivExpBadge = (ImageView) view.findViewById(R.id.ivExplicitBadge);
				ImageView ivCoverArt = (ImageView) view.findViewById(R.id.ivCoverArt);
				
				// Loads the small cover image (key "S") into the row's image view through the
				// ImageLoader.
				il.bind(this, ivCoverArt, t.getCoverArt("S").toString());
				ivCoverArt.setMaxHeight(40);
				ivCoverArt.setMaxWidth(40);

				// Both branches set visibility because a recycled row keeps the badges of the
				// track it showed before.
				if (t.isNew()) {
					ivNewBadge.setVisibility(View.VISIBLE);
				} else {
					ivNewBadge.setVisibility(View.INVISIBLE);
				}
				if(t.isExplicit()){
					ivExpBadge.setVisibility(View.VISIBLE);
				} else {
					ivExpBadge.setVisibility(View.INVISIBLE);
				}
				// Null checks allow the row layout to omit either text view without breaking
				// rendering.
				if (tvTrackTitle != null) {

					tvTrackTitle.setText(t.getTrackTitle());

				}
				if (tvArtist != null) {

					tvArtist.setText(t.getArtist());

				}

				
			}
			return view;
		}

	}
}
