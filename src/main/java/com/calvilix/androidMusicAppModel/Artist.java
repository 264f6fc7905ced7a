/*
 * Holds an artist's name, headshot, bio, slideshow image urls and similar artists; DataManager's
 * parsers fill it and attach it to a track.
 */
package com.calvilix.androidMusicAppModel;

import java.util.ArrayList;

/*
 * Class representing an Artist as parsed from a JSON service
 */
public class Artist
{
	String name;
	String headshot;
	String bio;
	ArrayList<String> slideShow;
	/**
	 * Each entry is a two-element array, as parseArtistInfo builds it: index 0 is the similar
	 * artist's name, index 1 its url.
	 */
	ArrayList<String[]> similarArtist;

	// GETTERS & SETTERS ******************************************************************************
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getBio()
	{
		return bio;
	}

	public void setBio(String bio)
	{
		this.bio = bio;
	}

	public ArrayList<String> getSlideShow()
	{
		return slideShow;
	}

	public void setSlideShow(ArrayList<String> slideShow)
	{
		this.slideShow = slideShow;
	}

	public ArrayList<String[]> getSimilarArtist()
	{
		return similarArtist;
	}

	public void setSimilarArtist(ArrayList<String[]> similarArtists)
	{
		this.similarArtist = similarArtists;
	}

	public String getHeadshot()
	{
		return headshot;
	}

	public void setHeadshot(String headshot)
	{
		this.headshot = headshot;
	}
}
