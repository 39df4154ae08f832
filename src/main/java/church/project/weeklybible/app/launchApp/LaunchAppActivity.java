/*
 * Startup screen that decides what data work to do before opening NavigateActivity. Missing the
 * WEEKLY_BIBLE folder counts as a first run: when online, it creates the folder, copies DB.db from
 * assets and runs DownloadData, whose completion callback opens the main screen, while offline it
 * only shows a toast. On later runs, when online and checkingSunday is false, UpdateData checks
 * the server and onCompleteUpdateBook opens the main screen; otherwise the main screen opens at
 * once. goToMainScreen runs TransferData, then starts NavigateActivity and finishes, and the
 * download and transfer callbacks share one progress dialog.
 */
package church.project.weeklybible.app.launchApp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import church.project.weeklybible.R;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.utils.DownloadData;
import church.project.weeklybible.utils.FileManager;
import church.project.weeklybible.utils.ServerUtils;
import church.project.weeklybible.utils.TransferData;
import church.project.weeklybible.utils.UpdateData;
import church.project.weeklybible.utils.Utilities;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;

/*
    ***************************************************
    *** LAUNCH APP ACTIVITY
    *** KHỞI ĐỘNG ỨNG DỤNG: CẤU TRÚC THƯ CON TRONG INTERNAL STORAGE, BẢO ĐẢM DB TRONG INTERNAL TIẾN HÀNH INSERT TRƯỚC
    ***************************************************
 */

public class LaunchAppActivity extends AppCompatActivity implements
        ServerUtils.NotifyIndicatorDownloadDataTaskDelegate,
        ServerUtils.NotifyIndicatorTransferLocalDataDelegate,
        UpdateData.UpdateBookDelegate{

    /**
     * Created on first use and only dismissed afterwards, never cleared, so later show calls reuse
     * the same dialog.
     */
    private ProgressDialog downloadDataIndicatorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.d("LOG_APP", "ONCREATE LAUNCH APP --- ");

        // The existence of this folder is the only first-run marker.
        if (!FileManager.checkFolderInInternalStorage(LaunchAppActivity.this, "WEEKLY_BIBLE")) {
            if (Utilities.hasInternetConnection(LaunchAppActivity.this)) {
                Log.d("LOG_APP", "NOT ROOT FOLDER");
                // If the folder cannot be created, nothing else runs and the activity stays on
                // this layout.
                boolean check = FileManager.checkAndCreateFolderInInternalStorage(LaunchAppActivity.this, "WEEKLY_BIBLE");
                if (check) {
                    // lần đầu tiên vào app sẽ tự tải tài liệu mặc định
                    Log.d("LOG_APP", "CREATE ROOT FOLDER");
                    // The bundled database is copied in before DownloadData starts; the activity
                    // then waits for onDownloadDataComplete to move on.
                    FileManager.copyFileFromAssetToInternalStorage(LaunchAppActivity.this,
                            "",
                            "DB.db");
                    new DownloadData(LaunchAppActivity.this, LaunchAppActivity.this).execute();
                }
            } else {
                // Offline on a first run the folder is not created, so the next launch takes the
                // first-run path again.
                Toast.makeText(LaunchAppActivity.this, "Không tìm thấy kết nối Internet để cập nhật dữ liệu", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            if (Utilities.hasInternetConnection(LaunchAppActivity.this)) {
                // When this returns true the server update check is skipped.
                if (checkingSunday()) {
                    goToMainScreen();
                }
                else {
                    try {
                        UpdateData updateData = new UpdateData(LaunchAppActivity.this, LaunchAppActivity.this, LaunchAppActivity.this);
                        // The main screen opens from onCompleteUpdateBook, or at once if a
                        // JSONException is thrown here.
                        updateData.checkDataFromServer();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        goToMainScreen();
                    }
                }
            }
            else {
                goToMainScreen();
            }
        }
    }



    /*
        *** HÀM PROGRESS DIALOG CHỈ BÁO TẢI DỮ LIỆU.
     */
    @Override
    public void showIndicatorDownloadData() {
        this.showIndicatorTransferAndDownloadData();
    }

    @Override
    public void hideIndicatorDownloadData() {
        // A hide can arrive before any show, when the dialog does not exist yet.
        if (downloadDataIndicatorDialog!=null) {
            downloadDataIndicatorDialog.dismiss();
        }
    }

    @Override
    public void onDownloadDataComplete(boolean isDataChanged) {
        if (downloadDataIndicatorDialog!=null)
        {
            downloadDataIndicatorDialog.dismiss();
        }
        // isDataChanged is not used; the main screen opens either way.
        goToMainScreen();
    }

    private void goToMainScreen()
    {
        // The transfer is started before navigation; an IOException is only printed and the
        // activity still opens the main screen and finishes.
        TransferData transferData = new TransferData(LaunchAppActivity.this, LaunchAppActivity.this);
        try {
            transferData.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(LaunchAppActivity.this, NavigateActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showIndicatorBeginTransferLocalData() {
        this.showIndicatorTransferAndDownloadData();
    }

    @Override
    public void onTransferLocalDataComplete() {
        this.hideIndicatorDownloadData();
    }

    @Override
    public void onTransferLocalDataError(){}


    private void showIndicatorTransferAndDownloadData(){
        // A dialog that is already showing is left alone, so repeated show calls from download and
        // transfer never stack dialogs.
        if (downloadDataIndicatorDialog == null)
        {
            downloadDataIndicatorDialog = new ProgressDialog(LaunchAppActivity.this);
            // Neither back nor an outside tap can close it, so only the completion callbacks
            // dismiss it.
            downloadDataIndicatorDialog.setCanceledOnTouchOutside(false);
            downloadDataIndicatorDialog.setCancelable(false);
            downloadDataIndicatorDialog.setMessage("Đang tải dữ liệu ...");
            downloadDataIndicatorDialog.show();
        }
        else if (!downloadDataIndicatorDialog.isShowing())
        {
            downloadDataIndicatorDialog.show();
        }
    }

    @Override
    public void onCompleteUpdateBook() {
        goToMainScreen();
    }


    /**
     * Returns true only on a Sunday during an odd hour of the 12-hour clock. Example: Sunday 15:30
     * gives HOUR 3, and 3 % 2 = 1, so true; Sunday 14:00 gives HOUR 2, so false; midnight and noon
     * give HOUR 0, so false.
     */
    public boolean checkingSunday() {
        Calendar calendar = Calendar.getInstance();
        boolean checkingSunday = false;
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.HOUR is the 12-hour field, ranging from 0 to 11, not the 24-hour HOUR_OF_DAY.
        int hour = calendar.get(Calendar.HOUR);
        int phanDu = hour % 2;
        Log.d("LOG_APP", "CHECKING: HOUR: " + hour + " - phần dư: " + phanDu);
        switch (day) {
            case Calendar.SUNDAY:
                // Current day is Sunday
                Log.d("LOG_APP", "CHECKING: SUNDAY ---");
                break;
            case Calendar.MONDAY:
                Log.d("LOG_APP", "CHECKING: MONDAY ---");
                break;
            case Calendar.TUESDAY:
                Log.d("LOG_APP", "CHECKING: TUESDAY ---");
                break;
            case Calendar.WEDNESDAY:
                Log.d("LOG_APP", "CHECKING: WEDNESDAY ---");
                break;
            case Calendar.THURSDAY:
                Log.d("LOG_APP", "CHECKING: THURSDAY ---");
                break;
            case Calendar.FRIDAY:
                Log.d("LOG_APP", "CHECKING: FRIDAY ---");
                break;
            case Calendar.SATURDAY:
                Log.d("LOG_APP", "CHECKING: SATURDAY ---");
                break;
        }

        // The switch above only logs and does not affect the result.
        if (day == Calendar.SUNDAY && phanDu == 1) {
            checkingSunday = true;
        }
        return checkingSunday;
    }

}
