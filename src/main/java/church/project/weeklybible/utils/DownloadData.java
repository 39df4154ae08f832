/*
 * Fetches a list file for all books, then each book's JSON file one at a time, then splits every
 * book file into one file per lecture, all inside the WEEKLY_BIBLE folder of the app's internal
 * files directory. execute starts the chain. Each DownloadSingleFileTask calls
 * notifyFinishDownload with its download key, and that call starts the next file, so downloads
 * never overlap. The book list itself comes from BookManagerProvider. allBookArr,
 * downloadBookFiles and countDownloadBook are shared across these callbacks, and the end is
 * reported through the delegate's onDownloadDataComplete.
 */
package church.project.weeklybible.utils;

import android.content.Context;
import android.util.Log;

import church.project.weeklybible.dataprovider.BookManagerProvider;
import church.project.weeklybible.model.Book;
import church.project.weeklybible.settings.AppSetting;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadData implements DownloadSingleFileTask.SingleDownloadDelegate {

    /**
     * Base of each book's URL: the book id and "/all?format=json" are appended with
     * File.separator, which is "/" on Android.
     */
    private String rootURL = "https://wiki.church-library.example/doc-sach/TCN";

    private static final String DOWNLOAD_ALL_BOOK_KEY = "TCN";
    private static final String URL_DOWNLOAD_ALL_BOOK= "https://wiki.church-library.example/thu-vien/TCN?format=json";
    /**
     * Keys are matched with contains in notifyFinishDownload, so the list key "TCN" and the book
     * prefix "sach_" must not occur inside each other.
     */
    private static final String DOWNLOAD_BOOK_KEY = "sach_";
    private static final String DOWNLOAD_LECTURE_KEY = "bai_";
    private static final String EXTENSION_JSON = ".txt";

    ArrayList<DownloadFile> downloadBookFiles;
    DownloadFile allBookJson;

    private Context mContext;

    /**
     * Index into downloadBookFiles of the book now being fetched; it moves on by one per finished
     * book.
     */
    private int countDownloadBook;

    private BookManagerProvider bookProvider;
    /**
     * Entry i is the book whose file is entry i of the book file list being processed; lecture
     * file names take their book id from it by that index.
     */
    ArrayList<Book> allBookArr;

    private ServerUtils.NotifyIndicatorDownloadDataTaskDelegate notifyDownloadDataTaskDelegate;

    public DownloadData(Context context, ServerUtils.NotifyIndicatorDownloadDataTaskDelegate delegate) {
        this.mContext = context;
        this.bookProvider = new BookManagerProvider(mContext);
        this.notifyDownloadDataTaskDelegate = delegate;
        downloadBookFiles = new ArrayList<DownloadFile>();
        allBookArr = new ArrayList<Book>();

        countDownloadBook = 0;
        allBookJson = new DownloadFile();
        allBookJson.setFileExtension(EXTENSION_JSON);
        allBookJson.setSavePathFolder(mContext.getFilesDir().toString() + "/WEEKLY_BIBLE");
        allBookJson.setUrlDownload(AppSetting.serverUrl(URL_DOWNLOAD_ALL_BOOK));
        allBookJson.setFileTitle(DOWNLOAD_ALL_BOOK_KEY+"-ALL-BOOK");
        allBookJson.setDownloadKey(DOWNLOAD_ALL_BOOK_KEY);
    }

    /**
     * Sets only the delegate. createLectureFileFromUpdatedBookListFile works with this form
     * because it uses only allBookArr, the delegate and static FileManager calls, while execute
     * needs the context.
     */
    public DownloadData(ServerUtils.NotifyIndicatorDownloadDataTaskDelegate delegate) {
        this.notifyDownloadDataTaskDelegate = delegate;
    }


    public void execute() {
        // If the folder is missing and cannot be made, only a log line is written: no indicator
        // and no completion callback.
        if (FileManager.checkAndCreateFolderInInternalStorage(mContext, "WEEKLY_BIBLE")) {
            notifyDownloadDataTaskDelegate.showIndicatorDownloadData();
            Log.d("LOG_APP", "DOWNLOAD ALL BOOK JSON ---");
            downloadFile(allBookJson);
        } else {
            Log.d("LOG_APP", "Root Not Existed ---");
        }
    }

    private void downloadFile(DownloadFile downloadFile) {
        // A new task per file, because an AsyncTask instance can run only once.
        DownloadSingleFileTask downloadSingleTask = new DownloadSingleFileTask(mContext, downloadFile, this);
        downloadSingleTask.execute();
    }


    @Override
    public void notifyFinishDownload(String downloadKey) throws JSONException, IOException {
        // The book list is downloaded first, then every book file one after another
        if (downloadKey.contains(DOWNLOAD_ALL_BOOK_KEY)) {
            // Builds downloadBookFiles from the provider; the chain then starts at index 0, so it
            // needs at least one book.
            createAllFileBookDownload();
            downloadFile(downloadBookFiles.get(0));
        }
        if (downloadKey.contains(DOWNLOAD_BOOK_KEY)) {
            // Trace with three books: finished sach_ files move the count to 1 and then 2,
            // fetching those indexes; at 3 it equals the size and the lecture files are written. A
            // task whose file is missing does not call back, so the chain stops there without
            // completion.
            countDownloadBook++;
            if (countDownloadBook < downloadBookFiles.size()) {
                downloadFile(downloadBookFiles.get(countDownloadBook));
            } else {
                createLectureFileFromBookFile(downloadBookFiles);
            }
        }

    }

    /**
     * The two lists are paired by index, so updatedBook.get(i) and allBookArr.get(i) must describe
     * the same book.
     */
    public void createLectureFileFromUpdatedBookListFile(ArrayList<DownloadFile> updatedBook, ArrayList<Book> allBookArr) throws IOException, JSONException {
        this.allBookArr = allBookArr;
        createLectureFileFromBookFile(updatedBook);
    }


    /**
     * A book file that cannot be read yields null and is skipped. Each file holds a JSON array,
     * and each element is written alone to "bai_<content_id>-<bookId>.txt"; for example,
     * content_id "12" in book 5 gives bai_12-5.txt.
     */
    private void createLectureFileFromBookFile(ArrayList<DownloadFile> listBookFile) throws JSONException, IOException {
        for (int i = 0; i < listBookFile.size(); i++) {
            DownloadFile bookFile = listBookFile.get(i);
            String pathBookFile = bookFile.getSavePathFolder() + File.separator + bookFile.getFileTitle() + bookFile.getFileExtension();
            String jsonBookContentInStorage = FileManager.getJsonDataFromStorageWithPath(pathBookFile);
            if (jsonBookContentInStorage != null) {
                JSONArray lecturesJSON = new JSONArray(jsonBookContentInStorage);
                for (int j = 0; j < lecturesJSON.length(); j++) {
                    JSONObject lectureJSON = lecturesJSON.getJSONObject(j);
                    String lectureId = lectureJSON.getString("content_id");
                    String lectureString = lectureJSON.toString();
                    String lectureFilePath = bookFile.getSavePathFolder() + File.separator + DOWNLOAD_LECTURE_KEY + lectureId + "-" + allBookArr.get(i).getId() + EXTENSION_JSON;
                    File lectureFile = new File(lectureFilePath);
                    // content_id comes from downloaded data; a value holding ".." or separators
                    // could resolve outside the folder, so such paths are skipped.
                    if (!isInsideFolder(new File(bookFile.getSavePathFolder()), lectureFile)) {
                        Log.d("LOG_APP", "SKIP FILE: " + lectureFilePath);
                        continue;
                    }
                    Writer output = new BufferedWriter(new FileWriter(lectureFile));
                    output.write(lectureString);
                    output.close();
                    Log.d("LOG_APP", "WRITE FILE: " + lectureFilePath );
                }
            }
        }
        // Reached only when no JSONException or IOException was thrown; those propagate to the
        // caller, which in the download chain is DownloadSingleFileTask, so no completion is
        // reported then.
        notifyDownloadDataTaskDelegate.onDownloadDataComplete(true);
    }


    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // The trailing separator keeps a sibling such as WEEKLY_BIBLE2 from passing the prefix
        // test; canonical paths resolve ".." and symbolic links first.
        String folderPath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }


    /**
     * One DownloadFile per book, saved as "sach_<id>.txt" with key "sach_<id>", appended in the
     * provider's order, which allBookArr keeps.
     */
    void createAllFileBookDownload() throws JSONException {
        allBookArr = bookProvider.getAllBooks();
        for (int i = 0; i < allBookArr.size(); i++) {
            DownloadFile bookFile = new DownloadFile();
            bookFile.setFileExtension(EXTENSION_JSON);
            bookFile.setSavePathFolder(mContext.getFilesDir().toString() + "/WEEKLY_BIBLE");
            bookFile.setUrlDownload(AppSetting.serverUrl(rootURL + File.separator + allBookArr.get(i).getId() + "/all?format=json"));
            bookFile.setFileTitle(DOWNLOAD_BOOK_KEY + allBookArr.get(i).getId());
            bookFile.setDownloadKey(DOWNLOAD_BOOK_KEY + allBookArr.get(i).getId());
            downloadBookFiles.add(bookFile);
        }
    }
}
