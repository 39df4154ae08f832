/*
 * Wraps a single static SQLiteDatabase handle over DB.db in PATH_INTERNAL behind static methods.
 * Every query method calls openDatabase first, which opens the file only when the handle is null
 * or closed. Each query returns a Cursor that the caller must close. executeSQL, insertObject,
 * updateObjectInWhere, deleteObjectInWhere and closeDatabase use the handle as it stands. Because
 * of that, openDatabase or a query must run before them, with no closeDatabase in between.
 */
package church.project.weeklybible.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.util.Log;

public class SQLITEREADER {
    private final static String FOLDER = "/WEEKLY_BIBLE/data/";
    /**
     * DB.db must already exist here. It is opened with OPEN_READWRITE and without
     * CREATE_IF_NECESSARY, so a missing file makes openDatabase throw. CheckingLectureProvider
     * sets it to the app's getFilesDir(), where LaunchAppActivity copies DB.db.
     */
    public static String PATH_INTERNAL = "/data/data/church.project.weeklybible/files/";
    private final static String PATH_EXTERNAL = Environment.getExternalStorageDirectory()
            .toString();
    private final static String DB_NAME = "DB.db";
    /**
     * Holds the last opened handle. closeDatabase closes it but keeps the reference, which is why
     * openDatabase checks isOpen as well as null.
     */
    private static SQLiteDatabase database;

    public static void openDatabase() {
        if (database != null) {
            if (!database.isOpen()) {
                database = SQLiteDatabase.openDatabase(PATH_INTERNAL + DB_NAME,
                        null, SQLiteDatabase.OPEN_READWRITE);
            }
        } else {
            database = SQLiteDatabase.openDatabase(PATH_INTERNAL + DB_NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
    }

    public static void closeDatabase() {
        database.close();
    }

    public static void executeSQL(String sql) {
        database.execSQL(sql);
    }

    public static boolean insertObject(String TABLE_NAME, ContentValues contentValues) {
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so true means
        // one row was added.
        long rowAffected = database.insert(TABLE_NAME, null, contentValues);
        return rowAffected != -1;
    }

    public static boolean updateObjectInWhere(String TABLE_NAME, String where,
                                              ContentValues contentValues) {
        // where is used as raw SQL with no bound arguments, and a null where updates every row.
        // True means at least one row changed.
        long rowAffected = database.update(TABLE_NAME, contentValues, where, null);
        return rowAffected > 0;
    }

    public static boolean deleteObjectInWhere(String TABLE_NAME, String where) {
        // As with update, a null where deletes every row. True means at least one row was removed.
        long rowAffected = database.delete(TABLE_NAME, where, null);
        return rowAffected > 0;
    }

    public static Cursor getAllObjectToCursor(String TABLE_NAME, String[] projection,
                                              String selection) {
        openDatabase();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(TABLE_NAME);
        // A null or empty selection leaves out the WHERE clause, so every row of TABLE_NAME is
        // returned. Otherwise the text is appended to WHERE as it is.
        if (selection != null && !selection.equals("") && !selection.isEmpty()) {
            sqLiteQueryBuilder.appendWhere(selection);
        }
        // buildQuery turns the builder into SQL text, which rawQuery runs without arguments. A
        // null projection selects all columns.
        String sql = sqLiteQueryBuilder.buildQuery(projection, null, null, null, null, null);
        return database.rawQuery(sql, null);
    }


    /**
     * Pages verses joined to their chapter and book for one versionID. TABLE_NAME must provide
     * Verse, since the joins refer to Verse.ChapterId. selection must be non-empty, because it
     * follows AND directly.
     */
    public static Cursor getAllObjectToCursorByRawQuery(String TABLE_NAME, String[] projection,
                                                        String selection, int per_page, int current_page, int versionID) {
        openDatabase();
        String projection_str = "*";
        // Column names are joined with ", "; a null or empty projection keeps "*".
        if (projection != null && projection.length > 0) {
            projection_str = "";
            for (int i = 0; i < projection.length; i++) {
                projection_str = projection_str + projection[i];
                if (i < projection.length - 1) {
                    projection_str = projection_str + ", ";
                }
            }
        }
        // current_page counts from zero. With per_page 20 and current_page 2 the query ends in
        // LIMIT 20 OFFSET 40, which skips the first two pages.
        String sql = "SELECT " + projection_str + " FROM " + TABLE_NAME + " JOIN " +
                "Chapter ON Verse.ChapterId = Chapter._id " + "JOIN Book" + " ON Book._id = Chapter.BookId WHERE " +
                "Book.VersionId = " + versionID + " AND"
                + " " + selection + " LIMIT " + per_page + " " + "OFFSET "
                + (current_page * per_page);
        Log.d("android", "query : " + sql);
        return database.rawQuery(sql, null);
    }


    public static Cursor getAllObjectToCursorByQuery(String TABLE_NAME, String[] projection,
                                                     String selection) {
        openDatabase();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(TABLE_NAME);
        if (selection != null && !selection.equals("") && !selection.isEmpty()) {
            sqLiteQueryBuilder.appendWhere(selection);
        }
        // Unlike the buildQuery path, this lets SQLiteQueryBuilder run the query itself on the
        // shared handle.
        return sqLiteQueryBuilder.query(database, projection, null, null, null, null, null);
    }

    public static Cursor getAllObjectToCursor(String TABLE_NAME, String[] projection,
                                              String selection, String sortOrder) {
        openDatabase();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(TABLE_NAME);
        if (selection != null && !selection.equals("") && !selection.isEmpty()) {
            sqLiteQueryBuilder.appendWhere(selection);
        }
        Log.d("android", "sort order: " + sortOrder);
        // sortOrder is the ORDER BY text without the keyword; null leaves the rows in whatever
        // order SQLite returns.
        return sqLiteQueryBuilder.query(database, projection, null, null, null, null, sortOrder);
    }

    public static Cursor getAllObjectToCursor(String TABLE_NAME, String[] projection,
                                              String selection, String sortOrder, String limit) {
        openDatabase();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(TABLE_NAME);
        if (selection != null && !selection.equals("") && !selection.isEmpty()) {
            sqLiteQueryBuilder.appendWhere(selection);
        }
        // limit is the LIMIT text, such as "10", or "20,10" to skip 20 rows and return ten.
        return sqLiteQueryBuilder.query(database, projection, null, null, null, null, sortOrder,
                limit);
    }
}
