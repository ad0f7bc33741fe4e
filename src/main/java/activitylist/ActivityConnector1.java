/*
 * Stores to-do entries, each a title, an activity text and a time string, in one SQLite table, and
 * turns time strings into totals. Write methods call open(), run one insert, update or delete, and
 * close the database again. Some query methods read the field that open() fills and so need open()
 * first, while the list methods get their own handle from the helper and close it when done. Rows
 * are grouped by title: activities or times are read per title, and SumUpTime and TimePramid add
 * up HH:mm:ss strings into a total or running totals.
 */
package activitylist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ActivityConnector1 {
 // database name
 private static final String DB_NAME = "TODOLIST";
 // database version
 private static final int DATABASE_VERSION = 1;
 // table name
 private static final String TABLE_NAME = "todolist";

 /**
  * Positions of the columns in ALL_KEYS and in the table as ActivityHelper1 creates it, so they
  * also index rows read with SELECT *.
  */
 public static final int COL_ROWID = 0;
 public static final int COL_TITLE = 1;
 public static final int COL_ACTIVITY = 2;
 public static final int COL_TIME = 3;

 private static final String ID = "_id";
 private static final String TITLE = "title";
 public static final String ACTIVITY = "activity";
 public static final String TIME = "time";

 public static final String[] ALL_KEYS = new String[] {ID, TITLE, ACTIVITY, TIME};
 /**
  * Holds the same four columns as ALL_KEYS, so getTwoColumsRows returns full rows.
  */
 public static final String[] TWO_KEYS = new String[] {ID, TITLE, ACTIVITY, TIME};
 public static final String[] TITLE_KEY = new String[] {ID , TITLE};
 
 public static final String[] ACTIVITY_KEY = new String[] {ID , ACTIVITY};

 // helper 
 private ActivityHelper1 dbOpenHelper;
 // instance of SQLiteDatabase 
 private SQLiteDatabase database;

 // constructor
 public ActivityConnector1 (Context context){
   // DB_NAME is passed on here, but the helper's constructor uses its own constant for the file
   // name.
   dbOpenHelper = new ActivityHelper1 (context,DB_NAME, null, DATABASE_VERSION);
 }
 
 //open database 
 public void open() throws SQLException{
   // Stores the writable handle in database; ListAllNotes, GetOneNote, getAllRows and
   // getTwoColumsRows read that field and need this call to have run first.
   database = dbOpenHelper.getWritableDatabase();
 }
 
 // close database
 public void close(){
   // The null check makes close before any open do nothing.
   if (database !=null) database.close();
 }
 
 // insert new note 
 public void InsertNote (String title,String activity, String time) throws SQLException{
  
   // add default values to contentvalues
  
   ContentValues newCon = new ContentValues();
   newCon.put(TITLE, title);
   newCon.put(ACTIVITY, activity);
   newCon.put(TIME, time);
   // insert into database
   open();
   // insert returns the new row id, or -1 on failure, and that value is dropped here.
   database.insert(TABLE_NAME, null, newCon);
   close();
 }
 // update note using row ID
 public void UpdateNote (long rowID,String title,String activity, String time) throws SQLException{
  ContentValues editCon = new ContentValues();
  editCon.put(TITLE, title);
  editCon.put(ACTIVITY, activity);
  editCon.put(TIME, time);
   // update project
   open();
   // The long row id is joined straight into the where clause; an id with no row changes nothing.
   database.update(TABLE_NAME, editCon,  ID + "=" + rowID, null);
   close();
 }
 
 //delete all notes
 public void deleteAll() throws SQLException{
   open();
   // A null where clause removes every row.
   database.delete(TABLE_NAME, null, null);
   close();
 }
 
 // delete note using row ID
 public void DeleteNote (long rowID) throws SQLException{
   open();
   database.delete(TABLE_NAME, ID + "=" + rowID, null);
   close();
 } 
 
 public void deleteActivitiesbyTitle(String title) throws SQLException{
 	open(); 
 	// Removes every row whose title matches exactly, with the title bound as an argument.
 	database.delete(TABLE_NAME, TITLE+" = ?", new String[] { title });
 	database.close(); 
 	
 }
 
 public void deleteActivity(String rowID) throws SQLException{
	 	open(); 
	 	// Matches on the row id, so only the tapped row goes, not rows with the same activity text.
	 	database.delete(TABLE_NAME, ID+" = ?", new String[] { rowID });
	 	database.close(); 
	 	
	 }
 
 // return cursor with all information 
 public Cursor ListAllNotes() {
   Cursor c = database.query(TABLE_NAME, new String[] { ID , TITLE},
      null, null, null, null, null, null);
   if (c != null) {
       c.moveToFirst();
   }
   return c;
 }

 // obtain note information using row id
 public Cursor GetOneNote (long rowID){
   // A null column list returns every column of the matching row; this cursor is not moved to its
   // first row, unlike the other query methods here.
   return database.query(TABLE_NAME, null, ID + "=" + rowID, null, null, null, null);
 }
 
 public Cursor getRow(long rowId) {
    String where = ID + "=" + rowId;
    // Uses the helper's readable handle, so it works without open(); moveToFirst leaves the cursor
    // on the row, or past the end if rowId matches nothing.
    Cursor c = 	dbOpenHelper.getReadableDatabase().query(true, TABLE_NAME, ALL_KEYS, 
    							where, null, null, null, null, null);
    if (c != null) {
        c.moveToFirst();
    }
    return c;
}
 
 public Cursor getAllRows() {
     String where = null;
     Cursor c = 	database.query(true, TABLE_NAME, ALL_KEYS, 
     							where, null, null, null, null, null);
     if (c != null) {
         c.moveToFirst();
     }
     
     return c;
 }
 
 public Cursor getTwoColumsRows(){
	 String where = null;
     Cursor c = 	database.query(true, TABLE_NAME, TWO_KEYS, 
     							where, null, null, null, null, null);
     if (c != null) {
         c.moveToFirst();
     }
     
     return c;
 }
 
 // Getting All Contacts
 public List<ActivityListData> getAllContacts() {
     List<ActivityListData> contactList = new ArrayList<ActivityListData>();
     // Select All Query
     String selectQuery = "SELECT * FROM " + TABLE_NAME ;

     // Columns are read by position, which relies on SELECT * returning them in the order the
     // helper created them.
     SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
     Cursor cursor = db.rawQuery(selectQuery, null);

     // looping through all rows and adding to list
     if (cursor.moveToFirst()) {
         do {
             ActivityListData contact = new ActivityListData();
             contact.setID(cursor.getString(COL_ROWID));
             contact.setTitle(cursor.getString(COL_TITLE));
             contact.setActivity(cursor.getString(COL_ACTIVITY));
             contact.setTime(cursor.getString(COL_TIME));
            // Adding contact to list
             contactList.add(contact);
         } while (cursor.moveToNext());
     }

     // return contact list
     cursor.close();
     // This is the helper's shared handle, so closing it ends the connection; a later query on the
     // database field needs open() again.
     db.close();
     return contactList;
 }

 // Getting single contact
 ActivityListData getContact(int id) {
     SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

     Cursor cursor = db.query(TABLE_NAME, ALL_KEYS, ID + "= ?",
             new String[] { String.valueOf(id) }, null, null, null, null);
     // An id with no row gives null.
     if (cursor != null && !cursor.moveToFirst()) {
         cursor.close();
         return null;
     }

     // Only the first matching row is used, and the handle is left open here, unlike in
     // getAllContacts.
     ActivityListData list = new ActivityListData();
     list.setID(cursor.getString(COL_ROWID));
     list.setTitle(cursor.getString(COL_TITLE));
     list.setActivity(cursor.getString(COL_ACTIVITY));
     list.setTime(cursor.getString(COL_TIME));
     cursor.close();

     return list;
 }

 // Getting contacts Count
 public int getContactsCount() {
     String countQuery = "SELECT  * FROM " + TABLE_NAME;
     SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
     Cursor cursor = db.rawQuery(countQuery, null);
     // Counts by fetching every row and asking the cursor for its size; an empty table gives 0.
     int count = cursor.getCount();
     cursor.close();

     // return count
     return count;
 }
 
 /**
  * Works like getAllContacts but keeps only rows whose title equals the argument exactly; no match
  * gives an empty list.
  */
 public List<ActivityListData> getAllContacts(String title) {
	    List<ActivityListData> contactList = new ArrayList<ActivityListData>();
	    // Select all rows of the given title
	    String selectQuery = "SELECT * FROM " + TABLE_NAME  + " WHERE " + TITLE + "=?";

	    SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(title) });

	    // looping through all rows and adding to list
	    if (cursor.moveToFirst()) {
	        do {
	            ActivityListData contact = new ActivityListData();
	            contact.setID(cursor.getString(COL_ROWID));
	            contact.setTitle(cursor.getString(COL_TITLE));
	            contact.setActivity(cursor.getString(COL_ACTIVITY));
	            contact.setTime(cursor.getString(COL_TIME));
	      
	            
	            // Adding contact to list
	            contactList.add(contact);
	        } while (cursor.moveToNext());
	    }
	

	    // return contact list
	    cursor.close();
	    db.close();
	    return contactList;
 }
	 
	 /**
	  * Returns the time strings of one title, one per row, as input for SumUpTime or TimePramid.
	  */
	 public ArrayList<String> getTimes(String title) {
		    ArrayList<String> timeList = new ArrayList<String>();
		    // Select all rows of the given title
		    String selectQuery = "SELECT * FROM " + TABLE_NAME  + " WHERE " + TITLE + "=?";

		    SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		    Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(title) });

		    // looping through all rows and adding to list
		    if (cursor.moveToFirst()) {
		        do {
		           timeList.add(cursor.getString(COL_TIME));
		          
		        } while (cursor.moveToNext());
		    }
		    
		    // return time list
		    cursor.close();
		    db.close();
		    return timeList;
	 }

	 /**
	  * Returns the activity texts of one title in the same query order as getTimes, so index i
	  * pairs with index i of that list while the table is unchanged between the two reads.
	  */
	 public ArrayList<String> getActivities(String title) {
		    ArrayList<String> activitiesList = new ArrayList<String>();
		    // Select all rows of the given title
		    String selectQuery = "SELECT * FROM " + TABLE_NAME  + " WHERE " + TITLE + "=?";

		    SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		    Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(title) });

		    // looping through all rows and adding to list
		    if (cursor.moveToFirst()) {
		        do {
		           activitiesList.add(cursor.getString(COL_ACTIVITY));
		      
		        } while (cursor.moveToNext());
		    }
		    
		    // return activity list
		    cursor.close();
		    db.close();
		    return activitiesList;
	 }


/**
 * Adds up HH:mm:ss strings as milliseconds. The base time parses to zero, so each step adds only
 * the entry's length: 00:01:30 and 00:02:00 give 90000 + 120000 = 210000 ms, formatted as
 * 00:03:30. An empty list gives 00:00:00, a string that doesn't parse throws ParseException, and a
 * total of 24 hours or more loses its whole days because only the time of day is formatted.
 */
public static String SumUpTime(ArrayList<String> timelist) throws ParseException{
	
	String initialtime="00:00:00";
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    // UTC keeps the parse free of local offset and daylight shifts, which is what makes 00:00:00
    // parse to 0.
    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    
    Date time0 = timeFormat.parse(initialtime);
    long sum=0;
    for (int i=0; i< timelist.size();i++){
      
    Date currenttime= timeFormat.parse(timelist.get(i));
  
    sum=sum+(time0.getTime()+currenttime.getTime());
    }
    
    String finaltime= timeFormat.format(new Date(sum));
    
	return finaltime;
}


/**
 * Works like SumUpTime but keeps each running total, one per input and in the same order:
 * 00:01:00, 00:02:00, 00:00:30 give 00:01:00, 00:03:00, 00:03:30.
 */
public ArrayList<String> TimePramid(ArrayList<String> timelist) throws ParseException{
	
	String initialtime="00:00:00";
	ArrayList<String> list = new ArrayList<String>();
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	    
	Date time0 = timeFormat.parse(initialtime);
	long sum=0;
	for (int i=0; i< timelist.size();i++){
	  
	Date currenttime= timeFormat.parse(timelist.get(i));
	
	sum=sum+(time0.getTime()+currenttime.getTime());
	String finaltime= timeFormat.format(new Date(sum));
	    
	list.add(finaltime);
	        
	}
	    
    
	return list;
	}


 /**
  * Returns one entry per distinct title, read from column 1 of TITLE_KEY; no order is given, so
  * the titles come in whatever order SQLite returns them.
  */
 public ArrayList<String> getTitle() {
	    ArrayList<String> activitiesList = new ArrayList<String>();

	    SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
	    
	    boolean distinct= true;
	    String groupBy="title";
	    String tableName= TABLE_NAME;
	    String having = null;
	    String orderby = null;
	    String limit =  null;
	    String[] selectionArgs = null;
	    String selection = null;
	    
	    Cursor cursor = db.query(distinct, tableName, TITLE_KEY, selection, selectionArgs, groupBy, having, orderby, limit);

	    
	    // looping through all rows and adding to list
	    if (cursor.moveToFirst()) {
	        do {
	           activitiesList.add(cursor.getString(1));
	              
	        } while (cursor.moveToNext());
	    }

	    // return title list
	    cursor.close();
	    db.close();
	    return activitiesList;
 }
 


// Getting the activities of the given title
public ArrayList<String> ACTIVITIES(String title) {
    // Reads every row and filters in Java. The stored title is trimmed before the compare but the
    // argument is not, so an argument with spaces at either end matches nothing; matching activity
    // texts are trimmed as well.
    ArrayList<String> activitiesList = new ArrayList<String>();
    // Select All Query
    String selectQuery = "SELECT * FROM " + TABLE_NAME ;
   

    SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
    Cursor cursor = db.rawQuery(selectQuery, null);

    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
        do {
             
        if (cursor.getString(COL_TITLE).trim().equals(title)){
       
      
       
        activitiesList.add(cursor.getString(COL_ACTIVITY).trim());
        	Log.v("TITLE " , cursor.getString(COL_ACTIVITY).trim())  ;
        }
         
        else  Log.v("NOT TITLE " , "NOT TITLE "  ) ;
         
           
        } while (cursor.moveToNext());
    }
    
   
    // return activity list
    cursor.close();
    db.close();
    return activitiesList;
}
	 

}
