package titlelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class TitleConnector {
 // database version
 private static final int DATABASE_VERSION = 1;
 private static final String ID = BaseColumns._ID;

 // helper
 private TitleHelper dbOpenHelper;
 // instance of SQLiteDatabase
 private SQLiteDatabase database;

 // constructor
 public TitleConnector(Context context){
   // TitleHelper opens its own DB_NAME whatever name is passed here.
   dbOpenHelper = new TitleHelper(context, null, null, DATABASE_VERSION);
 }

 //open database; ListAllNotes reads the database field, so open() must come first
 public void open(){
   database = dbOpenHelper.getWritableDatabase();
 }

 // close database
 public void close(){
   if (database != null) database.close();
 }

 // insert new title
 public void InsertNote(String title){
   ContentValues newCon = new ContentValues();
   newCon.put(TitleHelper.TITLE, title);
   open();
   database.insert(TitleHelper.TABLE_NAME, null, newCon);
   close();
 }

 // update title using row ID
 public void UpdateNote(long rowID, String title){
   ContentValues editCon = new ContentValues();
   editCon.put(TitleHelper.TITLE, title);
   open();
   database.update(TitleHelper.TABLE_NAME, editCon, ID + "=?", new String[] { String.valueOf(rowID) });
   close();
 }

 // delete title using row ID
 public void DeleteNote(long rowID){
   open();
   database.delete(TitleHelper.TABLE_NAME, ID + "=?", new String[] { String.valueOf(rowID) });
   close();
 }

 // return cursor with _id and title of every row
 public Cursor ListAllNotes(){
   Cursor c = database.query(TitleHelper.TABLE_NAME, new String[] { ID, TitleHelper.TITLE },
      null, null, null, null, null);
   if (c != null) {
       c.moveToFirst();
   }
   return c;
 }
}
