/*
 * Downloads one DownloadFile with an HTTP GET on a background thread, streaming the body into a
 * file with a "dl" suffix and renaming it to its final name once complete. On the main thread,
 * onPostExecute checks whether the final file exists and, if so, passes the file's download key to
 * the delegate. The message returned by doInBackground is only logged; the existence check alone
 * decides whether the delegate hears back.
 */
package church.project.weeklybible.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * The params and progress types go unused; all inputs come from the DownloadFile given to the
 * constructor.
 */
public class DownloadSingleFileTask extends AsyncTask<Object, String, String> {

    Context mContext;
    DownloadFile mDownloadFile;

    SingleDownloadDelegate mDownloadDelegate;

    public DownloadSingleFileTask(Context mContext, DownloadFile download, SingleDownloadDelegate delegate) {
        this.mContext = mContext;
        this.mDownloadFile = download;
        this.mDownloadDelegate = delegate;
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = "";
        String savePath = mDownloadFile.getSavePathFolder() + "/" + mDownloadFile.getFileTitle() + mDownloadFile.getFileExtension();
        Log.d("LOG_APP","SAVE PATH: " + savePath);
        try {
            Log.d("LOG_APP", "URL: " + mDownloadFile.getUrlDownload());
            URL url = new URL(mDownloadFile.getUrlDownload());
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            Log.d("LOG_APP", "URL DOWNLOAD: " + mDownloadFile.getUrlDownload());
            c.getContentLength();

            // Download into a temporary file first, then rename it when complete
            File file = new File(savePath + "dl");
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            InputStream inputStream = c.getInputStream();

            Log.d("LOG_APP", "URL DOWNLOAD AFTER: " + mDownloadFile.getUrlDownload());
            // Copies in 100 KiB chunks; read returns -1 at end of stream, and a short read writes
            // only len1 bytes.
            byte[] buffer = new byte[100 * 1024];
            int len1 = 0;

            while ((len1 = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len1);
            }

            outputStream.close();
            inputStream.close();
            // Until this rename the data sits under the dl name, so an interrupted download leaves
            // no partly written file under the final name.
            file.renameTo(new File(savePath));
            result = "Bạn đã tải file: " + mDownloadFile.getFileTitle();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = "Download không thành công!";
        } catch (IllegalStateException e) {
            e.printStackTrace();
            result = "Download không thành công!";
        } catch (IOException e) {
            e.printStackTrace();
            result = "Download không thành công!";
        }
        Log.d("LOG_APP","MESSAGE: " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Only the final file's presence is checked, so a file left by an earlier run also leads
        // to the callback.
        if (FileManager.checkFileExisted(mDownloadFile.getSavePathFolder(), mDownloadFile.getFileTitle() + mDownloadFile.getFileExtension())) {
            try {
                // Exceptions from the delegate are printed and end here, so nothing further is
                // started.
                mDownloadDelegate.notifyFinishDownload(mDownloadFile.getDownloadKey());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("LOG_APP","FILE NOT EXISTED");
        }

    }

    public interface SingleDownloadDelegate {
        void notifyFinishDownload(String key) throws JSONException, IOException;
    }
}
