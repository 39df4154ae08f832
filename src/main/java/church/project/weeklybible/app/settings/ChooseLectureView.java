/*
 * Shows a strip of numbered lecture buttons for one book that slides into view above its parent's
 * bottom edge. The constructor inflates the strip, parks it just below the parent, and prepares
 * two 150 ms slide animations. show() first rebuilds the buttons from the book data and the saved
 * preferences, then slides the strip in. Taps go back to the host through
 * ChooseLectureViewDelegate: a lecture button passes its number, and the hide button slides the
 * strip out before notifying the host. The Context must be an Activity, because the screen width
 * is read from its window.
 */
package church.project.weeklybible.app.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.dataprovider.BookProvider;
import church.project.weeklybible.model.BookInfo;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.Calendar;

import org.json.JSONException;

public class ChooseLectureView implements View.OnClickListener {
    Context mContext;
    View chooseLectureView;

    int buttonSize;
    LinearLayout layoutContainer;
    ImageButton ibtnHideLectureView;
    TextView txtBookNameSelected;

    /**
     * Buttons per row; the same count also fixes buttonSize, so that a full row fills the screen
     * width.
     */
    int limitButtonNumber = 5;
    /**
     * The button whose number equals this value gets the selected drawable; refreshLectureButtons
     * sets it to 0 when no saved setting applies to the requested book.
     */
    int currentLectureNumber = 0;
    private boolean isShow = false;
    /**
     * Compared with the requested id in refreshLectureButtons, which rebuilds the buttons only
     * when the two differ; within this class only setBookId writes it.
     */
    private String bookId = "";

    //Adapter
    private BookProvider bookProvider;

    //Delegate
    private ChooseLectureViewDelegate chooseLectureViewDelegate;

    //Animation
    private AnimatorSet animSlideDown;
    private AnimatorSet animSlideUp;

    public ChooseLectureView(Context context, ViewGroup parent, int toolbarHeight, ChooseLectureViewDelegate delegate){
        mContext = context;
        bookProvider = new BookProvider(context);
        chooseLectureViewDelegate = delegate;
        initChooseLectureView(parent, toolbarHeight);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName){
        txtBookNameSelected.setText(bookName);
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    private void initChooseLectureView(ViewGroup parent, int toolbarHeight){
        chooseLectureView = initView();
        // The height equals the toolbar height, and a negative bottom margin of the same size puts
        // the strip just below the parent's bottom edge, so it starts out of sight.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.bottomMargin = -toolbarHeight;
        parent.addView(chooseLectureView, layoutParams);

        // Both animations move the view by exactly toolbarHeight, the distance the margin above
        // hid it by.
        setAnimSlideDown(chooseLectureView, toolbarHeight);
        setAnimSlideUp(chooseLectureView, toolbarHeight);
    }

    private View initView(){
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root means the inflated view gets no layout params here; initChooseLectureView
        // supplies RelativeLayout params when it adds the view.
        View view = inflater.inflate(R.layout.view_choose_lecture, null);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollViewLecture);

        ibtnHideLectureView = (ImageButton) view.findViewById(R.id.ibtnHideLecutreView);
        txtBookNameSelected = (TextView) view.findViewById(R.id.txtBookNameSelected);

        ibtnHideLectureView.setOnClickListener(this);

        //Layout width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // This cast throws ClassCastException if the view was built with a non-Activity Context.
        Activity activity = (Activity)mContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Each button takes four quarters and each of the five left margins one quarter, with one
        // quarter left on the right: 26 quarters in total. For example, a 1080 px screen gives
        // 4320 / 26 = 166 px buttons with 41 px gaps.
        buttonSize = (screenWidth * 4) / ((limitButtonNumber * 4) + limitButtonNumber + 1);

        layoutContainer = new LinearLayout(mContext);
        layoutContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutContainer.setLayoutParams(layoutParams);
        // The quarter-button padding matches the horizontal gaps, so the grid has the same spacing
        // above and below.
        layoutContainer.setPadding(0, buttonSize / 4, 0, buttonSize / 4);
        scrollView.addView(layoutContainer);
        return view;
    }

    /**
     * Works out which lecture to highlight, then rebuilds the grid only when the requested book
     * differs from bookId. It throws JSONException when the book lookup fails.
     */
    private void refreshLectureButtons(String bookIdCallback) throws JSONException {
        String settingBookId = AppStartUtils.loadStringReferences(mContext, "KEY_SETTING_BOOK_ID", "");
        if(settingBookId.isEmpty() || settingBookId.equals("")){
            currentLectureNumber = 0;
        } else {
            Log.d("LOG_APP", "HAS SETTINGS ---");
            if(bookIdCallback.equals(settingBookId)){
                Log.d("LOG_APP", "SAME BOOK ---");
                // The saved value is an offset from the current week. For example, in week 10 with
                // a saved offset of 3, lecture 13 is highlighted.
                int settingLectureNumber = AppStartUtils.loadIntReferences(mContext, "KEY_DISTANCE_LECTURE_NUMBER", 0);
                currentLectureNumber = getTrueCurrentWeek() + settingLectureNumber;
                Log.d("LOG_APP", "SETTING LECTURE: "+ currentLectureNumber);
            } else {
                currentLectureNumber = 0;
            }
        }

        // If the id matches, the existing buttons are kept as they are, highlight included.
        if(!bookId.equals(bookIdCallback)){
            BookInfo bookInfo = bookProvider.getBookInfoByBookId(bookIdCallback);
            layoutContainer.removeAllViews();
            addButtonToView(layoutContainer, bookInfo.getStartLectureNumber(), bookInfo.getLectureCount());
        }
    }

    /**
     * Lays out lectureCount buttons numbered consecutively from startLectureNumber, five per
     * row. A count of zero adds no rows.
     */
    void addButtonToView(LinearLayout layoutContainer, int startLectureNumber, int lectureCount){
        // Number of rows, rounding up. 12 lectures give 12 % 5 = 2, so 12 / 5 + 1 = 3 rows, and
        // the last row holds two buttons; 10 lectures give exactly 2 rows.
        int rowCount = lectureCount % limitButtonNumber;

        //Check number time
        if(rowCount == 0 ){
            rowCount = lectureCount / limitButtonNumber;
        } else  {
            rowCount = (lectureCount / limitButtonNumber) + 1;
        }

        int buttonCount = 0;
        for (int i = 0; i < rowCount; i++) {

            //Horizontal
            LinearLayout horizontalLayout = new LinearLayout(mContext);
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams horizontalLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            horizontalLayoutParams.setMargins(0, 4, 0, 4);
            horizontalLayout.setLayoutParams(horizontalLayoutParams);

            layoutContainer.addView(horizontalLayout);

            //Button
            for (int j = 1; j <= limitButtonNumber; j++) {
                // buttonCount counts the buttons placed so far, so the last row stops once the
                // total is reached.
                if (buttonCount == lectureCount) {
                    break;
                } else {
                    buttonCount++;
                }

                Button button = new Button(mContext);
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
                // Only a left margin is set; the quarter-width space on the right comes from the
                // width formula in initView.
                buttonParams.leftMargin = buttonSize / 4;
                button.setLayoutParams(buttonParams);
                button.setText(String.valueOf(startLectureNumber));
                button.setTextSize(18);
                // The lecture number is stored as a boxed Integer tag so the shared click handler
                // can read it back with the (int) cast below.
                button.setTag(startLectureNumber);

                if (startLectureNumber == currentLectureNumber) {
                    button.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.circle_button_selected, null));
                    button.setTextColor(Color.WHITE);
                } else {
                    button.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.circle_button, null));
                    button.setTextColor(Color.parseColor("#afafaf"));
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int number = (int)v.getTag();
                        chooseLectureViewDelegate.onClickLectureButton(number);
                    }
                });
                horizontalLayout.addView(button);
                // startLectureNumber is the running label, so numbering carries across rows
                // without a separate index.
                startLectureNumber++;
            }
        }
    }

    private void setAnimSlideUp(Object object, int toolbarHeight){
        animSlideUp = new AnimatorSet();
        // Moves the view up from its parked position by one toolbar height, which brings it fully
        // into view; it uses the default interpolator.
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(object, "translationY", 0f, -toolbarHeight);
        animSlideUp.playTogether(moveUp);
        animSlideUp.setDuration(150);
    }

    private void setAnimSlideDown(Object object, int toolbarHeight){
        animSlideDown = new AnimatorSet();
        // Reverses the slide-up, returning the view to its parked position below the parent's
        // bottom edge.
        ObjectAnimator moveDown = ObjectAnimator.ofFloat(object, "translationY", -toolbarHeight, 0f);
        moveDown.setInterpolator(new AccelerateDecelerateInterpolator());
        animSlideDown.playTogether(moveDown);
        animSlideDown.setDuration(150);
    }

    public void show(String bookIdCallback) throws JSONException {
        Log.d("LOG_APP", "SLIDE UP TOOLBAR ---");
        refreshLectureButtons(bookIdCallback);
        // The strip is brought to the front before it slides, so it draws above siblings that
        // share its area.
        chooseLectureView.bringToFront();
        animSlideUp.start();
        setShow(true);
    }

    public void hide() {
        Log.d("LOG_APP", "SLIDE DOWN TOOLBAR ---");
        animSlideDown.start();
        setShow(false);
    }

    @Override
    public void onClick(View v) {
        // Only the hide button is routed here; lecture buttons have their own anonymous listeners.
        switch (v.getId()) {
            case R.id.ibtnHideLecutreView:
                hide();
                chooseLectureViewDelegate.onClickHideButton();
                break;
        }
    }

    /**
     * Turns Calendar.WEEK_OF_YEAR into a lecture week. When January 1 falls on a Sunday the week
     * number is used unchanged. Otherwise any week above 1 is reduced by one, for example week 10
     * becomes 9, and week 1 stays 1. WEEK_OF_YEAR depends on the default locale's first day of the
     * week.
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

    /**
     * Implemented by the host; both callbacks run on the UI thread from click handlers.
     */
    public interface ChooseLectureViewDelegate {
        void onClickHideButton();
        void onClickLectureButton(int lectureNumber);
    }
}
