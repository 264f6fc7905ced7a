package com.calvilix.androidMusicAppModel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.Log;

import com.calvilix.androidMusicAppExternal.ApiRequest;
import com.calvilix.musictop100hits.ArtistInfo;
import com.calvilix.musictop100hits.SixPackInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * This singleton class is used to store and handle all JSON serialization and parsing
 */
public class DataManager extends DefaultHandler
{	
	private Top100 top100;
	
	private static DataManager _instance = null;
	/**
	 * Cast to SixPackInfo in showShare and to ArtistInfo in the artist parsers, so each must run
	 * while the matching activity is set. Only parseArtistInfo catches a failed cast.
	 */
	Object activeActivity;

	private String currentTrackReleaseId; 
	private URL currentCoverArt;
	private URL currentPreview;
	private String currentCountryCode;
	private String currentTrackSharePage;
	/**
	 * Index passed to Top100.getTrack when the artist parsers are not working on the favorites
	 * list.
	 */
	private int currentTrack;
	private ArrayList<Track> favoritesList;
	/**
	 * Replaced by every generate* call, so getApiRequest returns only the most recently started
	 * request.
	 */
	public ApiRequest api;
	private MediaPlayer mediaPlayer;
	private boolean _PRO = false;
	private boolean _AdShown = false;
	public int top, index;
	private String shortUrl;
	

	/**
	 * Singleton-Accessor. Creates and gets the Singleton instance. Called by each component that wishes
	 * to access the Singleton
	 * @return the Singleton instance
	 */
	public static synchronized DataManager getInstance()
	{
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (_instance == null)
		{
		   _instance = new DataManager();
		}
		return _instance;
	}

	/**
	 * Keeps track of current contextual activity
	 * @param activity
	 */
	public void setActiveActivity(Object activity)
	{
		this.activeActivity = activity;
	}

	/**
	 * Downloads a remote image by url
	 * @param aURL
	 * @return the image file downloaded from aURL, or null on error
	 */
	public Bitmap getRemoteImage(final URL aURL) 
	{
	        final URLConnection conn;
	    	Bitmap bm = null;
			try {
				// Any IOException while connecting or reading ends with a null Bitmap.
				// decodeStream also returns null for data it cannot decode.
				conn = aURL.openConnection();
				conn.connect();
		        final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
		        bm = BitmapFactory.decodeStream(bis);
		        bis.close();

			} catch (IOException e) {
				Log.d("DEBUGTAG", "Oh noooz an error...");
			}


	    	return bm; 
	}
	
	/**
	 * Runs parsing code to create a Top100 object
	 * @param countryCode
	 */
	public void generateTop100(String countryCode, boolean withProgress)
	{
		api = (ApiRequest) new ApiRequest(this, "generateTop100", countryCode, withProgress).execute();
	}

	/**
	 * Runs parsing code to create an Artist object
	 * @param artistName
	 */
	public void generateArtistInfo(String artistName, boolean withProgress)
	{
		Log.e("Artistname",artistName);
		api = (ApiRequest) new ApiRequest(this, "generateArtistInfo", artistName, withProgress).execute();
	}

	/**
	 * Runs parsing code to retrieve artist image slideshow
	 * @param artistName
	 */
	public void generateArtistImages(String artistName, boolean withProgress)
	{
		api = (ApiRequest) new ApiRequest(this, "generateArtistImages", artistName, withProgress).execute();
	}

	/**
	 * Runs code to generate a short share link
	 */
	public void generateShortLink(String url, boolean withProgress) 
	{
		api = (ApiRequest) new ApiRequest(this, "share", url, withProgress).execute();
		
	}

	/**
	 * Runs code to generate a sharing page
	 */
	public void generateSharePage(String json, boolean withProgress) 
	{
		api = (ApiRequest) new ApiRequest(this, "generateSharePage", json, withProgress).execute();
	}
	
	public void showShare(String result)
	{
        final String shareSubject = "Android Top 100 Music App"; 
        final String shareBody = "Check out this great app in the Android Market! " + result + " #musictop100"; 
	             
        final Intent shareIntent = new Intent( Intent.ACTION_SEND); 
        shareIntent.setType("text/plain");  
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject); 
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody); 
        ((SixPackInfo)activeActivity).startActivity(shareIntent);
		
	}
	
	public void showSharePage(final String bitly) {
	}
		
	

	// GETTERS & SETTERS ******************************************************************************
	/**
	 * Returns the currently parsed Top100 object. Maintains persistence for application lifetime.
	 * @return the currently parsed Top100 object.
	 */
	public Top100 getTop100()
	{
		return top100;
	}

	/**
	 * Sets the current Top100 to a newly parsed Top100 object
	 * @param top100
	 */
	public void setTop100(Top100 top100)
	{
		this.top100 = top100;
	}

	/**
	 * Returns the release id of the current element being parsed.
	 * @return
	 */
	public String getCurrentReleaseId()
	{
		return currentTrackReleaseId;
	}

	/**
	 * Returns the current preview URL
	 * @return
	 */
	public URL getCurrentPreview()
	{
		return currentPreview;
	}

	public URL getCurrentCoverArt()
	{
		return currentCoverArt;
	}

	public void setCurrentPreview(final int trackPosition)
	{
	}

	public void setCurrentCoverArt(final int trackPosition)
	{
	}

	/**
	 * Returns an instance of the app's current contextual activity
	 * @return
	 */
	public Object getContext()
	{
		return activeActivity;
	}

	/**
	 * Parses a response for a releaseId, as JSON or, failing that, as XML.
	 * @param response
	 */
	public void parseReleaseId(String response)
	{
		try {

			final JSONObject jsonobject = new JSONObject(response);

			// PARSE JSON STRING INTO JSONOBJECT
			final JSONObject jsonObjectRR = jsonobject.getJSONObject("response");
			final JSONObject jsonObjectRSR = jsonObjectRR.getJSONObject("ReleaseSearchResource");
			final JSONArray jsonArrayResults =  jsonObjectRSR.getJSONArray("Results");

			// Only the first result is read. An empty Results array throws JSONException, which
			// drops into the XML branch.
			final JSONObject jsonobjectParent =  jsonArrayResults.getJSONObject(0);
			final JSONObject jsonObjectRelease = jsonobjectParent.getJSONObject("Release"); 
			final String releaseId = jsonObjectRelease.getString("ReleaseId");
			this.currentTrackReleaseId = releaseId;
			System.out.println(releaseId);

		} catch (final JSONException e) {

			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				// With namespaces on, getName() returns the local name, so a prefixed release tag
				// still matches "release".
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(new StringReader(response));


				boolean isFirst = true;

				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					if (eventType == XmlPullParser.START_DOCUMENT) {
						System.out.println("Start document");
					} else if(eventType == XmlPullParser.START_TAG) {

						if(xpp.getName().equals("release"))
						{
							// only the first release is taken
							if (isFirst)
							{
								isFirst = false;
								// A null namespace matches the attribute by name alone. Returns
								// null when the tag has no id attribute.
								this.currentTrackReleaseId = xpp.getAttributeValue(null, "id");
								System.out.println("Release = " + xpp.getAttributeValue(null, "id"));
							}
						}

					}
					eventType = xpp.next();
				}
				System.out.println("End document");
			} catch (Exception j) {
				j.printStackTrace();
			}
		}

	}

	// HELPER CLASSES *******************************************************************
	/**
	 * Parses JSONArray into Top100 constructor
	 * @param jsonArrayTop100
	 * @throws JSONException
	 */
	public void parseTop100JSONArray(JSONArray jsonArrayTop100) throws JSONException
	{
		// Creates new Top100 object to store parsed values
		final Top100 top100 = new Top100();
		Track t;
		boolean explicit;
		boolean isNew;
		String artist, trackTitle, explicitTrackTitle, releaseDate, titleParent;
		URL coverArtSmall, coverArtMedium, coverArtLarge, preview;
		Date release;

		// For loop that creates each Track object from JSON array and adds it to Top100. Main parser functionality
		for (int i = 0; i < jsonArrayTop100.length(); i++) 
		{
			explicitTrackTitle = null;

			t =  new Track();
			artist = jsonArrayTop100.getJSONObject(i).getJSONObject("im:artist").getString("label");
			trackTitle = jsonArrayTop100.getJSONObject(i).getJSONObject("im:name").getString("label");

			// A track is explicit exactly when "im:name" has an "attributes" key. In that case
			// "im:censoredLabel" is required, and a missing one throws.
			explicit = jsonArrayTop100.getJSONObject(i).getJSONObject("im:name").has("attributes");
			if(explicit)
			{
				explicitTrackTitle = jsonArrayTop100.getJSONObject(i).getJSONObject("im:name").getJSONObject("attributes").getString("im:censoredLabel");
			}


			titleParent = jsonArrayTop100.getJSONObject(i).getJSONObject("title").getString("label");
			releaseDate = jsonArrayTop100.getJSONObject(i).getJSONObject("im:releaseDate").getString("label");

			coverArtSmall = null;
			coverArtMedium = null;
			coverArtLarge = null;
			preview = null;
			// URLs are read in order: preview from link[1], then image[0..2] as small, medium,
			// large. The first failure leaves that URL and all later ones null.
			try{
				preview = new URL(jsonArrayTop100.getJSONObject(i).getJSONArray("link").getJSONObject(1).getJSONObject("attributes").getString("href"));

				coverArtSmall = new URL(jsonArrayTop100.getJSONObject(i).getJSONArray("im:image").getJSONObject(0).getString("label"));
				coverArtMedium = new URL(jsonArrayTop100.getJSONObject(i).getJSONArray("im:image").getJSONObject(1).getString("label"));
				coverArtLarge = new URL(jsonArrayTop100.getJSONObject(i).getJSONArray("im:image").getJSONObject(2).getString("label"));

			}catch(Exception e){ e.printStackTrace();}

			// 604800000 ms = 7 × 24 × 60 × 60 × 1000, one week before now.
			final Date todayMinus7 = new Date(System.currentTimeMillis() - 604800000);
			release = new Date();

			// PARSE RELEASE DATE TO DATE OBJ
			final SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
			// The date is parsed as local midnight of that day in the device's default time zone.
			try {

				release = curFormater.parse(releaseDate);

			} catch (final android.net.ParseException e1) { release = null; e1.printStackTrace(); 
			} catch (ParseException e1) { e1.printStackTrace();  }

			// Example: a release 3 days ago is after the cutoff, so compareTo < 0 and the track is
			// new. A release exactly at the cutoff also counts as new.
			if(todayMinus7.compareTo(release) > 0)
			{
				isNew = false;

			}
			else
			{
				isNew = true;
			}

			if (!explicit){
				t.setTrackTitle(trackTitle);
			} else {
				t.setTrackTitle(explicitTrackTitle);
			}
			t.setIsNew(isNew);
			t.setArtist(artist);
			t.setExplicit(explicit);
			t.setTitle(titleParent);
			t.setReleaseDate(releaseDate);
			t.setCoverArtSmall(coverArtSmall);
			t.setCoverArtMedium(coverArtMedium);
			t.setCoverArtLarge(coverArtLarge);
			t.setPreview(preview);
			// Positions are 1-based: array element 0 is chart position 1.
			t.setPosition(i+1);
			top100.addTrack(t);

		} 

		this.top100 = top100;

	}

	public String getShortUrl() {
		return shortUrl;
	}
	
	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}
	
	public void setCurrentCountryCode(String countryCode)
	{
		currentCountryCode = countryCode;
	}
	
	public String getCurrentCountryCode()
	{
		return currentCountryCode;
	}
	
	
	/**
	 * Parses JSON response for the artist slide show
	 * @param jsonObject
	 */
	public void parseArtistImages(final JSONObject jsonObject)
	{
		// Collects the parsed image urls
		final ArrayList<String> images = new ArrayList<String>();

		try {

			final int imageArraySize = jsonObject.getJSONArray("image").length();
			JSONArray imageArray = jsonObject.getJSONArray("image");

			// For loop that takes the url of the sixth size of each image
			for (int i = 0; i < imageArraySize; i++) 
			{
				String imageUrl;
				// An image with fewer than six sizes throws here and ends the loop. The urls
				// collected so far are still stored below.
				imageUrl = imageArray.getJSONObject(i).getJSONObject("sizes").getJSONArray("size").getJSONObject(5).getString("#text");

				images.add(imageUrl);
				System.out.println(imageUrl);

			} 
		} catch(final JSONException ex) { ex.printStackTrace(); }

		//check to see if we are passing a list of max100 or a favoritesArray
		if (((ArtistInfo)activeActivity).favoriteList)
		{
			// Favorites mode indexes favoritesList by the activity's trackPosition, so
			// setFavorites must have been called first.
			favoritesList.get(((ArtistInfo)activeActivity).trackPosition).getArtistObject().setSlideShow(images);
		} else {
			this.getTop100().getTrack(currentTrack).getArtistObject().setSlideShow(images);
		}


	}

	public void parseSharePage(JSONObject jsonObject) {

		try {
			String sharePage = jsonObject.getString("link");
			currentTrackSharePage = sharePage;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses JSON response for artist bio and similar artists
	 * @param jsonObject
	 */
	public void parseArtistInfo(final JSONObject jsonObject)
	{
		System.out.println(jsonObject.toString());

		final int similarArtistsSize;
		String simArtistName, simArtistLink, bio, name, headshot;

		Artist artist = new Artist();
		ArrayList<String[]> similarArtists = new ArrayList<String[]>();

		// An error response only prints its message. No Artist is stored, and the track keeps any
		// earlier artist object.
		if (jsonObject.has("error"))
		{
			try {
				System.out.println(jsonObject.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {

				name = jsonObject.getString("name");
				headshot = jsonObject.getJSONArray("image").getJSONObject(3).getString("#text");						
				bio = jsonObject.getJSONObject("bio").getString("content");		

				JSONObject similarObject = jsonObject.getJSONObject("similar");
				JSONArray similarArtistsArray = similarObject.getJSONArray("artist");
				similarArtistsSize = similarArtistsArray.length();

				// For loop that stores each similar artist's name and url from the JSON array
				System.out.println("Similar artists:");
				for (int i = 0; i < similarArtistsSize; i++) 
				{
					// Each similar artist becomes {name, url}, matching Artist.similarArtist.
					final String[] sim = new String[2];

					simArtistName = similarArtistsArray.getJSONObject(i).getString("name");
					sim[0] = simArtistName;

					simArtistLink = similarArtistsArray.getJSONObject(i).getString("url");
					sim[1] = simArtistLink;
					similarArtists.add(sim);

					System.out.println(simArtistName);

				}

				// Reached only after every similar artist parsed. Any JSONException above leaves
				// the track unchanged.
				artist.setBio(bio);
				artist.setHeadshot(headshot);
				artist.setName(name);
				artist.setSimilarArtist(similarArtists);


				try {
					if (((ArtistInfo)activeActivity).favoriteList){
						this.favoritesList.get(((ArtistInfo)activeActivity).trackPosition).setArtistObject(artist);
					} else {
						this.getTop100().getTrack(currentTrack).setArtistObject(artist);
					}
				} catch (ClassCastException e) 
				{
					e.printStackTrace();
				}

			} catch (final JSONException ex) 
			{
				ex.printStackTrace(); 
			}
		}

	}

	public void setCurrentTrack(final int trackPosition) {
		currentTrack = trackPosition;
	}

	public int getCurrentTrack() {
		return currentTrack;
	}

	public String getCurrentTrackSharePage() {
		return currentTrackSharePage;
	}

	public void setCurrentTrackSharePage(String currentTrackSharePage) {
		this.currentTrackSharePage = currentTrackSharePage;
	}

	public void setFavorites(ArrayList<Track> favorites) 
	{
		this.favoritesList = favorites;

	}

	public ArrayList<Track> getFavorites() 
	{
		return favoritesList;
	}
	
	public ApiRequest getApiRequest() {
		return this.api;
	}

	public boolean isPro() {
		return _PRO;
	}

	public void setPro(boolean pro) {
		this._PRO = pro;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}
	
	public MediaPlayer getMediaPlayer() {
		return this.mediaPlayer;
	}

	public boolean getAdShown() {
		return _AdShown;
	}

	public void setAdShown(boolean adShown) {
		this._AdShown = adShown;
		
	}
}
