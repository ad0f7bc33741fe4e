/*
 * Draws the month anew on each updateCalendar call: a header with the month name, then rows of
 * seven equal-width cells. Empty cells pad each row before the first day and after the last. One
 * Calendar walks the month a day at a time, and hasEvent matches each day to the event dates by
 * year and day of year, so the time of day is ignored.
 */
package calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.fitbuddy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The current month under its name, one row of days a week. Days that hold an event are marked;
 * a long press on a day hands its date to the EventHandler.
 */
public class CalendarView extends LinearLayout {

	public interface EventHandler {
		void onDayLongPress(Date date);
	}

	private EventHandler eventHandler;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		updateCalendar(new ArrayList<Date>());
	}

	public void setEventHandler(EventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	/** Draws the current month anew, marking the days found in events. */
	public void updateCalendar(ArrayList<Date> events) {
		// Drops the previous header and weeks, so repeated calls do not stack grids.
		removeAllViews();
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);

		TextView header = new TextView(getContext());
		header.setText(new SimpleDateFormat("MMMM yyyy").format(day.getTime()));
		header.setGravity(Gravity.CENTER);
		header.setTextSize(20);
		addView(header);

		int month = day.get(Calendar.MONTH);
		// Counts the empty cells before day 1. Example: the 1st falls on Wednesday (4) and the
		// week starts Sunday (1), giving (4-1+7)%7 = 3. The +7 keeps the result non-negative: a
		// Sunday 1st with a Monday start gives (1-2+7)%7 = 6.
		int blanks = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
		LinearLayout week = null;
		// Runs while the cursor is still in the month or the last row is unfilled. day advances
		// only on filled cells, so once it reaches the next month the remaining cells stay blank
		// until cell is a multiple of 7.
		for (int cell = 0; month == day.get(Calendar.MONTH) || cell % 7 != 0; cell++) {
			if (cell % 7 == 0) {
				week = new LinearLayout(getContext());
				addView(week);
			}
			TextView dayView = new TextView(getContext());
			dayView.setGravity(Gravity.CENTER);
			dayView.setPadding(0, 12, 0, 12);
			week.addView(dayView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (cell < blanks || month != day.get(Calendar.MONTH)) {
				continue;
			}
			// Captured for each cell, because day keeps moving; each listener must hold its own
			// cell's Date.
			final Date date = day.getTime();
			dayView.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			dayView.setTag(date);
			if (hasEvent(day, events)) {
				dayView.setBackgroundColor(getResources().getColor(R.color.event_day));
				dayView.setTextColor(Color.WHITE);
			}
			dayView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (eventHandler != null) {
						eventHandler.onDayLongPress(date);
					}
					return true;
				}
			});
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private static boolean hasEvent(Calendar day, ArrayList<Date> events) {
		Calendar event = Calendar.getInstance();
		for (Date date : events) {
			event.setTime(date);
			if (event.get(Calendar.YEAR) == day.get(Calendar.YEAR)
					&& event.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				return true;
			}
		}
		return false;
	}
}
