/*
 * Checks the entry point: the launcher intent opens CountrySelect, its title and grid size match
 * the app, and back asks for confirmation, where No keeps the screen and Yes finishes it.
 */
package com.calvilix.musictop100hits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.calvilix.musictop100hits.lib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppTest extends AppCase {

	@Test
	public void startsFromTheLauncherWithTheCountriesAndAsksBeforeExit() {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest, so this asserts which activity is the entry
		// point.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(CountrySelect.class.getName(), launch.getComponent().getClassName());
		CountrySelect select = Robolectric.buildActivity(CountrySelect.class, launch).setup().get();
		assertEquals("Music Top 100 Hits", text(select, R.id.tvTopBarTitle));
		// 34 is the length of CountryAdapter's country array.
		assertEquals(34, ((GridView) select.findViewById(R.id.gridview)).getCount());

		select.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
		// The negative button dismisses the question without finishing the screen.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(select.isFinishing());
		select.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(select.isFinishing());
	}
}
