/*
 * Records which weekly lectures the user has marked as done, one row per lecture number and year
 * in a CheckingLecture table, and answers whether a given pair is marked. All database access goes
 * through the static SQLITEREADER helper, which insert and delete open and close around each call.
 */
package church.project.weeklybible.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import church.project.weeklybible.model.CheckingLecture;

public class CheckingLectureProvider {

    private static final String Checking_Lecture_Table = "CheckingLecture";

    /**
     * Table-qualified column names, used in the query's column list and where clause.
     */
    public static final String Checking_Lecture_Id_Col = "CheckingLecture._id";
    public static final String Lecture_Number_Col = "CheckingLecture.LectureNumber";
    public static final String Day_Col = "CheckingLecture.Day";
    public static final String Month_Col = "CheckingLecture.Month";
    public static final String Year_Col = "CheckingLecture.Year";

    public CheckingLectureProvider(Context context) {
        // Sets a static path shared by every user of SQLITEREADER, so the most recently created
        // instance decides which files directory is used.
        SQLITEREADER.PATH_INTERNAL = context.getFilesDir() + "/";
    }

    /**
     * Writes only LectureNumber and Year. Returns true for any non-null lecture without looking at
     * the result of the insert itself.
     */
    public boolean insertCheckingLecture(CheckingLecture lecture){
        boolean insert = false;
        if (lecture != null) {
            SQLITEREADER.openDatabase();
            Log.d("LOG_APP", "CHECKED LECTURE : " + lecture.getLectureNumber());
            ContentValues contentValues = new ContentValues();
            contentValues.put("LectureNumber", lecture.getLectureNumber());
            contentValues.put("Year", lecture.getYear());
            SQLITEREADER.insertObject(Checking_Lecture_Table, contentValues);
            SQLITEREADER.closeDatabase();
            insert = true;
        }
        return insert;
    }

    public boolean deleteCheckingLecture(int lectureNumber, int year){
        boolean delete = false;
        // A zero or negative value skips the database and returns false.
        if (lectureNumber > 0 && year > 0) {
            SQLITEREADER.openDatabase();
            Log.d("LOG_APP", "CHECKED LECTURE : " + lectureNumber);
            delete = SQLITEREADER.deleteObjectInWhere(Checking_Lecture_Table, "LectureNumber == " + lectureNumber + " AND Year == " + year);
            SQLITEREADER.closeDatabase();
        }
        return delete;
    }

    public boolean checkingLectureIsChecked(int lectureNumber, int year){
        Cursor cursor = SQLITEREADER.getAllObjectToCursorByQuery(Checking_Lecture_Table, new String[]{Checking_Lecture_Id_Col, Lecture_Number_Col, Year_Col}, Lecture_Number_Col + " == " + lectureNumber + " AND " + Year_Col + " == " + year);
        // True when at least one row has this lecture number and year.
        boolean isChecked = cursor.moveToFirst();
        cursor.close();
        SQLITEREADER.closeDatabase();
        return isChecked;
    }
}
