/*
 * Mediates between the calendar view and model. Giving it a model through setModel loads the month
 * list into the view at once, day clicks are passed back to the view unchanged, and contexts for
 * the model are taken from the view.
 */
package church.project.weeklybible.app.calendar;

import android.content.Context;

import org.json.JSONException;

public class CalendarPresenter implements MVP_Calendar.ProvidedPresenterOps,
        MVP_Calendar.RequiredPresenterOps {

    // View Ref Using to Presenter comun with View
    MVP_Calendar.RequiredViewOps mView;

    // Model Ref Using to Presenter comun with Model
    MVP_Calendar.ProvidedModelOps mModel;

    public CalendarPresenter(MVP_Calendar.RequiredViewOps view) {
        mView = view;
    }

    public void setModel(MVP_Calendar.ProvidedModelOps mModel) {
        this.mModel = mModel;
        // Loading inside setModel means the view must already accept loadCalendarData when the
        // model is set.
        loadData();
    }

    private void loadData() {
        mView.loadCalendarData(mModel.getDataForCalendarList());
    }

    @Override
    public void onClickCalendarButtonHandler(int day, int month, int year, int countWeek) throws JSONException {
        mView.handleOnClickCalendarDayButton(day, month, year, countWeek);
    }

    @Override
    public void onChangeReadingLectureStatus() {
        // The list is rebuilt before the refresh so the adapter copies the new data rather than
        // the old.
        mView.loadCalendarData(mModel.getDataForCalendarList());
        mView.refreshCalendar();
    }

    @Override
    public Context getActivityContext() {
        return mView.getActivityContext();
    }

    @Override
    public Context getAppContext() {
        return mView.getAppContext();
    }
}
