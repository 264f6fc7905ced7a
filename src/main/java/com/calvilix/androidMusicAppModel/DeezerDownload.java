/*
 * Opens a Deezer web search for the given text, as one of the download providers.
 */
package com.calvilix.androidMusicAppModel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeezerDownload extends DownloadProvider {



	public static final String APP_ID = "YOUR_DEEZER_APP_ID";

	@Override
	public void goDownload(Context context, String pSearchString) {

		String searchString;


		// Drops & and ? before encoding; if encoding throws, the stripped text goes into the url
		// unencoded.
		searchString = pSearchString.replace("&", "");
		searchString = searchString.replace("?", "");

		try {
			searchString = URLEncoder.encode(searchString, "utf-8");	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = "http://www.deezer.com/search/" + searchString + "?app_id=" + APP_ID;

		Log.v("Deezer","URL deezer = " + url);

		// Direct link

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Lets the start work even when the given context is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);

	}
}
