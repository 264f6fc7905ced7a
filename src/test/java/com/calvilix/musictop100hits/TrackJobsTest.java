/*
 * Checks what a track screen does: playing the preview through MediaPlayer, changing the volume,
 * marking favorites in the database, working with the favorites list and its delete mode,
 * searching Deezer for a download, and sharing. FavoritesDBAdapter is also tested directly.
 * Robolectric's ShadowMediaPlayer must be given MediaInfo for a source before the app can play it,
 * so tests call playable before pressing play.
 */
package com.calvilix.musictop100hits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.SeekBar;

import com.calvilix.androidMusicAppHelpers.FavoritesDBAdapter;
import com.calvilix.androidMusicAppModel.DeezerDownload;
import com.calvilix.musictop100hits.lib.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class TrackJobsTest extends AppCase {

	/**
	 * Registers the track's preview URL as 30000 ms of media with no preparation delay. Without
	 * this, Robolectric's player cannot play the source.
	 */
	static void playable(TrackInfo track) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.thisTrack.getPreview().toString()),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	@Test
	public void previewPlaysPausesResumesAndIsReleasedByTheNextPreview() throws Exception {
		TrackInfo track = track(1);
		playable(track);
		click(track, R.id.bPlay);
		// Preparing may finish later than the click, so the test polls until a player exists and
		// plays.
		await(() -> track.mediaPlayer != null && track.mediaPlayer.isPlaying());
		assertTrue(shown(track, R.id.bPause));
		MediaPlayer player = track.mediaPlayer;
		click(track, R.id.bPause);
		assertFalse(player.isPlaying());
		assertTrue(shown(track, R.id.bPlay));
		click(track, R.id.bPlay);
		// Resuming after pause reuses the same player instead of creating a new one.
		assertSame(player, track.mediaPlayer);
		assertTrue(player.isPlaying());

		TrackInfo other = Robolectric.buildActivity(TrackInfo.class, new Intent(track.getIntent()).putExtra("track", 2)).setup().get();
		playable(other);
		click(other, R.id.bPlay);
		// Starting another screen's preview moves the first player to END, meaning it was
		// released. Only one preview player is left alive across screens.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		await(() -> other.mediaPlayer.isPlaying());
	}

	@Test
	public void previewThatCannotBeOpenedCanBeTriedAgain() throws Exception {
		TrackInfo track = track(1);
		// Makes setting this preview as the data source throw an IOException, so the screen must
		// fall back to showing the play button.
		ShadowMediaPlayer.addException(DataSource.toDataSource(track.thisTrack.getPreview().toString()), new IOException("unreachable"));
		click(track, R.id.bPlay);
		assertTrue(shown(track, R.id.bPlay));
		// Clearing Robolectric's static player state also drops the MediaInfo, so playable must
		// register it again before the retry.
		ShadowMediaPlayer.resetStaticState();
		playable(track);
		click(track, R.id.bPlay);
		await(() -> track.mediaPlayer.isPlaying());
	}

	@Test
	public void volumeMovesOneStepWithinTheStreamsRange() throws Exception {
		TrackInfo track = track(1);
		AudioManager audio = (AudioManager) track.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		track.dispatchKeyEvent(up);
		track.dispatchKeyEvent(up);
		// Starting at max - 1, the first key press reaches max and the second is held at max
		// rather than going over the stream's range.
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		((SeekBar) track.findViewById(R.id.sbVolumeSlider)).setProgress(1);
		// Setting the slider to 1 sets the music stream volume to 1.
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		track.dispatchKeyEvent(down);
		track.dispatchKeyEvent(down);
		// From 1, the first key press reaches 0 and the second stays at 0. The slider follows the
		// change made by the key.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0, ((SeekBar) track.findViewById(R.id.sbVolumeSlider)).getProgress());
	}

	@Test
	public void favoriteButtonAddsAndRemovesTheTrack() throws Exception {
		TrackInfo track = track(1);
		click(track, R.id.bAddToFav);
		assertTrue(track.fav);
		// The button background switches to the selected drawable when the track becomes a
		// favorite.
		assertEquals(R.drawable.btn_fav_selected_up, shadowOf(track.findViewById(R.id.bAddToFav).getBackground()).getCreatedFromResId());
		// A new screen for the same track reads its favorite state back from the database.
		TrackInfo again = Robolectric.buildActivity(TrackInfo.class, track.getIntent()).setup().get();
		assertTrue(again.fav);
		click(again, R.id.bAddToFav);
		assertFalse(again.fav);
		FavoritesDBAdapter db = new FavoritesDBAdapter(again).open();
		// The database is checked by the track's title, the same key the screen uses.
		assertFalse(db.isFavorite(again.thisTrack.getTitle()));
		db.close();
	}

	@Test
	public void favoritesListOpensTracksAndDeletesTheRowPressed() throws Exception {
		TrackInfo first = track(1);
		click(first, R.id.bAddToFav);
		// Tracks 1 and 3 are marked, so the list has two rows. Track 3 is the censored "S*mm*r
		// M*rr*rs" row, as in the chart test.
		TrackInfo second = Robolectric.buildActivity(TrackInfo.class, new Intent(first.getIntent()).putExtra("track", 3)).setup().get();
		click(second, R.id.bAddToFav);
		click(second, R.id.bTopBarFavorites);
		Favorites favorites = next(second, Favorites.class);
		ListView list = favorites.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(shown(favorites, R.id.bTopBarFavorites));

		// Position 1 opens the second favorite. Its title reads "Favorite 2 out of 2" and next is
		// disabled because it is the last one.
		list.performItemClick(null, 1, 1);
		TrackInfo opened = next(favorites, TrackInfo.class);
		assertEquals("Favorite 2 out of 2", text(opened, R.id.tvTopBarTitle));
		assertEquals("S*mm*r M*rr*rs", text(opened, R.id.tvTrackTitle));
		assertTrue(opened.findViewById(R.id.bPrev).isEnabled());
		assertFalse(opened.findViewById(R.id.bNext).isEnabled());
		// The back key returns to the favorites list, which is fetched again below.
		opened.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		favorites = next(opened, Favorites.class);

		list = favorites.getListView();
		// Measuring and laying out gives the list real child views, so the touch at (10, 5) lands
		// on the first row.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		// Idling 200 ms past the long-press timeout makes the press count as a long press before
		// the finger is lifted.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 5, 0));
		idle();
		assertTrue(favorites.bDelete.getVisibility() == View.VISIBLE);
		// A long press from the keys reaches the listener with no layout, so delete mode stays on
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		favorites.bDelete.performClick();
		assertEquals(1, list.getAdapter().getCount());
		// The favorite left is track 3, the row at position 1. So the row removed is the first
		// row, the one the touch pressed.
		assertEquals("Summer Mirrors - Quiet Harbor", data.getFavorites().get(0).getTitle());
	}

	@Test
	public void noFavoritesSaysSo() throws Exception {
		Robolectric.buildActivity(Favorites.class).setup();
		assertEquals("You have not selected any favorites yet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadSearchesTheProviderForTheTrack() throws Exception {
		TrackInfo track = track(1);
		click(track, R.id.bDownload);
		// Picks the dialog's first choice, which the asserted intent shows to be the Deezer
		// search.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent search = shadowOf(track).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		// The query is the artist then the title, "Nova Lane Paper Colors", with spaces encoded as
		// '+'.
		assertEquals("http://www.deezer.com/search/Nova+Lane+Paper+Colors?app_id=" + DeezerDownload.APP_ID, search.getDataString());
	}

	@Test
	public void searchStringDropsAmpersandsAndQuestionMarks() {
		// In "Rock & Roll?", the '&' and the '?' are dropped and both spaces stay. "Rock  Roll"
		// therefore becomes "Rock++Roll".
		new DeezerDownload().goDownload(RuntimeEnvironment.getApplication(), "Rock & Roll?");
		assertEquals("http://www.deezer.com/search/Rock++Roll?app_id=" + DeezerDownload.APP_ID,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareSendsTheSharePage() throws Exception {
		TrackInfo track = track(1);
		click(track, R.id.bShare);
		answer();
		Intent chooser = shadowOf(track).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, chooser.getAction());
		String text = chooser.getStringExtra(Intent.EXTRA_TEXT);
		// Only the prefix is checked, because the share page number depends on how many pages were
		// posted before this one.
		assertTrue(text, text.startsWith("#nowplaying Paper Colors - Nova Lane #musictop100 - http://localhost:8765/page/"));
	}

	@Test
	public void favoritesTableKeysByTitle() {
		FavoritesDBAdapter db = new FavoritesDBAdapter(RuntimeEnvironment.getApplication()).open();
		// The title holds both a double and a single quote, so inserting, looking up and deleting
		// must all cope with quotes in the key.
		String quoted = "Say \"Hi\" - O'Neil";
		// insertRecord must return a positive row id for a successful insert.
		assertTrue(db.insertRecord(quoted, "O'Neil", "Say \"Hi\"", "s", "m", "l", "p", "2020-01-01", true) > 0);
		db.insertRecord("Other", "B", "Other", "s", "m", "l", "p", "2020-01-01", false);
		assertTrue(db.isFavorite(quoted));
		db.deleteRecord(quoted);
		assertFalse(db.isFavorite(quoted));
		// Deleting one title leaves the other record in place.
		assertTrue(db.isFavorite("Other"));
		db.close();
	}
}
