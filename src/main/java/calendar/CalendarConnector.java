/*
 * Wraps the calendar SQLite table. Each write method opens the database, runs one insert, update
 * or delete, and closes it again. The read methods do not open it themselves, so open() must come
 * before getAllContacts or getAllDates, and close() after them. getAllDates builds on
 * getAllContacts and parses each stored date string back into a Date.
 */
package calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarConnector {
 // database version
 private static final int DATABASE_VERSION = 1;
 private static final String ID = BaseColumns._ID;

 // helper
 private CalendarHelper dbOpenHelper;
 // instance of SQLiteDatabase
 private SQLiteDatabase database;

 // constructor
 public CalendarConnector(Context context){
   dbOpenHelper = new CalendarHelper(context, null, DATABASE_VERSION);
 }

 //open database
 public void open(){
   database = dbOpenHelper.getWritableDatabase();
 }

 // close database
 public void close(){
   if (database != null) database.close();
 }

 // insert new event on a date
 public void InsertNote(String date, String event){
   ContentValues newCon = new ContentValues();
   newCon.put(CalendarHelper.DATE, date);
   newCon.put(CalendarHelper.EVENT, event);
   open();
   database.insert(CalendarHelper.TABLE_NAME, null, newCon);
   close();
 }

 // update event using row ID
 public void UpdateNote(long rowID, String date, String event){
   ContentValues editCon = new ContentValues();
   editCon.put(CalendarHelper.DATE, date);
   editCon.put(CalendarHelper.EVENT, event);
   open();
   // The id is bound as a string argument; when no row matches, nothing changes.
   database.update(CalendarHelper.TABLE_NAME, editCon, ID + "=?", new String[] { String.valueOf(rowID) });
   close();
 }

 // delete the events with this date and event text: {date, event}
 public void deleteitem(String[] item){
   open();
   // item fills both placeholders in order, date then event, so it must hold exactly two strings.
   // Every row with that pair is removed, not just one.
   database.delete(CalendarHelper.TABLE_NAME, CalendarHelper.DATE + "=? AND " + CalendarHelper.EVENT + "=?", item);
   close();
 }

 // every stored event, with its date
 public ArrayList<CalendarListData> getAllContacts(){
   ArrayList<CalendarListData> list = new ArrayList<CalendarListData>();
   Cursor cursor = database.query(CalendarHelper.TABLE_NAME, new String[] { ID, CalendarHelper.DATE, CalendarHelper.EVENT },
      null, null, null, null, null);
   while (cursor.moveToNext()) {
       // Column indexes follow the projection order: 0 is the id, 1 the date, 2 the event.
       list.add(new CalendarListData(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
   }
   cursor.close();
   return list;
 }

 // the stored dates, read back as CustomizableCalendarMain formats them
 public ArrayList<Date> getAllDates(){
   ArrayList<Date> dates = new ArrayList<Date>();
   // The no-argument SimpleDateFormat uses the default locale's short pattern, so only dates
   // written in that same pattern parse.
   SimpleDateFormat df = new SimpleDateFormat();
   for (CalendarListData item : getAllContacts()) {
       try {
           // A date that fails to parse is logged and skipped, so the result can hold fewer dates
           // than there are rows.
           dates.add(df.parse(item.getDate()));
       } catch (ParseException e) {
           e.printStackTrace();
       }
   }
   return dates;
 }
}
