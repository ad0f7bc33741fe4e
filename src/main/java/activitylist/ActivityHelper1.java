/*
 * Creates the SQLite database that ActivityConnector1 uses, with one table holding an
 * autoincrement _id and title, activity and time columns, and rebuilds that table on a version
 * change.
 */
package activitylist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ActivityHelper1 extends SQLiteOpenHelper {
	 // database name
	 private static final String DB_NAME = "TODOLIST";
	 // table name
	 public static final String TABLE_NAME = "todolist"; 

	 public static final String TITLE = "title";
	 public static final String ACTIVITY = "activity";
	 public static final String TIME = "time";
	
		
	 public ActivityHelper1(Context context, String name,
	       SQLiteDatabase.CursorFactory factory, int version) {
	   // The name argument is ignored; the file is always named by DB_NAME.
	   super(context, DB_NAME, factory, version);
	 }
	 
	 /**
	  * Columns other than _id have no declared type, so SQLite keeps whatever value is stored; the
	  * connector writes strings.
	  */
	 @Override
	 public void onCreate(SQLiteDatabase db) {
	   // create the table 
	   
	   String createQuery = "CREATE TABLE " + TABLE_NAME + 
	     " (_id integer primary key autoincrement," +
	     TITLE + ", " +
	     ACTIVITY + ", " +
	     TIME + ");";

	   // execute the create query
	   db.execSQL(createQuery);
	 }

	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, 
	      int newVersion) {
	   // Any version change drops the table with all its rows and creates it empty again.
	   db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	   onCreate(db);
	 }
	}
