/*
 * Settings screen showing which book and lecture are in effect, with a button that opens
 * ChooseBookLectureFragment to change them. The fragment registers itself as that chooser's
 * delegate, so the chosen book and number are stored on it through onFinishedChooseBook. When
 * nothing has been chosen, the book and lecture come from the saved preferences or from the
 * current year and week. The week is computed the same way as in ChooseLectureView.
 */
package church.project.weeklybible.app.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.dataprovider.BookManagerProvider;
import church.project.weeklybible.model.Book;
import church.project.weeklybible.utils.AppStartUtils;
import church.project.weeklybible.utils.Utilities;

import java.util.Calendar;

import org.json.JSONException;

public class SettingsFragment extends Fragment implements View.OnClickListener, ChooseBookLectureFragment.OnFinishedChooseBookDelegate {

    /**
     * Cleared once a book has been chosen, so the next onResume pops the back stack.
     */
    private boolean isStart = true;

    //Data
    private Book mBook;
    /**
     * A value of 0 means no lecture is known yet; setData then falls back to the saved
     * preferences.
     */
    private int lectureNumber;

    //Components
    private Button btnSelectBook;
    private Button btnSelectLectureNumber;
    private TextView txtBookName;
    private TextView txtLectureNumber;

    //Model
    private BookManagerProvider bookManagerProvider;


    public Book getBook() {
        return mBook;
    }

    public void setBook(Book book) {
        mBook = book;
    }

    public int getLectureNumber() {
        return lectureNumber;
    }

    public void setLectureNumber(int lectureNumber) {
        this.lectureNumber = lectureNumber;
    }

    public SettingsFragment() {}

    /**
     * The argument bundle is left empty; all state is set through the setters or the delegate
     * callback.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookManagerProvider = new BookManagerProvider(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Cài đặt");
        Log.d("LOG_APP", "CURRENT RESUME SETTING ---");
        // Runs on the resume that follows a finished choice, removing the top back-stack entry.
        if(!isStart){
            getFragmentManager().popBackStack();
        }

        //Get ref seting lecture
        int distanceLectureNumber = AppStartUtils.loadIntReferences(getActivity(), "KEY_DISTANCE_LECTURE_NUMBER", 0);
        if(distanceLectureNumber == 0){
            lectureNumber = getTrueCurrentWeek();
        } else  {
            lectureNumber = distanceLectureNumber + getTrueCurrentWeek();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("LOG_APP", "ONCREATE VIEW SETTINGS ---");
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        txtBookName = (TextView) view.findViewById(R.id.txtBookName);
        txtLectureNumber = (TextView) view.findViewById(R.id.txtLectureNumber);

        btnSelectBook = (Button) view.findViewById(R.id.btnSelectBook);
        btnSelectBook.setOnClickListener(this);

        try {
            setData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectBook:
                // Passing this makes the chooser call onFinishedChooseBook here when the user
                // finishes.
                Utilities.replaceFragment(ChooseBookLectureFragment.newInstance(this), getActivity());
                break;
        }
    }

    /**
     * Fills the two labels. A book and a nonzero lecture set on this fragment take priority;
     * otherwise it reads the saved book id and offset.
     */
    private void setData() throws JSONException {
        if(getBook() == null || getLectureNumber() == 0){
            String savedBookId = AppStartUtils.loadStringReferences(getActivity(), "KEY_SETTING_BOOK_ID", "");
            int distanceLectureNumber = AppStartUtils.loadIntReferences(getActivity(), "KEY_DISTANCE_LECTURE_NUMBER", 0);
            int currentLectureNumber = getTrueCurrentWeek();
            if(savedBookId.isEmpty() || savedBookId.equals("")){
                int currentYear = getCurrentYear();
                // With no saved book, the book comes from the current year and week, and both
                // labels are left unchanged when the lookup returns null.
                Book book = bookManagerProvider.getBookByYearAndWeek(currentYear, currentLectureNumber);
                if(book != null){
                    txtBookName.setText(book.getName());
                    txtLectureNumber.setText("Bài " + currentLectureNumber);
                }
            } else {
                // Unlike the branch above, this result is used without a null check.
                Book book = bookManagerProvider.getBookById(savedBookId);
                txtBookName.setText(book.getName());
                txtLectureNumber.setText("Bài " + (currentLectureNumber + distanceLectureNumber));
            }
        } else {
            txtBookName.setText(getBook().getName());
            txtLectureNumber.setText("Bài " + getLectureNumber());
        }

    }

    /**
     * Example: when January 1 is not a Sunday, week 10 gives lecture 9 and week 1 stays 1.
     */
    private int getTrueCurrentWeek() {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        Calendar mCal = Calendar.getInstance();
        mCal.set(Calendar.YEAR, year);
        mCal.set(Calendar.MONTH, Calendar.JANUARY);
        mCal.set(Calendar.DAY_OF_MONTH, 1);

        boolean isFirstSunday = (mCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);

        int currentWeek = getCurrentWeekNumber();
        if(isFirstSunday) {
            if (currentWeek == 1 && getCurrentMonthNumber() == 12) {
                currentWeek = 1;
            }
        } else  {
            Log.d("LOG_APP", "CURRENT MONTH: " + getCurrentMonthNumber());
            if(currentWeek > 1){
                currentWeek -= 1;
            } else {
                if (getCurrentMonthNumber() == 12) {
                    currentWeek = 1;
                }
            }
        }
        return currentWeek;
    }

    private int getCurrentWeekNumber(){
        return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
    }

    private int getCurrentMonthNumber(){
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    private int getCurrentYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    public void onFinishedChooseBook(Book book, int lecturNumber) {
        setBook(book);
        setLectureNumber(lecturNumber);
        Log.d("LOG_APP", "FINISHED CHOOSE BOOK ---");
        isStart = false;
    }
}
