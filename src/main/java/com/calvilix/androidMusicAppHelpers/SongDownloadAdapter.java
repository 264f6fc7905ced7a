/*
 * Supplies list rows for download providers, each showing the provider's image. getView reuses
 * recycled rows and keeps each row's ImageView in a ViewHolder stored as the view tag, so the id
 * lookup runs once per inflated row.
 */
package com.calvilix.androidMusicAppHelpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.calvilix.androidMusicAppModel.DownloadProvider;
import com.calvilix.musictop100hits.lib.R;

import java.util.List;

public class SongDownloadAdapter extends ArrayAdapter<DownloadProvider> {
		
		private static final int RESOURCE = R.layout.download_provider;
		  
		private Context context;

		public SongDownloadAdapter(Context context, List<DownloadProvider> objects) {
			super(context,RESOURCE, objects);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;

			// save some cpu cycles
			if (convertView == null) 
			{
				view = LayoutInflater.from(context).inflate(RESOURCE, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) view.findViewById(R.id.downloadProviderIv);
				view.setTag(holder);		
			}

			else 
			{
				holder = (ViewHolder) view.getTag();
			}
			
			DownloadProvider p = getItem(position);
			// Set on every call, because a recycled row may still show the image of the provider
			// it held before.
			holder.iv.setImageDrawable(p.getImage());

			return view;
		}
		
		static class ViewHolder
		{
			ImageView iv;
		}


	}
