package church.project.weeklybible.utils;

import android.content.Context;
import android.util.Log;

import church.project.weeklybible.dataprovider.BookManagerProvider;
import church.project.weeklybible.model.Book;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Checks the stored books against the server on a later launch. The catalogue is fetched again
 * over TCN-ALL-BOOK.txt and each book's version is compared with the stored one. When none
 * changed, the update delegate is told. Otherwise every changed or new book is fetched again,
 * one at a time, and DownloadData splits them into lecture files and tells the download delegate.
 */
public class UpdateData implements DownloadSingleFileTask.SingleDownloadDelegate {

    public interface UpdateBookDelegate extends BookManagerProvider.UpdateBookDelegate {
    }

    private Context mContext;
    private ServerUtils.NotifyIndicatorDownloadDataTaskDelegate mDownloadDelegate;
    private UpdateBookDelegate mUpdateBookDelegate;

    private DownloadData downloadData;
    // Book id -> version, read before the catalogue is replaced
    private HashMap<String, String> storedVersions = new HashMap<>();
    private ArrayList<Book> updatedBooks = new ArrayList<>();
    private ArrayList<DownloadFile> updatedBookFiles = new ArrayList<>();
    private int countDownloadBook;

    public UpdateData(Context context, ServerUtils.NotifyIndicatorDownloadDataTaskDelegate downloadDelegate, UpdateBookDelegate updateBookDelegate) {
        this.mContext = context;
        this.mDownloadDelegate = downloadDelegate;
        this.mUpdateBookDelegate = updateBookDelegate;
    }

    /**
     * If the catalogue cannot be fetched, the stored one stays and nothing counts as changed.
     */
    public void checkDataFromServer() throws JSONException {
        for (Book book : new BookManagerProvider(mContext).getAllBooks()) {
            storedVersions.put(book.getId(), book.getVersion());
        }
        downloadData = new DownloadData(mContext, mDownloadDelegate);
        new DownloadSingleFileTask(mContext, downloadData.allBookJson, this).execute();
    }

    @Override
    public void notifyFinishDownload(String key) throws JSONException, IOException {
        if (key.equals(downloadData.allBookJson.getDownloadKey())) {
            // Builds the download of every book in the new catalogue, then keeps the changed ones
            downloadData.createAllFileBookDownload();
            for (int i = 0; i < downloadData.allBookArr.size(); i++) {
                Book book = downloadData.allBookArr.get(i);
                if (!book.getVersion().equals(storedVersions.get(book.getId()))) {
                    Log.d("LOG_APP", "UPDATE BOOK: " + book.getId());
                    updatedBooks.add(book);
                    updatedBookFiles.add(downloadData.downloadBookFiles.get(i));
                }
            }
            if (updatedBooks.isEmpty()) {
                mUpdateBookDelegate.onCompleteUpdateBook();
                return;
            }
            mDownloadDelegate.showIndicatorDownloadData();
        } else {
            countDownloadBook++;
        }

        if (countDownloadBook < updatedBookFiles.size()) {
            new DownloadSingleFileTask(mContext, updatedBookFiles.get(countDownloadBook), this).execute();
        } else {
            new DownloadData(mDownloadDelegate).createLectureFileFromUpdatedBookListFile(updatedBookFiles, updatedBooks);
        }
    }
}
