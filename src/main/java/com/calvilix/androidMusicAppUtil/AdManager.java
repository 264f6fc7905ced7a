package com.calvilix.androidMusicAppUtil;

import android.app.Activity;

import com.calvilix.androidMusicAppModel.DataManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/*
 * Counts the tracks a non-PRO user opens and asks for an interstitial ad every few of them
 */
public class AdManager
{
	/**
	 * An interstitial is due on every this many tracks opened.
	 */
	public static final int TRACKS_PER_INTERSTITIAL = 5;

	private static int tracksShown = 0;

	public static void init(Activity activity)
	{
		tracksShown = 0;
	}

	public static void songShown()
	{
		tracksShown++;
	}

	public static boolean needsToShowInterstitial()
	{
		return !DataManager.getInstance().isPro() && tracksShown % TRACKS_PER_INTERSTITIAL == 0;
	}

	public static void showInterstitial(Activity activity)
	{
		InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.loadAd(new AdRequest.Builder().build());
		interstitial.show();
		DataManager.getInstance().setAdShown(true);
	}
}
