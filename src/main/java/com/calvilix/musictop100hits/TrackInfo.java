/*
 * Shows one chart track in detail and lets the user play its audio preview, mark it as a favorite,
 * share it, open artist info, pick a download provider and step to the neighbouring track.
 * onCreate takes the track from the shared DataManager, either from the favorites list (zero-based
 * positions) or from the top-100 chart (positions treated as 1 to 100), then wires the views,
 * buttons and volume slider. Playback runs from bPlayAction through initMediaPlayer to the
 * StreamPreview task, which prepares the player off the UI thread, hands it to DataManager and
 * then starts it, while the player listeners switch Play and Pause back. Prev and next build an
 * intent for a new TrackInfo and start it only when the outgoing flip animation ends, passing the
 * pivot point so the new screen rotates in from the matching side in onStart.
 */
package com.calvilix.musictop100hits;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilix.androidMusicAppHelpers.FavoritesDBAdapter;
import com.calvilix.androidMusicAppHelpers.SongDownloadAdapter;
import com.calvilix.androidMusicAppModel.DataManager;
import com.calvilix.androidMusicAppModel.DeezerDownload;
import com.calvilix.androidMusicAppModel.DownloadProvider;
import com.calvilix.androidMusicAppModel.Track;
import com.calvilix.androidMusicAppUtil.AdManager;
import com.calvilix.musictop100Widgets.FlipAnimation;
import com.calvilix.musictop100hits.lib.R;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.imageloader.ImageLoader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackInfo extends Activity {
	
	//Private finals
	private static final String TAG = "TrackInfo";
	
	
	/*************************
	 *                       *
	 * TrackInfo's Variables *
	 * 
	 * 
	 * 
	 *************************/

	
	// Buttons
	Button 				bAddToFav;
	Button 				bInfo;
	Button 				bShare;
	Button 				bPrev;
	Button 				bPlay;
	Button 				bPause;
	Button 				bNext;
	Button 				bDownload;
	Button				bCoverArtHitbox;
	
	

	// Databases
	FavoritesDBAdapter 	db;
	
	// ImageViews
	ImageView 			ivNewBadge;
	ImageView 			ivExplicitBadge;
	ImageView  			ivCoverArt;
	ImageView			ivTrackPreviewLoader;
	
	
	// TextViews
	TextView 			tvTrackArtist;
	TextView 			tvTrackTitle;
	
	//RelativeLayouts
	RelativeLayout 		rlTrackPreviewLoading;
	GestureOverlayView  rlSwipeLayout;
	
	
	// Custom Objects
	Track 				thisTrack;
	
	// Business Layer
	DataManager 		data;
	TopBar 				topbar;
	
	/**
	 * Created fresh by initMediaPlayer for each preview load and also handed to DataManager, so a
	 * later screen can release it before preparing its own.
	 */
	MediaPlayer 		mediaPlayer = null;
	SeekBar 			volumeSlider = null;
	AudioManager 		audio;
	
	/**
	 * Set once the player reports it is prepared; while true, Play just resumes the player instead
	 * of building and preparing a new one.
	 */
	public boolean 		previewLoaded 	= false;
	/**
	 * Mirrors the favorite drawable on bAddToFav; setFavButton keeps the two in step so bFavAction
	 * knows whether a tap inserts or deletes.
	 */
	public boolean 		fav 			= false;
	/**
	 * Chooses the source list and the numbering: favorites count from 0, the chart from 1.
	 */
	public boolean		favoritesList 	= false;
	public boolean		loading			= false;
	
	/**
	 * Fixed at 100 for the chart, or the favorites count; used with trackPosition to disable Next
	 * on the last entry.
	 */
	int listSize;
	int trackPosition;
	
	ProgressDialog 		pd;
	View.OnTouchListener 			gestureListener;
	/**
	 * Entries shown in the download dialog; onCreate adds exactly one provider.
	 */
	private List<DownloadProvider>  downloadProviders;
	AdView 				botbar;
    
    /***************************
	 *                         *
	 *    TrackInfo Methods    *
	 *                         *
	 *                         * 
	 ***************************/
	
	//Handle keys
	
	public boolean dispatchKeyEvent(KeyEvent event){
		// Volume and back keys are consumed on both press and release, but act only on
		// ACTION_DOWN, so one press gives one step; any other key goes to the default dispatch.
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		boolean handled;
		switch(keyCode){
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_DOWN){
				bVolUpAction();
			}
			handled=true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_DOWN){
				bVolDownAction();
			}
			handled=true;
			break;
		case KeyEvent.KEYCODE_BACK:
			if (action == KeyEvent.ACTION_DOWN){
				bBackAction();
			}
			handled=true;
			break;
		default:
			handled=super.dispatchKeyEvent(event);
		}
		return handled;
	}
	
	/**
	 * Opens the analytics session that onStop closes.
	 */
	@Override
	protected void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		ScrollView sv = (ScrollView) findViewById(R.id.svTrackInfoScrollView);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		
		// Coming from a previous/next track: rotate the content in from the matching side
		if (getIntent().getExtras().containsKey("from")) {
			sv.setVisibility(View.GONE);
			
			if ( getIntent().getExtras().getString("from").equals("prev")){
				// Arriving from Prev rotates from 80 to 0, mirroring the outgoing 0 to -80 turn of
				// the screen that launched this one.
				applyRotation(80,0, sv, null, getIntent().getExtras().getFloatArray("values"));
			}
			if ( getIntent().getExtras().getString("from").equals("next")){
				Log.e("TrackInfo", "width/2 : "+sv.getWidth()/2);
				applyRotation(-80,0,sv, null, getIntent().getExtras().getFloatArray("values"));
			}
		}
	}
	
	
	@Override
	protected void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Puts the buttons back to the Play state when a player was ever created on this screen.
	 */
	@Override
	protected void onDestroy(){
		Log.e("TrackInfo","OnDestoy");
		super.onDestroy();
		if (mediaPlayer!=null){
			System.out.println("Invoke mediaplayer releasement");
			bPlay.setEnabled(true);
			bPlay.setVisibility(View.VISIBLE);
			bPause.setEnabled(false);
			bPause.setVisibility(View.INVISIBLE);
			}
	}
	/**
	 * Re-reads the favorite flag from the database on every return, so the button matches what
	 * other screens may have changed; db and thisTrack must already be set by onCreate.
	 */
	@Override
	protected void onResume(){
		db.open();
		setFavButton(db.isFavorite(thisTrack.getTitle()));
		db.close();
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.track_info);
		
		
		// Both extras are required; the "from" and "values" extras are optional and read in
		// onStart.
		trackPosition = getIntent().getExtras().getInt("track");
		favoritesList = getIntent().getExtras().getBoolean("favoritesList");
		
		data = DataManager.getInstance();
		data.setActiveActivity(this);
		// The DataManager singleton is shared across screens; it records this activity and the
		// position so its own calls (sharing, progress dialog) can reach back here.
		data.setCurrentTrack(trackPosition);
		
		initProLite();
		
		topbar = new TopBar(this);
		topbar.setInfoButton(false);
		
		
		downloadProviders = new ArrayList<DownloadProvider>();
		DeezerDownload deezer = new DeezerDownload();
		deezer.setImage(getResources().getDrawable(R.drawable.deezer));
		downloadProviders.add(deezer);
		
		if (favoritesList){
			if (data == null){
				Log.e(TAG,"data == null");
			} else {
				Log.e(TAG,"data != null");
			}
			
			if (  data.getFavorites() == null){
				Log.e(TAG,"favorites == null");
			} else {
				Log.e(TAG,"favorites != null");
			}
			
			
			// Favorites are zero-based, so the title adds one: position 2 of 5 shows "Favorite 3
			// out of 5".
			thisTrack	= data.getFavorites().get(trackPosition);
			listSize 	=  data.getFavorites().size(); 
			topbar.setTitle("Favorite "+(trackPosition + 1)+" out of "+listSize);
		}
		
		else {
			
			try {
				thisTrack	= data.getTop100().getTrack(trackPosition);
				listSize 	= 100;
				// Chart positions are shown as they are, so position 1 reads "Track 1 out of 100".
				topbar.setTitle("Track "+(trackPosition) +" out of "+listSize);
			} catch (NullPointerException e){
				Log.e(TAG,"Top100 = null");
				e.printStackTrace();
				Crittercism.logHandledException(e);
				Toast.makeText(getApplicationContext(), "Error while loading trackinfo.", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		
		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.setCancelable(true);
		// The adapter is created here, after the track is known, because checkFav, initButtons and
		// onResume all query it by thisTrack's title.
		db = new FavoritesDBAdapter(this);
		
		initTextAndCover();
		checkFav();
		initButtons();
		initVolumeSlider();
		// Non-pro users count one song view per screen; the ad helper decides from that count when
		// a full-screen ad is due.
		if(!data.isPro()){
			AdManager.songShown();
			if(AdManager.needsToShowInterstitial()){
				AdManager.showInterstitial(this);
			}
		}
	}
	
	 /**************************
     *                        *
     *   TopBar's Components  *
     *                        * 
     **************************/
	
	//Menu Actions
	
			@Override
		    public boolean onPrepareOptionsMenu(Menu menu) {
				// Pro users never see the upgrade entry; the menu is rebuilt from the same
				// resource each time it opens.
				if(data.isPro()){
					menu.removeItem(R.id.cbUpgrade);
				}
					
				return true;
			}
			
			@Override
		    public boolean onCreateOptionsMenu(Menu menu) {
		        MenuInflater inflater = getMenuInflater();
		        inflater.inflate(R.menu.country_context, menu);
		        return true;
		    }
			
			@Override
		    public boolean onOptionsItemSelected(MenuItem item) {
		        // Both entries open a separate screen; any other item is still reported as
		        // handled.
		        if(item.getItemId() == R.id.cbInformation){
		        	Intent intentSixpackInfo;
					intentSixpackInfo = new Intent(this, SixPackInfo.class);  
		    		startActivity(intentSixpackInfo);
		        }else if(item.getItemId() == R.id.cbUpgrade){
		        	Intent intentUpgrade = new Intent(this, Upgrade.class);
		    		startActivity(intentUpgrade);
		        }
		        return true;
		    }
    /**************************
     *                        *
     *    END TopBar Specs    *
     *                        * 
     **************************/

	private void initProLite(){
		// Pro hides the banner without loading it; otherwise a default ad request fills it.
		botbar = (AdView) findViewById(R.id.adView);
		if (data.isPro()){
			botbar.setVisibility(View.GONE);
		}else{
			AdRequest adRequest = new AdRequest.Builder().build();
			botbar.loadAd(adRequest);

		}
	}
	
	
	/**
	 * Only fills the fav field; initButtons later syncs the drawable.
	 */
	private void checkFav(){
		db.open();
		fav = db.isFavorite(thisTrack.getTitle());
		db.close();
	}
	
	/**************************
     *                        *
     *    Buttons' Actions    *
     *                        *
     **************************/
	
	private void initButtons(){
		// Every button is required by the layout; all share one click handler that routes by view
		// id.
		bAddToFav 		= (Button) findViewById(R.id.bAddToFav);
		bInfo 			= (Button) findViewById(R.id.bInfo);
		bShare 			= (Button) findViewById(R.id.bShare);
		bPrev 			= (Button) findViewById(R.id.bPrev);
		bPlay 			= (Button) findViewById(R.id.bPlay);
		bPause 			= (Button) findViewById(R.id.bPause);
		bNext 			= (Button) findViewById(R.id.bNext);
		bDownload		= (Button) findViewById(R.id.bDownload);
		bCoverArtHitbox = (Button) findViewById(R.id.bTrackCoverArtHitbox);
		
		// Chart bounds are 1 and listSize; for example position 100 of 100 disables Next and
		// position 1 disables Prev.
		if (!favoritesList){
			if (trackPosition == (1)){
				bPrev.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_prev_disabled_up));
				bPrev.setEnabled(false);
			} else{
				bPrev.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_prev_up));
				bPrev.setEnabled(true);
			}
			if (trackPosition == (listSize)){
				bNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_next_disabled_up));
				bNext.setEnabled(false);
			} else{
				bNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_next_up));
				bNext.setEnabled(true);
			}
		} else{
			// Favorites
			if (trackPosition==0){
				bPrev.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_prev_disabled_up));
				bPrev.setEnabled(false);
			} else{
				bPrev.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_prev_up));
				bPrev.setEnabled(true);
			}
			if (trackPosition+1 == listSize){
				bNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_next_disabled_up));
				bNext.setEnabled(false);
			} else{
				bNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_next_up));
				bNext.setEnabled(true);
			}
		}
		
		// The database is opened and closed around each query, a pattern repeated in checkFav,
		// onResume and bFavAction.
		db.open();
		setFavButton(db.isFavorite(thisTrack.getTitle()));
		db.close();
		
		bAddToFav.setOnClickListener(clickHandle);
		bInfo.setOnClickListener(clickHandle);
		bShare.setOnClickListener(clickHandle);
		bPrev.setOnClickListener(clickHandle);
		bPlay.setOnClickListener(clickHandle);
		bPause.setOnClickListener(clickHandle);
		bNext.setOnClickListener(clickHandle);
		bDownload.setOnClickListener(clickHandle);
		bCoverArtHitbox.setOnClickListener(clickHandle);
	}
	
	/**
	 * Routes each click by view id; the cover-art hitbox opens artist info just like the info
	 * button.
	 */
	View.OnClickListener clickHandle = new View.OnClickListener() {
		
		public void onClick(View v) {
			if (v.getId()==R.id.bAddToFav){
				bFavAction();
			} else if (v.getId()==R.id.bInfo){
				bInfoAction();
			} else if (v.getId()==R.id.bShare){
				try {
					bShareAction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v.getId()==R.id.bPrev){
				bPrevAction();
			} else if (v.getId()==R.id.bPlay){
				try {
					bPlayAction();
				} catch (Exception e) {
					e.printStackTrace();
					// A failure while starting playback resets the buttons to Play, so the user
					// can tap again.
					mediaListener.onCompletion(mediaPlayer);
				}
			} else if (v.getId()==R.id.bPause){
				try {
					pausePreview();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v.getId()==R.id.bNext){
				bNextAction();
			} else if (v.getId()==R.id.bDownload){
				bDownloadAction();
			} else if (v.getId()==R.id.bTrackCoverArtHitbox){
				bInfoAction();
			}
		}
	};
	
	/**
	 * Text comes from the track; badges are hidden unless the track is explicit or new.
	 */
	private void initTextAndCover(){
		ivNewBadge 			= (ImageView) findViewById(R.id.ivNewBadge);
		ivExplicitBadge 	= (ImageView) findViewById(R.id.ivExplicitBadge);
		tvTrackTitle 		= (TextView) findViewById(R.id.tvTrackTitle);
		tvTrackArtist 		= (TextView) findViewById(R.id.tvTrackArtist); 
		tvTrackTitle.setText(thisTrack.getTrackTitle());
		tvTrackArtist.setText(thisTrack.getArtist());
		rlTrackPreviewLoading = (RelativeLayout) findViewById(R.id.rlTrackPreviewLoading);
		ivTrackPreviewLoader = (ImageView) findViewById(R.id.ivTrackPreviewLoader); 
		// The rotating loader spins until the large cover finishes loading, then onImageLoaded
		// hides it.
		Animation a = AnimationUtils.loadAnimation(this, R.anim.rotate);
		ivTrackPreviewLoader.startAnimation(a);
		rlTrackPreviewLoading.setVisibility(View.INVISIBLE);
		ivTrackPreviewLoader.setVisibility(View.VISIBLE);
		
		
		if (!thisTrack.isExplicit()){
			ivExplicitBadge.setVisibility(View.INVISIBLE);
		}
		if (!thisTrack.isNew()){
			ivNewBadge.setVisibility(View.INVISIBLE);
		}
		
		ivCoverArt = (ImageView) findViewById(R.id.ivTrackCoverArt);
		ImageLoader il = new ImageLoader();
		// Binds the large ("L") cover URL; on success the image zooms and fades in together over
		// 500 ms, and load errors are ignored.
		il.bind(ivCoverArt, thisTrack.getCoverArt("L").toString(), new ImageLoader.Callback() {
			
			@Override
			public void onImageLoaded(ImageView view, String url) {
				ivTrackPreviewLoader.setVisibility(View.GONE);
				Animation a = AnimationUtils.loadAnimation((Context) data.getContext(), R.anim.zoom_enter);
				Animation a2 = new AlphaAnimation(0,1);
				AnimationSet as = new AnimationSet(true);
				as.addAnimation(a);
				as.addAnimation(a2);
				as.setDuration(500);
				view.startAnimation(as);

				
			}
			
			@Override
			public void onImageError(ImageView view, String url, Throwable error) {

			}
		});
		
	}
	
	
	/**************************
     *                        *
     *       Listeners        *
     *                        *
     **************************/
	
	SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		// Slider progress is taken directly as the music-stream volume index, with no flags, so no
		// system volume panel appears.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	};

	/**
	 * Marks the preview as ready and shows Play, so a later tap goes straight to playPreview.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			bPause.setVisibility(View.INVISIBLE);
			bPause.setEnabled(false);
			bPlay.setVisibility(View.VISIBLE);
			bPlay.setEnabled(true);
			previewLoaded = true;
			
		}
	};
	/**
	 * Puts the buttons back to Play after the preview ends; it is also called by hand when
	 * preparing or starting fails.
	 */
	MediaPlayer.OnCompletionListener mediaListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			bPause.setVisibility(View.INVISIBLE);
			bPause.setEnabled(false);
			bPlay.setVisibility(View.VISIBLE);
			bPlay.setEnabled(true);
		}
	};
	
	/**
	 * Prepares the player on a worker thread; the result is null on success or the thrown
	 * exception.
	 */
	private class StreamPreview extends AsyncTask<Object,Object,Object>
	{

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Hands the player to DataManager before preparing, so the next bPlayAction can
				// release it even if preparing fails.
				data.setMediaPlayer(mediaPlayer);
				mediaPlayer.prepare();
			}
			catch (Exception e)
			{ e.printStackTrace(); return e;}
			return null;
		}
		
		/**
		 * Runs on the UI thread: hides the loading overlay, then either starts playback or, when
		 * preparing failed, restores the Play button.
		 */
		@Override
		protected void onPostExecute(Object result) {
			rlTrackPreviewLoading.setVisibility(View.INVISIBLE);
			
			try {
				// A preview that could not be prepared shows Play again, so that it can be retried.
				if (result != null) mediaListener.onCompletion(mediaPlayer); else playPreview();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			// Shows the loading overlay while the worker thread prepares the stream.
			rlTrackPreviewLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}
	
	
	
	
	/**
	 * Both buttons are hidden and disabled until preparing finishes, so no second load can start
	 * meanwhile. The preview URL must be set before the task runs, since StreamPreview only calls
	 * prepare.
	 */
	private void initMediaPlayer() throws IllegalArgumentException, IllegalStateException, IOException{
		ivTrackPreviewLoader.setVisibility(View.VISIBLE);
		
		bPause.setVisibility(View.INVISIBLE);
		bPause.setEnabled(false);
		bPlay.setVisibility(View.INVISIBLE);
		bPlay.setEnabled(false);
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(mediaListener);
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDataSource(thisTrack.getPreview().toString());
		new StreamPreview().execute(this);
		ivTrackPreviewLoader.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Syncs the slider to the current music-stream volume and caps it at that stream's maximum.
	 */
	private void initVolumeSlider(){
		volumeSlider = (SeekBar) findViewById(R.id.sbVolumeSlider);
		volumeSlider.setOnSeekBarChangeListener(seekbarListener);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audio.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSlider.setProgress(currentVolume);
		volumeSlider.setMax(maxVolume);
	}
	
	
	/**
	 * Starts the prepared player and swaps Play for Pause; does nothing while loading is true.
	 */
	private void playPreview() throws Exception{
		if (!loading){
			mediaPlayer.start();
			bPause.setVisibility(View.VISIBLE);
			bPause.setEnabled(true);
			bPlay.setVisibility(View.INVISIBLE);
			bPlay.setEnabled(false);

		}
	}
	
	/**
	 * Pauses without releasing, so Play resumes from the same point via playPreview.
	 */
	private void pausePreview(){
		if (!loading){
			mediaPlayer.pause();
			bPause.setVisibility(View.INVISIBLE);
			bPause.setEnabled(false);
			bPlay.setVisibility(View.VISIBLE);
			bPlay.setEnabled(true);
		}
	}
	
	/**
	 * Raises the volume by one step unless it is at 15, then moves the slider to the new level.
	 */
	private void bVolUpAction(){
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume!=15){
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume+1, 0);
		}
		volumeSlider.setProgress(currentVolume+1);
	}
	
	/**
	 * Lowers the volume by one step unless it is at 0; the slider follows the key press.
	 */
	private void bVolDownAction(){
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume!=0){
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume-1, 0);
		}
		volumeSlider.setProgress(currentVolume-1);
	}
	
	/**
	 * First tap: releases any player DataManager still holds, then builds and prepares a new one.
	 * Later taps, once preparedListener has set previewLoaded, only resume playback.
	 */
	private void bPlayAction() throws Exception{
		System.out.println("Previewloaded = "+previewLoaded);
		if (data.getMediaPlayer() != null && !previewLoaded){
			data.getMediaPlayer().release();
		}
		if (previewLoaded){
			playPreview();
		} else {
			initMediaPlayer();
		}
	}
	/**
	 * Hides rather than dismisses, so the same dialog can be shown again.
	 */
	public void showProgressDialog(boolean b){
		if (b){
			pd.show();
		}else {
			pd.hide();
		}
	}
	
	
	
	/**
	 * From the favorites list, Back reopens the Favorites screen before closing; from the chart it
	 * just closes this screen.
	 */
	private void bBackAction(){
		if (favoritesList){
			Intent topListIntent;
			topListIntent = new Intent(this, Favorites.class);  
			startActivityForResult(topListIntent, 0);
			finish();
		}else{
			finish();
		}
		
	}
	 
	
	/**
	 * Sends plain text whose subject is the hashtagged title and whose body is the subject plus
	 * the share page that DataManager holds for the current track.
	 */
	public void startSharePage(){
		String emailSubject 	= "#nowplaying "+thisTrack.getTitle()+" #musictop100";
		String emailBody		= data.getCurrentTrackSharePage();

		Intent emailIntent 		= new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailSubject +" - "+emailBody);
		startActivity( emailIntent);	
	}
	
	
	/**
	 * Packs the track's title, artist, preview and large cover URLs with a fixed type and app id
	 * into JSON and asks DataManager to build a share page from it; any failure inside is silently
	 * ignored.
	 */
	protected void bShareAction() throws UnsupportedEncodingException, JSONException
	{
		JSONObject object = new JSONObject();
		try {
		   object.put("type", "song");
		   object.put("track", thisTrack.getTrackTitle());
		   object.put("preview_url", thisTrack.getPreview().toString());
		   object.put("image_url",thisTrack.getCoverArt("L").toString());
		   object.put("app_id", "9");
		   object.put("artist",thisTrack.getArtist());
		  
		  data.setActiveActivity(this);
		  data.generateSharePage(object.toString(),true);
		  
		}  
		catch (Exception e) { }
		
	}
	
	
	/**
	 * Favorites are keyed by the track's getTitle(): a tap deletes the record if fav is set,
	 * otherwise inserts a record holding all three cover sizes and the preview URL, then updates
	 * the button.
	 */
	private void bFavAction(){
		if (fav){
			db.open();
			db.deleteRecord(thisTrack.getTitle());
			db.close();
			setFavButton(false);
		} else {
			db.open();
			long id = db.insertRecord( thisTrack.getTitle(), thisTrack.getArtist(), thisTrack.getTrackTitle(),thisTrack.getCoverArt("S").toString(),thisTrack.getCoverArt("M").toString(),thisTrack.getCoverArt("L").toString(), thisTrack.getPreview().toString(), "Release_date", thisTrack.isExplicit());
			System.out.println("Track has been added to favorites: "+id);
			Toast.makeText(this, thisTrack.getTrackTitle()+" has been added to your favorites", Toast.LENGTH_SHORT).show();
			db.close();
			setFavButton(true);
		}
	}
	
	
	
	/**
	 * Both branches store the flag, keeping fav and the drawable in step for the next toggle.
	 */
	private void setFavButton(boolean fav){
		if (fav){
			bAddToFav.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fav_selected_up));
			this.fav = fav;
		}
		else {
			bAddToFav.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fav_up));
			this.fav = fav;
		}
	}

	
	
	/**
	 * Artist info is refused when the artist is missing, empty or contains "&". The extras use the
	 * key "favoriteList" alongside "track" for the artist screen.
	 */
	private void bInfoAction(){
		String artist = thisTrack.getArtist();
		if (artist == null || artist.isEmpty() || artist.contains("&") ){
			Toast msg = Toast.makeText(this, "There is no information availlable for this artist", Toast.LENGTH_LONG );
    		msg.show();
		} else {
			Intent intentArtistInfo = new Intent(this, ArtistInfo.class);
	    	intentArtistInfo.putExtra("artistName", thisTrack.getArtist());
	    	Log.e(TAG,"track position "+trackPosition);
	    	intentArtistInfo.putExtra("favoriteList", favoritesList);
	    	intentArtistInfo.putExtra("track", trackPosition);
			startActivity(intentArtistInfo);
		}
	}
	
	/**
	 * Prev is disabled at once so a second tap can't launch another screen during the 300 ms
	 * animation. The new screen gets position - 1 and "from"=prev so it rotates in from the
	 * matching side.
	 */
	private void bPrevAction() {
		System.out.println("Previous");
		bPrev.setEnabled(false);
		ScrollView rl = (ScrollView) findViewById(R.id.svTrackInfoScrollView);
    	int t = trackPosition-1;
    	Intent intentTrackInfo = new Intent(this, TrackInfo.class);
    	intentTrackInfo.putExtra("favoritesList", favoritesList);
    	intentTrackInfo.putExtra("track", t);
    	intentTrackInfo.putExtra("from", "prev");
        applyRotation(0, -80, rl, intentTrackInfo,null);
	}
	
	/**
	 * Same flow as bPrevAction with position + 1, "from"=next and an outgoing turn from 0 to 80.
	 */
	private void bNextAction() {
		System.out.println("next");
		bNext.setEnabled(false);
		ScrollView rl = (ScrollView) findViewById(R.id.svTrackInfoScrollView);
		int t = trackPosition+1;
		Intent intentTrackInfo = new Intent(this, TrackInfo.class);
		intentTrackInfo.putExtra("favoritesList", favoritesList);
		intentTrackInfo.putExtra("track", t);
		intentTrackInfo.putExtra("from", "next");
		applyRotation(0, +80, rl, intentTrackInfo, null);
	}
	
	/**
	 * Lists the download providers in a dialog; picking one passes "artist title" as the search
	 * text to that provider.
	 */
	private void bDownloadAction(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		SongDownloadAdapter adapter = new SongDownloadAdapter(this, downloadProviders);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
					DownloadProvider provider = adapter.getItem(position);
					provider.goDownload(TrackInfo.this , thisTrack.getArtist()+" "+thisTrack.getTrackTitle());
			}
		});
		builder.show();
	}
	/**
	 * Builds a 300 ms flip combined with fade, zoom and slide. The pivot is the supplied
	 * coordinates or, when null, the view's centre, for example 240,400 for a 480x800 view. With
	 * an intent, it closes this screen and starts the next one when the animation ends.
	 */
	private void applyRotation(float start, float end,  final View v,final Intent intent, float [] coordinates) {
		float centerX;
		float centerY;
		if(coordinates!=null){
			centerX = coordinates[0];
			centerY = coordinates[1];
		} else {
			centerX = v.getWidth() / 2.0f;
			centerY = v.getHeight() / 2.0f;
		}
		final float finalCenterX = centerX;
		final float finalCenterY = centerY;
		Log.e(TAG, "CenterX : "+centerX+" CenterY: "+centerY);
		// Create a new 3D rotation with the supplied parameter
		// The animation listener starts the next activity when the animation ends
		final FlipAnimation rotation = new FlipAnimation(start, end, centerX, centerY);
		rotation.setDuration(300);
		// Fill-after keeps the outgoing view in its final turned state until the new screen covers
		// it.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		Log.e(TAG,"start animation..");

		Animation brightnessAnimation = null;
		AnimationSet as = new AnimationSet(true);
		Animation slideAnimation = null;
		Animation scaleAnimation = null;
		// Outgoing turns start at 0 and fade and zoom out; incoming turns end at 0 and fade and
		// zoom in.
		if(start == 0){
			brightnessAnimation = new AlphaAnimation(1, 0);
			scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_close);
		} else {
			brightnessAnimation = new AlphaAnimation(0, 1);
			scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_open);
			
		}
		// Only the four pairs 0 to 80, 0 to -80, 80 to 0 and -80 to 0 choose a slide, so callers
		// must pass one of them.
		if(start == 0 && end == 80 ){
			slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_left);
		}
		if(start == 0 && end == -80 ){
			slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right);
		}
		if(start == 80 && end == 0 ){
			slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_left);
		}
		if(start == -80 && end == 0 ){
			slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right);
		}
		brightnessAnimation.setDuration(300);
		slideAnimation.setDuration(300);
		scaleAnimation.setDuration(300);
		as.addAnimation(brightnessAnimation);
		as.addAnimation(scaleAnimation);
		as.addAnimation(rotation);
		as.addAnimation(slideAnimation);
		as.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);	
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// Incoming screens pass no intent and stay as the animation left them. Outgoing
			// screens finish, hide the view and forward the pivot so the new screen turns around
			// the same point.
			@Override
			public void onAnimationEnd(Animation animation) {
				if(intent!=null){
					finish();
					v.setVisibility(View.INVISIBLE);
					intent.putExtra("values", new float[]{finalCenterX,finalCenterY});
					startActivityForResult(intent, 0);
				}
				
				
			}
		});
		v.startAnimation(as);
	}
	
}
