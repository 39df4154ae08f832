/*
 * Reads a downloaded book file, WEEKLY_BIBLE/sach_<bookId>.txt, a JSON array of lecture objects
 * keyed by content_id. It can summarise the file or test whether it holds a given lecture number,
 * and both methods re-read the file on each call.
 */
package church.project.weeklybible.dataprovider;

import android.content.Context;

import church.project.weeklybible.model.BookInfo;
import church.project.weeklybible.utils.FileManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookProvider{
    private static final String EXTENSION_JSON = ".txt";
    private static final String DOWNLOAD_BOOK_KEY = "sach_";
    private Context mContext;

    public BookProvider(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The lecture count is the array length and the start number is the first element's
     * content_id, so an array of 5 whose first content_id is 12 gives count 5 and start 12.
     * Returns null when the read gives null. An empty array makes getJSONObject(0) throw
     * JSONException.
     */
    public BookInfo getBookInfoByBookId(String bookId) throws JSONException{
        String path = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE";
        String pathFile = path + File.separator + DOWNLOAD_BOOK_KEY + bookId + EXTENSION_JSON;
        String myJsonString = FileManager.getJsonDataFromStorageWithPath(pathFile);
        if (myJsonString != null) {
            JSONArray localDataJSONArray = new JSONArray(myJsonString);
            int startLectureNumber = localDataJSONArray.getJSONObject(0).getInt("content_id");
            BookInfo book = new BookInfo();
            book.setLectureCount(localDataJSONArray.length());
            book.setStartLectureNumber(startLectureNumber);
            return book;
        }
        return null;
    }

    /**
     * Checks each content_id in turn; returns false both when nothing matches and when the read
     * gives null.
     */
    public boolean checkLectureIsExistedInBook(String bookId, int lectureNumber) throws JSONException {
        String path = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE";
        String pathFile = path + File.separator + DOWNLOAD_BOOK_KEY + bookId + EXTENSION_JSON;
        String myJsonString = FileManager.getJsonDataFromStorageWithPath(pathFile);
        if (myJsonString != null) {
            JSONArray localDataJSONArray = new JSONArray(myJsonString);
            for (int i = 0; i < localDataJSONArray.length(); i++){
                JSONObject lecture = localDataJSONArray.getJSONObject(i);
                int lectureN = lecture.getInt("content_id");
                if (lectureN == lectureNumber)
                    return true;
            }
        }
        return false;
    }

}
