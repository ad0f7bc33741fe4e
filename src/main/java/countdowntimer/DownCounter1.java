/*
 * Runs a timed workout by counting down one entry after another from the list of ActivityListData
 * passed in the launching intent. onCreate copies each entry's activity name and "HH:mm:ss" time
 * into static lists, converts the times to milliseconds and starts the first timer with a
 * one-second tick. When a timer finishes it starts one for the next index and stores it in
 * counter, so the home and back handlers always cancel the timer that is running. The database
 * connector is opened in onCreate and closed in onDestroy.
 */
package countdowntimer;

import activitylist.ActivityConnector1;
import activitylist.ActivityList;
import activitylist.ActivityListData;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.main.fitbuddy.R;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DownCounter1 extends Activity {
    public static final String ROW_ID = "row_id";
    private static final String PAR_KEY = "key";
    final Context context = this;
    /**
     * Opened by openDB during onCreate and closed by closeDB in onDestroy.
     */
    private ActivityConnector1 TODOLIST;
    private TextView TextViewTime;
    private TextView TextViewActivities;
    /**
     * Static, so both lists outlive this activity instance; onCreate clears them before refilling.
     */
    private static ArrayList<String> activitieslist_data = new ArrayList<String>();
    private static ArrayList<String> timeslist_data = new ArrayList<String>();
    /**
     * Replaced in onCreate by the first entry's title, then passed back to ActivityList under
     * ROW_ID.
     */
    private static String TITLE = "title";
    /**
     * Holds the last "HH:mm:ss" text written by onTick.
     */
    String updatedTime = "00:00:00";
    String titleParam;
    /**
     * Always the latest timer started, because CountDownTimerFinalVersion.onFinish reassigns it
     * when chaining to the next entry.
     */
    CountDownTimerFinalVersion counter;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_counter);
        
        // Set up the action bar.
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(R.drawable.back_button);
        
        // A SQLException is only printed and onCreate carries on without an open connector.
        try {
            openDB();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        TextViewTime = (TextView) findViewById(R.id.textViewTime);
        TextViewActivities = (TextView) findViewById(R.id.textViewActivities);

        
        Intent intent = getIntent();
        // data.get(0) on the next line needs at least one entry in the extra.
        final ArrayList<ActivityListData> data = intent.getParcelableArrayListExtra(PAR_KEY);
        TITLE = data.get(0).getTitle();

        // Without clearing, a second launch would append to the previous session's entries,
        // because the lists are static.
        activitieslist_data.clear();
        timeslist_data.clear();
        
		for (int iter = 0; iter < data.size(); iter++)
		{
			activitieslist_data.add(data.get(iter).getActivity());
		    timeslist_data.add(data.get(iter).getTime());
		}
        
        // Starts at index 0 with a 1000 ms interval, so onTick refreshes the display about once a
        // second.
        startTimer(0, activitieslist_data, timeslist_data, 1000);
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getOverflowMenu();
    }
    
	// Forces the overflow menu to show even on devices with a hardware menu key.
	private void getOverflowMenu() {

		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Sets the private static ViewConfiguration field to false through reflection; if the
			// field is absent, the exception is printed and the menu is left as it was.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***********************************************************************************/
	/*--------------------------------------------------------------------------------
	 * MENU
	 ------------------------------------------------------------------------------------*/
	/***********************************************************************************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.down_count, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		int id = item.getItemId();
		// The home button stops the running timer before returning to ActivityList with the list
		// title.
		if (id == android.R.id.home) {
			counter.cancel();
			Intent intent = new Intent(this, ActivityList.class);
            intent.putExtra(ROW_ID, TITLE);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent); 
            finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
    private void openDB() throws SQLException {
        TODOLIST = new ActivityConnector1(this);
        TODOLIST.open();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connector opened in onCreate.
        closeDB();
        Log.v("onDestroy", "closeDB");
    }
    
    private void closeDB() {
        TODOLIST.close();
    }
    
	/**
	 * Converts the time strings to milliseconds in list order and replaces counter with a timer
	 * starting at index item.
	 */
	public synchronized final void startTimer(int item, ArrayList<String> activitieslist, ArrayList<String> timelist, long interval) {
		Log.v("activitieslist", "activitieslist " + activitieslist.size());
		Log.v("timelist", "timelist " + timelist.size());
		long[] time = TimesArray(timelist);
	    Log.v("time", "time " + timelist.size());
	    counter = new CountDownTimerFinalVersion(item, activitieslist, time, interval);
		counter.start();
	}
	
    /**
     * Keeps input order, so index i of the result matches index i of the activity names.
     */
    public static long[] TimesArray(ArrayList<String> inputlist)
    {
    	
    	long[] list = new long [inputlist.size()];
    	
    	for (int i = 0; i < inputlist.size(); i++)
    	{
    		list[i] = TimeToMillis(inputlist.get(i));
    	}
    	
    	return list;
    }
    
    
    
    // Converts an "HH:mm:ss" string to a duration in milliseconds.
    public static long TimeToMillis(String time)
    {
	    // Parsing in UTC makes the epoch value equal the duration; for example, "01:30:00" gives 1
	    // h 30 min after the epoch, which is 5,400,000 ms.
	    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    	Date temp = null;
		try {
			temp = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    long millis = temp.getTime();
	    
    	return millis;
     }    
    
    
    /**
     * Chains timers like CountDownTimerFinalVersion, but keeps its next timer in a local variable
     * and shows "CONGRATULATION" when the list ends.
     */
    public class CountDownTimer1 extends CountDownTimer {

    	private  long mMillisInFuture;
        private  long mCountdownInterval;
        public int currentitem;
        public ArrayList<String> activitylist; 
        public long[] timeslist;
        public String currentactivity;
        private int listlength;

    	 public CountDownTimer1(int item, ArrayList<String> activitieslist, long[] timelist, long interval) {
            // item must be a valid index in both timelist and activitieslist.
            super(timelist[item], interval);
            currentitem = item;
            listlength = timelist.length;
            mMillisInFuture = timelist[currentitem];
            mCountdownInterval = interval;
            currentactivity = activitieslist.get(currentitem);
            activitylist = activitieslist;
            timeslist = timelist;
        }
 
     @Override
     public void onFinish() {
    	 
    	 Log.v("TEMP", "TEMP:   " + currentitem);
         Log.v("SIZE", "SIZE:   " + listlength);
    	 currentitem++;
    	 
		 if (currentitem < listlength){
		     CountDownTimerFinalVersion counter1 = new CountDownTimerFinalVersion(currentitem, activitylist, timeslist, mCountdownInterval);
		     Log.v("CURRENT ITEM", String.valueOf(currentitem));
		     counter1.start();
		 }
    	 
    	 if (currentitem == listlength){
        	TextViewTime.setText("CONGRATULATION");
        	TextViewTime.setTextSize(40);
        	TextViewTime.setGravity(Gravity.BOTTOM);
        	TextViewActivities.setText("");
        	TextViewActivities.setGravity(Gravity.BOTTOM);
            this.cancel();
         }
         
     }
 
     @SuppressLint("NewApi")
     @TargetApi(9)
     @Override
     public void onTick(long millisUntilFinished) {
        // Hours, then minutes and seconds left over after whole hours and minutes; for example,
        // 3,725,000 ms gives 1 h, 62−60 = 2 min and 3725−3720 = 5 s, shown as "01:02:05".
        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
        	    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
        	    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))); 
         TextViewTime.setText(hms);

         
         TextViewActivities.setText(currentactivity);
         
         updatedTime = hms;
         // Multiplying before dividing keeps the percentage; 30,000 of 60,000 gives 50, whereas
         // dividing first would give 0.
         int progress = (int) (100 * millisUntilFinished/mMillisInFuture);
     }
    }
    
    /**
     * The timer that startTimer starts. It advances through the list, one timer per entry.
     */
    public class CountDownTimerFinalVersion extends CountDownTimer {

    	private  long mMillisInFuture;
        private  long mCountdownInterval;
        public int currentitem;
        public ArrayList<String> activitylist; 
        public long[] timeslist;
        public String currentactivity;
        private int listlength;

    	 public CountDownTimerFinalVersion(int item, ArrayList<String> activitieslist, long[] timelist, long interval) {
            // The countdown length is timelist[item], and the matching activity name is read from
            // the same index.
            super(timelist[item], interval);
            currentitem = item;
            listlength = timelist.length;
            mMillisInFuture = timelist[currentitem];
            mCountdownInterval = interval;
            currentactivity = activitieslist.get(currentitem);
            activitylist = activitieslist;
            timeslist = timelist;
        }
 
     @Override
     public void onFinish() {
    	 
    	 Log.v("TEMP", "TEMP:   " + currentitem);
         Log.v("SIZE", "SIZE:   " + listlength);
    	 // Moves to the next entry; for a list of 3, finishing index 2 makes currentitem 3, which
    	 // equals listlength.
    	 currentitem++;
    	 
		 // Chain the next activity's timer until the list is exhausted.
		 if (currentitem < listlength){
		     // Writing the new timer into the outer counter field lets onBackPressed and the home
		     // button cancel it.
		     counter = new CountDownTimerFinalVersion(currentitem, activitylist, timeslist, mCountdownInterval);
		     Log.v("CURRENT ITEM", String.valueOf(currentitem));
		     counter.start();
		 }
    	 
    	 // Reached only after the last entry, when no further timer is started.
    	 if (currentitem == listlength){
        	TextViewActivities.setText("DONE!");
            this.cancel();
         }
         
     }
 
     @SuppressLint("NewApi")
     @TargetApi(9)
     @Override
     public void onTick(long millisUntilFinished) {
         
   
        // Formats like CountDownTimer1.onTick; for example, 59,999 ms shows "00:00:59" because the
        // seconds are truncated.
        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
        	    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
        	    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))); 
        
         TextViewTime.setText(hms);

         
         TextViewActivities.setText(currentactivity);
         
         updatedTime = hms;
         
         // Percentage of this entry's duration still remaining, truncated to an int.
         int progress = (int) (100 * millisUntilFinished/mMillisInFuture);
     }
    }
  
    /**
     * Parses each string as a plain decimal number of milliseconds rather than "HH:mm:ss"; a
     * non-numeric entry throws NumberFormatException.
     */
    public long[] StringtoLong (ArrayList<String> input_array){
        long[] time = new long[input_array.size()];
       
        for (int i = 0; i < input_array.size(); i++)
        { 
        	time[i] = Long.parseLong(input_array.get(i));
        }
        	
        return time;
    	
    }
    
  	@Override
  	public void onBackPressed() {
  		// After the default back handling, the running timer is cancelled and ActivityList is
  		// reopened with the list title.
  		super.onBackPressed();
  		counter.cancel();
  		Intent intent = new Intent(this, ActivityList.class);
        intent.putExtra(ROW_ID, TITLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent); 
        finish();
  	}
  	
}
