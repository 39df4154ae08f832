/*
 * Shows a list of multiple-choice questions parsed from a JSON string. newInstance packs the JSON,
 * a day-of-week string, a year and a week number into the argument Bundle. onCreate reads them
 * back, sets the activity title and has ChoiceQuestionProvider parse them into choiceQuestionArr.
 * onCreateView then binds that list to the ListView through ChoiceQuestionArrayAdapter, so it
 * relies on onCreate having run first, which the fragment lifecycle ensures.
 */
package church.project.weeklybible.app.ChoiceQuestion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.ChoiceQuestionArrayAdapter;
import church.project.weeklybible.dataprovider.ChoiceQuestionProvider;
import church.project.weeklybible.model.ChoiceQuestion;
import church.project.weeklybible.model.Lecture;

import java.util.ArrayList;

import org.json.JSONException;

public class ChoiceQuestionFragment extends Fragment {

    /**
     * These keys are the only link between newInstance and onCreate; renaming a key on one side
     * only makes getString return null and getInt return 0.
     */
    private static final String KEY_QUESTION_JSON = "KEY_QUESTION_JSON";
    private static final String KEY_DAY_OF_WEEK = "KEY_DAY_OF_WEEK";
    private static final String KEY_YEAR_NUMBER = "KEY_YEAR_NUMBER";
    private static final String KEY_WEEK_NUMBER = "KEY_WEEK_NUMBER";
    private ListView lvChoiceQuestion;
    private ChoiceQuestionArrayAdapter adapter;
    private ArrayList<ChoiceQuestion> choiceQuestionArr;
    private Lecture lecture;

    public ChoiceQuestionFragment() {
        // Required empty public constructor
    }

    public void setLecture(Lecture l) {
        lecture = l;
    }
    /**
     * Arguments go in a Bundle rather than constructor parameters because the framework recreates
     * fragments through the empty constructor and restores only the saved arguments.
     */
    public static ChoiceQuestionFragment newInstance(String questionJson, String dayOfWeek, int yearNumber, int weekNumber) {
        ChoiceQuestionFragment fragment = new ChoiceQuestionFragment();
        Bundle args = new Bundle();
        args.putString(KEY_QUESTION_JSON, questionJson);
        args.putString(KEY_DAY_OF_WEEK, dayOfWeek);
        args.putInt(KEY_YEAR_NUMBER,yearNumber);
        args.putInt(KEY_WEEK_NUMBER,weekNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Trắc Nghiệm");
        // getArguments() is null when the fragment was not built through newInstance, so these
        // reads depend on that factory.
        String jsonStringQuestion = getArguments().getString(KEY_QUESTION_JSON);
        String dayOfWeek = getArguments().getString(KEY_DAY_OF_WEEK);
        int year = getArguments().getInt(KEY_YEAR_NUMBER);
        int week = getArguments().getInt(KEY_WEEK_NUMBER);

        ChoiceQuestionProvider choiceQuestionProvider = new ChoiceQuestionProvider();

        // On a JSONException only the stack trace is printed and choiceQuestionArr is left
        // unassigned, which is null on first creation, and that value reaches the adapter in
        // onCreateView.
        try {
            choiceQuestionArr = choiceQuestionProvider.getAllQuestionWithJsonString(jsonStringQuestion,dayOfWeek,year,week);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_question, container, false);
        lvChoiceQuestion = (ListView) view.findViewById(R.id.lvChoiceQuestion);
        // The adapter is built over choiceQuestionArr, so it shows whatever onCreate produced, one
        // row per question using list_item_choice_question.
        adapter = new ChoiceQuestionArrayAdapter(getActivity(),R.layout.list_item_choice_question,choiceQuestionArr);
        lvChoiceQuestion.setAdapter(adapter);
        return view;
    }
}
