/*
 * Builds a request URL from one of five method names when constructed, fetches it on a background
 * thread, then on the main thread feeds the body to DataManager's matching parser and calls back
 * the screen that was active at construction. The method name is checked again in each phase, so
 * the URL, whether a body is posted, and the parser and callback used all depend on it. When
 * withProgress is set, the screen's showProgressDialog is called through reflection before the
 * fetch and after it. Any failure along the way ends in the same toast.
 */
package com.calvilix.androidMusicAppExternal;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calvilix.androidMusicAppModel.DataManager;
import com.calvilix.musictop100hits.ArtistInfo;
import com.calvilix.musictop100hits.TopList;
import com.calvilix.musictop100hits.TrackInfo;
import com.calvilix.musictop100hits.lib.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/*
 * Runs one request of DataManager's in the background, then hands the answer to DataManager's
 * parser and to the screen that asked
 */
public class ApiRequest extends AsyncTask<Void, Void, String>
{
	private DataManager data;
	/**
	 * One of generateTop100, generateArtistInfo, generateArtistImages, share or generateSharePage;
	 * any other name leaves url null.
	 */
	private String method;
	private String argument;
	private boolean withProgress;
	/**
	 * The screen that was active when the request started; it gets the answer.
	 */
	private Object activity;
	/**
	 * Stays null when encoding throws or the method matches no branch; new URL(null) then throws
	 * inside doInBackground, which returns null, so the user sees the toast.
	 */
	private String url;

	public ApiRequest(DataManager data, String method, String argument, boolean withProgress)
	{
		this.data = data;
		this.method = method;
		this.argument = argument;
		this.withProgress = withProgress;
		// Captured now, so the answer goes to this screen even if another screen becomes active
		// before the request finishes.
		this.activity = data.getContext();
		Context context = (Context) activity;
		try {
			// The argument is encoded as a query value for the URL patterns; for generateSharePage
			// the encoded form is unused, because the raw argument is posted as the body.
			String encoded = URLEncoder.encode(argument, "utf-8");
			if (method.equals("generateTop100")) {
				// getString with a format argument puts the encoded value into the resource's
				// placeholder.
				url = context.getString(R.string.chart_url, encoded);
			} else if (method.equals("generateArtistInfo")) {
				url = context.getString(R.string.artist_info_url, encoded);
			} else if (method.equals("generateArtistImages")) {
				url = context.getString(R.string.artist_images_url, encoded);
			} else if (method.equals("share")) {
				url = context.getString(R.string.shortener_url, encoded);
			} else if (method.equals("generateSharePage")) {
				url = context.getString(R.string.share_page_url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute()
	{
		// Runs on the main thread before doInBackground starts.
		showProgress(true);
	}

	/**
	 * @return the body of the answer, or null when the request failed
	 */
	@Override
	protected String doInBackground(Void... params)
	{
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Only this method writes a body; setDoOutput makes HttpURLConnection send a POST.
			if (method.equals("generateSharePage")) {
				// The share page's JSON is sent as the body
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				OutputStream out = conn.getOutputStream();
				out.write(argument.getBytes("utf-8"));
				out.close();
			}
			// getResponseCode sends the request; any status other than 200 returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, so the whole body is copied in chunks of up to
			// 4096 bytes.
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		// The progress dialog closes first, so it also closes when parsing below fails.
		showProgress(false);
		try {
			if (result == null) {
				// A failed fetch joins the parsing failures in the catch, so both show the same
				// toast.
				throw new Exception("no answer");
			}
			if (method.equals("generateTop100")) {
				// The chart entries are read from the array at feed.entry.
				data.parseTop100JSONArray(new JSONObject(result).getJSONObject("feed").getJSONArray("entry"));
				((TopList) activity).showTop100();
			} else if (method.equals("generateArtistInfo")) {
				JSONObject answer = new JSONObject(result);
				// The artist object is accepted either wrapped under "artist" or as the bare
				// answer.
				data.parseArtistInfo(answer.has("artist") ? answer.getJSONObject("artist") : answer);
				((ArtistInfo) activity).initArtistInfoViews();
			} else if (method.equals("generateArtistImages")) {
				data.parseArtistImages(new JSONObject(result).getJSONObject("images"));
				((ArtistInfo) activity).startSlideShow();
			} else if (method.equals("share")) {
				// The shortener answers with plain text; trim drops surrounding whitespace such as
				// a trailing newline before the link is stored.
				data.setShortUrl(result.trim());
				data.showShare(data.getShortUrl());
			} else if (method.equals("generateSharePage")) {
				data.parseSharePage(new JSONObject(result));
				((TrackInfo) activity).startSharePage();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reached on a null body, malformed JSON, a missing key, or a screen of the wrong type
			// for the cast.
			Toast.makeText((Context) activity, "Could not reach the service, please try again later", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Every screen that starts a request has showProgressDialog(boolean)
	 */
	private void showProgress(boolean show)
	{
		if (withProgress) {
			try {
				// getMethod finds only public methods; a screen without a public
				// showProgressDialog(boolean) makes this throw, the trace is printed and the
				// request goes on with no dialog.
				activity.getClass().getMethod("showProgressDialog", boolean.class).invoke(activity, show);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
