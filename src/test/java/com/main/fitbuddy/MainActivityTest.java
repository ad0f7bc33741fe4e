/*
 * Tests MainActivity's title list and menu in Robolectric. start() stores titles through
 * TitleConnector before building the activity, so the activity loads them as it starts; idle()
 * then runs posted work so the list is complete. The tests tap titles and menu items, act on the
 * dialog this shows, and check the titles listed, the data stored, or the intent started next.
 */
package com.main.fitbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import activitylist.ActivityConnector1;
import activitylist.ActivityList;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import calendar.CustomizableCalendarMain;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import titlelist.TitleConnector;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Set by start(); each test calls start() before reading it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Titles are stored before the activity is built; titles added afterwards appear only in a new
	 * activity.
	 */
	private void start(String... titles) {
		for (String title : titles) {
			new TitleConnector(RuntimeEnvironment.getApplication()).InsertNote(title);
		}
		// setup() drives create, start and resume, so the list load has begun.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> shownTitles() {
		ListView list = main.getListView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return titles;
	}

	private Dialog tapTitle(int position) {
		ListView list = main.getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void startListsStoredTitles() {
		start("Legs", "Arms");
		assertEquals(List.of("Legs", "Arms"), shownTitles());
	}

	@Test
	public void addTitleStoresAndListsIt_cancelStoresNothing() {
		start();
		shadowOf(main).clickMenuItem(R.id.add_title);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialogButtonCancel).performClick();
		assertFalse(dialog.isShowing());

		shadowOf(main).clickMenuItem(R.id.add_title);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.text)).setText(" Core ");
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		idle();
		assertEquals(List.of("Core"), shownTitles());
		// A new activity reads storage again, which proves the title was saved and not only shown.
		start();
		assertEquals(List.of("Core"), shownTitles());
	}

	@Test
	public void editOpensActivityListForTappedTitle() {
		start("Legs", "Arms");
		// Here the yes button opens the title for editing; no deletes it.
		tapTitle(1).findViewById(R.id.btn_yes).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityList.class.getName(), started.getComponent().getClassName());
		// The tapped title's text, not its position, is what is passed on.
		assertEquals("Arms", started.getStringExtra(MainActivity.ROW_ID));
	}

	@Test
	public void deleteRemovesTitleAndItsActivitiesOnly() throws Exception {
		ActivityConnector1 activities = new ActivityConnector1(RuntimeEnvironment.getApplication());
		activities.InsertNote("Legs", "Squats", "00:01:00");
		activities.InsertNote("Arms", "Curls", "00:02:00");
		start("Legs", "Arms");
		// Deleting "Legs" must also remove its stored activities while those of "Arms" stay.
		tapTitle(0).findViewById(R.id.btn_no).performClick();
		idle();
		assertEquals(List.of("Arms"), shownTitles());
		assertEquals(0, activities.getActivities("Legs").size());
		assertEquals(List.of("Curls"), activities.getActivities("Arms"));
	}

	@Test
	public void calendarMenuOpensCalendar() {
		start();
		shadowOf(main).clickMenuItem(R.id.calendar);
		assertEquals(CustomizableCalendarMain.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sendDataOpensMarketPage() {
		start();
		shadowOf(main).clickMenuItem(R.id.send_data);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// Sending data opens the app's store page through a market URI.
		assertEquals("market://details?id=com.main.fitbuddy", started.getDataString());
	}
}
