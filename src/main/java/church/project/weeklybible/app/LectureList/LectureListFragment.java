/*
 * Lists the lectures of the book whose id is saved under KEY_SETTING_BOOK_ID and opens the one
 * that is tapped. onCreate prepares an empty list and a LectureProvider. onCreateView reads the
 * saved id, replaces the list with the provider's lectures for that book, and binds it to the
 * ListView with this fragment as click listener. onItemClick resolves the full lecture by book,
 * content number and current year and hands it to the parent WeeklyBibleContainerFragment.
 * mListener is cleared on detach and consulted only by onButtonPressed.
 */
package church.project.weeklybible.app.LectureList;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.LectureArrayAdapter;
import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.dataprovider.LectureProvider;
import church.project.weeklybible.model.Lecture;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

/**
 * Shows the lectures of the book saved in the settings.
 * Use the {@link LectureListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LectureListFragment extends Fragment implements AdapterView.OnItemClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ListView  lvLectureList;
    /**
     * The adapter and onItemClick share this list: a clicked row position is used as an index into
     * it, so they must hold the same reference.
     */
    private ArrayList<Lecture> arrLectures;
    private LectureProvider lectureProvider;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public LectureListFragment() {
        // Required empty public constructor
    }
    public static LectureListFragment newInstance() {
        LectureListFragment fragment = new LectureListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting with an empty list gives the adapter something to show when no book id is saved
        // or loading fails.
        arrLectures = new ArrayList<Lecture>();
        lectureProvider = new LectureProvider(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The default "" stands for "no book chosen"; in that case loading is skipped and the
        // empty list from onCreate is shown.
        String bookId = AppStartUtils.loadStringReferences(getActivity(),"KEY_SETTING_BOOK_ID","");
        if (!bookId.isEmpty() && !bookId.equals("")){
            Log.d("LOG_APP","BOOK ID SAVED: " + bookId);

            // If the provider throws, the assignment is skipped and arrLectures keeps its earlier
            // value, either the empty list or a list loaded on an earlier view creation.
            try {
                arrLectures = lectureProvider.getAllLectureInBook(bookId);
                Log.d("LOG_APP", "BOOK COUNT: " + arrLectures.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        View view = inflater.inflate(R.layout.fragment_lecture_list, container, false);
        lvLectureList = (ListView) view.findViewById(R.id.lvLectureList);
        LectureArrayAdapter adapter = new LectureArrayAdapter(getActivity(), R.layout.list_item_lecture, arrLectures);
        lvLectureList.setAdapter(adapter);
        lvLectureList.setOnItemClickListener(this);
        return view;
    }

    /**
     * Forwards the uri only when a listener is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Requires this fragment to be nested inside a WeeklyBibleContainerFragment; otherwise the
        // cast fails or the parent is null.
        WeeklyBibleContainerFragment weeklyBibleContainerFragment = (WeeklyBibleContainerFragment) getParentFragment();
        Lecture l = arrLectures.get(position);
        // The content id must be a numeric string, e.g. "12" gives 12; a non-numeric id throws
        // NumberFormatException.
        int number = Integer.valueOf(l.getContentId());
        // The year comes from the device clock, so the same row resolves to the lecture for the
        // current year.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // On a JSONException the parent is never notified, so the tap has no effect beyond the
        // printed trace.
        try {
            Lecture lecture = lectureProvider.getLectureByBookAndNumber(l.getBookId(), number, year);
            weeklyBibleContainerFragment.onSelectedLectureFromList(lecture);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback a host can implement to receive the uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
