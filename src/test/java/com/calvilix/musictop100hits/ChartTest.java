/*
 * Checks, under Robolectric, how the chart screens and the chart data model behave. It covers a
 * country's chart list with its explicit and new badges, the message for a country without a
 * chart, moving between track screens, the feed parser's rules and how often interstitial ads are
 * asked for. Screens come from the AppCase helpers (chart, track, next, text). Parser checks feed
 * the shared data object with entries built by entry, in the same JSON shape as the chart feed.
 */
package com.calvilix.musictop100hits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilix.androidMusicAppModel.Track;
import com.calvilix.androidMusicAppUtil.AdManager;
import com.calvilix.musictop100hits.lib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ChartTest extends AppCase {

	@Test
	public void countryListsItsChart() throws Exception {
		TopList list = chart(US);
		assertEquals("United States", text(list, R.id.tvTopBarTitle));
		ListView lv = list.getListView();
		// getView is called with a null convertView, so each row is built fresh. The badge
		// visibility read below is what the adapter sets for that position, not state left over
		// from a recycled row.
		assertEquals(100, lv.getAdapter().getCount());
		// third: explicit, released two days ago; 21st: neither
		View explicit = lv.getAdapter().getView(2, null, lv);
		// The explicit row shows the censored label in place of the plain name, so the adapter
		// prefers im:censoredLabel when it is present.
		assertEquals("S*mm*r M*rr*rs", ((TextView) explicit.findViewById(R.id.tvTrackTitle)).getText().toString());
		assertEquals(View.VISIBLE, explicit.findViewById(R.id.ivExplicitBadge).getVisibility());
		assertEquals(View.VISIBLE, explicit.findViewById(R.id.ivNewBadge).getVisibility());
		View plain = lv.getAdapter().getView(20, null, lv);
		// The test expects INVISIBLE rather than GONE, so an adapter that hides the badges with
		// GONE fails here.
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.ivExplicitBadge).getVisibility());
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.ivNewBadge).getVisibility());
	}

	@Test
	public void countryWithoutChartListsNothing() throws Exception {
		TopList list = chart(MALTA);
		// A country without a chart gets no adapter at all rather than an empty one, and the toast
		// names the country.
		assertNull(list.getListAdapter());
		assertEquals("There is no chart for Malta at the moment", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowOpensTrackAndNextAndPreviousFlipToItsNeighbours() throws Exception {
		TrackInfo first = track(1);
		assertEquals("Track 1 out of 100", text(first, R.id.tvTopBarTitle));
		assertEquals("Paper Colors", text(first, R.id.tvTrackTitle));
		// Track numbers are 1-based, as the "Track 1 out of 100" title shows, so track 1 has no
		// previous track.
		assertFalse(first.findViewById(R.id.bPrev).isEnabled());
		assertTrue(first.findViewById(R.id.bNext).isEnabled());

		first.findViewById(R.id.bNext).performClick();
		// Advances the main looper by one second of simulated time, so work that the click posted
		// runs before finishing and the next screen are checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(first.isFinishing());
		TrackInfo second = next(first, TrackInfo.class);
		// The screen opened by the next button carries "next" in its "from" extra.
		assertEquals("next", second.getIntent().getStringExtra("from"));
		assertEquals("Track 2 out of 100", text(second, R.id.tvTopBarTitle));
		assertEquals("Midnight Waves", text(second, R.id.tvTrackTitle));
		second.findViewById(R.id.bPrev).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Pressing previous on track 2 must lead back to track 1.
		assertEquals("Track 1 out of 100", text(next(second, TrackInfo.class), R.id.tvTopBarTitle));
	}

	@Test
	public void lastTrackHasNoNext() throws Exception {
		TrackInfo last = track(100);
		assertTrue(last.findViewById(R.id.bPrev).isEnabled());
		assertFalse(last.findViewById(R.id.bNext).isEnabled());
	}

	/**
	 * Builds a minimal feed entry: the name, artist "A", title "name - A", and a release date
	 * daysAgo days back at midnight with a fixed -07:00 offset. A non-null censored value adds the
	 * im:censoredLabel attribute, which marks the entry explicit. For example, entry("Clean",
	 * null, 7) has no attributes and the title "Clean - A".
	 */
	static JSONObject entry(String name, String censored, int daysAgo) throws Exception {
		JSONObject title = new JSONObject().put("label", name);
		if (censored != null) {
			title.put("attributes", new JSONObject().put("im:censoredLabel", censored));
		}
		// The long literal makes the product long. In int arithmetic, daysAgo * 86400000 would
		// overflow past 24 days, because 2^31 ms is about 24.8 days.
		String released = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
		return new JSONObject().put("im:name", title).put("im:artist", new JSONObject().put("label", "A"))
				.put("title", new JSONObject().put("label", name + " - A"))
				.put("im:releaseDate", new JSONObject().put("label", released + "T00:00:00-07:00"));
	}

	@Test
	public void parserRules() throws Exception {
		// One censored entry from 3 days ago and one clean entry from 7 days ago. The isNew checks
		// below put the parser's cut-off for new tracks somewhere between 3 and 7 days.
		data.parseTop100JSONArray(new JSONArray().put(entry("Damn Song", "D*mn Song", 3)).put(entry("Clean", null, 7)));
		// getTrack takes 1-based positions, matching getPosition() == 1 for the first entry.
		Track first = data.getTop100().getTrack(1);
		assertEquals(1, first.getPosition());
		assertTrue(first.isExplicit());
		assertEquals("D*mn Song", first.getTrackTitle());
		assertTrue(first.isNew());
		Track second = data.getTop100().getTrack(2);
		assertFalse(second.isExplicit());
		assertEquals("Clean", second.getTrackTitle());
		assertFalse(second.isNew());
		// These entries have no link array, so the parsed preview is null.
		assertNull(second.getPreview());
		// Compares only the formatted day, because the parsed date holds the feed's midnight time
		// rather than the current time of day.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3 * 86400000L)),
				new SimpleDateFormat("yyyy-MM-dd").format(first.getReleaseDate()));
		// A release date string that does not parse leaves getReleaseDate null instead of
		// throwing.
		second.setReleaseDate("Release_date");
		assertNull(second.getReleaseDate());
		// The release id is read from response.ReleaseSearchResource.Results[0].Release.ReleaseId.
		data.parseReleaseId("{\"response\":{\"ReleaseSearchResource\":{\"Results\":[{\"Release\":{\"ReleaseId\":\"r7\"}}]}}}");
		assertEquals("r7", data.getCurrentReleaseId());
	}

	@Test
	public void everyFifthTrackAsksForAnInterstitial() throws Exception {
		TrackInfo track = track(1);
		// The loop starts at 2, so track(1) counts as the first screen and the loop opens screens
		// up to TRACKS_PER_INTERSTITIAL - 1. If the constant is 5, track(1) and three loop runs
		// make four screens with no ad, and the next opening makes the fifth.
		for (int i = 2; i < AdManager.TRACKS_PER_INTERSTITIAL; i++) {
			Robolectric.buildActivity(TrackInfo.class, track.getIntent()).setup();
		}
		assertFalse(data.getAdShown());
		Robolectric.buildActivity(TrackInfo.class, track.getIntent()).setup();
		assertTrue(data.getAdShown());
	}

	@Test
	public void proTracksAskForNoInterstitial() throws Exception {
		// Pro mode is set before any screen opens. The loop then opens TRACKS_PER_INTERSTITIAL
		// screens, which is past the point where a non-pro user gets an ad.
		data.setPro(true);
		TrackInfo track = track(1);
		for (int i = 1; i <= AdManager.TRACKS_PER_INTERSTITIAL; i++) {
			Robolectric.buildActivity(TrackInfo.class, track.getIntent()).setup();
		}
		assertFalse(data.getAdShown());
	}
}
