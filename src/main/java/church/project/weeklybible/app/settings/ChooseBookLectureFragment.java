/*
 * Lets the user pick a book from a list and then a lecture number for it, in two panels of one
 * screen. onCreate loads the books, and onCreateView builds the list and a ChooseLectureView sized
 * to the space below the bars. A book click swaps the list for that book's lectures. A lecture
 * click turns the number into an offset from the adjusted current week, hands the book and number
 * to the delegate, saves the book id and offset to preferences, and pops this fragment off the
 * back stack.
 */
package church.project.weeklybible.app.settings;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.BookArrayAdapter;
import church.project.weeklybible.dataprovider.BookManagerProvider;
import church.project.weeklybible.model.Book;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class ChooseBookLectureFragment extends Fragment implements AdapterView.OnItemClickListener, ChooseLectureView.ChooseLectureViewDelegate{

    private ListView lvBooks;
    private ArrayList<Book> arrayBooks;
    /**
     * Index into arrayBooks of the last clicked book; onClickLectureButton reads it, so a lecture
     * is tied to whichever book was clicked last.
     */
    private int selectedPosition;

    /**
     * Receives the chosen book and lecture; it is set by newInstance or, after re-creation, from
     * the target fragment in onCreate.
     */
    private OnFinishedChooseBookDelegate onFinishedChooseBookDelegate;

    // View form lay out book list
    ViewGroup layoutListBook;

    // view for choose lecture
    ViewGroup layoutChooseLecture; // view make form xml
    ChooseLectureView chooseLectureView; // wrapper class make from xml view

    // hide show animation
    Animation slideUpAnimation;
    Animation slideDownAnimation;

    public interface OnFinishedChooseBookDelegate {
        void onFinishedChooseBook(Book book, int lectureNumber);
    }

    public ChooseBookLectureFragment() {
        // Required empty public constructor
    }

    /**
     * The delegate is kept in a field, not in the arguments bundle. A delegate that is a fragment
     * is also the target fragment, which the fragment manager restores when it re-creates this
     * fragment, and onCreate takes it back from there. onClickLectureButton calls it without a
     * null check.
     */
    public static ChooseBookLectureFragment newInstance(OnFinishedChooseBookDelegate onFinishedChooseBookDelegate) {
        Bundle args = new Bundle();
        ChooseBookLectureFragment fragment = new ChooseBookLectureFragment();
        fragment.onFinishedChooseBookDelegate = onFinishedChooseBookDelegate;
        if (onFinishedChooseBookDelegate instanceof Fragment) {
            fragment.setTargetFragment((Fragment) onFinishedChooseBookDelegate, 0);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTargetFragment() != null) {
            onFinishedChooseBookDelegate = (OnFinishedChooseBookDelegate) getTargetFragment();
        }
        getActivity().setTitle("Chọn Sách");
        // lay du lieu
        BookManagerProvider bookManagerProvider = new BookManagerProvider(getActivity());
        // If parsing fails, the trace is printed and arrayBooks keeps its previous value, which is
        // null on a fresh instance.
        try {
            arrayBooks = bookManagerProvider.getAllBooks();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_choose_book_lecture, container, false);

        // Lay out container dung de load xml view
        ViewGroup layoutChooseBookContainer = view.findViewById(R.id.layoutChooseBookContainer);

        // Init cac object
        layoutListBook = view.findViewById(R.id.layoutListBook);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The lecture panel gets the screen height minus the action bar and status bar, e.g. 1920
        // - 168 - 72 = 1680 px; if actionBarSize can't be resolved, the full screen height is
        // used.
        int height = displayMetrics.heightPixels;

        // Lay chieu cao cua action bar
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

            Rect rectangle = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // The top of the visible window frame is taken as the status bar height.
            int statusBarHeight = rectangle.top;

            height = height - actionBarHeight - statusBarHeight;
        }
        chooseLectureView = new ChooseLectureView(getActivity(), layoutChooseBookContainer, height, this);

        lvBooks = view.findViewById(R.id.lvBookList);
        BookArrayAdapter arrayAdapter = new BookArrayAdapter(getActivity(), R.layout.item_book, arrayBooks);
        lvBooks.setAdapter(arrayAdapter);
        lvBooks.setOnItemClickListener(this);



        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("LOG_APP", "CLICK BOOK ITEM ---");
        selectedPosition = position;

        // A click while the lecture panel is open only hides it and shows the list again;
        // otherwise the clicked book's name and lectures fill the panel and the list is hidden.
        if(chooseLectureView.isShow()){
            chooseLectureView.hide();
            layoutListBook.setVisibility(View.VISIBLE);
        }
        else {
            getActivity().setTitle("Chọn Bài Học");
            chooseLectureView.setBookName(arrayBooks.get(position).getName());

            try {
                chooseLectureView.show(arrayBooks.get(position).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            layoutListBook.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickHideButton() {
        getActivity().setTitle("Chọn Sách");
        layoutListBook.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickLectureButton(int number) {

        // The offset is the chosen lecture minus the adjusted week, e.g. lecture 10 in adjusted
        // week 7 stores 3; it can be negative.
        int distanceLectureNumber = number - getTrueCurrentWeek();
        Book book = arrayBooks.get(selectedPosition);
        onFinishedChooseBookDelegate.onFinishedChooseBook(book, number);
        AppStartUtils.saveStringPreferences(getActivity(), "KEY_SETTING_BOOK_ID", book.getId());
        AppStartUtils.saveIntPreferences(getActivity(), "KEY_DISTANCE_LECTURE_NUMBER", distanceLectureNumber);

        getFragmentManager().popBackStack();
    }


    /**
     * Adjusts WEEK_OF_YEAR by whether January 1 of this year is a Sunday. When it is not, weeks
     * above 1 drop by one (week 10 becomes 9) and week 1 stays 1; when it is, the week number
     * comes back unchanged.
     */
    private int getTrueCurrentWeek(){
        Calendar calendar = Calendar.getInstance();
        // Setting YEAR to its own value leaves it as it is; only the month and day move, to
        // January 1.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int currentWeekNumber = getCurrentWeekNumber();
        if(calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
            Log.d("LOG_APP", "CURRENT MONTH: " + getCurrentMonthNumber());
            if(currentWeekNumber > 1){
                return currentWeekNumber - 1;
            }else if(getCurrentMonthNumber() == 12){
                return 1;
            }else {
                return currentWeekNumber;
            }
        }else {
            if(currentWeekNumber == 1 && getCurrentMonthNumber() == 12){
                return 1;
            }else {
                return currentWeekNumber;
            }
        }
    }

    private int getCurrentWeekNumber(){
        Calendar calendar = Calendar.getInstance();
        // WEEK_OF_YEAR follows the default locale's first day of the week and the minimal days in
        // the first week.
        int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
        return weekNumber;
    }

    private int getCurrentMonthNumber(){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January is 0 and December is 11.
        int monthNumber = calendar.get(Calendar.MONTH);
        return monthNumber;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
