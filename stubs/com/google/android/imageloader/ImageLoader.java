/*
 * Stand-in for the small image loader library that the app was built with (not served here).
 * It hands the loading to the served Universal Image Loader and then calls the Callback.
 */
package com.google.android.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public final class ImageLoader
{
	public interface Callback
	{
		void onImageLoaded(ImageView view, String url);

		void onImageError(ImageView view, String url, Throwable error);
	}

	public void bind(final ImageView view, String url, final Callback callback)
	{
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited())
		{
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		loader.displayImage(url, view, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap image)
			{
				if (callback != null) callback.onImageLoaded(view, imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason reason)
			{
				if (callback != null) callback.onImageError(view, imageUri, reason.getCause());
			}
		});
	}

	/**
	 * For list rows: the image goes straight into the row's view, so the adapter needs no
	 * notice.
	 */
	public void bind(BaseAdapter adapter, ImageView view, String url)
	{
		bind(view, url, null);
	}
}
