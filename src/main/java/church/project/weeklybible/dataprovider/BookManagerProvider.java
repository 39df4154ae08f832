/*
 * Reads the local book catalogue from WEEKLY_BIBLE/TCN-ALL-BOOK.txt under the app's files
 * directory. The catalogue is a JSON object of book entries, which this class turns into Book
 * objects found by id, by year and language, or by year and lecture number. Every lookup re-reads
 * and re-parses the file, and a null read yields an empty list or null. It also runs an
 * asynchronous version check: checkDataFromServer loads the local list and asks ReadJsonUtil for a
 * remote item count. The two delegate callbacks then walk the list one book at a time, each step
 * issuing the next request, until the last version matches and UpdateBookDelegate is told.
 */
package church.project.weeklybible.dataprovider;

import android.content.Context;

import church.project.weeklybible.model.Book;
import church.project.weeklybible.settings.AppSetting;
import church.project.weeklybible.utils.FileManager;
import church.project.weeklybible.utils.ReadJsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BookManagerProvider implements ReadJsonUtil.ReadJsonUtilDelegate{
    private Context mContext;
    /**
     * Field names every catalogue entry must carry; if one is missing, getString or getInt throws
     * JSONException.
     */
    private static String KEY_ID = "id";
    private static String KEY_NAME = "name";
    private static String KEY_AUTHOR = "author";
    private static String KEY_CATEGORY_ID= "category_id";
    private static String KEY_CATEGORY_NAME = "category_name";
    private static String KEY_PUBLISHER = "publisher";
    private static String KEY_DESCRIPTION = "description";
    private static String KEY_PUBLISH_YEAR = "publish_year";
    private static String KEY_VERSION = "version";
    public interface UpdateBookDelegate{
        void onCompleteUpdateBook();
    }
    /**
     * Set only by the two-argument constructor, and the version check calls it at its end, so that
     * constructor is needed before checkDataFromServer.
     */
    private UpdateBookDelegate mUpdateBookDelegate;
    /**
     * Local list loaded by checkDataFromServer and indexed by position in the version-check
     * callbacks.
     */
    ArrayList<Book> arrayAllBook;
    /**
     * Book whose version is being checked. Its bookNumber is overwritten with its 1-based position
     * in arrayAllBook to track how far the check has gone.
     */
    private Book currentBookCheck;

    public BookManagerProvider(Context context){
        this.mContext = context;
    }

    public BookManagerProvider(Context context, UpdateBookDelegate updateBookDelegate){
        this.mContext = context;
        this.mUpdateBookDelegate = updateBookDelegate;
    }

    /**
     * Builds one Book per catalogue key and keeps that key, so the version check can ask the
     * server for the matching sub-object. Returns an empty list when the file read gives null.
     */
    public ArrayList<Book> getAllBooks() throws JSONException {
        ArrayList<Book> array = new ArrayList<>();

        String pathAllBook = FileManager.getJsonDataFromStorageWithPath(mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + "TCN-ALL-BOOK.txt");
        if (pathAllBook != null) {
            JSONObject objectAllJSONBook = new JSONObject(pathAllBook);
            Iterator<String> iterator = objectAllJSONBook.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject book = objectAllJSONBook.getJSONObject(key);
                String id = book.getString(KEY_ID);
                String title = book.getString(KEY_NAME);
                String categoryName = book.getString(KEY_CATEGORY_NAME);
                String categoryId = book.getString(KEY_CATEGORY_ID);
                String author = book.getString(KEY_AUTHOR);
                String publisher = book.getString(KEY_PUBLISHER);
                String publishYear = book.getString(KEY_PUBLISH_YEAR);
                String description = book.getString(KEY_DESCRIPTION);
                String version = book.getString(KEY_VERSION);
                // The sort number is read from publish_year as an int, so entries are ordered by
                // that field; a value that is not numeric throws JSONException.
                int bookNumber = book.getInt(KEY_PUBLISH_YEAR);
                Book bookObj = new Book();
                bookObj.setId(id);
                bookObj.setName(title);
                bookObj.setCategoryName(categoryName);
                bookObj.setCategoryId(categoryId);
                bookObj.setAuthor(author);
                bookObj.setPublisher(publisher);
                bookObj.setPublishYear(publishYear);
                bookObj.setDescription(description);
                bookObj.setVersion(version);
                bookObj.setKey(key);
                bookObj.setBookNumber(bookNumber);
                array.add(bookObj);
            }
        }
        // Sorts ascending by bookNumber: for entries with 2019, 2021 and 2020 the result is 2019,
        // 2020, 2021.
        Collections.sort(array, new Comparator<Book>() {
            @Override
            public int compare(Book book, Book t1) {
                return book.getBookNumber() - t1.getBookNumber();
            }
        });
        return array;
    }

    /**
     * Scans the entries in a line for an exact id match. The returned Book has no key or
     * bookNumber set. Returns null when nothing matches or the file read gives null.
     */
    public Book getBookById(String bookId) throws JSONException {
        String pathAllBook = FileManager.getJsonDataFromStorageWithPath(mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + "TCN-ALL-BOOK.txt");
        if (pathAllBook != null){
            JSONObject objectAllJSONBook = new JSONObject(pathAllBook);
            Iterator<String> iterator = objectAllJSONBook.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                JSONObject book = objectAllJSONBook.getJSONObject(key);
                String id = book.getString(KEY_ID);
                if (id.equals(bookId)) {
                    String title = book.getString(KEY_NAME);
                    String categoryName = book.getString(KEY_CATEGORY_NAME);
                    String categoryId = book.getString(KEY_CATEGORY_ID);
                    String author = book.getString(KEY_AUTHOR);
                    String publisher = book.getString(KEY_PUBLISHER);
                    String publishYear = book.getString(KEY_PUBLISH_YEAR);
                    String description = book.getString(KEY_DESCRIPTION);
                    String version = book.getString(KEY_VERSION);
                    Book bookObj = new Book();
                    bookObj.setId(id);
                    bookObj.setName(title);
                    bookObj.setCategoryName(categoryName);
                    bookObj.setCategoryId(categoryId);
                    bookObj.setAuthor(author);
                    bookObj.setPublisher(publisher);
                    bookObj.setPublishYear(publishYear);
                    bookObj.setDescription(description);
                    bookObj.setVersion(version);
                    return bookObj;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first entry the key iterator yields whose id contains the year's digits as a
     * substring and whose downloaded book file lists the lecture number. For example, year 2021
     * matches any id holding "2021". BookProvider opens and parses each candidate's own book file,
     * so every year match costs one more file read.
     */
    public Book getBookByYearAndWeek(int year, int number) throws JSONException{
        String pathAllBook = FileManager.getJsonDataFromStorageWithPath(mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + "TCN-ALL-BOOK.txt");
        if (pathAllBook != null){
            BookProvider provider = new BookProvider(mContext);
            JSONObject objectAllJSONBook = new JSONObject(pathAllBook);
            Iterator<String> iterator = objectAllJSONBook.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                JSONObject book = objectAllJSONBook.getJSONObject(key);
                String id = book.getString(KEY_ID);
                if (id.contains(year+"") && provider.checkLectureIsExistedInBook(id, number)) {
                    String title = book.getString(KEY_NAME);
                    String categoryName = book.getString(KEY_CATEGORY_NAME);
                    String categoryId = book.getString(KEY_CATEGORY_ID);
                    String author = book.getString(KEY_AUTHOR);
                    String publisher = book.getString(KEY_PUBLISHER);
                    String publishYear = book.getString(KEY_PUBLISH_YEAR);
                    String description = book.getString(KEY_DESCRIPTION);
                    String version = book.getString(KEY_VERSION);
                    Book bookObj = new Book();
                    bookObj.setId(id);
                    bookObj.setName(title);
                    bookObj.setCategoryName(categoryName);
                    bookObj.setCategoryId(categoryId);
                    bookObj.setAuthor(author);
                    bookObj.setPublisher(publisher);
                    bookObj.setPublishYear(publishYear);
                    bookObj.setDescription(description);
                    bookObj.setVersion(version);
                    return bookObj;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same year substring test as getBookByYearAndWeek, but the second condition is that
     * the id also contains lang; no lecture lookup is made.
     */
    public Book getBookByYearAndNumber(int year, String lang) throws JSONException{
        String pathAllBook = FileManager.getJsonDataFromStorageWithPath(mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + "TCN-ALL-BOOK.txt");
        if (pathAllBook != null){
            JSONObject objectAllJSONBook = new JSONObject(pathAllBook);
            Iterator<String> iterator = objectAllJSONBook.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                JSONObject book = objectAllJSONBook.getJSONObject(key);
                String id = book.getString(KEY_ID);
                if (id.contains(year+"") && id.contains(lang)) {
                    String title = book.getString(KEY_NAME);
                    String categoryName = book.getString(KEY_CATEGORY_NAME);
                    String categoryId = book.getString(KEY_CATEGORY_ID);
                    String author = book.getString(KEY_AUTHOR);
                    String publisher = book.getString(KEY_PUBLISHER);
                    String publishYear = book.getString(KEY_PUBLISH_YEAR);
                    String description = book.getString(KEY_DESCRIPTION);
                    String version = book.getString(KEY_VERSION);
                    Book bookObj = new Book();
                    bookObj.setId(id);
                    bookObj.setName(title);
                    bookObj.setCategoryName(categoryName);
                    bookObj.setCategoryId(categoryId);
                    bookObj.setAuthor(author);
                    bookObj.setPublisher(publisher);
                    bookObj.setPublishYear(publishYear);
                    bookObj.setDescription(description);
                    bookObj.setVersion(version);
                    return bookObj;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same match rule as getBookByYearAndWeek but returns only the id, so no other fields
     * are read. Returns null when nothing matches or the file read gives null.
     */
    public String getBookIdByYearAndWeek(int year, int number) throws JSONException{
        String pathAllBook = FileManager.getJsonDataFromStorageWithPath(mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + "TCN-ALL-BOOK.txt");
        if (pathAllBook != null){
            BookProvider provider = new BookProvider(mContext);
            JSONObject objectAllJSONBook = new JSONObject(pathAllBook);
            Iterator<String> iterator = objectAllJSONBook.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                JSONObject book = objectAllJSONBook.getJSONObject(key);
                String id = book.getString(KEY_ID);
                if (id.contains(year+"") && provider.checkLectureIsExistedInBook(id, number)) {
                    return id;
                }
            }
        }
        return null;
    }

    /**
     * Starts the check chain. The local list must be loaded before the count arrives, because
     * returnJSONItemNumberFromURL indexes into it. The count comes back through that callback
     * rather than from this call.
     */
    public void checkDataFromServer() throws JSONException {
        arrayAllBook = getAllBooks();
        String url = AppSetting.serverUrl("http://books.example/thu-vien/TCN?format=json");
        new ReadJsonUtil(mContext, ReadJsonUtil.ReadJsonSType.COUNT_ITEM, this).countItemInObjectFromServer(url);
    }


    /**
     * Receives one book's remote version string. It must follow returnJSONItemNumberFromURL, which
     * sets currentBookCheck. A mismatch ends the chain with no further request and no delegate
     * call.
     */
    @Override
    public void returnJSONValueFromURL(String json) throws JSONException {
        if (currentBookCheck.getVersion().equals(json)) {
            // With three local books the positions run 1, 2, 3. Once position 3 matches, it equals
            // the list size and the delegate is notified.
            if (currentBookCheck.getBookNumber() == arrayAllBook.size()) {
                mUpdateBookDelegate.onCompleteUpdateBook();
            }
            else {
                // Move on to the next book and check its version
                int order = currentBookCheck.getBookNumber();
                // Position n is 1-based, so get(n) is the following book, which is then marked n +
                // 1; after position 1 matches, index 1 is loaded as position 2.
                currentBookCheck = arrayAllBook.get(order);
                currentBookCheck.setBookNumber(order + 1);
                String url = AppSetting.serverUrl("http://books.example/thu-vien/TCN?format=json");
                new ReadJsonUtil(mContext, ReadJsonUtil.ReadJsonSType.SUB_KEY, this).readStringFromUrlWithSubKey(url, currentBookCheck.getKey(), "version");
            }
        }
    }

    /**
     * Goes on only when the server has no more entries than the local list; if it has more,
     * nothing further runs and the delegate is never called. The check begins at the first sorted
     * book, marked position 1.
     */
    @Override
    public void returnJSONItemNumberFromURL(int count) throws JSONException {
        if (count <= arrayAllBook.size()) {
            currentBookCheck = arrayAllBook.get(0);
            currentBookCheck.setBookNumber(1);
            String url = AppSetting.serverUrl("http://books.example/thu-vien/TCN?format=json");
            new ReadJsonUtil(mContext, ReadJsonUtil.ReadJsonSType.SUB_KEY, this).readStringFromUrlWithSubKey(url, currentBookCheck.getKey(), "version");
        }
    }
}
