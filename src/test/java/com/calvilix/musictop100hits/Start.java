package com.calvilix.musictop100hits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.calvilix.musictop100hits.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servicestub.ServicesStub;

/**
 * Starts the app under Robolectric as Android does: the launcher activity that the manifest
 * declares, created and resumed; then prints what its screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ServicesStub.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println(((TextView) screen.findViewById(R.id.tvTopBarTitle)).getText());
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			System.out.println(((TextView) grid.getAdapter().getView(i, null, grid)).getText());
		}
	}
}
