/*
 * Stand-in for Google's full-screen interstitial ad (play-services ads is not served here).
 * Nothing is loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	public InterstitialAd(Context context)
	{
	}

	public void loadAd(AdRequest request)
	{
	}

	public void show()
	{
	}
}
