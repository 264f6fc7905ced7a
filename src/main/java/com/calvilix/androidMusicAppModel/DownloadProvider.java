package com.calvilix.androidMusicAppModel;

import android.content.Context;
import android.graphics.drawable.Drawable;

/*
 * A service where a track can be found to download, shown by its image
 */
public abstract class DownloadProvider
{
	private Drawable image;

	public void setImage(Drawable image)
	{
		this.image = image;
	}

	public Drawable getImage()
	{
		return image;
	}

	public abstract void goDownload(Context context, String searchString);
}
