/*
 * Stand-in for Flurry's analytics agent, which is not served as a jar with these calls.
 * Nothing is recorded or sent.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent
{
	public static void onStartSession(Context context, String apiKey)
	{
	}

	public static void onEndSession(Context context)
	{
	}
}
