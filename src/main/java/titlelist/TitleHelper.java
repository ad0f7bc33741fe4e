package titlelist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class TitleHelper extends SQLiteOpenHelper {

 static final private String DB_NAME = "TODO";
 public static final String TABLE_NAME ="todo";
 public static final String TITLE = "title";
 
 /**
  * The name argument is ignored; the database is always opened as DB_NAME.
  */
 public TitleHelper(Context context, String name,
   CursorFactory factory, int version) {
  super(context, DB_NAME, factory, version);
 }
 
 @Override
 public void onCreate(SQLiteDatabase db) {

  String createTableQuery =
    "CREATE TABLE " + TABLE_NAME + " (" +
      BaseColumns._ID + " integer primary key autoincrement," +
      TITLE +");" ;
      db.execSQL(createTableQuery);
 }

 @Override
 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  // Every stored title is discarded before onCreate rebuilds the table.
  db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
  onCreate(db);
 }
}
