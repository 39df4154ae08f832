package church.project.weeklybible.app.calendar;

import android.content.Context;

import church.project.weeklybible.model.CalendarObj;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Contracts between the calendar view, presenter and model. CalendarPresenter implements both
 * presenter interfaces and CalendarModel implements the model one.
 */
public class MVP_Calendar {
    // Provided operations which is describe functions in Model layer and provide to Presenter layer
    interface ProvidedModelOps {
        ArrayList<CalendarObj> getDataForCalendarList();
    }

    interface RequiredPresenterOps {
        Context getAppContext();
        Context getActivityContext();
    }

    // Require operations which is describe in ViewLayer and provide to Presenter Layer
    interface RequiredViewOps {
        Context getAppContext();
        Context getActivityContext();
        void loadCalendarData(ArrayList<CalendarObj> list);
        void handleOnClickCalendarDayButton(int day, int month, int year, int countWeek) throws JSONException;
        void refreshCalendar();
    }

    interface ProvidedPresenterOps {
        void onClickCalendarButtonHandler(int day, int month, int year, int countWeek) throws JSONException;
        void onChangeReadingLectureStatus();
    }
}
