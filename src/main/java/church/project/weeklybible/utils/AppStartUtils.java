/*
 * Start-up and helper routines shared across the app. They copy the bundled database from assets
 * into internal storage on first run and download a replacement database. They also wrap the
 * default SharedPreferences and create the external data folder. Finally they show the
 * app-suggestion and share popups, each of which an automatic launch skips when its stored flag is
 * 1. Most members are static. Only the share popup uses an instance field, so checkShowPopupShare
 * and dismissSharePopup act on the popup that showSharePopup made on the same object.
 */
package church.project.weeklybible.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import church.project.weeklybible.R;
import church.project.weeklybible.settings.AppSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AppStartUtils {

    /**
     * Set by showSharePopup; null until that has run on this object.
     */
    private PopupShareApp popupShareApp;

    /**
     * Returns true if the file already exists or the asset copy finished, and false on an
     * IOException. It shows toasts, so it needs a thread with a Looper.
     */
    public static boolean checkingAndCreateInternalDatabase(Context context, String dbPath, String dbName) {
        if (FileManager.checkFileInInternalStorage(context, dbPath, dbName) == false ) {
            AssetManager mng = context.getAssets();
            InputStream mInput;
            try {
                // ---- ĐỔ FILE DỮ LIỆU BAN ĐẦU TỪ GÓI HỆ THỐNG VÀO BỘ NHỚ TRONG ------------
                Log.d("LOG_APP", "Create Internal Database ..." );
                mInput = mng.open(dbName);
                String fileDestination = dbPath + "/" + dbName;
                FileOutputStream mOutput = new FileOutputStream(fileDestination);

                byte[] mBuffer = new byte[1024];
                // The copy uses 1 KB chunks. read returns -1 at end of stream, which ends the
                // loop.
                int mLength = mInput.read(mBuffer);
                while (mLength > 0) {
                    mOutput.write(mBuffer, 0, mLength);
                    mLength = mInput.read(mBuffer);
                }
                mInput.close();
                mOutput.flush();
                mOutput.close();
                Toast.makeText(context, "Đã tạo dữ liệu thành công", Toast.LENGTH_SHORT).show();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "Lỗi không tạo được dữ liệu", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    public static void removeOldDatabase() {
        // Deletes the database file from its location under the external data folder.
        String oldFilePath = AppSetting.PATH_EXTERNAL + "/WEEKLY_BIBLE/data/DB.db";
        Utilities.deleteFile(oldFilePath);
    }

    /**
     * Writes to oldFilePath plus "dl" and renames that over oldFilePath only after the stream
     * ends, so the old file is kept while the download runs.
     */
    private static void downloadNewDatabase(Context context, String oldFilePath, String  filePath){
        try{
            Log.d("android", "Start update...");

            URL u = new URL(filePath);

            URLConnection connection = u.openConnection();
            connection.connect();

            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            InputStream input = u.openStream();

            File file_dl = new File(oldFilePath + "dl");
            FileOutputStream output = new FileOutputStream(file_dl);
            byte data[] = new byte[100*1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                int per = (int) total * 100 / fileLength;
                Log.d("android", "Loading ... " + per + "%");

                output.write(data, 0, count);
            }

            output.close();
            input.close();

            File file_update = new File(oldFilePath);
            file_dl.renameTo(file_update);
            Log.d("android", "Finish update...");

        }catch(IllegalArgumentException e){
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String loadReferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Database version string, "1.0" when none was saved, trimmed of surrounding spaces.
        return preferences.getString("database_version","1.0").trim();
    }

    public static String loadStringReferences(Context context, String key, String defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The trim also applies to the default, so callers compare trimmed values.
        return preferences.getString(key, defaultValue).trim();
    }

    public static int loadIntReferences(Context context, String key, int defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(key, defaultValue);
    }

    public static void saveStringPreferences(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously; its success result is not checked.
        editor.commit();
    }

    public static void saveIntPreferences(Context context, String key, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void CreateDataFolder(Context context) {
        File sdcard = new File(AppSetting.PATH_EXTERNAL + "/WEEKLY_BIBLE");
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) == true){
            if (!sdcard.exists()) {
                // mkdir creates only the final WEEKLY_BIBLE folder, so PATH_EXTERNAL must already
                // exist.
                boolean res = sdcard.mkdir();
                if (res == false) {
                    Toast.makeText(context, "không tạo được nơi lưu trữ nhạc", Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            Toast.makeText(context, "Thẻ nhớ ngoài không tồn tại hoặc chưa sẵn sàng!" +
                    "Vui lòng kiểm tra để thực hiện chức năng tải nhạc.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Kiếm tra các ứng dụng còn thiếu rồi show thông báo
     */
    public static void showAppSuggestPopup(Context context, boolean isAutoStart) {
        // Automatic launches stop when the stored flag is 1; manual calls always go on.
        if (isAutoStart == true) {
            int isShow = getShowDialogFlag(context, "KEY_REFERENCE_APP_SUGGEST_SHOW");
            if (isShow == 1) {
                return;
            }
        }

        boolean result = Utilities.hasConnection(context);
        if (result == true) {
            // The name and logo arrays are indexed in parallel with the package array, so each
            // needs at least as many entries as the package list.
            String[] appName = context.getResources().getStringArray(R.array.app_suggest_name_array);
            String[] appPackages = context.getResources().getStringArray(R.array.app_suggest_package_array);
            TypedArray appLogo = context.getResources().obtainTypedArray(R.array.app_suggest_logo_array);
            ArrayList<AppSuggest> appSuggestArray = new ArrayList<>();

            for (int i=0; i < appPackages.length; i++) {
                boolean isHave = Utilities.checkAppInstalled(context, appPackages[i]);
                if (isHave== false) {
                    AppSuggest suggest = new AppSuggest();
                    suggest.setName(appName[i]);
                    suggest.setAppPackageName(appPackages[i]);
                    suggest.setIcon(appLogo.getDrawable(i));
                    appSuggestArray.add(suggest);
                }
            }
            // The TypedArray is recycled only after every icon drawable has been taken from it.
            appLogo.recycle();

            if (appSuggestArray.size() > 0) {
                PopupAppListSuggestion popupAppListSuggestion = new PopupAppListSuggestion(context,
                        R.layout.popup_suggestion_list_app, appSuggestArray);
                popupAppListSuggestion.show(isAutoStart);
            }
            else {
                // An automatic launch stays silent when nothing is missing or there is no
                // connection. A manual call shows a toast or the connection error dialog.
                if (isAutoStart == false) {
                    Toast.makeText(context, "Hiện tại Không có ứng dụng mới", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else {
            if (isAutoStart == false) {
                Utilities.showErrorInternetConnectionDialog(context);
            }
        }
    }

    public void showSharePopup(Context context, boolean isAutoStart) {
        if (isAutoStart == true) {
            int isShow = getShowDialogFlag(context, "KEY_REFERENCE_APP_SHARE_FLAG");
            if (isShow == 1) {
                return;
            }
        }

        boolean result = Utilities.hasConnection(context);
        if (result == true) {
            popupShareApp = new PopupShareApp(context, R.layout.popup_share_app);
            popupShareApp.show(isAutoStart);
        }
        else {
            // Unlike the suggestion popup, the connection error dialog shows here even on an
            // automatic launch.
            Utilities.showErrorInternetConnectionDialog(context);
        }
    }

    public boolean checkShowPopupShare() {
        if (popupShareApp != null) {
            return popupShareApp.isShow();
        }
        return false;
    }

    public void dismissSharePopup() {
        if (popupShareApp != null) {
            popupShareApp.dismissPopup();
        }
    }

    /**
     * Returns 0 when the key was never saved, so a popup is suppressed only after 1 has been
     * stored.
     */
    public static int getShowDialogFlag(Context context, String key) {
        return AppStartUtils.loadIntReferences(context, key, 0);
    }

    public static void saveShowDialogFlag(Context context, String key, int value) {
        AppStartUtils.saveIntPreferences(context, key, value);
    }
}
