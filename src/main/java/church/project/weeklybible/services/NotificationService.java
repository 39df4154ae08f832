/*
 * Picks today's lecture question and posts it as a notification, once per lecture day, on Tuesday
 * to Friday. Each start takes a partial wake lock and runs PollTask off the main thread. PollTask
 * turns the calendar date into a lecture year, week and day code, then checks the day key stored
 * in shared preferences so a day is not notified twice. It then loads that lecture's JSON and
 * formats the question with its choices, and stopSelf ends the service, whose onDestroy releases
 * the wake lock.
 */
package church.project.weeklybible.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import church.project.weeklybible.R;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.dataprovider.ChoiceQuestionProvider;
import church.project.weeklybible.dataprovider.LectureProvider;
import church.project.weeklybible.model.ChoiceQuestion;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.Calendar;

import org.json.JSONException;

public class NotificationService extends Service {

    public static final String KEY_NOTIFICATION_YEAR_NUMBER = "KEY_NOTIFICATION_YEAR";
    public static final String KEY_NOTIFICATION_LECTURE_NUMBER = "KEY_NOTIFICATION_LECTURE_NUMBER";
    public static final String KEY_NOTIFICATION_DAY_OF_WEEK = "KEY_NOTIFICATION_DAY_OF_WEEK";
    public static final String  KEY_REFERENCE_NOTIFICATION_EXECUTED= "KEY_REFERENCE_NOTIFICATION_EXECUTED";
    public static final String  KEY_REFERENCE_NOTIFICATION_DEFAULT= "KEY_REFERENCE_NOTIFICATION_DEFAULT";

    private PowerManager.WakeLock mWakeLock;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Called from both start callbacks, so each start request launches its own PollTask.
     */
    private void handleIntent(Intent intent) {
        // obtain the wake lock
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the CPU awake while PollTask reads lecture data with the screen off. onDestroy
        // releases the lock held in this field, so a start while it is held keeps that one.
        if (mWakeLock == null || !mWakeLock.isHeld()) {
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
            mWakeLock.acquire();
        }

        // check and show today's notification in the background
        new PollTask(this).execute();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Legacy start callback; it does the same work as onStartCommand.
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The service is not recreated if the system kills it, so a missed poll waits for the next
        // explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWakeLock.release();
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the service
     * stops only after the lookup and the notify call have finished.
     */
    private class PollTask extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        public PollTask(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            NotifyDay today = getNotifyDay();
            if (today == null)
                return null;

            // Only the first poll of a lecture day goes on, because checkNotificationExecuted
            // stores the day key before it returns false.
            if (checkNotificationExecuted(mContext, today) == true) {
                return null;
            }
            showNotification(mContext, today);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Stopping the service triggers onDestroy, which releases the wake lock taken in
            // handleIntent.
            stopSelf();
        }
    }

    /**
     * TẠO THÔNG BÁO
     */
    private void showNotification (Context context, NotifyDay today) {
        try {
            // A JSONException from parsing the lecture data is caught at the end of this method,
            // so no notification is posted.
            ChoiceQuestion question = getChoiceQuestion(context, today);
            if (question == null) {
                Log.d("LOG_APP", "ERROR GET NOTIFY CHOICE QUESTION ---");
                return;
            }

            String questionContent = getChoiceQuestionContent(question);

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            Intent intent = new Intent(context, NavigateActivity.class);
            intent.putExtra(KEY_NOTIFICATION_YEAR_NUMBER, today.getYear());
            intent.putExtra(KEY_NOTIFICATION_LECTURE_NUMBER, today.getWeek());
            intent.putExtra(KEY_NOTIFICATION_DAY_OF_WEEK, today.getDayOfWeek());
            // If NavigateActivity is already on top, it is reused instead of stacked. NEW_TASK is
            // needed because the intent starts from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras, so the notification always opens the newest day.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            // Sets an ID for the notification
            int mNotificationId = 100;

            // Builds the notification and issues it.
            mNotifyMgr.notify(mNotificationId, new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher) // notification icon
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pIntent)
                    .setContentTitle("TRƯỜNG CHÚA NHẬT") // title for notification
                    .setContentText(questionContent) // message for notification
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(questionContent))
                    .setAutoCancel(true) // clear notification after click
                    .setPriority(Notification.PRIORITY_MAX)
                    .build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * LẤY RA CÂU HỎI THEO NGÀY TRONG TUẦN
     */
    private ChoiceQuestion getChoiceQuestion (Context context, NotifyDay today) throws JSONException {
        // Day codes are "3" to "6" from getNotifyDay. An empty code means no question for today.
        String dayOfWeek = today.getDayOfWeek();
        if (( dayOfWeek.isEmpty() == true) || ( dayOfWeek.equals("") == true )) {
            return null;
        }

        LectureProvider lectureProvider = new LectureProvider(context);
        ChoiceQuestionProvider questionProvider = new ChoiceQuestionProvider();

        // The JSON is looked up by the lecture year and week; null or empty data yields no
        // question.
        String data = lectureProvider.getJsonStringForLecture(today.getYear(), today.getWeek());
        if ( data == null || data.equals("") || data.isEmpty() == true ) {
            return null;
        }
        return questionProvider.getQuestionWithDayInWeek(data, dayOfWeek);
    }

    /**
     * GHÉP NỘI DUNG CÂU HỎI VÀ CÁC LỰA CHỌN
     */
    private String getChoiceQuestionContent (ChoiceQuestion question) {
        // Labels the first four choices A to D. For example "Q?" with choices x and y gives
        // "Q?\n\t\tA. x\n\t\tB. y". A fifth choice or later is appended without a label.
        String content = question.getQuestionContent();
        String[] answers = question.getQuestionChoice();

        for (int i=0; i < answers.length; i++) {
            switch(i) {
                case 0:
                    content += "\n\t\tA. ";
                    break;

                case 1:
                    content += "\n\t\tB. ";
                    break;

                case 2:
                    content += "\n\t\tC. ";
                    break;

                case 3:
                    content += "\n\t\tD. ";
                    break;
            }
            content += answers[i];
        }

        return content;
    }

    /**
     * Returns true when today was already handled, or the day code is empty. Otherwise it saves
     * today's key and returns false. The key is saved before the notification is built, so a day
     * whose question fails to load is still marked done.
     */
    private boolean checkNotificationExecuted(Context context, NotifyDay today) {
        String dayOfWeek = today.getDayOfWeek();
        if (( dayOfWeek.isEmpty() == true) || ( dayOfWeek.equals("") == true )) {
            return true;
        }

        String oldNotificationKey = AppStartUtils.loadStringReferences(context, KEY_REFERENCE_NOTIFICATION_EXECUTED, KEY_REFERENCE_NOTIFICATION_DEFAULT);
        Log.d("LOG_APP", "OLD NOTIFICATION KEY: " + oldNotificationKey);

        // Key form is NOTIFICATION_<year>_<week>_T<day>, for example NOTIFICATION_<year>_9_T4 for
        // Wednesday of lecture week 9.
        String currentNotificationKey = "NOTIFICATION_" + today.getYear() + "_" + today.getWeek() + "_T" + dayOfWeek ;
        if (oldNotificationKey.equals(currentNotificationKey) == true) {
            return true;
        }
        else {
            Log.d("LOG_APP", "NO RUN NOTIFICATION ---");
            AppStartUtils.saveStringPreferences(context, KEY_REFERENCE_NOTIFICATION_EXECUTED, currentNotificationKey);
        }
        return false;
    }

    private NotifyDay getNotifyDay() {
        Calendar c = Calendar.getInstance();
        int dayOfWeekCode = c.get(Calendar.DAY_OF_WEEK);
        String dayOfWeek = "";
        // Saturday, Sunday and Monday match no case, leave the code empty and make the method
        // return null.
        switch(dayOfWeekCode) {
            // ----- THỨ TỰ LƯU DỮ LIỆU -----
            case Calendar.TUESDAY:
                dayOfWeek = "3";
                break;

            case Calendar.WEDNESDAY:
                dayOfWeek = "4";
                break;

            case Calendar.THURSDAY:
                dayOfWeek = "5";
                break;

            case Calendar.FRIDAY:
                dayOfWeek = "6";
                break;
        }
        if (( dayOfWeek.isEmpty() == true) || ( dayOfWeek.equals("") == true )) {
            return null;
        }

        int year = c.get(Calendar.YEAR);
        Log.d("LOG_APP", "CURRENT NOTIFICATION YEAR: " + year);

        // ----- TÍNH CHỦ NHẬT ĐẦU TIÊN TRONG NĂM -----
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH, 1);

        int week = getCurrentWeekNumber();
        // When the year starts on Sunday, the week-of-year number is kept as the lecture week. A
        // week 1 that falls in December belongs to next year, so the year is advanced.
        if( c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ) {
            if (week == 1) {
                if (getCurrentMonthNumber() == Calendar.DECEMBER) {
                    week = 1;
                    year++;
                }
            }
        }
        else {
            // Otherwise the partial first week is not counted: if January 1 is a Wednesday and
            // today is week 10, the lecture week is 9. A December date in week 1 instead counts as
            // week 1 of next year.
            if (week > 1) {
                week--;
            }
            else {
                if (getCurrentMonthNumber() == Calendar.DECEMBER) {
                    week = 1;
                    year++;
                }
            }
        }

        // ----- ĐẾM SỐ TUẦN TỪ MẶC ĐỊNH -----
        Context context = getApplicationContext();
        // A stored offset shifts the lecture week. With 0 or no saved value, the calendar-based
        // week is kept.
        int count = AppStartUtils.loadIntReferences(context, "KEY_DISTANCE_LECTURE_NUMBER", 0);
        if (count != 0)
            week += count;

        // Wraps the week into 1..52 once. Week 2 with offset -3 gives -1, which becomes week 51 of
        // the year before. Week 51 with offset 3 gives 54, which becomes week 2 of the next year.
        if (week <= 0) {
            week += 52;
            year--;
        }
        else {
            if (week > 52) {
                week = week - 52;
                year++;
            }
        }
        Log.d("LOG_APP", "CURRENT NOTIFICATION WEEK: " + week);

        NotifyDay today = new NotifyDay();
        today.setYear(year);
        today.setWeek(week);
        today.setDayOfWeek(dayOfWeek);
        return today;
    }

    private int getCurrentWeekNumber() {
        return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
    }

    private int getCurrentMonthNumber() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    private int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
