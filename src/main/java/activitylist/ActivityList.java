package activitylist;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.main.fitbuddy.R;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import countdowntimer.DownCounter1;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;

@SuppressLint("NewApi") public class ActivityList extends ListActivity{

	private static final String PAR_KEY = "key";
	public static final String TIMES = "times";
	public static final String TIMESPIRAMID = "timespiramid";
	public static final String ID = "id";
	public static final String FINALTIME = "00:00:00";
	public static final String ROW_ID = "row_id";
	public static final String ACTIVITIES = "activities";
	/**
	 * These lists and data are static, so they outlive one instance. The load tasks clear and
	 * refill them, and the menu passes on whatever they hold at that moment.
	 */
	private static ArrayList<String> activitieslist = new ArrayList<String>();
	private static ArrayList<String> timeslist = new ArrayList<String>();
	private static ArrayList<String> timeslistpiramid = new ArrayList<String>();
	
	private TextView TextViewTime, TitleView;
	/**
	 * Overwritten in onCreate from the ROW_ID extra. The load tasks read it when they run, not
	 * when they are created.
	 */
	private static String TITLE="title";
	final Context context = this;
	private ActivityConnector1 TODOLIST;
	ActivityAdapter1 customAdapter;

	private static ArrayList<ActivityListData> data = new ArrayList<ActivityListData>(); // save all data in a list
	private ListView noteListView;
	/**
	 * Set by GetNotes; it stays 0 until the first load finishes.
	 */
	int LIST_SIZE=0;
	
  @TargetApi(11) @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
    setContentView(R.layout.activity_activity_list);
    
    startAppNativeAd.loadAd(new NativeAdPreferences()
		.setAdsNumber(1)
		.setAutoBitmapDownload(true)
		.setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150),
			nativeAdListener);
 
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setIcon(R.drawable.back_button);
    
    try {
		openDB();
	} catch (SQLException e) {
		e.printStackTrace();
	}
    
    // get reference to the ListView
    noteListView = getListView();
    noteListView.setOnItemClickListener(viewNoteListener);
    TitleView=(TextView)findViewById(R.id.title);
    TextViewTime=(TextView)findViewById(R.id.textViewTime);
 
    
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    // The starting intent must carry extras with the title under ROW_ID; without extras
    // getExtras() returns null.
    TITLE= extras.getString(ROW_ID);
    TitleView.setText(TITLE); // receive data from putextra in listview and set as a title

    // On API 11 and later, execute() runs these one at a time in the order queued. Each task uses
    // its own connector.
    new GetNotes().execute();
    new GetTime().execute(); // time sum up
    new GetActivities().execute(); // activity lsit
    new GetTimes().execute(); // time list
    

    getActionBar().setDisplayHomeAsUpEnabled(true);
    	getOverflowMenu();  // method for overflow menu
	  
}
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
  	getMenuInflater().inflate(R.menu.activity_menu, menu);
  	return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // Handle action bar item clicks here. The action bar will
      // automatically handle clicks on the Home/Up button, so long
      // as you specify a parent activity in AndroidManifest.xml.
      int id = item.getItemId();

      //noinspection SimplifiableIfStatement
      if (id == R.id.add_activity) {
      	 Intent intent = new Intent(this,CreateActivity1.class);	
      	 intent.putExtra(ROW_ID, TITLE );
      	 intent.putExtra(ACTIVITIES, activitieslist);
      	 intent.putExtra(TIMES, timeslist);
      	 
      	 Log.v(ROW_ID,""+TITLE);
  		 startActivity(intent);
          return true;
      }
    
      
      if (id == R.id.start) {
    	 
    	  Intent intent = new Intent(this,DownCounter1.class); 
    	 // The total is read back from the screen, so it is current only once GetTime has
    	 // finished.
    	 intent.putExtra(FINALTIME, TextViewTime.getText().toString() );
    	 Log.v("FINAL TIME",TextViewTime.getText().toString() ); // for debbuging purposes
    	 
    	 
    	 intent.putExtra(ACTIVITIES, activitieslist) ;
    	 intent.putExtra(TIMES, timeslist) ;
    	 intent.putExtra(TIMESPIRAMID, timeslistpiramid) ;
    	 intent.putExtra(ROW_ID, TITLE) ;
    	 
    	 Bundle mBundle = new Bundle();
    	 // putParcelableArrayList compiles here only because ActivityListData is Parcelable.
    	 mBundle.putParcelableArrayList(PAR_KEY, data);
    	 // getin ArrayList <data>
    	 for (int iter = 0; iter < data.size(); iter++)
		    {
		        
		        Log.v("PASS title", data.get(iter).getTitle()+" " +data.get(iter).getActivity() +" "+data.get(iter).getTime());
		    }
    	 
    	 intent.putExtras(mBundle);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	
			 
    	 // With no rows for this title the click is consumed, but nothing starts.
    	 if(LIST_SIZE >0) {
    		 startActivity(intent);  
    		 finish();
    		 
    	 }
    	  
  		 return true;
    	  
      }
      	
           return super.onOptionsItemSelected(item);
        
      }
  
	    private void getOverflowMenu() { // show three vertical dots in top right corner 

	     try {
	        ViewConfiguration config = ViewConfiguration.get(this);
	        // getDeclaredField throws rather than returning null when the field is absent. The
	        // catch then leaves the menu as the device has it. Setting the flag to false makes the
	        // overflow button appear.
	        Field menuKeyField =  ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	        if(menuKeyField != null) {
	            menuKeyField.setAccessible(true);
	            menuKeyField.setBoolean(config, false);
	        }
	     } catch (Exception e) {
	        e.printStackTrace();
	         }
	    }
	    
	    @Override
		 protected void onResume() {
		     super.onResume();
		     
		      new GetNotes().execute((Object[]) null);
		      new GetTime().execute((Object[]) null);
		      new GetActivities().execute((Object[]) null);
		      
		      getIntent().getExtras();
		      // onCreate runs again here: the layout is set anew, another connector is opened in place
		      // of the one closed here, and all four loads are queued again on top of the three above.
		      closeDB();
		      this.onCreate(null);
	 
		 }


  private void openDB() throws SQLException {
    TODOLIST =  new ActivityConnector1(this);
    TODOLIST.open();
}
  @Override
  protected void onDestroy() {
      super.onDestroy();
      closeDB();
      Log.v("onDestroy","closeDB") ;
  }
  
  private void closeDB() {
	    // Only the connector from the latest openDB call is closed.
	    TODOLIST.close();
	}

  
	  /**
	   * These initializers run before onCreate, so loadAd there can use startAppNativeAd.
	   */
	  private StartAppAd startAppAd = new StartAppAd(this);
	  private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
	  private NativeAdDetails nativeAd = null;
	  private ImageView imgFreeApp = null;
	 private TextView txtFreeApp = null;
	  private AdEventListener nativeAdListener = new AdEventListener(){

		@Override
		public void onReceiveAd(Ad ad) {
		// The onReceiveAd event is invoked when the ad is loaded and ready to
		// be displayed.
		ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();
		// Only the first received ad is used.
		if (nativeAdsList.size() > 0) {
			nativeAd = nativeAdsList.get(0);
		}
		if (nativeAd != null) {
			nativeAd.sendImpression(ActivityList.this);
			// Both views start null and are not assigned in this class; while they are null, only
			// the impression is sent.
			if (imgFreeApp != null && txtFreeApp != null) {
				imgFreeApp.setEnabled(true);
				txtFreeApp.setEnabled(true);
				
				imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
				txtFreeApp.setText(nativeAd.getTitle());
				}
			}
		}
		
		@Override
		public void onFailedToReceiveAd(Ad ad) {
			// The onFailedToReceiveAd event
			// is invoked in case there
			// was an error during
			// the process.
			if (txtFreeApp != null) {
				txtFreeApp.setText("Error while loading Native Ad");
				}
			}
		};

  // OnItemClickListener for the ListView
  AdapterView.OnItemClickListener viewNoteListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int pos,
        long id) {
    	
    	// get items from custom_list_view_item
    	final String titleitem= ((TextView)view.findViewById(R.id.activity)).getText().toString();
    	final String timeitem= ((TextView)view.findViewById(R.id.time)).getText().toString();
    	final String iditem= ((TextView)view.findViewById(R.id.id)).getText().toString();
    	

    	
    	final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_list_view_item);
		
		// btn_yes edits, btn_no deletes and btn_neutral cancels.
		Button dialogEdit = (Button) dialog.findViewById(R.id.btn_yes);
		Button dialogDelete = (Button) dialog.findViewById(R.id.btn_no);

		Button dialogCancel = (Button) dialog.findViewById(R.id.btn_neutral);
		
		dialogDelete.setOnClickListener(new View.OnClickListener() {
	    @Override
		public void onClick(View view) {
	    	// delete an activity
		
	    	final ActivityConnector1 dbConnector =  new ActivityConnector1(ActivityList.this);		
	    	
	    	AsyncTask<String, Object, Object> deleteActivities = new AsyncTask<String, Object, Object>() {
				@Override
				protected Object doInBackground(String... params) {
					try {
						// Deletes the tapped row by its id.
						dbConnector.deleteActivity(params[0]);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				    
				    return null;
			    } // end method doInBackground
				@Override 
				protected void onPostExecute(Object result)
			      {
				
			      } 
			}; 
		

			deleteActivities.execute(iditem);
			
			// Queued after the delete task, these reloads run once it has finished and show the
			// list without the deleted row.
			new GetNotes().execute();
    	    new GetTime().execute(); // time sum up
    	    new GetActivities().execute(); // activity lsit
    	    new GetTimes().execute(); // time
    	    
    	    
	    dialog.cancel();
		}});
		
		
		dialogEdit.setOnClickListener(new View.OnClickListener() {
	   	@Override
	   	public void onClick(View view) {
	   	// edit an activity
	   		Intent intent = new Intent(ActivityList.this, UpdateActivity.class);
	   		intent.putExtra(ROW_ID, TITLE );
	   		intent.putExtra(ACTIVITIES, titleitem);
	   		intent.putExtra(TIMES, timeitem );
	   		// The id view's text must parse as a long, or this throws NumberFormatException.
	   		intent.putExtra(ID, Long.parseLong(iditem) );
	   		
	   		Log.v(ROW_ID,""+TITLE);
	   		
	   		startActivity(intent);
	   		
	   		
	   		dialog.dismiss();
	   		
			}});
	   		
		
		dialogCancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		dialog.dismiss();
			}});
		
		dialog.show();
    }};

    

    private class GetNotes extends 
    AsyncTask<Object, Object, ArrayList<ActivityListData>>
 { 
	 /**
	  * Built on the UI thread when the task is created, opened in the background and closed in
	  * onPostExecute.
	  */
	 ActivityConnector1 dbConnector =  new ActivityConnector1(ActivityList.this);
   // perform the database access
    @Override
    protected ArrayList<ActivityListData> doInBackground(Object... params)
    {
    	try {
			dbConnector.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}


    
      // The cast holds because getAllContacts builds an ArrayList.
      return (ArrayList<ActivityListData>) dbConnector.getAllContacts(TITLE);
    } // end method doInBackground
    
    // use the ArrayList returned by doInBackground to
    // set the adapter of the ListView     
    @Override 
    protected void onPostExecute(ArrayList<ActivityListData> result)
    {
    	
    	// Cleared before refilling, so data never mixes rows from an earlier load.
    	data.clear();
    	
    	for(int i=0;i< result.size();i++){
    		data.add(result.get(i));
    		Log.v("POST EXECUTE", result.get(i).Title + " " + result.get(i).getActivity() + " " + result.get(i).getTime());
    
    	}
    	
    	Log.v("POST EXECUTE SIZE",String.valueOf(result.size()));
   
    	
    	// This count gates the start menu item.
    	LIST_SIZE=result.size();
    	
    // create the adapter and bind it to the list
         	
   
         customAdapter = 
              new ActivityAdapter1(ActivityList.this,
                 android.R.layout.simple_list_item_1, result);
        
      noteListView.setAdapter(customAdapter); 
      
      dbConnector.close();
    } // end method onPostExecute
 } // end class GetNotes
    
    
   private class GetActivities extends 
    AsyncTask<Object, Object, ArrayList<String>>
 {
	 ActivityConnector1 dbConnector =  new ActivityConnector1(ActivityList.this);
    // perform the database access
    @Override
    protected ArrayList<String> doInBackground(Object... params)
    {
    	
    	try {
			dbConnector.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return dbConnector.getActivities(TITLE); 
    	
    } // end method doInBackground
    
    // store the activities of the current title
    @Override 
    protected void onPostExecute(ArrayList<String> result)
    {
    	// The static list is filled in place, so references to it stay valid.
    	activitieslist.clear();
    	activitieslist.addAll(result);
      dbConnector.close();
    } // end method onPostExecute
 } // end class GetActivities
   
      
   private class GetTime extends 
   AsyncTask<Object, Object, ArrayList<String>>
{
  	ActivityConnector1 dbConnector =  new ActivityConnector1(ActivityList.this);
   // perform the database access
   @Override
   protected ArrayList<String> doInBackground(Object... params)
   {
   	try {
			dbConnector.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
  

   
     return dbConnector.getTimes(TITLE); 
   } // end method doInBackground
   
   // show the summed up time
   @Override 
   protected void onPostExecute(ArrayList<String> result)
   {
   	try {
		// A ParseException leaves the previous total on screen.
		TextViewTime.setText(ActivityConnector1.SumUpTime(result));
	} catch (ParseException e) {
		e.printStackTrace();
	}
   	
     dbConnector.close();
   } // end method onPostExecute
} // end class GetTime
        
  
    
    private class GetTimes extends 
   	       AsyncTask<Object, Object, ArrayList<String>>
  { 	
    	ActivityConnector1 dbConnector =  new ActivityConnector1(ActivityList.this);
       // perform the database access
       @Override
       protected ArrayList<String> doInBackground(Object... params)
       {
       	try {
				dbConnector.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
   
   
       
         return dbConnector.getTimes(TITLE); 
       } // end method doInBackground
       
       // store the times of the current title
       @Override 
       protected void onPostExecute(ArrayList<String> result)
       {
    	   
       	timeslist.clear();
       	timeslist.addAll(result);
         dbConnector.close();	
       } // end method onPostExecute
    } // end class GetTimes
    
    
}
