/*
 * Opens the app's SQLite database at schema version 1 and defines its one table, tb_song, which
 * maps an autoincrement row id to a stored song_id; onUpgrade rebuilds that table from scratch.
 */
package cc.milaren.voicechanger2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

  public DatabaseHelper(Context context) {
    // Passing a higher version number here makes SQLiteOpenHelper call onUpgrade, which discards
    // every stored row.
    super(context, "SMusicProDatabase", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Log.d("appdatabase", "oncreate");
    String CREATE_TABLE_TB_SONG_QUERY =
        "CREATE TABLE " + "tb_song" + " ( " + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "song_id" + " INTEGER); ";

    db.execSQL(CREATE_TABLE_TB_SONG_QUERY);
  }

  // This method is called when database is upgraded; the table is dropped and recreated
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.d("appdatabase", "onUpgrade" + oldVersion + " " + newVersion);
    db.execSQL("DROP TABLE IF EXISTS " + "tb_song");
    onCreate(db);
  }
}
