/*
 * Checks the options menu, the top bar buttons, the share-app and upgrade screens, and the banner
 * ads, for both regular and pro users. Pro mode is switched through data.setPro before screens are
 * built. The menu tests run over the four screens that screens() builds, so every screen must
 * offer the same items.
 */
package com.calvilix.musictop100hits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.calvilix.musictop100hits.lib.R;
import com.google.android.gms.ads.AdView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

public class MenuTest extends AppCase {

	/**
	 * Builds a CountrySelect, a TrackInfo, an ArtistInfo and a Favorites screen. Tests call it
	 * after any setPro, so each screen is created in the mode under test. ArtistInfo is given the
	 * artistName and track extras it reads.
	 */
	Activity[] screens() throws Exception {
		TrackInfo track = track(1);
		Intent artist = new Intent().putExtra("artistName", "Nova Lane").putExtra("track", 1);
		return new Activity[] { Robolectric.buildActivity(CountrySelect.class).setup().get(), track,
				Robolectric.buildActivity(ArtistInfo.class, artist).setup().get(),
				Robolectric.buildActivity(Favorites.class).setup().get() };
	}

	/**
	 * RoboMenu is Robolectric's in-memory menu. Calling onCreateOptionsMenu and then
	 * onPrepareOptionsMenu follows Android's order, so items that either method adds or removes
	 * show up in the result.
	 */
	static Menu menu(Activity screen) {
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void menuOpensInformationAndUpgrade() throws Exception {
		for (Activity screen : screens()) {
			assertNotNull(menu(screen).findItem(R.id.cbUpgrade));
			// clickMenuItem on the shadow delivers the item to the activity's
			// onOptionsItemSelected. next then expects a SixPackInfo to have been started.
			shadowOf(screen).clickMenuItem(R.id.cbInformation);
			next(screen, SixPackInfo.class);
			shadowOf(screen).clickMenuItem(R.id.cbUpgrade);
			next(screen, Upgrade.class);
		}
	}

	@Test
	public void proMenuHasNoUpgrade() throws Exception {
		data.setPro(true);
		for (Activity screen : screens()) {
			// menu(screen) is built twice on purpose: pro screens must drop the upgrade item but
			// keep the information item.
			assertNull(menu(screen).findItem(R.id.cbUpgrade));
			assertNotNull(menu(screen).findItem(R.id.cbInformation));
		}
	}

	@Test
	public void topBarOpensInformationAndFavorites() throws Exception {
		TrackInfo track = track(1);
		// The track screen hides the top-bar info button while the country screen shows it.
		assertFalse(shown(track, R.id.bTopBarInfo));
		CountrySelect select = Robolectric.buildActivity(CountrySelect.class).setup().get();
		assertTrue(shown(select, R.id.bTopBarInfo));
		click(select, R.id.bTopBarInfo);
		next(select, SixPackInfo.class);
		click(select, R.id.bTopBarFavorites);
		Favorites favorites = next(select, Favorites.class);
		// The favorites screen hides its own favorites button, so the user cannot open it again
		// from itself.
		assertFalse(shown(favorites, R.id.bTopBarFavorites));
	}

	@Test
	public void shareAppSendsAShortLinkToTheStorePage() throws Exception {
		SixPackInfo info = Robolectric.buildActivity(SixPackInfo.class).setup().get();
		assertEquals("Music Top 100 Hits 1.0", text(info, R.id.tvAppVersion));
		click(info, R.id.bShareApp);
		answer();
		// The text carries a link from the shortener at localhost:8765. The \w+ pattern accepts
		// any code the shortener gives out.
		Intent share = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.matches("Check out this great app in the Android Market! http://localhost:8765/s/\\w+ #musictop100"));
		// Redirects are turned off so the 302 and its Location header can be read. The Location
		// must be the store URL, which proves that the app sent the store page to the shortener.
		HttpURLConnection link = (HttpURLConnection) new URL(data.getShortUrl()).openConnection();
		link.setInstanceFollowRedirects(false);
		assertEquals(302, link.getResponseCode());
		assertEquals(info.getString(R.string.app_store_url), link.getHeaderField("Location"));
	}

	@Test
	public void upgradeOpensTheProStorePage() {
		Upgrade upgrade = Robolectric.buildActivity(Upgrade.class).setup().get();
		click(upgrade, R.id.bGoPro);
		Intent store = shadowOf(upgrade).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The Go Pro button opens the pro store URL as a VIEW intent.
		assertEquals(upgrade.getString(R.string.pro_store_url), store.getDataString());
	}

	@Test
	public void onlyNonProSeesBannersAndProHasItsOwnTitle() {
		CountrySelect lite = Robolectric.buildActivity(CountrySelect.class).setup().get();
		assertTrue(shown(lite, R.id.adView));
		// A request is handed to the banner only for non-pro users; pro leaves getRequest null
		// because loadAd is never called.
		assertNotNull(((AdView) lite.findViewById(R.id.adView)).getRequest());
		data.setPro(true);
		CountrySelect pro = Robolectric.buildActivity(CountrySelect.class).setup().get();
		assertEquals(View.GONE, pro.findViewById(R.id.adView).getVisibility());
		assertNull(((AdView) pro.findViewById(R.id.adView)).getRequest());
		assertEquals("Music Top 100 Hits PRO", text(pro, R.id.tvTopBarTitle));
		// getCreatedFromResId tells which drawable resource the background was loaded from, here
		// the pro background.
		assertEquals(R.drawable.background_pro, shadowOf(pro.findViewById(R.id.rlContainer).getBackground()).getCreatedFromResId());
	}
}
