/*
 * Binds ActivityListData rows to list item views. getView inflates the layout only when the list
 * offers no view to reuse. It then overwrites all three text fields, so a reused row never keeps
 * text from the item it showed before.
 */
package activitylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.main.fitbuddy.R;

import java.util.ArrayList;

/**
 * Shows each activity row in custom_list_view_item: activity, time and the row's _id, which the
 * Edit dialog reads back.
 */
public class ActivityAdapter1 extends ArrayAdapter<ActivityListData> {

	public ActivityAdapter1(Context context, int resource, ArrayList<ActivityListData> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a row that scrolled out of sight and is handed back for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_list_view_item, parent, false);
		}
		ActivityListData item = getItem(position);
		((TextView) convertView.findViewById(R.id.activity)).setText(item.getActivity());
		((TextView) convertView.findViewById(R.id.time)).setText(item.getTime());
		((TextView) convertView.findViewById(R.id.id)).setText(item.getID());
		return convertView;
	}
}
