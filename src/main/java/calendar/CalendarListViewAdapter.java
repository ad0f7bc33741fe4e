/*
 * Maps list rows to CalendarListData and reports each row's database id as its item id. A ListView
 * click listener therefore receives the stored _id directly, not the position.
 */
package calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.main.fitbuddy.R;

import java.util.ArrayList;

/**
 * Shows each stored event in calendar_list_item: its date and its text.
 */
public class CalendarListViewAdapter extends ArrayAdapter<CalendarListData> {

	public CalendarListViewAdapter(Context context, int resource, ArrayList<CalendarListData> items) {
		super(context, resource, items);
	}

	@Override
	public long getItemId(int position) {
		// The id column is an integer primary key, so stored ids read back as digits and parse. A
		// non-numeric Id would throw NumberFormatException.
		return Long.parseLong(getItem(position).getID());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_list_item, parent, false);
		}
		CalendarListData item = getItem(position);
		((TextView) convertView.findViewById(R.id.date)).setText(item.getDate());
		((TextView) convertView.findViewById(R.id.event)).setText(item.getEvent());
		return convertView;
	}
}
