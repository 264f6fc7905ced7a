package com.calvilix.androidMusicAppModel;

import java.util.ArrayList;

/*
 * The chart of one country, in chart order
 */
public class Top100
{
	private ArrayList<Track> tracks = new ArrayList<Track>();

	public void addTrack(Track track)
	{
		tracks.add(track);
	}

	/**
	 * @param position the chart position, starting at 1
	 */
	public Track getTrack(int position)
	{
		return tracks.get(position - 1);
	}

	public ArrayList<Track> getTracks()
	{
		return tracks;
	}
}
