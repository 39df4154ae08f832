/*
 * Builds the calendar data: one CalendarObj per month from startYear through the current year,
 * each holding SunDayObj entries with day, running week number and a checked flag from
 * CheckingLectureProvider. getSundayInMonth advances the shared countWeekNumber field, so a year's
 * months must be visited in ascending order with the counter reset at the start of each year.
 * getDataForCalendarList does both, then reverses the result.
 */
package church.project.weeklybible.app.calendar;

import church.project.weeklybible.dataprovider.CheckingLectureProvider;
import church.project.weeklybible.model.CalendarObj;
import church.project.weeklybible.model.SunDayObj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CalendarModel implements MVP_Calendar.ProvidedModelOps {

    // TAG FOR MVP PATTERN
    private MVP_Calendar.RequiredPresenterOps mPresenter;
    /**
     * First year listed; with N years up to the current one the list has 12N rows.
     */
    private int startYear = 2017;

    /**
     * Sunday ordinal within a year: the first Sunday of January is 1 and each later Sunday adds 1,
     * giving 52 or 53 per year.
     */
    private int countWeekNumber;
    private CheckingLectureProvider checkingLectureProvider;



    /** Constructor of the Model
     * @param presenter
     */
    public CalendarModel(MVP_Calendar.RequiredPresenterOps presenter) {
        mPresenter = presenter;
        countWeekNumber = 0; // RESET VALUE OF WEEK NUMBER TO 0
        // The provider needs an activity context, so the presenter must already be able to return
        // one from its view.
        checkingLectureProvider = new CheckingLectureProvider(presenter.getActivityContext());
    }

    @Override
    public ArrayList<CalendarObj> getDataForCalendarList() {

        ArrayList<CalendarObj> arrCalendar = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int endYear = calendar.get(Calendar.YEAR);


        // Every month of the current year is included, even months that have not yet arrived.
        for (int i=startYear;i<=endYear;i++) {
            // The reset makes week numbers restart at 1 in each year.
            countWeekNumber = 0; // RESET VALUE OF WEEK NUMBER TO 0
            for (int month = 1; month<=12;month++) {
                // Zero-padded to two digits, e.g. month 3 becomes "03" and month 11 stays "11".
                String monthString = month+"";
                if (month<10){
                    monthString = "0" + monthString;
                }
                CalendarObj calendarObj = new CalendarObj();
                calendarObj.setMonth(monthString);
                calendarObj.setMonthNumber(month);

                calendarObj.setYear(i+"");
                calendarObj.setYearNumber(i);

                ArrayList<SunDayObj> arrSunday = getSundayInMonth(i, month);
                calendarObj.setSundayArr(arrSunday);

                arrCalendar.add(calendarObj);
            }
        }

        // Newest month first
        Collections.reverse(arrCalendar);

        return arrCalendar;
    }

    /**
     * Because it continues countWeekNumber, calling this on its own numbers weeks from wherever
     * the last call left off, not from 1.
     */
    public ArrayList<SunDayObj> getSundayInMonth(int year, int month) {
        ArrayList<SunDayObj> arrSunday = new ArrayList<>();
        Calendar mycal = Calendar.getInstance();
        // Calendar months are zero-based, hence month-1; setting day 1 first makes
        // getActualMaximum report this month's length, e.g. 29 for February in a leap year.
        mycal.set(year, month-1, 1);

        // Get the number of days in that month
        int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);

        for ( int i=1; i <= daysInMonth; i++ ){
            mycal.set(year, month-1, i);
            if(mycal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                countWeekNumber++;
                int day = mycal.get(Calendar.DAY_OF_MONTH);
                SunDayObj sunDayObj = new SunDayObj();
                sunDayObj.setDayNumber(day);
                sunDayObj.setWeekNumber(countWeekNumber);
                String dayString = day + "";
                if (day < 10) {
                    dayString = "0" + dayString;
                }
                sunDayObj.setDayString(dayString);
                // The checked state is looked up by week number and year, not by calendar date.
                boolean checked = checkingLectureProvider.checkingLectureIsChecked(countWeekNumber,year);
                sunDayObj.setChecked(checked);
                arrSunday.add(sunDayObj);
            }
        }
        return arrSunday;
    }

}
