/*
 * Static helpers for files under the app's internal files directory and external storage: HTTP
 * downloads, folder checks and creation, listing and counting files by name, size formatting and
 * free space, reading a file into a string, and copying an asset. Download runs on the caller's
 * thread, while DownloadByUrl runs on its own thread with a progress notification. Both write to
 * the target path plus "dl" and rename to the target at the end. No state is kept between calls.
 * Some helpers join folderPath to the files directory with a separator and others append it as
 * given, so callers must pass the form each expects.
 */
package church.project.weeklybible.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import church.project.weeklybible.settings.AppSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class FileManager {

    /**
     * Runs on the calling thread, so it must not be called on Android's main thread. Failures are
     * only printed; the caller gets no result and can only look for the file.
     */
    public static void Download(final String url, String path) {
        try {
            URL u = new URL(url);
            Log.i("Android", "URL download: " + url);

            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            File file = new File(path + "dl");
            FileOutputStream f = new FileOutputStream(file);

            InputStream in = c.getInputStream();

            byte[] buffer = new byte[100*1024];
            int len1 = 0;
            while ((len1 = in.read(buffer)) != -1) {
                f.write(buffer, 0, len1);
            }
            f.close();

            in.close();
            file.renameTo(new File(path));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists both files and folders by name; a missing folder gives an empty array.
     */
    public static String[] getSubFolderArray() {
        String[] folders = new String[0];
        File mFile = new File(AppSetting.PATH_EXTERNAL+"/WEEKLY_BIBLE");
        if (mFile.exists()) {
            folders = mFile.list();
        }

        return folders;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. The first
     * failure stops the walk and returns false, leaving the remaining entries; a plain file is
     * simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                    return false;
            }
        }
        return dir.delete();
    }

    public static void DownloadByUrl(final String mUrlDownload
            , final String mSavePath, final String songTitle
            , final FragmentActivity activity) {
        // Every call uses notification id 1, so two downloads at once update the same
        // notification.
        final NotificationManager mNotifyManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity);
        mBuilder.setContentTitle(songTitle)
                .setContentText("\ufffd?ang t\u1ea3i ...")
                .setSmallIcon(android.R.drawable.stat_sys_download);

        Thread worker = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL u = new URL(mUrlDownload);
                    HttpURLConnection c = (HttpURLConnection) u
                            .openConnection();

                    c.setRequestMethod("GET");
                    c.setDoOutput(false);
                    c.connect();

                    // The length is -1 when the server sends none.
                    int fileLength = c.getContentLength();

                    File file = new File(mSavePath + "dl");
                    FileOutputStream f = new FileOutputStream(file);

                    InputStream in = c.getInputStream();

                    byte[] buffer = new byte[100 * 1024];
                    long len1 = 0;
                    long len = 0;
                    int progress = 0;

                    // Update the notification progress after each chunk
                    while ((len1 = in.read(buffer)) != -1) {
                        len += len1;
                        // len is a long so that len * 100 does not overflow int on large files.
                        // For example, 50 KB of 200 KB gives 25. Without a length from the server
                        // the progress is shown as indeterminate, with no percentage.
                        if (fileLength > 0) {
                            progress = (int) (len * 100 / fileLength);
                            mBuilder.setContentTitle(songTitle + " " + progress + "%");
                        }
                        mBuilder.setProgress(100, progress, fileLength <= 0);

                        f.write(buffer, 0, (int) len1);
                        // Posts the updated notification after every chunk.
                        mNotifyManager.notify(1, mBuilder.build());

                    }
                    // Restores the title without the percentage and clears the bar.
                    mBuilder.setContentTitle(songTitle);
                    mBuilder.setContentText("\ufffd?\u00e3 t\u1ea3i xong")
                            .setProgress(0, 0, false);
                    mNotifyManager.notify(1, mBuilder.build());

                    f.close();

                    in.close();
                    file.renameTo(new File(mSavePath));
                    // Keeps the finished notification visible for three seconds on the worker
                    // thread before removing it.
                    try {
                        Thread.sleep(3000);
                        mNotifyManager.cancel(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();

                } catch (IllegalStateException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                    mBuilder.setContentTitle(songTitle);
                    mBuilder.setContentText("Download không thành công!")
                            .setProgress(0, 0, false);
                    mNotifyManager.notify(1, mBuilder.build());
                }
            }
        });
        worker.start();

    }

    public static boolean checkFileExisted(String path, String title) {
        // File(parent, child) adds the separator between path and title.
        File file = new File(path, title);
        Log.d("LOG_APP", "CHECK PATH: " + file.getPath());
        return file.exists();
    }

    public static boolean checkFileInInternalStorage(Context context, String folderPath, String title) {
        // folderPath is appended with no separator, so it needs a leading "/" such as
        // "/WEEKLY_BIBLE", or "" for the files directory itself.
        String path = context.getFilesDir().toString() + folderPath;
        File file = new File(path, title);
        return file.exists();
    }

    public static boolean checkFolderInInternalStorage(Context context, String folderPath) {
        // Unlike checkFileInInternalStorage, a separator is added here, so folderPath is a bare
        // name.
        String path = context.getFilesDir().toString() + File.separator + folderPath;
        File file = new File(path);
        return file.isDirectory() && file.exists();
    }

    public static boolean checkAndCreateFolderInInternalStorage(Context context, String folderPath) {
        boolean result = true;
        String path = context.getFilesDir().toString() + File.separator + folderPath;
        File folder = new File(path);
        // Returns true when anything already exists at the path, without checking that it is a
        // folder; otherwise it returns the mkdirs result.
        if (!folder.exists()) {
            Log.d("LOG_APP","CREATE FOLDER PATH: " + path);
            result = folder.mkdirs();
        }
        return result;
    }

    public static boolean checkAndCreateFolderInRootFolder(Context context, String folderName) {
        String rootPath = context.getFilesDir().toString() + "/WEEKLY_BIBLE";
        File root = new File(rootPath);
        boolean result = false;
        // Creates folders only inside an existing files/WEEKLY_BIBLE root; without that root the
        // result is false.
        if (root.exists()) {
            File newFolder = new File(rootPath + "/" + folderName);
            if (!newFolder.exists()) {
                result = newFolder.mkdirs();
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Opens a full GET only to read Content-Length; returns -1 when the header is absent and 0
     * when the connection fails.
     */
    public static int getLengthOfFileFromURL(String url) {

        int result = 0;
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            result = c.getContentLength();
            c.disconnect();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getFileSize(long size) {
        if (size <= 0) return "0";
        if (size < 1024) return size + " B";
        double s = size;
        // The exponent of 1024 picks the unit: for 1536 bytes, log 1536 / log 1024 ≈ 1.06, which
        // truncates to 1, giving unit K and 1536 / 1024 printed as 1.5 KB. Long's maximum reaches
        // 6, the final E. String.format uses the default locale, so the decimal mark may be a
        // comma.
        int digitGroups = (int) (Math.log(s) / Math.log(1024));
        String unit = "" + "KMGTPE".charAt(digitGroups - 1);
        return String.format("%.1f %sB", s / Math.pow(1024, digitGroups), unit);
    }

    public static long getSDCardFreeSpaceInByte() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = 0;

        // The long getters exist from API 18; the older branch casts before multiplying so that
        // block count times block size does not overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } else {
            bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        }
        return bytesAvailable;
    }

    public static String getFreeSpaceInSDCard() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = 0;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } else {
            bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        }

        // Same formatting as getFileSize, except that zero gives "0 B" here.
        if (bytesAvailable < 1024) {
            return bytesAvailable + " B";
        }

        double size = bytesAvailable;
        int digitGroups = (int) (Math.log(size) / Math.log(1024));
        String unit = "" + "KMGTPE".charAt(digitGroups - 1);
        return String.format("%.1f %sB", size / Math.pow(1024, digitGroups), unit);
    }

    public static String getJsonDataFromStorageWithPath(String filePath) {
        String result = null;
        File file;
        file = new File(filePath);
        try {
            FileInputStream stream = new FileInputStream(file);
            try {
                FileChannel fc = stream.getChannel();
                // Maps the whole file read-only and decodes it with the platform default charset.
                // Any failure leaves null, which DownloadData treats as an unreadable book and
                // skips.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                result = Charset.defaultCharset().decode(bb).toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                stream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Names of direct subfolders only; files and deeper levels are ignored, and a missing folder
     * gives an empty list.
     */
    public static ArrayList<String> getAllSubFolderNameInFolder(String folderPath) {
        ArrayList<String> subFolderNames = new ArrayList<String>();
        File folder = new File(folderPath);
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        subFolderNames.add(files[i].getName());
                    }
                }
            }
        }
        return subFolderNames;
    }

    /**
     * Case-sensitive substring match on file names only; for example, "bai_" matches
     * "bai_12-5.txt", and folders never match.
     */
    public static ArrayList<String> getAllFileNameInFolderInternalContainsSubString(Context context, String folderPath, String subString) {
        String pathFolder = context.getFilesDir().toString() + File.separator + folderPath;
        ArrayList<String> files = new ArrayList<String>();
        File folder = new File(pathFolder);
        if (folder.exists()) {
            File[] temp_file = folder.listFiles();
            if (temp_file.length > 0) {
                for (int i = 0; i < temp_file.length; i++) {
                    if (temp_file[i].isFile() && temp_file[i].getName().contains(subString)) {
                        files.add(temp_file[i].getName());
                    }
                }
            }
        }
        return files;
    }

    /**
     * Same filter as getAllFileNameInFolderInternalContainsSubString, returning only the count.
     */
    public static int countAllFileNameInFolderInternalContainsSubString(Context context, String folderPath, String subString) {
        int count = 0;
        String pathFolder = context.getFilesDir().toString() + File.separator + folderPath;
        File folder = new File(pathFolder);
        if (folder.exists()) {
            File[] temp_file = folder.listFiles();
            if (temp_file.length > 0) {
                for (int i = 0; i < temp_file.length; i++) {
                    if (temp_file[i].isFile() && temp_file[i].getName().contains(subString)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public static boolean copyFileFromAssetToInternalStorage(Context context, String folderPath, String dbName) {
        boolean success = true;
        // Copies only when the file is absent, so an existing file is kept and true is returned.
        // The asset named dbName goes to the files directory plus folderPath, appended as in
        // checkFileInInternalStorage.
        if (!FileManager.checkFileInInternalStorage(context, folderPath, dbName)) {

            if (folderPath.equals("")) {
                folderPath = context.getFilesDir().toString();
            } else if (folderPath != null) {
                folderPath = context.getFilesDir().toString() + folderPath;
            }

            AssetManager assetManager = context.getAssets();
            InputStream in = null;
            FileOutputStream out = null;
            try {
                Log.d("LOG_APP", "Create Internal Database ...");
                in = assetManager.open(dbName);
                out = new FileOutputStream(folderPath + "/" + dbName);
                byte[] buffer = new byte[1024];
                int read = in.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                while (read > 0) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }
                in.close();
                out.flush();
                out.close();
                // Toast needs a thread with a Looper, so this method belongs on the main thread.
                Toast.makeText(context, "Đã tạo dữ liệu thành công", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "Lỗi không tạo được dữ liệu", Toast.LENGTH_SHORT).show();
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns the first name containing substring in listFiles order, which the platform does not
     * define, or null if none matches; folders count as well as files.
     */
    public static String getFileNameInFolderWithSubstring(String folderPath, String substring) {
        String result = null;
        File folder = new File(folderPath);
        File[] folderFiles = folder.listFiles();
        int length = folderFiles.length;

        for (int i = 0; i < length; i++) {
            File file = folderFiles[i];
            String title = file.getName();
            if (title.contains(substring)) {
                result = title;
                return result;
            }
        }

        return result;
    }
}
