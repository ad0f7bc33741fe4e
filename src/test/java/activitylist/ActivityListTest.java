/*
 * Robolectric tests that drive ActivityList and its forms through real intents. seed stores rows
 * for two titles, and open starts the list the way MainActivity does. Each test checks results on
 * screen (listed, shown) and in the database (stored). Intents pass through a Parcel before the
 * next activity is built, so the ActivityListData extras are really serialised. AsyncTasks run
 * inline and the main looper is idled or advanced by hand, so timer values can be checked to the
 * second.
 */
package activitylist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.main.fitbuddy.MainActivity;
import com.main.fitbuddy.R;

import countdowntimer.DownCounter1;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** A title's activity list, its forms and the workout timer. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListTest {
	/**
	 * Expected screen text for Legs: the title, the total of 1:30 plus 2:00, then each row as id,
	 * activity and time. The ids are 1 and 3 because the Arms row took id 2.
	 */
	private static final String LEGS = "Legs 00:03:30 | 1 Squats 00:01:30 | 3 Lunges 00:02:00";
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void seed() throws Exception {
		// Runs each AsyncTask on the calling thread, so loading finishes inside the idle() calls.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Insert order fixes the ids: Squats 1, Curls 2, Lunges 3.
		ActivityConnector1 db = new ActivityConnector1(ctx);
		db.InsertNote("Legs", "Squats", "00:01:30");
		db.InsertNote("Arms", "Curls", "00:05:00");
		db.InsertNote("Legs", "Lunges", "00:02:00");
	}

	@Test
	public void listShowsTheTitlesActivitiesAndTheirTotal() throws Exception {
		ActivityController<ActivityList> list = open("Legs");
		assertEquals(LEGS, listed(list.get()));
		// Coming back to the list closes the connector that the previous onCreate opened.
		Field connector = ActivityList.class.getDeclaredField("TODOLIST");
		connector.setAccessible(true);
		ActivityConnector1 before = (ActivityConnector1) connector.get(list.get());
		list.pause().resume();
		// A closed SQLite database throws IllegalStateException when queried, so the old connector
		// was really closed.
		assertThrows(IllegalStateException.class, before::ListAllNotes);
	}

	@Test
	public void addStoresAndListsAnActivityButRefusesAMalformedTime() throws Exception {
		ActivityController<ActivityList> list = open("Legs");
		shadowOf(list.get()).clickMenuItem(R.id.add_activity);
		CreateActivity1 form = next(list.get(), CreateActivity1.class);
		fill(form, "Plank", "1:30"); // mm:ss, not HH:mm:ss
		// A malformed time shows the bad_time toast and leaves the form open.
		assertEquals(ctx.getString(R.string.bad_time), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		fill(form, "Plank", "00:00:45");
		assertTrue(form.isFinishing());
		// Rows come back in insert order, so Plank follows Lunges.
		assertEquals("Legs:Squats 00:01:30;Legs:Lunges 00:02:00;Legs:Plank 00:00:45;", stored("Legs"));
		list.pause().resume();
		idle();
		// The total becomes 3:30 + 0:45 = 4:15, and Plank, the fourth insert, gets id 4.
		assertEquals(LEGS.replace("03:30", "04:15") + " | 4 Plank 00:00:45", listed(list.get()));
	}

	@Test
	public void editChangesThatRowOnly() throws Exception {
		ActivityController<ActivityList> list = open("Legs");
		// Row 1 is Lunges; the dialog's yes button opens the edit form.
		tap(list.get(), 1).findViewById(R.id.btn_yes).performClick();
		UpdateActivity form = next(list.get(), UpdateActivity.class);
		assertEquals("Lunges 00:02:00", text(form, R.id.activity) + " " + text(form, R.id.time));
		fill(form, "Jumps", "00:00:45");
		list.pause().resume();
		idle();
		// The total is 1:30 + 0:45 = 2:15. The row keeps id 3 because it is updated in place.
		assertEquals("Legs 00:02:15 | 1 Squats 00:01:30 | 3 Jumps 00:00:45", listed(list.get()));
		assertEquals("Arms:Curls 00:05:00;", stored("Arms"));
	}

	@Test
	public void deleteRemovesTheTappedActivityAndCancelKeepsIt() throws Exception {
		// Same activity name as Legs' first row, so the delete check below can tell id from name.
		new ActivityConnector1(ctx).InsertNote("Arms", "Squats", "00:01:00");
		ActivityList list = open("Legs").get();
		Dialog dialog = tap(list, 0);
		// The neutral button cancels: the dialog closes and no row changes.
		dialog.findViewById(R.id.btn_neutral).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Legs:Squats 00:01:30;Legs:Lunges 00:02:00;", stored("Legs"));
		dialog = tap(list, 0);
		dialog.findViewById(R.id.btn_no).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("Legs 00:02:00 | 3 Lunges 00:02:00", listed(list));
		// Only the tapped row goes: the same activity under another title stays.
		assertEquals("Arms:Curls 00:05:00;Arms:Squats 00:01:00;", stored("Arms"));
		// Squats had id 1; once that row is gone, getContact is expected to return null.
		assertNull(new ActivityConnector1(ctx).getContact(1));
	}

	@Test
	public void startHandsTheRowsToTheTimerOnlyWhenThereAreAny() {
		// Chest has no rows, so Start must not launch the timer.
		ActivityList empty = open("Chest").get();
		shadowOf(empty).clickMenuItem(R.id.start);
		assertNull(shadowOf(empty).getNextStartedActivity());

		ActivityList list = open("Legs").get();
		shadowOf(list).clickMenuItem(R.id.start);
		Intent intent = parceled(shadowOf(list).getNextStartedActivity());
		assertEquals(DownCounter1.class.getName(), intent.getComponent().getClassName());
		// The rows travel as a parcelled list under "key" and keep their insert order.
		assertEquals("Legs:Squats 00:01:30;Legs:Lunges 00:02:00;",
				join(intent.getParcelableArrayListExtra("key", ActivityListData.class)));
	}

	@Test
	public void timerCountsDownEachActivityInTurnThenSaysDone() {
		DownCounter1 timer = timer();
		// The first tick comes a frame after the start, so it may already show 00:01:29.
		assertTrue(shown(timer), shown(timer).matches("00:01:(30|29) Squats"));
		// 90 seconds finish Squats; Lunges then starts at its full 2:00.
		later(90);
		assertEquals("00:02:00 Lunges", shown(timer));
		later(60);
		assertEquals("00:01:00 Lunges", shown(timer));
		later(59);
		assertEquals("00:00:01 Lunges", shown(timer));
		later(1);
		// The last second ends the list; the text shows DONE! and the time keeps its last value.
		assertEquals("00:00:01 DONE!", shown(timer));
	}

	@Test
	public void backOrUpDuringTheSecondActivityStopsTheTimerAndReopensTheList() {
		for (boolean up : new boolean[] {false, true}) {
			DownCounter1 timer = timer();
			// 90 seconds of Squats plus 10 into Lunges, so 1:50 remains.
			later(100);
			assertEquals("00:01:50 Lunges", shown(timer));
			if (up) {
				shadowOf(timer).clickMenuItem(android.R.id.home);
			} else {
				timer.onBackPressed();
			}
			assertTrue(timer.isFinishing());
			// The list of the same title opens, and the running (second) timer stays stopped.
			assertEquals(LEGS, listed(next(timer, ActivityList.class)));
			// The time is unchanged after 300 more seconds, so the countdown was cancelled, not
			// merely hidden.
			later(300);
			assertEquals("00:01:50 Lunges", shown(timer));
		}
	}

	/** ActivityList started as MainActivity starts it: the title text under ROW_ID. */
	private ActivityController<ActivityList> open(String title) {
		Intent intent = new Intent(ctx, ActivityList.class).putExtra(MainActivity.ROW_ID, title);
		ActivityController<ActivityList> list = Robolectric.buildActivity(ActivityList.class, intent).setup();
		idle();
		return list;
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start.
		Intent intent = parceled(shadowOf(from).getNextStartedActivity());
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T started = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return started;
	}

	/** The intent as the system hands it over: through a Parcel. */
	private static Intent parceled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds the Parcel so reading starts at the data just written.
		parcel.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(parcel);
	}

	/** The Legs rows counting down, started from the list's menu. */
	private DownCounter1 timer() {
		ActivityList list = open("Legs").get();
		shadowOf(list).clickMenuItem(R.id.start);
		return next(list, DownCounter1.class);
	}

	private static Dialog tap(Activity list, int row) {
		// Fails at once if the row cannot be clicked, instead of reading a stale dialog.
		assertTrue(shadowOf((ListView) list.findViewById(android.R.id.list)).performItemClick(row));
		return ShadowDialog.getLatestDialog();
	}

	private static void fill(Activity form, String activity, String time) {
		((TextView) form.findViewById(R.id.activity)).setText(activity);
		((TextView) form.findViewById(R.id.time)).setText(time);
		form.findViewById(R.id.save).performClick();
	}

	/** Title and total, then each row as id, activity and time. */
	private static String listed(Activity list) {
		// getChildAt covers only the rows laid out on screen, which includes every row of these
		// short lists.
		ListView rows = list.findViewById(android.R.id.list);
		String s = text(list, R.id.title) + " " + text(list, R.id.textViewTime);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			s += " | " + text(row, R.id.id) + " " + text(row, R.id.activity) + " " + text(row, R.id.time);
		}
		return s;
	}

	private String stored(String title) {
		return join(new ActivityConnector1(ctx).getAllContacts(title));
	}

	private static String join(List<ActivityListData> rows) {
		String s = "";
		for (ActivityListData row : rows) {
			s += row.getTitle() + ":" + row.getActivity() + " " + row.getTime() + ";";
		}
		return s;
	}

	private static String shown(Activity timer) {
		return text(timer, R.id.textViewTime) + " " + text(timer, R.id.textViewActivities);
	}

	private static String text(Activity a, int id) {
		// Searches the decor view so any id in the window is found.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void later(int seconds) {
		// Moves the looper's clock forward and runs every message due in that span, such as the
		// timer ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
