package activitylist;

import android.os.Bundle;

import java.sql.SQLException;

/**
 * The same form as CreateActivity1, filled with the tapped row's activity and time; Save changes
 * the row under ID.
 */
public class UpdateActivity extends CreateActivity1 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityEdit.setText(getIntent().getStringExtra(ActivityList.ACTIVITIES));
		timeEdit.setText(getIntent().getStringExtra(ActivityList.TIMES));
	}

	@Override
	protected void save(String activity, String time) throws SQLException {
		dbConnector.UpdateNote(getIntent().getLongExtra(ActivityList.ID, -1), title, activity, time);
	}
}
