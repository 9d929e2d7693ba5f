/*
 * Abstract base for table-specific data access classes: it inherits the shared SQLite helper and
 * records its subclass's table name.
 */
package cc.milaren.voicechanger2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao<DOMAIN, ID> extends DatabaseHelper {
  protected SQLiteDatabase database;
  protected String tableName;

  public BaseDao(Context context, String tableName) {
    super(context);
    this.tableName = tableName;
  }

}
