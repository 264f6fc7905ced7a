/*
 * Runs a swipeable gallery of an artist's slideshow images, with a row of at most 21 dot
 * indicators and an overlay that, for non-pro users, leads to the upgrade screen from the fourth
 * image on. onCreate resolves the track from the extras that ArtistInfo.startSlideShow sends,
 * binds the first image and builds the dots. Swipes drive bNextAction and bPrevAction, which move
 * the image index and the active dot together. When there are more images than dots, the active
 * dot holds on the middle dot while the images in between go by, so the first and last dots still
 * mark the ends.
 */
package com.calvilix.musictop100hits;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilix.androidMusicAppModel.DataManager;
import com.calvilix.androidMusicAppModel.Track;
import com.calvilix.musictop100hits.lib.R;
import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;

public class ArtistSlideshow extends Activity implements View.OnClickListener, SwipeInterface, Animation.AnimationListener
{
	ArrayList<String> images;
	int imagesSize;
	DataManager data;
	ImageLoader il;
	
	ImageView ivArtistImage;
	TextView tvImageCounter;
	Button bOverlay;
	
	ArrayList<ImageView> dots;
	LinearLayout llImageCounter;
	
	static final int maxDots = 21;
	/**
	 * Once the image index reaches this value moving forward, the active dot stays at index
	 * midDot-1 (10) until the images in the middle have passed.
	 */
	static final int midDot = 11;
	
	
	Button bPrev, bNext, bClose, bSwipeLayout;
	
	boolean touched = false;
	
	/**
	 * counter is the active dot index, counterWithOffset is the image index, and offset is the
	 * number of images beyond maxDots (0 for 21 images or fewer).
	 */
	int counter = 0, counterWithOffset = 0, offset = 0;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.artist_slideshow);
		
		data = DataManager.getInstance();
		data.setActiveActivity(this);
		
		// Order matters here. initViews sets bOverlay, which activeDot uses. initSlideShowArray
		// fills images and imagesSize before the loader and dot row read them. activeDot needs the
		// dots list.
		initViews();
		
		initSwipeDetector();
		
		initSlideShowArray();
		
		initImageLoader();
		
		initImageCounter();
		
		activeDot();
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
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
	
	private void initViews() {
		ivArtistImage = (ImageView)findViewById(R.id.ivArtistImage);
		llImageCounter = (LinearLayout)findViewById(R.id.llImageCounter);
		
		
		bOverlay = (Button)findViewById(R.id.bUpgradeToProOverlay);
		// This same button also receives the swipe touch listener in initSwipeDetector.
		bOverlay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				if(v.getId() == R.id.bUpgradeToProOverlay)
				{
					System.out.println("Trigger : "+counterWithOffset+" - "+data.isPro());
					//non-pro users only get the first three images
					if(counterWithOffset >= 3 && !data.isPro()) {
						System.out.println("Trigger inside if");
						bUpgradeAction();
					}
				}
			}
			
			private void bUpgradeAction() {
				Intent intentUpgrade = new Intent(ArtistSlideshow.this, Upgrade.class);
				startActivity(intentUpgrade);
			}
		});
	}
	
	
	private void initSwipeDetector() {
		// set a Activity Swipe detector
		ActivitySwipeDetector swipe = new ActivitySwipeDetector(this);
		// This is the same view id as bOverlay, so one button handles both the tap and the swipe.
		bSwipeLayout = (Button)findViewById(R.id.bUpgradeToProOverlay);
		bSwipeLayout.setOnTouchListener(swipe);		
	}
	
	private void initSlideShowArray() {
		// The images are stored on the track that ArtistInfo showed
		Track track;
		// Defaults to index 0 when the "track" extra is absent. The track must have an artist
		// object, and its slideshow must hold at least one image because initImageLoader reads
		// index 0.
		if(getIntent().getBooleanExtra("favoriteList", false)) {
			track = data.getFavorites().get(getIntent().getIntExtra("track", 0));
		} else {
			track = data.getTop100().getTrack(data.getCurrentTrack());
		}
		images = track.getArtistObject().getSlideShow();
		imagesSize = images.size();
		
		// Example: 30 images give offset 30-21 = 9.
		if(maxDots < imagesSize) {
			offset = imagesSize-maxDots;
		}
	}
	
	private void activeDot() {
        for (int i = 0; i < dots.size(); i++) {
        	if (i == counter) {
        		dots.get(i).setImageResource(R.drawable.dot_active);
        	} else {
        		dots.get(i).setImageResource(R.drawable.dot);
        	}
        }
        // Images at index 0 to 2 get a transparent overlay and index 3 onward the hybrid one, but
        // pro users always get transparent.
        if(counterWithOffset < 3) {
        	bOverlay.setBackgroundResource(R.drawable.btn_transparant);
        } else {
        	bOverlay.setBackgroundResource(R.drawable.btn_hybrid);
        }
        
        if(data.isPro()) {
        	bOverlay.setBackgroundResource(R.drawable.btn_transparant);
        }
	}
	
	private void initImageCounter() {
		dots = new ArrayList<ImageView>();

		int count;
		// The dot count is the smaller of imagesSize and 21.
		if(imagesSize > maxDots) {
			count = maxDots;
		} else {
			count = imagesSize;
		}

		for (int i = 0; i < count; i++) {
            ImageView tempDot = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(4, 0, 4, 0);
            tempDot.setImageResource(R.drawable.dot);
            tempDot.setLayoutParams(layoutParams);
            dots.add(tempDot);
            llImageCounter.addView(tempDot);
        }
	}
	
	private void initImageLoader() {
		il = new ImageLoader();

		il.bind(ivArtistImage, images.get(counter), null);
	}
	
	public void onClick(View v)
	{
		
	}
	
	public void bNextAction() {
		// Stops at the last image. Trace with 30 images (offset 9): indexes 1 to 10 move the dot
		// to 10, indexes 11 to 19 keep it at 10, and indexes 20 to 29 move it to 20, which is the
		// last dot.
		if(!((counterWithOffset+1) == imagesSize)) {
			counterWithOffset++;
			if(counterWithOffset >= midDot && counterWithOffset < (offset+midDot)) {
				// do not add counter
			} else {
				System.out.println("Counter ++");
				counter++;
			}
			activeDot();
			il.bind(ivArtistImage, images.get(counterWithOffset), animate(R.anim.slide_in_from_right));
		}
		
		System.out.println("counterWithOffset = " + counterWithOffset);
		System.out.println("counter = " + counter);
		System.out.println("----------------------------------------");
	}
	
	
	/**
	 * The animation is set on the image view and null is returned, so bind gets no callback.
	 * Because it is an argument, this runs before bind.
	 */
	private ImageLoader.Callback animate(int effect){
		System.out.println("Callback");
		Animation ani = AnimationUtils.loadAnimation(this, effect);
		ani.setDuration(400);
		ani.setAnimationListener(this);
        ivArtistImage.setAnimation(ani);
        
        
        return null;
    }
	
	public void bPrevAction() {
		if(!(counterWithOffset == 0)) {
			
			counterWithOffset--;
			il.bind(ivArtistImage, images.get(counterWithOffset), animate(R.anim.shake));

			System.out.println("counterWithOffset < midDot :: "+counterWithOffset+" < "+midDot);
			System.out.println("counterWithOffset >= midDot + offset :: "+counterWithOffset+" >= "+(midDot + offset));
			
			//maxDots = 21, midDot = 11
			if(counterWithOffset < (midDot-1) || counterWithOffset >= ((midDot -1) + offset)) {
			        System.out.println("Counter --");
					counter--;
			}
			activeDot();
		}
		
		System.out.println("counterWithOffset = " + counterWithOffset);
		System.out.println("counter = " + counter);
		System.out.println("----------------------------------------");
	}

	public void bottom2top(View v) {
		
	}

	public void left2right(View v) {
		// A left-to-right swipe steps back one image.
		bPrevAction();
		
	}

	public void right2left(View v) {
		// A right-to-left swipe steps forward one image.
		bNextAction();
	}

	public void top2bottom(View v) {
		
	}

	public void onAnimationEnd(Animation animation) {
		System.out.println("End");
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		
	}
	
}
