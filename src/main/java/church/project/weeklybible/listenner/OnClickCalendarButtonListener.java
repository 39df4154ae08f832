package church.project.weeklybible.listenner;

import org.json.JSONException;

/**
 * Told when a Sunday button of the calendar is tapped, with that Sunday's week number in its year.
 */
public interface OnClickCalendarButtonListener {
    void onClickCalendarButton(int day, int month, int year, int week) throws JSONException;
}
