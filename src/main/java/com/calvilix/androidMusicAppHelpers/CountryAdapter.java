/*
 * Supplies a fixed list of countries to a grid, one centred TextView per cell showing the
 * country's name. The position in the array is both the item's place and its id, so a click's
 * position or id picks the Country whose code is used.
 */
package com.calvilix.androidMusicAppHelpers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvilix.androidMusicAppModel.Country;

/**
 * Adapter of the country grid. Ids equal positions, as CountrySelect expects.
 */
public class CountryAdapter extends BaseAdapter {

		/**
		 * 34 entries whose order is the grid order; tests reach countries by index, so the United
		 * States is 33 and Malta is 20, and inserting an entry shifts every later index.
		 */
		private static final Country[] COUNTRIES = {
			new Country("Australia", "au"), new Country("Austria", "at"), new Country("Belgium", "be"),
			new Country("Brazil", "br"), new Country("Canada", "ca"), new Country("Cyprus", "cy"),
			new Country("Czech Republic", "cz"), new Country("Denmark", "dk"), new Country("Finland", "fi"),
			new Country("France", "fr"), new Country("Germany", "de"), new Country("Greece", "gr"),
			new Country("Hungary", "hu"), new Country("Ireland", "ie"), new Country("Italy", "it"),
			new Country("New Zealand", "nz"), new Country("Japan", "jp"), new Country("Latvia", "lv"),
			new Country("Lithuania", "lt"), new Country("Luxembourg", "lu"), new Country("Malta", "mt"),
			new Country("Mexico", "mx"), new Country("Netherlands", "nl"), new Country("Norway", "no"),
			new Country("Poland", "pl"), new Country("Portugal", "pt"), new Country("Romania", "ro"),
			new Country("Slovakia", "sk"), new Country("Slovenia", "si"), new Country("Spain", "es"),
			new Country("Sweden", "se"), new Country("Switzerland", "ch"), new Country("United Kingdom", "gb"),
			new Country("United States", "us")
		};

		private Context context;

		public CountryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return COUNTRIES.length;
		}

		@Override
		public Object getItem(int position) {
			return COUNTRIES[position];
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, so it stays stable only while the array order is
			// unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled TextView from the grid is reused; only a freshly made one gets gravity
			// and padding, which keeps repeated scrolling cheap.
			TextView view = (TextView) convertView;
			if (view == null) {
				view = new TextView(context);
				view.setGravity(Gravity.CENTER);
				// Padding is given in pixels: 8 left and right, 24 top and bottom.
				view.setPadding(8, 24, 8, 24);
			}
			view.setText(COUNTRIES[position].getName());
			return view;
		}
	}
