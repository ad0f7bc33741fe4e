/*
 * Finds the launcher activity from the manifest, starts it in Robolectric and prints its title,
 * class, the text of each list row and the titles in its options menu. It checks nothing; it only
 * shows the first screen as text.
 */
package com.main.fitbuddy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The start: opens the manifest's launcher activity in Robolectric and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The package manager gives the intent for the activity the manifest marks as the
		// launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.main.fitbuddy");
		// asSubclass throws if the named class is not an Activity, so a wrong manifest entry fails
		// here.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		shadowOf(activity.getMainLooper()).idle();
		System.out.println("== " + activity.getTitle() + " (" + main.getName() + ") ==");
		// The screen must have a list with the platform id; each row is cast to TextView below.
		ListView list = activity.findViewById(android.R.id.list);
		System.out.println("Titles: " + list.getCount());
		for (int i = 0; i < list.getCount(); i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			System.out.println("  " + row.getText());
		}
		// The options menu was built while setup() ran the activity's lifecycle.
		Menu menu = shadowOf(activity).getOptionsMenu();
		System.out.println("Menu:");
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("  " + menu.getItem(i).getTitle());
		}
	}
}
