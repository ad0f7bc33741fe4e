package activitylist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.main.fitbuddy.R;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Form for a new activity of the title under ROW_ID: its name and its time as HH:mm:ss. Save
 * stores it and returns to ActivityList, which reloads in onResume.
 */
public class CreateActivity1 extends Activity {

	protected EditText activityEdit, timeEdit;
	protected String title;
	protected ActivityConnector1 dbConnector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form);
		activityEdit = (EditText) findViewById(R.id.activity);
		timeEdit = (EditText) findViewById(R.id.time);
		title = getIntent().getStringExtra(ActivityList.ROW_ID);
		dbConnector = new ActivityConnector1(this);

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String activity = activityEdit.getText().toString().trim();
				String time = timeEdit.getText().toString().trim();
				ArrayList<String> times = new ArrayList<String>();
				times.add(time);
				try {
					// The list's total and the timer parse the time the same way.
					ActivityConnector1.SumUpTime(times);
					save(activity, time);
					finish();
				} catch (ParseException e) {
					Toast.makeText(CreateActivity1.this, R.string.bad_time, Toast.LENGTH_SHORT).show();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void save(String activity, String time) throws SQLException {
		dbConnector.InsertNote(title, activity, time);
	}
}
