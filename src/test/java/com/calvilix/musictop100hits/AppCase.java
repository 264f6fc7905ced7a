package com.calvilix.musictop100hits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calvilix.androidMusicAppModel.DataManager;
import com.calvilix.musictop100hits.lib.R;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servicestub.ServicesStub;

/**
 * What the app's tests share: the services stand-in, a new DataManager for each test, and the
 * screens reached as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	static final int US = 33, MALTA = 20;
	DataManager data;

	@BeforeClass
	public static void startServices() throws Exception {
		ServicesStub.start();
	}

	@Before
	public void newDataManager() throws Exception {
		Field instance = DataManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		data = DataManager.getInstance();
	}

	/** Waits for the last request to the services, then runs its answer on the main thread */
	void answer() throws Exception {
		data.getApiRequest().get(10, TimeUnit.SECONDS);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds, for work on other threads */
	static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Creates the activity that the given one started last, checking its class */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** CountrySelect, then the chart of the country at the given place of the grid */
	TopList chart(int country) throws Exception {
		CountrySelect select = Robolectric.buildActivity(CountrySelect.class).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.gridview);
		grid.performItemClick(null, country, grid.getItemIdAtPosition(country));
		TopList list = next(select, TopList.class);
		answer();
		return list;
	}

	/** The US chart, then the track at the given chart position */
	TrackInfo track(int position) throws Exception {
		TopList list = chart(US);
		list.getListView().performItemClick(null, position - 1, position - 1);
		return next(list, TrackInfo.class);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
