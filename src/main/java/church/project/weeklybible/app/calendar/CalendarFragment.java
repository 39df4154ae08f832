/*
 * Shows one list row per month with its Sundays, wired as the view of an MVP trio. onCreate runs
 * setUpMVP, and presenter.setModel immediately pulls the month list from CalendarModel and stores
 * it here through loadCalendarData. onCreateView then binds calendarObjs to CalendarArrayAdapter,
 * passing this fragment as the day-button listener. A day click travels onClickCalendarButton →
 * presenter → handleOnClickCalendarDayButton → parent fragment. onChangeReadingLectureStatus
 * rebuilds the list and refreshes the adapter.
 */
package church.project.weeklybible.app.calendar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.CalendarArrayAdapter;
import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.listenner.OnClickCalendarButtonListener;
import church.project.weeklybible.model.CalendarObj;

import java.util.ArrayList;

import org.json.JSONException;

public class CalendarFragment extends Fragment implements OnClickCalendarButtonListener,MVP_Calendar.RequiredViewOps{
    private ListView lvCalendar;
    private ArrayList<CalendarObj> calendarObjs;
    private CalendarArrayAdapter calenderAdapter;
    private WeeklyBibleContainerFragment parentFragment;

    // TAG FOR MVP PATTERN
    private MVP_Calendar.ProvidedPresenterOps mPresenter;

    public CalendarFragment() {
        // Required empty public constructor
    }


    public static CalendarFragment newInstance() {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent is captured once and cast, so this fragment must be nested in a
        // WeeklyBibleContainerFragment.
        parentFragment = (WeeklyBibleContainerFragment) getParentFragment();
        // This empty list is a placeholder: setUpMVP on the next line replaces it with the model's
        // data before any adapter exists.
        calendarObjs = new ArrayList<>();
        setUpMVP();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        lvCalendar = (ListView) view.findViewById(R.id.lvCalendar);
        // The adapter receives the list that the model built during onCreate, and this fragment as
        // the receiver of day-button clicks.
        calenderAdapter = new CalendarArrayAdapter(getActivity(), R.layout.list_item_month, calendarObjs, CalendarFragment.this);
        lvCalendar.setAdapter(calenderAdapter);



        return view;
    }

    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    @Override
    public void loadCalendarData(ArrayList<CalendarObj> list) {
        calendarObjs = list;
    }

    @Override
    public void handleOnClickCalendarDayButton(int day, int month, int year, int countWeek) throws JSONException {
        parentFragment.onSelectedDayFromCalendar(day, month, year, countWeek);
    }

    @Override
    public void refreshCalendar() {
        // The adapter is null before onCreateView, so a refresh is skipped then; calendarObjs
        // still holds the new list, which onCreateView will use.
        if (calenderAdapter != null) {
            Log.d("LOG_APP","REFRESH CALENDAR ADAPTER ---");
            // Clearing first, then adding the new list and notifying, replaces every row rather
            // than appending duplicates.
            calenderAdapter.clear();
            calenderAdapter.addAll(calendarObjs);
            calenderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickCalendarButton(int day, int month, int year, int week) throws JSONException {
        Log.d("LOG_APP","SELECTED DAY: " + day + "." + month + "." + year);
        mPresenter.onClickCalendarButtonHandler(day, month, year, week);
    }

    /**
     * The order matters: the presenter needs the view first, the model constructor needs the
     * presenter for an activity context, and setModel triggers the data load, so the activity must
     * already be attached.
     */
    void setUpMVP() {
        CalendarPresenter presenter = new CalendarPresenter(this);
        MVP_Calendar.ProvidedModelOps model = new CalendarModel(presenter);

        presenter.setModel(model);
        mPresenter = presenter;
    }

    /**
     * Rebuilds the whole month list through the presenter so changed checked states show up on the
     * Sunday buttons.
     */
    public void onChangeReadingLectureStatus() {
        mPresenter.onChangeReadingLectureStatus();
    }


}
