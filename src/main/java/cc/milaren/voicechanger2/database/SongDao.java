/*
 * Stores, lists and removes song ids in tb_song through one process-wide shared instance. Each
 * method opens the writable database, runs a single statement and closes the database before
 * returning, so no call leaves a connection open for the next. Three of the methods keep the
 * handle in the inherited database field; deleteSong uses a local variable instead.
 */
package cc.milaren.voicechanger2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SongDao extends BaseDao<Long, Integer> {
  private static SongDao instance;

  public SongDao(Context context) {
    super(context, "tb_song");
  }

  /**
   * Lazily creates the shared instance under the class lock; the context passed on later calls is
   * ignored.
   */
  public static synchronized SongDao getInstance(Context context) {
    if (instance == null) {
      instance = new SongDao(context);
    }
    return instance;
  }

  public boolean insertSong(Long id) {
    boolean createSuccessful = false;
    ContentValues values = new ContentValues();
    values.put("song_id", id);
    database = this.getWritableDatabase();
    // insert returns the new row id, or -1 on failure, so a positive value means a row was added;
    // song_id has no unique constraint, so inserting the same id twice adds two rows.
    createSuccessful = database.insert(tableName, null, values) > 0;
    database.close();
    return createSuccessful;
  }

  public boolean deleteSong(long song_id) {
    boolean deleteSuccessful = false;
    SQLiteDatabase db = this.getWritableDatabase();
    // delete returns the number of rows removed, and every row holding this song_id is removed at
    // once.
    deleteSuccessful = db.delete(tableName, "song_id = ?", new String[]{""+song_id}) > 0;
    db.close();
    return deleteSuccessful;
  }

  public boolean deleteSongs(ArrayList<Long> songIds) {
    boolean deleteSuccessful = false;
    String[] whereArgs = new String[songIds.size()];
    for (int i = 0; i < songIds.size(); i++) {
      whereArgs[i] = ""+ songIds.get(i);
    }
    // One placeholder per id, e.g. ids 4, 7, 9 give "song_id in (?,?,?)" bound to {"4","7","9"}.
    String query = String.format("song_id in (%s)", TextUtils.join(",", Collections.nCopies(songIds.size(), "?")));
    database = getWritableDatabase();
    deleteSuccessful = database.delete(tableName, query, whereArgs) > 0;
    database.close();
    return deleteSuccessful;
  }

  public List<String> getAllSongIds() {
    List<String> songIds = new ArrayList<String>();
    // Ordering by the autoincrement id returns songs in insertion order.
    String selectQuery = "SELECT * FROM " + tableName +" ORDER BY id ASC";
    database =  getWritableDatabase();
    Cursor cursor = database.rawQuery(selectQuery, null);
    if (cursor.moveToFirst()) {
      do {
        Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
        Long song_id = Long.valueOf(cursor.getLong(cursor.getColumnIndex("song_id")));
        // Each song_id is returned as its decimal string, e.g. 42 becomes "42".
        songIds.add(""+song_id);
      } while (cursor.moveToNext());
    }
    cursor.close();
    database.close();
    return songIds;

  }
}
