/*
 * Holds one chart entry: its rank position, titles, artist, cover art in three sizes, preview url,
 * flags and release date, plus an Artist attached later. DataManager.parseTop100JSONArray fills it
 * from the feed through the setters.
 */
package com.calvilix.androidMusicAppModel;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Track
{
	private int position;
	private String title;
	private String artist;
	private String trackTitle;
	private URL coverArtSmall;
	private URL coverArtMedium;
	private URL coverArtLarge;
	private URL preview;
	/**
	 * Stored as given by setIsNew; nothing here derives it from the release date.
	 */
	boolean isNew;
	boolean explicit;
	Date release;
	Artist artistObject;

	//SETTERS & GETTERS********************************************************************
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;	
	}
	
	public String getArtist()
	{
		return artist;
	}
	
	public void setArtist(String artist)
	{
		this.artist = artist;	
	}
	
	public String getTrackTitle()
	{
		return trackTitle;
	}
	
	public void setTrackTitle(String trackTitle)
	{
		this.trackTitle = trackTitle;
	}

	public URL getCoverArt(String s)
	{
		URL c = null;
		// Picks a size by one letter in either case, e.g. "m" gives the medium url; any other
		// string gives null, and a null argument throws.
		if (s.equals("L") || s.equals("l")){
			c = coverArtLarge;
		} else if (s.equals("M") || s.equals("m")){
			c = coverArtMedium;
		} else if (s.equals("S") || s.equals("s")){
			c = coverArtSmall;
		} 
		
		return c;
	}

	public void setCoverArtMedium(URL coverArt)
	{
		this.coverArtMedium = coverArt;
	}
	
	public void setCoverArtLarge(URL coverArt)
	{
		this.coverArtLarge = coverArt;
	}
	
	public void setCoverArtSmall(URL coverArt)
	{
		this.coverArtSmall = coverArt;
	}

	public URL getPreview()
	{
		return preview;
	}

	public void setPreview(URL preview)
	{
		this.preview = preview;	
	}
	
	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;	
	}
	

	/**
	 * Takes a yyyy-MM-dd date; anything else leaves no release date.
	 */
	public void setReleaseDate(String date){
		try {
			// parse reads from the start and may ignore trailing text, so "2014-03-01T00:00" still
			// yields 1 March 2014; a null or unreadable string lands in the catch.
			release = new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (Exception e) {
			release = null;
		}
	}
	
	public Date getReleaseDate()
	{
		return release;
	}
	
	public boolean isNew()
	{
		return isNew;
	}

	public void setIsNew(boolean isNew)
	{
		this.isNew = isNew;	
	}
	
	public boolean isExplicit()
	{
		return explicit;
	}

	public void setExplicit(boolean explicit)
	{
		this.explicit = explicit;	
	}
	
	public Artist getArtistObject() 
	{
		return artistObject;
	}
	
	public void setArtistObject(Artist artist)
	{
		this.artistObject = artist;
	}

	public void setExplicit(int i) {
		// Zero means not explicit; any other value, negative included, means explicit.
		if (i == 0){
			this.explicit = false;
		} else {
			this.explicit = true;
		}
	}

}
