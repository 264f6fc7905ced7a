/*
 * Stand-in for Google's banner ad view (play-services ads is not served here): a plain View
 * that layouts can hold; loadAd remembers the request and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	private AdRequest request;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
		this.request = request;
	}

	public AdRequest getRequest()
	{
		return request;
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
		request = null;
	}
}
