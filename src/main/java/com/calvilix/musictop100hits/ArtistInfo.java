/*
 * Shows one artist's page with a headshot, a biography and a list of similar artists for a track
 * taken from either the favorites list or the top 100, plus a banner ad for non-pro users.
 * onCreate reads the intent extras, registers this activity with the shared DataManager, requests
 * the artist info and picks thisTrack. initArtistInfoViews is public and fills the views from
 * thisTrack's artist object, so it must run after onCreate has set thisTrack and both buttons.
 * Tapping the headshot or the slideshow button requests the artist images, guarded by the loading
 * flag. startSlideShow then opens ArtistSlideshow with the extras it needs to find the same track.
 */
package com.calvilix.musictop100hits;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilix.androidMusicAppModel.DataManager;
import com.calvilix.androidMusicAppModel.Track;
import com.calvilix.musictop100hits.lib.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ArtistInfo extends Activity implements View.OnClickListener
{
	private static final String TAG = "ArtistInfo";
	
	/**
	 * Comes from the "artistName" extra, serves as the top bar title, and is passed to DataManager
	 * for both the info request and the image request.
	 */
	String artistName;

	DataManager data;
	/**
	 * Index from the "track" extra; it only selects a track when favoriteList is true.
	 */
	public int trackPosition;
	Track thisTrack;
	/**
	 * Each entry holds the display name at [0] and the URL opened on tap at [1]. It stays null
	 * unless initArtistInfoViews finds a non-empty list, which is why onClick checks it.
	 */
	ArrayList<String[]> similarArtists;
	
	ImageView ivArtistHeadshot;
	WebView wvArtistBio;
	LinearLayout llSimilarArtists;
	
	ProgressDialog pd;
	TopBar topbar;
	
	Button bSlideshow, bArtistHeadshotHitbox;
	AdView botbar;
	/**
	 * Fixed view id of the single upgrade button, which lets onClick tell it apart from
	 * similar-artist rows, whose ids are their 0-based list indexes.
	 */
	public int bUpgradeId = 9999;
	
	public boolean favoriteList = false;
	/**
	 * True from the moment images are requested until startSlideShow runs; while it is true, taps
	 * on the headshot or slideshow button send no new request.
	 */
	public boolean loading = false;
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		
		FlurryAgent.onEndSession(this);
		// pd is created in onCreate, so it is set here; dismissing it releases the dialog, whereas
		// showProgressDialog only hides it.
		pd.dismiss();
	}
	
	@Override
	public void onPause() {
		// The ad view follows the activity lifecycle: it pauses before super here, resumes after
		// super, and is destroyed before super.
		if (botbar != null) {
			botbar.pause();
		}
	  super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (botbar != null) {
			botbar.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (botbar != null) {
			botbar.destroy();
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artist_info);
		
		// getExtras() must return non-null. A missing boolean reads as false and a missing int
		// reads as 0.
		artistName = getIntent().getExtras().getString("artistName");
		favoriteList = getIntent().getExtras().getBoolean("favoriteList");
		trackPosition = getIntent().getExtras().getInt("track");
		
		this.pd = new ProgressDialog(this);
		this.pd.setMessage("Loading...");
		this.pd.setCancelable(true);
		
		// The activity registers on the singleton before the info request is made.
		data = DataManager.getInstance();
		data.setActiveActivity(this);
		data.generateArtistInfo(artistName, true);
		
		topbar = new TopBar(this);
		topbar.setTitle(artistName);
		topbar.setInfoButton(false);
		
		// Must follow the DataManager lookup because initProLite calls data.isPro().
		initProLite();
		
		Log.e(TAG, "FavoritesList == "+favoriteList);
		
		// This uses the same rule as ArtistSlideshow.initSlideShowArray: the favorites entry at
		// the passed index, otherwise DataManager's current top-100 track. Both screens therefore
		// resolve the same track.
		if(favoriteList) {
			thisTrack = data.getFavorites().get(getIntent().getExtras().getInt("track"));
		} else {
			thisTrack = data.getTop100().getTrack(data.getCurrentTrack());
		}
	
		
	    bSlideshow = (Button) findViewById(R.id.bSlideShow);
	    bSlideshow.setOnClickListener(this);
	    
	    bArtistHeadshotHitbox = (Button) findViewById(R.id.bArtistHeadshotHitbox);
	    bArtistHeadshotHitbox.setOnClickListener(this);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Pro users never see the upgrade entry; the same menu resource is shared with
		// ArtistSlideshow.
		if(data.isPro()) menu.removeItem(R.id.cbUpgrade);
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.country_context, menu);
		return(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		if (item.getItemId() == R.id.cbInformation) {
			Intent intentSixpackInfo = new Intent(this, SixPackInfo.class);
			startActivity(intentSixpackInfo);
		} else if (item.getItemId() == R.id.cbUpgrade) {
			Intent intentUpgrade = new Intent(this, Upgrade.class);
			startActivity(intentUpgrade);
		}

		return(true);
	}
	
	/**
	 * Pro users get the ad view set to GONE, so it takes no space; for everyone else an ad request
	 * is sent.
	 */
	private void initProLite() {
		botbar = (AdView)this.findViewById(R.id.adView);
		if(data.isPro()) {
			botbar.setVisibility(View.GONE);
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
			
			// Start loading the ad in the background.
			botbar.loadAd(adRequest);
		}
	}


	public void initArtistInfoViews() {
		
		//Configure the imageloader
		ImageLoader il = new ImageLoader();
		
		ivArtistHeadshot = (ImageView)findViewById(R.id.ivArtistHeadshot);
		wvArtistBio = (WebView)findViewById(R.id.tvArtistBio);
		
		wvArtistBio.getSettings().setJavaScriptEnabled(true);
		wvArtistBio.getSettings().setDefaultTextEncodingName("utf-8");
		
		System.out.println("Is java enabled? "+wvArtistBio.getSettings().getJavaScriptEnabled());
		
		llSimilarArtists = (LinearLayout)findViewById(R.id.llSimilarArtists);
		
		
		//Alpha animation when artist image loads
		final Animation fade = new AlphaAnimation(0.0f, 1.0f);
		// A single fade instance is reused by the image-loaded callback and by every placeholder
		// branch.
		fade.setDuration(500);
			
		
		// With an artist object, the headshot, similar artists and bio are each checked on their
		// own. Without one, the final else shows all three fallbacks together.
		if(thisTrack.getArtistObject() != null){
			//If we have an artist headshot icon, show it in ivArtistHeadshot.
			if(thisTrack.getArtistObject() != null) {
			     if(thisTrack.getArtistObject().getHeadshot() != null) {
			    	 // An empty headshot string is treated like null: the placeholder is shown,
			    	 // and both the headshot tap and the slideshow button are disabled, so onClick
			    	 // cannot request images for this artist.
			    	 if(!(thisTrack.getArtistObject().getHeadshot().length() == 0)) {
				  		il.bind(ivArtistHeadshot, thisTrack.getArtistObject().getHeadshot(), new ImageLoader.Callback() {
				        	@Override
				        	public void onImageLoaded(ImageView imageView, String loadedUrl) {	   
				            	// The fade starts only once the image has loaded; on error the
				            	// view is left as it was.
				            	imageView.startAnimation(fade);
				        	}
				        	@Override
				        	public void onImageError(ImageView imageView, String imageUrl, Throwable error) {
				        	}
				    	});
			    	 } else { //if we don't have a headshot:
							ivArtistHeadshot.setImageResource(R.drawable.unknown_artist);
							ivArtistHeadshot.startAnimation(fade);
							bArtistHeadshotHitbox.setEnabled(false);
							//also, this artist has no slideshow, so disable that button
							bSlideshow.setText("No slideshow available");
							bSlideshow.setEnabled(false);
			    	}
			     } else { //if we don't have a headshot:
						ivArtistHeadshot.setImageResource(R.drawable.unknown_artist);
						ivArtistHeadshot.startAnimation(fade);
						bArtistHeadshotHitbox.setEnabled(false);
						//also, this artist has no slideshow, so disable that button
						bSlideshow.setText("No slideshow available");
						bSlideshow.setEnabled(false);
		    	}
			} else { //if we don't have a headshot:
				ivArtistHeadshot.setImageResource(R.drawable.unknown_artist);
				ivArtistHeadshot.startAnimation(fade);
				bArtistHeadshotHitbox.setEnabled(false);
				//also, this artist has no slideshow, so disable that button
				bSlideshow.setText("No slideshow available");
				bSlideshow.setEnabled(false);
	    	}
		
			//If we have at least 1 similar artist,
			//for each similar artist, add a TextView in llSimilarArtists that contains the similar artist.
			if(thisTrack.getArtistObject() != null) {
			     if(thisTrack.getArtistObject().getSimilarArtist() != null) {
			    	 if(!(thisTrack.getArtistObject().getSimilarArtist().size() == 0)) {
						 similarArtists = thisTrack.getArtistObject().getSimilarArtist();
						 boolean upgrade = false; 
						 // Example with 4 similar artists: a non-pro user sees a row at i=0, the
						 // upgrade button at i=1 (which sets upgrade), and nothing for i=2 and
						 // i=3. A pro user gets all four rows.
						 for (int i = 0; i < similarArtists.size(); i++) {
							 if(i==0 || data.isPro()) {
								 View simArtist = getLayoutInflater().inflate(R.layout.similar_artist, null);		
								 TextView tvArtistName = (TextView)simArtist.findViewById(R.id.tvArtistName);
								 tvArtistName.setText(similarArtists.get(i)[0]);
								 // The row id equals its list index so onClick can map the tapped
								 // view back to similarArtists.get(i)[1].
								 simArtist.setId(i);
								 simArtist.setOnClickListener(this);
								 llSimilarArtists.addView(simArtist);
							 } else if(!upgrade && !data.isPro()) {
								 Button bUpgrade = new Button(this);
								 bUpgrade.setBackgroundResource(R.drawable.btn_sim_artist_upgrade);
								 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								 bUpgrade.setLayoutParams(layoutParams);
								 bUpgrade.setId(bUpgradeId);
								 bUpgrade.setOnClickListener(this);
								 llSimilarArtists.addView(bUpgrade);
								 upgrade = true;
							 }
						 }
			    	 } else {
	
							 // The placeholder row gets no id or listener, and similarArtists
							 // stays null, so tapping it does nothing.
							 View simArtist = getLayoutInflater().inflate(R.layout.similar_artist, null);		
							 TextView tvArtistName = (TextView)simArtist.findViewById(R.id.tvArtistName);
							 tvArtistName.setText("No similar artists");
							 llSimilarArtists.addView(simArtist);
			    	 }
			     } else {
	
						 View simArtist = getLayoutInflater().inflate(R.layout.similar_artist, null);		
						 TextView tvArtistName = (TextView)simArtist.findViewById(R.id.tvArtistName);
						 tvArtistName.setText("No similar artists");
						 llSimilarArtists.addView(simArtist);
			    	 }
			} else {
	
					 View simArtist = getLayoutInflater().inflate(R.layout.similar_artist, null);		
					 TextView tvArtistName = (TextView)simArtist.findViewById(R.id.tvArtistName);
					 tvArtistName.setText("No similar artists");
					 llSimilarArtists.addView(simArtist);
		    	 }
			
			//Show the artist bio
			String biofile = "", bio;
			// Wrapper that the bio or the fallback message is placed inside.
			biofile = "<html><head><style>a { color: #0086c8; }</style></head><body ><p style=\"font-size:10.6pt;\" align=\"justify\" >";

			// A null or empty bio falls back to a message naming the track's artist.
			if(thisTrack.getArtistObject() != null && thisTrack.getArtistObject().getBio() != null && !thisTrack.getArtistObject().getBio().equals("")) {
				bio = biofile + thisTrack.getArtistObject().getBio() + "</p></body></html>";
			} else {
				bio = biofile + "No  biography available for <b>"+thisTrack.getArtist()+"</b>. </p></body></html>";
			}
			
			//Strip link tags from the bio
			Pattern tags = Pattern.compile("</?[a]{1}[^>]*>");
		    String result = tags.matcher(bio).replaceAll("");
			// With a null base URL and null encoding, the string is rendered directly as HTML.
			wvArtistBio.loadDataWithBaseURL(null, result, "text/html", null, null);
		} else { //if we don't have an artistobject, show no picture, no bio and no similar artists
			ivArtistHeadshot.setImageResource(R.drawable.unknown_artist);
			ivArtistHeadshot.startAnimation(fade);
			bArtistHeadshotHitbox.setEnabled(false);
			//also, this artist has no slideshow, so disable that button
			bSlideshow.setText("No slideshow available");
			bSlideshow.setEnabled(false);
			
			View simArtist = getLayoutInflater().inflate(R.layout.similar_artist, null);
			TextView tvArtistName = (TextView)simArtist.findViewById(R.id.tvArtistName);
			tvArtistName.setText("No similar artists");
			llSimilarArtists.addView(simArtist);
			
			String biofile, bio;
			biofile = "<html><head><style>a { color: #0086c8; }</style></head><body ><p style=\"font-size:10.6pt;\" align=\"justify\" >";
			bio = biofile + "No  biography available for <b>"+thisTrack.getArtist()+"</b>. </p></body></html>";
			
			Pattern tags = Pattern.compile("</?[a]{1}[^>]*>");
		    String result = tags.matcher(bio).replaceAll("");
		    
			wvArtistBio.loadDataWithBaseURL(null, result, "text/html", null, null);
		}

		

	}
	
	
	
	

	
	public void showProgressDialog(boolean show) {
	    if(show){
	      pd.show();
	    }else{
	      // Hiding keeps the same dialog instance available for the next show.
	      pd.hide();
	    }
	}
	
	public Button getButton() {
		return bSlideshow;
	}
	
	private void bUpgradeAction() {
		Intent intentUpgrade = new Intent(this, Upgrade.class);
		startActivity(intentUpgrade);
	}
	
	/**
	 * The track index is only passed for favorites; otherwise ArtistSlideshow falls back to
	 * DataManager's current track. Resetting loading re-enables image requests.
	 */
	public void startSlideShow() {
        Intent intentArtistSlideshow = new Intent(this, ArtistSlideshow.class);
        intentArtistSlideshow.putExtra("favoriteList", favoriteList);
        
        if(favoriteList) {
        	intentArtistSlideshow.putExtra("track", getIntent().getExtras().getInt("track"));
        }
        
        startActivity(intentArtistSlideshow);
        loading = false;
	}
	
	private void goToUrl(String URL) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(URL));
	    startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		// The three checks are independent ifs rather than else-ifs, so each is tested against the
		// same id.
		if(v.getId() == bUpgradeId) bUpgradeAction();
		// One image request at a time; startSlideShow clears the flag
		if((v.getId() == R.id.bSlideShow || v.getId() == R.id.bArtistHeadshotHitbox) && !loading) {
			loading = true;
			data.generateArtistImages(artistName, true);
		}
		if(similarArtists != null) {
			// Scans the indexes to find which similar-artist row was tapped.
			for (int i = 0; i < similarArtists.size(); i++) {
				if(v.getId() == i) {
					goToUrl(similarArtists.get(i)[1]);
				}
			}
		}
	}

}
