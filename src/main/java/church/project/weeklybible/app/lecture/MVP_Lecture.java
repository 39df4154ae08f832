package church.project.weeklybible.app.lecture;

import android.content.Context;

import church.project.weeklybible.model.Lecture;

import org.json.JSONException;

/**
 * Contracts between the lecture view, presenter and model. LecturePresenter implements both
 * presenter interfaces and LectureModel implements the model one.
 */
public class MVP_Lecture {
    // Provided operations which is describe functions in Model layer and provide to Presenter layer
    interface ProvidedModelOps {
        Lecture getLectureWithBookIdAndNumber(String bookId, int weekNumber, int year) throws JSONException;
        Lecture getLectureInYearWithWeekNumber(int year, int weekNumber) throws JSONException;
        String getBookIdByYearAndWeek(int year, int weekNumber) throws JSONException;
        int getLectureTextSize();
        boolean insertCheckedLecture(int weekNumber, int year);
        boolean deleteCheckedLecture(int weekNumber, int year);
        boolean checkLectureExisted(String bookId, int weekNumber) throws JSONException;
        void saveBookId(String bookId);
    }

    /**
     * The model uses these contexts to reach preferences and the data providers.
     */
    interface RequiredPresenterOps {
        Context getAppContext();
        Context getActivityContext();
    }

    // Require operations which is describe in ViewLayer and provide to Presenter Layer
    public interface RequiredViewOps {
        Context getAppContext();
        Context getActivityContext();
        void loadLecture(Lecture lecture) throws JSONException;
        void showDialogSetting(String message);
        void setActiveButtonChoiceQuestion(boolean isActive);
    }

    interface ProvidedPresenterOps {
        /**
         * The presenter picks the lecture from year and lectureNumber only; day and month do not
         * affect which lecture loads.
         */
        void loadLectureFromChoseWeek(int day, int month, int year, int lectureNumber) throws JSONException;

        void onClickCheckLectureButton(int weekNumber, int year, boolean isCheck);

        void onClickNavigateButton(int year, int weekNumber, String bookId) throws JSONException;

        void onNotificationClick(int currentYear, int currentWeek, String dayOfWeek) throws JSONException;

        int getLectureTextSize();
    }
}
