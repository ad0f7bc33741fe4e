/*
 * Drives the calendar screen in Robolectric against real stored data: helpers seed events through
 * CalendarConnector, open CustomizableCalendarMain, then read back its list rows, its marked month
 * days and the dialogs its taps open. Dates are built the same way for seeding and for expected
 * text, so the tests hold whatever format SimpleDateFormat's defaults produce. Each test opens the
 * screen only after seeding, because the list and the marks are read when the activity starts.
 */
package calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.main.fitbuddy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The calendar screen as MainActivity's "calendar" menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	/**
	 * The application context that seeding and colour lookups share with the activity under test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Makes each AsyncTask run its background work on the calling thread at once, so loads and
		// deletes finish before the next step.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Midnight of day d of the current month (days 1-3 exist in every month). */
	private static Date day(int d) {
		// The time fields are zeroed because dayView finds a day by Date equality, which compares
		// milliseconds.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static String date(int d) {
		// A fresh default formatter for each call gives identical text for seeding and for
		// assertions, e.g. date(1) called twice matches.
		return new SimpleDateFormat().format(day(d));
	}

	private void seed(int d, String event) {
		new CalendarConnector(app).InsertNote(date(d), event);
	}

	private static CustomizableCalendarMain open(Intent intent) {
		CustomizableCalendarMain a = Robolectric.buildActivity(CustomizableCalendarMain.class, intent).setup().get();
		// Runs tasks posted to the main thread, such as list updates, so the screen is complete
		// before a test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private CustomizableCalendarMain openFromMenu() {
		return open(new Intent(app, CustomizableCalendarMain.class));
	}

	private static View row(CustomizableCalendarMain a, int i) {
		ListView list = a.getListView();
		// A null convertView makes the adapter build a new row, so rows are read without the list
		// being laid out.
		return list.getAdapter().getView(i, null, list);
	}

	/** The list rows as "date | event". */
	private static List<String> rows(CustomizableCalendarMain a) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < a.getListView().getCount(); i++) {
			View r = row(a, i);
			rows.add(((TextView) r.findViewById(R.id.date)).getText() + " | "
					+ ((TextView) r.findViewById(R.id.event)).getText());
		}
		return rows;
	}

	private static TextView dayView(CustomizableCalendarMain a, int d) {
		// Day cells are tagged with their midnight Date; a time other than midnight would find
		// nothing and return null.
		return a.findViewById(R.id.calendar_view).findViewWithTag(day(d));
	}

	/** Days of the month shown marked (event colour, white text). */
	private List<Integer> markedDays(CustomizableCalendarMain a) {
		List<Integer> days = new ArrayList<>();
		ViewGroup month = a.findViewById(R.id.calendar_view);
		for (int w = 1; w < month.getChildCount(); w++) { // child 0 is the month name
			ViewGroup week = (ViewGroup) month.getChildAt(w);
			for (int i = 0; i < week.getChildCount(); i++) {
				TextView v = (TextView) week.getChildAt(i);
				// Both the event colour and white text are required, so a cell styled differently
				// for another reason is not counted.
				if (v.getBackground() instanceof ColorDrawable
						&& ((ColorDrawable) v.getBackground()).getColor() == app.getColor(R.color.event_day)
						&& v.getCurrentTextColor() == Color.WHITE) {
					// The cell text is the day number, e.g. "2" gives 2.
					days.add(Integer.valueOf(v.getText().toString()));
				}
			}
		}
		return days;
	}

	private static Dialog tapRow(CustomizableCalendarMain a, int i) {
		ListView list = a.getListView();
		// Fires the list's item-click listener as a tap would; the dialog it opens is then the
		// latest one shown.
		list.performItemClick(row(a, i), i, list.getItemIdAtPosition(i));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsStoredEventsAndMarksTheirDays() {
		seed(1, "Run");
		seed(2, "Swim");
		CustomizableCalendarMain a = openFromMenu();
		assertEquals(Arrays.asList(date(1) + " | Run", date(2) + " | Swim"), rows(a));
		assertEquals(Arrays.asList(1, 2), markedDays(a));
	}

	@Test
	public void longPressOnDayStoresEventAndReloadShowsIt() {
		int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1; // not today
		CustomizableCalendarMain a = openFromMenu();
		// performLongClick returns true only when a long-click listener consumed it.
		assertTrue(dayView(a, d).performLongClick());
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.text)).setText("Yoga");
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		// Saving closes the screen and starts a new one, rather than refreshing this one in place.
		assertTrue(a.isFinishing());

		// Opening the intent that was started stands in for the reload, which reads the new event
		// from storage.
		CustomizableCalendarMain reloaded = open(shadowOf(a).getNextStartedActivity());
		assertEquals(Arrays.asList(date(d) + " | Yoga"), rows(reloaded));
		assertEquals(Arrays.asList(d), markedDays(reloaded));
	}

	@Test
	public void tapOnEventAsksToDelete_noKeepsIt_yesDeletesOnlyIt() {
		seed(1, "Run"); // row 1 shares its event with row 0 and its date with row 2,
		seed(2, "Run"); // so only a delete by both date and event removes it alone
		seed(2, "Swim");
		CustomizableCalendarMain a = openFromMenu();

		Dialog dialog = tapRow(a, 0);
		dialog.findViewById(R.id.btn_no).performClick();
		assertFalse(dialog.isShowing());

		dialog = tapRow(a, 1);
		dialog.findViewById(R.id.btn_yes).performClick();
		// The delete's list update is posted to the main thread, so it must run before the rows
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Only the row with date 2 and "Run" is gone; the other "Run" and the other date-2 row
		// remain.
		assertEquals(Arrays.asList(date(1) + " | Run", date(2) + " | Swim"), rows(a));
	}
}
