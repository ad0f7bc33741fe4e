/*
 * Shows a calendar view above a list of dated events, both filled from the CalendarConnector
 * database by background tasks started in onCreate. A long press on a day opens a dialog whose OK
 * button inserts an event for that day, or updates the row in rowID when the launching intent
 * carries extras, and then restarts the activity so both views reload. Tapping a list row stores
 * its id in rowID and offers a delete dialog, which deletes in the background and re-runs GetData
 * and GetEvents. The activity-wide connector CALENDAR is opened in onCreate and closed in
 * onDestroy, while each background task opens and closes its own connector.
 */
package calendar;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.main.fitbuddy.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CustomizableCalendarMain extends ListActivity {

    public static final String ROW_ID = "row_id";
    private ListView noteListView;
    CalendarView cv;
    CalendarListViewAdapter adapter;
    private CalendarConnector CALENDAR;
    private static final String EVENT = "event";
    /**
     * Holds 0 until a list row is tapped, then that row's adapter id; the long-press dialog passes
     * it to UpdateNote only when the intent has extras.
     */
    private long rowID;
    final Context context= this;

    ArrayList<Date> events = new ArrayList<Date>();
    ArrayList<String> datastring = new ArrayList<String>();
    private static ArrayList<CalendarListData> eventslist = new ArrayList<CalendarListData>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customizable_calendar_main);

        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setIcon(R.drawable.back_button);

        noteListView = getListView();
        noteListView.setOnItemClickListener(viewNoteListener);

        //get the table
        try {
            // openDB opens the connector that onDestroy closes; a SQLException only prints its
            // stack trace and onCreate carries on.
            openDB();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Both tasks deliver their results in onPostExecute on the UI thread, which runs after
        // onCreate returns, so cv, assigned below, is already set when GetEvents calls
        // updateCalendar.
        new GetData().execute();

        new GetEvents().execute();

        cv = ((CalendarView) findViewById(R.id.calendar_view));
        cv.setEventHandler(new CalendarView.EventHandler()
        {

            @Override
            public void onDayLongPress(final Date date)
            {

                // The no-argument constructor uses the locale's default pattern, and the same
                // formatted string is both toasted and stored as the event's date, so stored dates
                // follow that pattern.
                SimpleDateFormat df = new SimpleDateFormat ();
                Toast.makeText(CustomizableCalendarMain.this, df.format (date),
                Toast.LENGTH_SHORT).show ();
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_list_view_menu);

                final EditText input = (EditText)dialog.findViewById(R.id.text);
                final String DATE = df.format (date);
                System.out.print("ON LONG PRESS: "+ DATE);
                Button dialogAdd      = (Button) dialog.findViewById(R.id.dialogButtonOK);
                Button dialogCancel   = (Button)dialog.findViewById(R.id.dialogButtonCancel);


                // if button is clicked, save the event, reload the activity and close the custom dialog
                dialogAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CalendarConnector dbConnector = new CalendarConnector(CustomizableCalendarMain.this);
                        // If there are no extras, insert a new event;
                        // otherwise, update the event at rowID.

                        String event = input.getText().toString().trim();
                        // Extras on the launching intent choose an update of rowID over an insert;
                        // the refresh intent built below carries none, so after a restart the next
                        // save inserts.
                        if (getIntent().getExtras() == null) {

                            dbConnector.InsertNote(DATE,event);

                            Log.v("++SAVE: ",DATE+" "+event);

                        }

                        else
                        {
                            Log.v("++UPDATE: ",DATE+" "+event);
                            dbConnector.UpdateNote(rowID,DATE,event );
                        }
                        // Starting a new instance and finishing this one reloads the calendar and
                        // the list from the database; finishing this instance leads to onDestroy,
                        // which closes CALENDAR.
                        Intent refresh = new Intent(CustomizableCalendarMain.this, CustomizableCalendarMain.class);
                        startActivity(refresh);
                        CustomizableCalendarMain.this.finish();
                        dialog.dismiss();

                    }
                });


                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

        });

        Calendar currentDate = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so in March this logs "2".
        currentDate.get(Calendar.MONTH);
        Log.v("dbConnector.getCurrentMonth()",String.valueOf(currentDate.get(Calendar.MONTH)));
    }


    /**
     * Creates the connector kept in CALENDAR and opens it; must run before closeDB, which calls
     * close on that field.
     */
    private void openDB() throws SQLException
    {
        // create a CalendarConnector for manipulating the database
        CALENDAR = new CalendarConnector(this);
        CALENDAR.open(); // open the database
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        closeDB();
        Log.v("onDestroy","closeDB");
    }

    // close the db
    private void closeDB()
    {
        CALENDAR.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the date and event text from the tapped row's views rather than from the database, and
     * records the adapter id in rowID before asking for confirmation.
     */
    AdapterView.OnItemClickListener viewNoteListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            final String date = ((TextView)view.findViewById(R.id.date)).getText().toString();
            Log.v("DELETE DATE",date);
            final String event = ((TextView)view.findViewById(R.id.event)).getText().toString();
            Log.v("DELETE EVENT",event);

            rowID = id;
            // The pair, in the order date then event, is what deleteitem receives to pick the
            // entry to remove.
            final String[] data = {date,event};
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_activity_list_view);

            Button dialogYes = (Button) dialog.findViewById(R.id.btn_yes);
            Button dialogNo   = (Button)dialog.findViewById(R.id.btn_no);

            //BUTTON YES:
            dialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final CalendarConnector dbConnector = new CalendarConnector(CustomizableCalendarMain.this);
                    AsyncTask<String[], Object, Object> delete =
                            new AsyncTask<String[], Object, Object>()
                            {
                                @Override
                                protected Object doInBackground(String[]... passing) {
                                    dbConnector.deleteitem(passing[0]);
                                    return null;
                                }
                                @Override
                                protected void onPostExecute(Object result) {
                                }
                            }; // delete AsyncTask
                    Log.v("ROW ID", String.valueOf(rowID));
                    Log.v("POST DATE", data[0]);
                    Log.v("POST EVENT", data[1]);

                    // Since API 11, execute() runs AsyncTasks one at a time in submission order,
                    // so the delete finishes before GetData and GetEvents reload the views.
                    delete.execute(new String[][] {data});

                    new GetData().execute();
                    new GetEvents().execute();
                    dialog.cancel();


                }
            });


            dialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();


        }
    };

    /**
     * Loads every stored entry in the background through its own connector, then on the UI thread
     * replaces the list adapter with a new CalendarListViewAdapter built from the result and
     * closes the connector.
     */
    private class GetData extends AsyncTask<Object, Object, ArrayList<CalendarListData>>
    {
        CalendarConnector dbConnector = new CalendarConnector(CustomizableCalendarMain.this);

        @Override
        protected ArrayList<CalendarListData> doInBackground(Object... params)
        {
            //set or open database as writable
            dbConnector.open();
            return dbConnector.getAllContacts();
        } // end method doInBackground

        @Override
        protected void onPostExecute(ArrayList<CalendarListData> result)
        {
            adapter = new CalendarListViewAdapter(CustomizableCalendarMain.this,android.R.layout.simple_list_item_1,result);
            noteListView.setAdapter(adapter);
            dbConnector.close();
        } // end method onPostExecute
    }

    /**
     * Reads all stored event dates in the background and hands them to the calendar view, which
     * gets the whole list on each run; its connector is closed once the dates are delivered.
     */
    private class GetEvents extends AsyncTask<Object, Object, ArrayList<Date>>
    {
        CalendarConnector dbConnector = new CalendarConnector(CustomizableCalendarMain.this);

        @Override
        protected ArrayList<Date> doInBackground(Object... params)
        {
            dbConnector.open();

            return dbConnector.getAllDates();
        } // end method doInBackground

        @Override
        protected void onPostExecute(ArrayList<Date> result)
        {
            cv.updateCalendar(result);
            dbConnector.close(); // done with the database
        } // end method onPostExecute


    }
}
