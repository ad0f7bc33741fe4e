/*
 * Main screen: lists plan titles from TitleConnector, loaded by GetNotes into a
 * SimpleCursorAdapter, with menu actions to add a title, open the calendar, open the store page,
 * or send the plan over Bluetooth. Sending first writes every activity row from ActivityConnector1
 * to SportToDoList/BodyFitPlan.txt on external storage, then starts DiscoveryActivity. The device
 * returned to onActivityResult goes to ConnectingThread, which connects an RFCOMM socket and, on a
 * further thread, writes the file bytes to it. Tapping a title offers opening it in ActivityList,
 * keyed by the title text, or deleting the title and its activities. A native ad is requested at
 * start and shown only if imgFreeApp and txtFreeApp are set.
 */
package com.main.fitbuddy;

import activitylist.ActivityConnector1;
import activitylist.ActivityList;
import activitylist.ActivityListData;

import android.app.Dialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import bluetooth.DiscoveryActivity;

import calendar.CustomizableCalendarMain;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import titlelist.TitleConnector;

public class MainActivity extends ListActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code matched in onActivityResult for the device picked in DiscoveryActivity.
     */
    private static final int REQUEST_DISCOVERY = 0x1;
    private static final int REQUEST_DISCOVERABLE = 0x2;
    private static final String TITLE = "title";
    public static final String ROW_ID = "row_id";

    private ListView noteListView;
    private CursorAdapter noteAdapter;
    private ToggleButton toggleButton1;
    BluetoothAdapter bluetoothAdapter;

    private static final int REQUEST_ENABLE = 0x1;
    /**
     * Id of the last tapped title row; the delete action removes this row and the save dialog's
     * update branch writes to it.
     */
    private long rowID;
    /**
     * Points at the plan file when external storage is mounted and the folder exists; otherwise it
     * stays null or remains the folder path.
     */
    File file;
    final Context context= this;

    /**
     * Adapter whose enabled state decides between opening device discovery and showing the enable
     * prompt.
     */
    private BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    private Handler _handler = new Handler();
    private BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();
    private BluetoothSocket socket = null;

    //StarApp Free code
    private StartAppAd startAppAd = new StartAppAd(this);
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    private NativeAdDetails nativeAd = null;


    // GUI Components
    private ImageView imgFreeApp = null;
    private TextView txtFreeApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

        setContentView(R.layout.activity_main);


        // Requests one native ad whose 150x150 image is downloaded automatically; nativeAdListener
        // receives the outcome.
        startAppNativeAd.loadAd(new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                        .setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150),
                nativeAdListener);


        // GetNotes is started before noteAdapter exists, but its onPostExecute runs on the UI
        // thread after onCreate returns, by which time the adapter below is set.
        new GetNotes().execute();
        getOverflowMenu();

        // Without mounted external storage only a toast is shown, and file stays null so the path
        // step below is skipped.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        } else {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "SportToDoList");
            if(!file.isDirectory())
                file.mkdirs();
        }

        // File collapses the doubled separator before BodyFitPlan.txt, so this is the same path
        // exportDatabase writes and sendData reads.
        if(file != null && file.isDirectory())
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "SportToDoList" + File.separator + "/BodyFitPlan.txt");

        noteListView = getListView();
        String[] from = new String[] {TITLE};
        int[] to = new int[]{R.id.ViewTitleNotes};


        // The adapter starts with no cursor; GetNotes supplies it through changeCursor. The
        // "title" column fills ViewTitleNotes in each row.
        noteAdapter = new SimpleCursorAdapter(this, R.layout.title_list_note, null, from, to);

        setListAdapter(noteAdapter);
        noteListView.setOnItemClickListener(viewNoteListener);
    }


    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
     * action bar shows an overflow button even on devices with a hardware menu key; any reflection
     * error is printed and the default is kept.
     */
    private void getOverflowMenu() {

        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.bt) {

                // The export runs synchronously first, so the file later sent matches the current
                // activity data; if it fails, nothing is sent.
                if (!exportDatabase()) return true;
                Log.v("(id == R.id.bt)", "(id == R.id.bt)+++++++++++++");

                // With Bluetooth on, the user picks a device and the result continues in
                // onActivityResult; otherwise only a prompt layout is shown and nothing is sent,
                // yet the plan file was still written.
                if(bluetooth.isEnabled()) {
                    Intent intent = new Intent(this, DiscoveryActivity.class);
                    Toast.makeText(this,"SELECT DEVICE TO CONNECT",Toast.LENGTH_SHORT).show();
                    startActivityForResult(intent, REQUEST_DISCOVERY);

                } else {
                    Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.prompt_bluetooth);
                    dialog.show();
                }
                return true;

        }

        else if (id == R.id.calendar) {
            Intent enabler = new Intent(this, CustomizableCalendarMain.class);
            startActivity(enabler);
            return true;
        }

        else if (id == R.id.send_data) {

            //send to google market
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // This branch has no return, so control goes on to super.onOptionsItemSelected below.
            intent.setData(Uri.parse("market://details?id=com.main.fitbuddy"));
            startActivity(intent);

        }

        else if (id == R.id.add_title) {

            saveNote();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the add dialog. OK inserts the trimmed text as a new title, or updates rowID when this
     * activity's intent has extras, and then refreshes the list. Empty text is passed on
     * unchanged.
     */
    private void saveNote(){

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_list_view_menu);


        final EditText input = (EditText)dialog.findViewById(R.id.text);
        Button dialogAdd      = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button dialogCancel = (Button)dialog.findViewById(R.id.dialogButtonCancel);

        // if button is clicked, save the title and close the custom dialog
        dialogAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    final TitleConnector dbConnector = new TitleConnector(MainActivity.this);

                    // If there are no extras, insert a new title;
                    // otherwise, update the title at rowID.

                    String value = input.getText().toString().trim();
                    if (getIntent().getExtras() == null) {
                        dbConnector.InsertNote(value);

                    }

                   else
                    dbConnector.UpdateNote(rowID,value );

                    dialog.dismiss();
                    refreshView();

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

    /**
     * The visible update comes from GetNotes' onPostExecute, which swaps in a fresh cursor; the
     * notify and setAdapter calls here run before that and act on the current cursor.
     */
    public void refreshView()
    {
        new GetNotes().execute();
        noteAdapter.notifyDataSetChanged();
        noteListView.setAdapter(noteAdapter);
    }

    /**
     * Captures the tapped row's title text and id. Edit opens ActivityList with the title text
     * under ROW_ID, so that extra holds a title, not an id. Delete removes the title row by id and
     * its activities by title.
     */
    AdapterView.OnItemClickListener viewNoteListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            String titleitem = ((TextView)view.findViewById(R.id.ViewTitleNotes)).getText().toString();
            rowID = id;

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_list_view_item);


            Button dialogEdit      = (Button) dialog.findViewById(R.id.btn_yes);
            Button dialogDelete      = (Button) dialog.findViewById(R.id.btn_no);
            Button dialogCancel   = (Button)dialog.findViewById(R.id.btn_neutral);


            dialogEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the title from the same row view at click time.
                    String titleitem = ((TextView)view.findViewById(R.id.ViewTitleNotes)).getText().toString();
                    Log.v("ActivityList",""+titleitem);
                    Intent viewnote = new Intent(MainActivity.this, ActivityList.class);
                    viewnote.putExtra(ROW_ID, titleitem);
                    startActivity(viewnote);
                    dialog.cancel();
                }
            });


            dialogDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final TitleConnector dbConnector = new TitleConnector(MainActivity.this);
                    AsyncTask<Long, Object, Object> deleteTitle =
                            new AsyncTask<Long, Object, Object>()
                            {
                                @Override
                                protected Object doInBackground(Long... params) {
                                    dbConnector.DeleteNote(params[0]);
                                    return null;
                                }
                                @Override
                                protected void onPostExecute(Object result) {
                                }
                            }; // deleteTitle AsyncTask


                    // Activities are linked to a title by its text, so the title string read above
                    // selects which ones go.
                    final ActivityConnector1 connector = new ActivityConnector1(MainActivity.this);
                    AsyncTask<String, Object, Object> deleteActivities =
                            new AsyncTask<String, Object, Object>()
                            {
                                @Override
                                protected Object doInBackground(String... params) {
                                    try {
                                        connector.deleteActivitiesbyTitle(params[0]);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                                @Override
                                protected void onPostExecute(Object result) {
                                }
                            }; // deleteActivities AsyncTask

                    // create the AsyncTasks and execute them
                    deleteTitle.execute(new Long[] { rowID });
                    // With the serial AsyncTask executor used since API 11, both deletes finish
                    // before the GetNotes task started by refreshView reloads the list.
                    deleteActivities.execute(new String[]{titleitem});
                    dialog.dismiss();
                    refreshView();
                }
            });

            dialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.show();


        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful result from discovery continues; the chosen device is read from the
        // BluetoothDevice.EXTRA_DEVICE extra.
        if(requestCode == REQUEST_DISCOVERY && resultCode == RESULT_OK)
        {
            BluetoothDevice device = data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // connect() blocks, so the connection is made on its own thread rather than on the UI
            // thread.
            ConnectingThread t = new ConnectingThread(device);
            t.start();
        }
    }
    /**
     * Creates the RFCOMM socket in its constructor, on the calling thread, and connects in run. If
     * socket creation fails, bluetoothSocket stays null and run returns at once.
     */
    private class ConnectingThread extends Thread
    {
        private final BluetoothSocket bluetoothSocket;
        private final BluetoothDevice bluetoothDevice;

        public ConnectingThread(BluetoothDevice device)
        {
            BluetoothSocket temp = null;
            bluetoothDevice = device;

            try
            {
                // The receiving device must listen on this same service UUID for connect() to
                // succeed.
                temp = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("a60f35f0-b93a-11de-8a39-08002009c666"));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            bluetoothSocket = temp;
        }

        @Override
        public void run()
        {
            if (bluetoothSocket == null) return;
            try
            {
                // Blocks until connected or failed; on failure the socket is closed and run
                // returns without sending.
                bluetoothSocket.connect();
            }
            catch (IOException connectException)
            {
                connectException.printStackTrace();
                try
                {
                    bluetoothSocket.close();
                }
                catch (IOException closeException)
                {
                    closeException.printStackTrace();
                }
                return;
            }


            // Sending runs on a further thread, started once the connect succeeds; it closes the
            // socket when done.
            new Thread(){
                @Override
                public void run() {
                    try {
                        sendData(bluetoothSocket);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Closes the socket whether the send succeeded or threw.
                    cancel();
                };
            }.start();
        }

        /**
         * Closes the socket; a close error is only printed.
         */
        public  void cancel()
        {
            try
            {
                bluetoothSocket.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        /**
         * Reads the whole plan file into one array sized from file.length() and writes it in a
         * single call. A missing file reports length 0, then FileInputStream throws, which is
         * rethrown as IOException, so nothing is written.
         */
        public void sendData(BluetoothSocket socket) throws IOException{
            // read the exported plan file and write it to the socket

            File file = new File(
                    Environment.getExternalStorageDirectory() + File.separator + "SportToDoList/BodyFitPlan.txt");
            Log.v("TAKE DATA",Environment.getExternalStorageDirectory() + File.separator + "SportToDoList/BodyFitPlan.txt");
            byte[] bFile = new byte[(int) file.length()];

            socket.getInputStream();
            try {

                //convert file into array of bytes
                FileInputStream fileInputStream = new FileInputStream(file);
                fileInputStream.read(bFile);
                fileInputStream.close();
                Log.v("CLOSE DATA","close()");
            } catch (Exception e){
                e.printStackTrace();
                throw new IOException("Could not connect to device: ");
            }

            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(bFile);
            // After the flush, the sending thread calls cancel, which closes the socket.
            outputStream.flush();
            Log.v("SENDING DATA","outputStream");
        }
    }

    /**
     * Same device-selection path as the bt menu item, but without exporting first, so it sends
     * whatever BodyFitPlan.txt already holds.
     */
    public void onOpenClientSocketButtonClicked(View view) {
        if(bluetooth.isEnabled()) {
            Intent intent = new Intent(this, DiscoveryActivity.class);
            Toast.makeText(this,"SELECT DEVICE TO CONNECT",Toast.LENGTH_SHORT).show();
            startActivityForResult(intent, REQUEST_DISCOVERY);
        }
        else {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.prompt_bluetooth);
            dialog.show();
        }
    }


    /**
     * Overwrites SportToDoList/BodyFitPlan.txt with all activity rows, since FileWriter is opened
     * without append, and returns whether this succeeded. If the folder is missing, for example
     * when no storage was mounted in onCreate, the FileWriter throws and the result is false.
     */
    public boolean exportDatabase()
    {
        final String path = Environment.getExternalStorageDirectory()+File.separator+"SportToDoList";
        try
        {
            // All rows are read into memory and the connector is closed before any file I/O
            // starts.
            ActivityConnector1 dbConnector = new ActivityConnector1(MainActivity.this);
            dbConnector.open();

            List<ActivityListData> list_activity = dbConnector.getAllContacts();
            dbConnector.close();

            // try-with-resources closes the writer even when a write throws.
            try (FileWriter fw = new FileWriter(path+"/BodyFitPlan.txt")) {
                for (int i = 0; i < list_activity.size(); i++) {
                    // One line per row, e.g. title "Legs", activity "Squats", time "10" gives "Legs,
                    // Squats, 10;\n". A null title is written as "null".
                    fw.write(list_activity.get(i).getTitle() + ", " +
                            list_activity.get(i).getActivity() + ", " +
                            list_activity.get(i).getTime() + ";\n");
                }
            }
        } catch(Exception e)
        {
            // A failed export is shown, and false tells the menu not to send.
            System.err.println(e.getMessage());
            Toast.makeText(this, "Error! Plan not exported!", Toast.LENGTH_LONG).show();
            return false;
        }

        Log.v("PDFCreator", "PDF Path: "+path);
        return true;
    }


    // Start Native Ad listener
    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            // Get the first AD
            ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();

            // Only the first ad is used; if the list is empty, nativeAd keeps any earlier value.
            if(nativeAdsList.size()>0){
                nativeAd = nativeAdsList.get(0);
            }

            // Display Native Ad
            if(nativeAd!=null) {
                // Report Impression
                nativeAd.sendImpression(MainActivity.this);

                // Populate details
                if( imgFreeApp != null && txtFreeApp != null) {
                    imgFreeApp.setEnabled(true);
                    txtFreeApp.setEnabled(true);
                    imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                    txtFreeApp.setText(nativeAd.getTitle());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {

            if(txtFreeApp!=null){
                txtFreeApp.setText("Error while loading Native Ad");
            }

        }
    };
    // End Native Ad listener

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }




    /**
     * Opens TitleConnector in the background and returns a cursor over all titles. onPostExecute
     * hands it to noteAdapter through changeCursor, which closes the previous cursor, and then
     * closes the connector.
     */
    private class GetNotes extends AsyncTask<Object, Object, Cursor>
    {
        TitleConnector dbConnector = new TitleConnector(MainActivity.this);

        @Override
        protected Cursor doInBackground(Object... params) {
            //set or open database as writable
            dbConnector.open();
            return dbConnector.ListAllNotes();
        } // end method doInBackground

        @Override
        protected void onPostExecute(Cursor result)
        {
            noteAdapter.changeCursor(result);
            dbConnector.close();
        } // end method onPostExecute
    }


}
