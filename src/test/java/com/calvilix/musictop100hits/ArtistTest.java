/*
 * Walks from a chart track to the artist screen and its slideshow as a user would, against the
 * stubbed services, and checks what PRO and non-PRO users see. The helpers chain clicks, started
 * intents and answer() waits, because each screen's content arrives only after an ApiRequest
 * finishes. The last test calls DataManager's parsers directly with short or error answers.
 */
package com.calvilix.musictop100hits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvilix.androidMusicAppModel.Artist;
import com.calvilix.androidMusicAppModel.Track;
import com.calvilix.musictop100hits.lib.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArtistTest extends AppCase {

	/**
	 * Waits for the artist info request only after ArtistInfo has been created, since that screen
	 * starts it.
	 */
	ArtistInfo info(TrackInfo track) throws Exception {
		click(track, R.id.bInfo);
		ArtistInfo info = next(track, ArtistInfo.class);
		answer();
		return info;
	}

	/**
	 * The slideshow screen is started only after the images answer arrives, so answer() must come
	 * before next.
	 */
	ArtistSlideshow slideshow(ArtistInfo info, int button) throws Exception {
		click(info, button);
		answer();
		return next(info, ArtistSlideshow.class);
	}

	static String similar(ArtistInfo info, int i) {
		return ((TextView) info.llSimilarArtists.getChildAt(i).findViewById(R.id.tvArtistName)).getText().toString();
	}

	/**
	 * Down at x 400 and up at 400 + dx on the same row; with dx of -300 the move exceeds the
	 * detector's 100 pixel minimum and reads as right to left, that is, the next image.
	 */
	static void swipe(ArtistSlideshow show, float dx) {
		View overlay = show.findViewById(R.id.bUpgradeToProOverlay);
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 400 + dx, 300, 0));
	}

	/** The image being shown, and the dot that is lit, are those of the given place */
	static void showing(ArtistSlideshow show, int image, int dot) {
		// startsWith allows the loader's URI to carry a suffix after the image's address.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(show.ivArtistImage).startsWith(show.images.get(image)));
		for (int i = 0; i < show.dots.size(); i++) {
			assertEquals(i == dot ? R.drawable.dot_active : R.drawable.dot,
					shadowOf(show.dots.get(i).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void knownArtistShowsBioFirstSimilarArtistAndUpgrade() throws Exception {
		ArtistInfo info = info(track(1));
		String bio = shadowOf(info.wvArtistBio).getLastLoadDataWithBaseURL().data;
		assertTrue(bio.contains("Nova Lane grew up singing"));
		assertEquals("Nova Lane", data.getTop100().getTrack(1).getArtistObject().getName());
		// The bio is checked to contain no anchor tags.
		assertFalse(bio.contains("<a"));
		// Non-PRO shows one similar artist plus an entry whose click opens Upgrade.
		assertEquals(2, info.llSimilarArtists.getChildCount());
		assertEquals("Ember Field", similar(info, 0));
		info.llSimilarArtists.getChildAt(0).performClick();
		Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://localhost:8765/music/Ember%20Field", open.getDataString());
		info.llSimilarArtists.getChildAt(1).performClick();
		next(info, Upgrade.class);
	}

	@Test
	public void proListsEverySimilarArtistAndHasNoOverlay() throws Exception {
		data.setPro(true);
		ArtistInfo info = info(track(1));
		// PRO lists all three similar artists and no upgrade entry.
		assertEquals(3, info.llSimilarArtists.getChildCount());
		assertEquals("Milo Grant", similar(info, 2));
		ArtistSlideshow show = slideshow(info, R.id.bSlideShow);
		for (int i = 0; i < 3; i++) {
			swipe(show, -300);
		}
		// After three swipes a PRO user still gets the transparent overlay, and clicking it starts
		// nothing.
		assertEquals(R.drawable.btn_transparant, shadowOf(show.bOverlay.getBackground()).getCreatedFromResId());
		show.bOverlay.performClick();
		assertNull(shadowOf(show).getNextStartedActivity());
	}

	@Test
	public void unknownArtistHasNoPictureBioOrSlideshow() throws Exception {
		ArtistInfo info = info(track(3));
		assertEquals(R.drawable.unknown_artist, shadowOf(info.ivArtistHeadshot.getDrawable()).getCreatedFromResId());
		assertEquals("No similar artists", similar(info, 0));
		assertTrue(shadowOf(info.wvArtistBio).getLastLoadDataWithBaseURL().data.contains("No  biography available for <b>Quiet Harbor</b>"));
		// An artist without images gets a disabled slideshow button.
		assertFalse(info.bSlideshow.isEnabled());
	}

	@Test
	public void artistWithAmpersandHasNoScreen() throws Exception {
		TrackInfo track = track(9);
		click(track, R.id.bInfo);
		// No ArtistInfo is started; only the toast appears.
		assertNull(shadowOf(track).getNextStartedActivity());
		assertEquals("There is no information availlable for this artist", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void slideshowOfAChartTrackSwipesBothWaysAndCoversProImages() throws Exception {
		ArtistSlideshow show = slideshow(info(track(1)), R.id.bSlideShow);
		// 26 images, more than the 21 dots, which the dot window test relies on.
		assertEquals(26, show.imagesSize);
		assertTrue(show.images.get(0).contains("/Nova%20Lane-0-"));
		swipe(show, -300);
		showing(show, 1, 1);
		swipe(show, 300);
		showing(show, 0, 0);
		assertEquals(R.drawable.btn_transparant, shadowOf(show.bOverlay.getBackground()).getCreatedFromResId());
		show.bOverlay.performClick();
		assertNull(shadowOf(show).getNextStartedActivity());
		for (int i = 0; i < 3; i++) {
			swipe(show, -300);
		}
		// For a non-PRO user, the fourth image, at place 3, carries the upgrade overlay, and
		// clicking it opens Upgrade.
		assertEquals(R.drawable.btn_hybrid, shadowOf(show.bOverlay.getBackground()).getCreatedFromResId());
		show.bOverlay.performClick();
		next(show, Upgrade.class);
	}

	@Test
	public void slideshowOfAFavoriteShowsThatArtist() throws Exception {
		// The track is added to favorites and reopened from Favorites, so ArtistInfo is reached
		// from the favorites list instead of the chart.
		TrackInfo track = track(2);
		click(track, R.id.bAddToFav);
		click(track, R.id.bTopBarFavorites);
		Favorites favorites = next(track, Favorites.class);
		favorites.getListView().performItemClick(null, 0, 0);
		ArtistInfo info = info(next(favorites, TrackInfo.class));
		ArtistSlideshow show = slideshow(info, R.id.bArtistHeadshotHitbox);
		assertEquals(2, show.imagesSize);
		assertTrue(show.images.get(1).contains("/Ember%20Field-1-"));
		swipe(show, -300);
		showing(show, 1, 1);
		swipe(show, -300);
		// With two images, a swipe past the last one stays on place 1.
		showing(show, 1, 1);
	}

	@Test
	public void dotWindowHoldsTheMiddleDotOverMoreThan21Images() throws Exception {
		ArtistSlideshow show = slideshow(info(track(1)), R.id.bSlideShow);
		assertEquals(21, show.dots.size());
		for (int i = 1; i <= 25; i++) {
			swipe(show, -300);
			// The lit dot follows the image up to place 10, then holds the middle until the window
			// reaches the end: image 12 lights dot 10, image 20 lights dot 15, and image 25 lights
			// dot 20.
			showing(show, i, i <= 10 ? i : Math.max(10, i - 5));
		}
		// Going back, the same mapping must hold for every place from 24 down to 0.
		for (int i = 24; i >= 0; i--) {
			swipe(show, 300);
			showing(show, i, i <= 10 ? i : Math.max(10, i - 5));
		}
	}

	@Test
	public void parsersKeepTheTrackOnShortOrErrorAnswers() throws Exception {
		info(track(1));
		Track track = data.getTop100().getTrack(1);
		Artist artist = track.getArtistObject();
		// An error answer and an answer with only image, bio and similar are both parsed; the
		// track must keep the same Artist object afterwards.
		data.parseArtistInfo(new JSONObject("{\"error\":6,\"message\":\"unknown\"}"));
		data.parseArtistInfo(new JSONObject("{\"image\":[{\"#text\":\"a\"}],\"bio\":{\"content\":\"b\"},\"similar\":{\"artist\":[]}}"));
		assertSame(artist, track.getArtistObject());
		String six = "{\"sizes\":{\"size\":[{},{},{},{},{},{\"#text\":\"u\"}]}}";
		// Three image entries, the middle one with a single size; the artist's slideshow is
		// expected to hold exactly one entry afterwards.
		data.parseArtistImages(new JSONObject("{\"image\":[" + six + ",{\"sizes\":{\"size\":[{}]}}," + six + "]}"));
		assertEquals(1, artist.getSlideShow().size());
	}
}
