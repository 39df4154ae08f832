/*
 * Drives the lecture screen. It decides which week and year to show, asks the model for that
 * lecture and hands it to the view, or asks the view for a settings dialog when nothing is found.
 * setModel must be called after construction: it reads the year and at once loads the lecture
 * chosen from saved settings. currentYear is shared state that getTrueCurrentWeek may rewrite, and
 * later navigation lookups use it. When a week is missing from the saved book, the lecture is
 * looked up by year and week, and the book holding it becomes the saved book.
 */
package church.project.weeklybible.app.lecture;

import android.content.Context;
import android.util.Log;

import church.project.weeklybible.app.ChoiceQuestion.ChoiceQuestionFragment;
import church.project.weeklybible.model.Lecture;
import church.project.weeklybible.utils.AppStartUtils;
import church.project.weeklybible.utils.Utilities;

import java.util.Calendar;

import org.json.JSONException;

public class LecturePresenter implements MVP_Lecture.RequiredPresenterOps, MVP_Lecture.ProvidedPresenterOps {
    private MVP_Lecture.ProvidedModelOps mModel;
    private MVP_Lecture.RequiredViewOps mView;
    /**
     * This year is used for every lookup by book or by year in this class. setModel sets it, and
     * getTrueCurrentWeek overwrites it and may move it forward one year.
     */
    private int currentYear;
    private int currentWeekNumber;

    public LecturePresenter(MVP_Lecture.RequiredViewOps view){
        this.mView = view;
    }

    public void setModel(MVP_Lecture.ProvidedModelOps model) throws JSONException {
        this.mModel = model;
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        getLectureFromSettingData();
    }

    /**
     * The week is today's week plus the saved distance offset. A result of 0 or below, or above
     * 52, wraps by 52, so week 2 with offset -3 gives 51 and week 51 with offset 3 gives 2, while
     * currentYear keeps the value set by getTrueCurrentWeek.
     */
    private void getLectureFromSettingData() throws JSONException {
        String bookId = AppStartUtils.loadStringReferences(getActivityContext(), "KEY_SETTING_BOOK_ID", "");
        // With no saved book, the user gets the settings dialog and nothing is loaded.
        if(bookId.isEmpty() || bookId.equals("")){
            mView.showDialogSetting("Bạn chưa chọn loạt bài và bài học. Vui lòng chọn bài học");
        }
        else{
            int distanceLecture = AppStartUtils.loadIntReferences(getActivityContext(), "KEY_DISTANCE_LECTURE_NUMBER", 0);
            int weekNumber = getTrueCurrentWeek() + distanceLecture;
            if(weekNumber <= 0){
                currentWeekNumber = 52 + weekNumber;
            }
            else if(weekNumber > 52){
                currentWeekNumber = weekNumber - 52;
            }
            else{
                currentWeekNumber = weekNumber;
            }
            // If the saved book lacks this week, the code falls back to whichever book covers this
            // year and week. It needs both a non-null lecture and a non-empty book id. Only then
            // is the lecture shown and that book saved.
            boolean isExist = mModel.checkLectureExisted(bookId, currentWeekNumber);
            if(isExist) {
                Log.d("LOG_APP", "SETTING LECTURE ---");
                mView.loadLecture(mModel.getLectureWithBookIdAndNumber(bookId, currentWeekNumber, currentYear));
            }
            else{
                Log.d("LOG_APP", "SETTING LECTURE OVER BOOK ---");
                String newBookId = mModel.getBookIdByYearAndWeek(currentYear, currentWeekNumber);
                Lecture lecture = mModel.getLectureInYearWithWeekNumber(currentYear, currentWeekNumber);
                if(lecture == null || newBookId.isEmpty() || newBookId.equals("")) {
                    mView.showDialogSetting("Bạn chưa chọn loạt bài và bài học cho năm mới. Vui lòng chọn bài học");
                }
                else{
                    mView.loadLecture(lecture);
                    // Saving the new book means the next start-up checks that book first.
                    mModel.saveBookId(newBookId);
                }
            }
        }
    }

    private void getLectureForCurrentTime() throws JSONException {
        int week = getTrueCurrentWeek();
        currentWeekNumber = week;
        mView.setActiveButtonChoiceQuestion(true);
        mView.loadLecture(mModel.getLectureInYearWithWeekNumber(currentYear, currentWeekNumber));
    }

    @Override
    public void loadLectureFromChoseWeek(int day, int month, int year, int lectureNumber) throws JSONException {
        // Unlike navigation, this lookup uses the year passed in, not currentYear.
        mView.loadLecture(mModel.getLectureInYearWithWeekNumber(year, lectureNumber));
    }

    @Override
    public void onClickNavigateButton(int year, int weekNumber, String bookId) throws JSONException {
        // Only weeks 1 to 52 are accepted. Unlike at start-up, out-of-range weeks are not wrapped,
        // so week 0 or 53 shows the dialog instead.
        if(weekNumber < 1 || weekNumber > 52){
            mView.showDialogSetting("Không tìm thấy bài hoc. Vui lòng chọn sách và bài học mới");
        }
        else{
            loadLecture(bookId, weekNumber);
        }
    }

    @Override
    public void onNotificationClick(int currentYear, int currentWeek, String dayOfWeek) throws JSONException {
        Lecture lecture = mModel.getLectureInYearWithWeekNumber(currentYear, currentWeek);
        // Without a lecture for that year and week, loadLecture tells the user it was not found.
        if (lecture == null) {
            mView.loadLecture(null);
            return;
        }
        // The lecture's choice question is placed in a new question fragment, together with the
        // day and the given year and week. That fragment then replaces the current screen.
        String question = lecture.getChooseQuestion();
        ChoiceQuestionFragment fragment = ChoiceQuestionFragment.newInstance(question, dayOfWeek, currentYear, currentWeek);
        Utilities.replaceFragment(fragment, this.getActivityContext());
    }

    @Override
    public int getLectureTextSize() {
        return mModel.getLectureTextSize();
    }

    @Override
    public void onClickCheckLectureButton(int weekNumber, int year, boolean isCheck) {
        // The model's boolean results are ignored, so a failed insert or delete is not reported to
        // the view.
        if(isCheck){
            mModel.insertCheckedLecture(weekNumber, year);
        }
        else{
            mModel.deleteCheckedLecture(weekNumber, year);
        }
    }
    @Override
    public Context getAppContext() {
        return mView.getAppContext();
    }

    @Override
    public Context getActivityContext() {
        return mView.getActivityContext();
    }

    /**
     * Maps today to a lecture week and sets currentYear to today's year. If 1 January is not a
     * Sunday, week numbers above 1 are lowered by one, so week 10 gives 9, and a non-December week
     * 1 stays 1. If 1 January is a Sunday, the calendar week is used as is. In either case, a
     * December date that falls in week 1 returns 1 and moves currentYear to the next year.
     */
    private int getTrueCurrentWeek() {
        int week = 1;
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        calendar.set(Calendar.YEAR, currentYear);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int currentWeekNumber = getCurrentWeekNumber();
        // Only this check uses the calendar set to 1 January; the week and month come from fresh
        // instances for today.
        if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            Log.d("LOG_APP", "CURRENT MONTH: " + getCurrentMonthNumber());
            if (currentWeekNumber > 1) {
                week = currentWeekNumber - 1;
            } else if (getCurrentMonthNumber() == Calendar.DECEMBER) {
                currentYear++;
            } else {
                week = currentWeekNumber;
            }
        } else {
            if (currentWeekNumber == 1 && getCurrentMonthNumber() == Calendar.DECEMBER) {
                currentYear++;
            } else {
                week = currentWeekNumber;
            }
        }
        return week;
    }

    private int getCurrentWeekNumber(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    private int getCurrentMonthNumber(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH);
    }

    private int getCurrentYearNumber(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        Log.d("LOG_APP", "CURRENT YEAR: " + year);
        return year;
    }

    /**
     * Uses the same fallback as start-up, for a week picked by navigation, with the year held in
     * currentYear.
     */
    private void loadLecture(String bookId, int weekNumber) throws JSONException {
        boolean isExist = mModel.checkLectureExisted(bookId, weekNumber);
        if(isExist) {
            Log.d("LOG_APP", "SETTING LECTURE ---");
            mView.loadLecture(mModel.getLectureWithBookIdAndNumber(bookId, weekNumber, currentYear));
        }
        else{
            Log.d("LOG_APP", "SETTING LECTURE OVER BOOK ---");
            String newBookId = mModel.getBookIdByYearAndWeek(currentYear, weekNumber);
            Lecture lecture = mModel.getLectureInYearWithWeekNumber(currentYear, weekNumber);
            if(lecture == null || newBookId.isEmpty() || newBookId.equals("")) {
                mView.showDialogSetting("Bạn chưa chọn loạt bài và bài học cho năm mới. Vui lòng chọn bài học");
            }
            else {
                mView.loadLecture(lecture);
                mModel.saveBookId(newBookId);
            }
        }
    }
}
