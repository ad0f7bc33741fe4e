/*
 * Creates the one-table CALENDAR database. On a version change it drops the table and creates it
 * anew, so an upgrade discards every stored event.
 */
package calendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class CalendarHelper extends SQLiteOpenHelper {

 static final private String DB_NAME = "CALENDAR";
 public static final String TABLE_NAME ="calendar";
 public static final String DATE = "date";
 public static final String EVENT = "event";

 public CalendarHelper(Context context, CursorFactory factory, int version) {
  super(context, DB_NAME, factory, version);
 }

 @Override
 public void onCreate(SQLiteDatabase db) {

  // date and event have no declared type, so SQLite stores the values as given. The autoincrement
  // _id is the key CalendarConnector updates by.
  String createTableQuery =
    "CREATE TABLE " + TABLE_NAME + " (" +
      BaseColumns._ID + " integer primary key autoincrement," +
      DATE + ", " + EVENT + ");" ;
      db.execSQL(createTableQuery);
 }

 @Override
 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
  onCreate(db);
 }
}
