/*
 * Shows a grid of 52 numbered lecture buttons with the current lecture highlighted, above a
 * spinner of years for which lecture files exist. onCreate scans internal storage for consecutive
 * years from 2017 and reads the current lecture from the arguments; onCreateView sizes the buttons
 * from the screen width and builds the rows. A button click stores the offset between its number
 * and the adjusted current week in preferences and pops this fragment, while a spinner choice only
 * recolors the spinner's own text.
 */
package church.project.weeklybible.app.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.utils.FileManager;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChooseLectureFragment extends Fragment implements AdapterView.OnItemSelectedListener {


    /**
     * Years, as strings, that have at least one matching lecture file, in rising order.
     */
    List<String> listYear;

    /**
     * Side of each square button in pixels, set in onCreateView before addButtonToView uses it.
     */
    int buttonSize;

    /**
     * Buttons per row, and also the divisor in the buttonSize formula.
     */
    int limitButtonNumber = 5;

    LinearLayout layoutContainer;


    /**
     * Lecture whose button is drawn as selected.
     */
    int currentLectureNumber;

    public ChooseLectureFragment() {
        // Required empty public constructor
    }

    public static ChooseLectureFragment newInstance(int currentLectureNumber) {
        Bundle args = new Bundle();
        // The number travels in the arguments bundle, so it survives re-creation of the fragment.
        args.putInt("KEY_SETTING_LECTURE_NUMBER", currentLectureNumber);
        ChooseLectureFragment fragment = new ChooseLectureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Chọn bài học");

        listYear = new ArrayList<>();
        int yearSearching = 2017;

        // Years are probed one by one from 2017, and the loop stops at the first year with no file
        // containing sach_<year> under /WEEKLY_BIBLE, so a gap ends the list. For example, files
        // for 2017 and 2018 alone give [2017, 2018], and no 2017 file gives an empty list.
        while (true) {
            int count = FileManager.countAllFileNameInFolderInternalContainsSubString(getActivity(), "/WEEKLY_BIBLE", "sach" + "_" +yearSearching);

            if(count > 0){
                listYear.add("" + yearSearching);
            }else {
                break;
            }
            yearSearching++;

        }


        currentLectureNumber = getArguments().getInt("KEY_SETTING_LECTURE_NUMBER");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_choose_lecture, container, false);

        // lay out chua danh sach cac button thuoc day 1
        ScrollView scrollViewLecture = view.findViewById(R.id.scrollViewLecture);

        // tinh decen button size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // Five buttons, each with a quarter-size left margin, plus one trailing quarter gap fill
        // the width: 5s + 6s/4 = width, so s = 4 × width / 26. A 1080 px screen gives 166 px
        // buttons with 41 px gaps.
        buttonSize = (width * 4) / (limitButtonNumber*4 + limitButtonNumber + 1);


        // layout chuc cac button
        layoutContainer = new LinearLayout(getActivity());
        layoutContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramsCon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutContainer.setLayoutParams(paramsCon);
        // Top and bottom padding match the quarter-button gap.
        layoutContainer.setPadding(0, buttonSize / 4,0, buttonSize / 4);

        addButtonToView();

        // add layout form xml vao layout
        scrollViewLecture.addView(layoutContainer);

        // lay out contain drop list
        Spinner spYears = view.findViewById(R.id.listDropYear);
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listYear);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spYears.setAdapter(dataAdapter);
        spYears.setSelection(0);

        // add cac su kien
        spYears.setOnItemSelectedListener(this);



        return view;
    }


    void addButtonToView(){

        // so hang se co
        int line = 52 / limitButtonNumber;

        int remainder = 52 % limitButtonNumber;

        if (remainder != 0){
            line += 1;
        }

        int buttonCount = 0;
        // them cac row vao layout
        for (int i = 0; i < line; i++){
            LinearLayout layoutParentButton = new LinearLayout(getActivity());
            layoutParentButton.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams paramsDayParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These row margins are raw pixels, not scaled by screen density.
            paramsDayParent.setMargins(0, 4,0, 4);
            layoutParentButton.setLayoutParams(paramsDayParent);
            layoutContainer.addView(layoutParentButton);

            // them cac button vao
            for (int j = 1; (j <= limitButtonNumber) && (buttonCount != 52); j++){
                buttonCount++;
                final Button button = new Button(getActivity());
                LinearLayout.LayoutParams paramsBT = new LinearLayout.LayoutParams(buttonSize, buttonSize);
                paramsBT.leftMargin = buttonSize/4;
                button.setLayoutParams(paramsBT);
                button.setText(String.valueOf(buttonCount));
                button.setTextSize(18);
                // The tag keeps the lecture number as an Integer for the click handler to read
                // back.
                button.setTag(buttonCount);

                // Only the button matching currentLectureNumber gets the filled background and
                // white text; a number outside 1 to 52 highlights none.
                if (buttonCount == currentLectureNumber){
                    button.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_button_selected, null));
                    button.setTextColor(Color.WHITE);
                }else {
                    button.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_button, null));
                    button.setTextColor(Color.parseColor("#afafaf"));
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This stores the same kind of week offset as ChooseBookLectureFragment.
                        int distanceLectureNumber = (int) button.getTag() - getTrueCurrentWeek();
                        AppStartUtils.saveIntPreferences(getActivity(), "KEY_DISTANCE_LECTURE_NUMBER", distanceLectureNumber);
                        // Only the offset is saved here, not a book id; then this fragment leaves
                        // the back stack.
                        getFragmentManager().popBackStack();
                    }
                });

                layoutParentButton.addView(button);

            }
        }



    }


    /**
     * Follows the same rule as ChooseBookLectureFragment: if January 1 is not a Sunday, weeks
     * above 1 drop by one and week 1 stays 1; otherwise WEEK_OF_YEAR is returned unchanged.
     */
    private int getTrueCurrentWeek(){
        Calendar calendar = Calendar.getInstance();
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
        int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
        return weekNumber;
    }

    private int getCurrentMonthNumber(){
        Calendar calendar = Calendar.getInstance();
        // Zero-based, so December is 11.
        int monthNumber = calendar.get(Calendar.MONTH);
        return monthNumber;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's first child is the view showing the selection. It is null while the
        // spinner has no child views, hence the check, and only its text color changes.
        TextView selection = (TextView) parent.getChildAt(0);
        if (selection != null) {
            selection.setTextColor(Color.parseColor("#12bfa8"));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
