/*
 * Turns a JSON object of multiple-choice questions, keyed by question order, into ChoiceQuestion
 * models. getAllQuestionWithJsonString collects the questions in the order keys() yields them.
 * When a day code is known, it stops after the first question for that day.
 * getQuestionWithDayInWeek returns only the question for one day. For the current week the day
 * code comes from the device clock through checkIsCurrentWeek and getDayOfWeek. Each of these
 * reads its own Calendar, and no state is kept between calls.
 */
package church.project.weeklybible.dataprovider;

import android.util.Log;

import church.project.weeklybible.model.ChoiceQuestion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceQuestionProvider {

    /**
     * Each top-level value is an object holding these five keys. A missing key makes getString or
     * getJSONArray throw JSONException.
     */
    private final static String KEY_QUESTION = "question";
    private final static String KEY_CHOICE = "choise";
    private final static String KEY_RESULT = "result";
    private final static String KEY_SUGGEST = "suggest";
    private final static String KEY_SHOW_ON_DAY = "showonday";


    /**
     * Returns null only when jsonString is null. Each question is added before the day test, so
     * the list ends with the matching question. For example, with keys 1, 2 and 3 showing on days
     * "3", "4" and "5" and dayInWeek "4", the list holds questions 1 and 2. An empty day code
     * yields every question.
     */
    public ArrayList<ChoiceQuestion> getAllQuestionWithJsonString(
            String jsonString, String dayInWeek, int year, int week) throws JSONException {
        ArrayList<ChoiceQuestion> arrChoiceQuestion = null;
        if (jsonString != null) {
            // For the current week the passed dayInWeek is ignored and replaced by today's code.
            // That code is empty on Saturday, Sunday and Monday, so on those days every question
            // is returned.
            boolean check = checkIsCurrentWeek(year, week);
            if (check == true) {
                Log.d("LOG_APP", "CURRENT WEEK: ");
                dayInWeek = getDayOfWeek();
                Log.d("LOG_APP", "DAY IN WEEK: " + dayInWeek);
            }
            arrChoiceQuestion = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject obj = jsonObject.getJSONObject(key);
                String question = obj.getString(KEY_QUESTION);
                JSONArray arrChoice = obj.getJSONArray(KEY_CHOICE);
                String[] choice = new String[arrChoice.length()];
                for (int i = 0; i < arrChoice.length(); i++) {
                    // Each choice must be a JSON string and each result a JSON boolean. Any other
                    // type makes these casts throw ClassCastException.
                    choice[i] = (String) arrChoice.get(i);
                }
                JSONArray arrResult = obj.getJSONArray(KEY_RESULT);
                // The result array is read separately, so its length is not checked against the
                // number of choices.
                boolean[] result = new boolean[arrResult.length()];
                for (int i = 0; i < arrResult.length(); i++) {
                    result[i] = (Boolean) arrResult.get(i);
                }
                String suggest = obj.getString(KEY_SUGGEST);
                String showOnDay = obj.getString(KEY_SHOW_ON_DAY);
                ChoiceQuestion choiceQuestion = new ChoiceQuestion();
                choiceQuestion.setQuestionOrder(key);
                choiceQuestion.setQuestionContent(question);
                choiceQuestion.setQuestionChoice(choice);
                choiceQuestion.setQuestionResult(result);
                choiceQuestion.setQuestionSuggest(suggest);
                choiceQuestion.setDayInWeek(showOnDay);
                arrChoiceQuestion.add(choiceQuestion);
                // A day of "" means no day filter, so the loop reads every key to the end.
                if (dayInWeek.equals("") || dayInWeek.isEmpty()) {
                    continue;
                }
                if (showOnDay.equals(dayInWeek)) {
                    Log.d("LOG_APP", "NOTIFY DAY: " + dayInWeek);
                    break;
                }

            }
        }
        return arrChoiceQuestion;
    }

    /**
     * Returns the first question, in key order, whose showonday equals dayInWeek. Returns null
     * when either string is empty or nothing matches. Entries that don't match are read only for
     * showonday, so their other keys may be absent.
     */
    public ChoiceQuestion getQuestionWithDayInWeek(String jsonString,
                                                   String dayInWeek) throws JSONException {
        ChoiceQuestion choiceQuestion = null;
        if (jsonString.isEmpty() || jsonString.equals("")) {
            return null;
        }
        if (dayInWeek.isEmpty() || dayInWeek.equals("")) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(jsonString);
        Iterator<?> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            JSONObject obj = jsonObject.getJSONObject(key);
            String showOnDay = obj.getString(KEY_SHOW_ON_DAY);
            if (dayInWeek.equals(showOnDay)) {
                String question = obj.getString(KEY_QUESTION);
                JSONArray arrChoice = obj.getJSONArray(KEY_CHOICE);
                String[] choice = new String[arrChoice.length()];
                for (int i = 0; i < arrChoice.length(); i++) {
                    choice[i] = (String) arrChoice.get(i);
                }
                JSONArray arrResult = obj.getJSONArray(KEY_RESULT);
                boolean[] result = new boolean[arrResult.length()];
                for (int i = 0; i < arrResult.length(); i++) {
                    result[i] = (Boolean) arrResult.get(i);
                }
                String suggest = obj.getString(KEY_SUGGEST);
                choiceQuestion = new ChoiceQuestion();
                choiceQuestion.setQuestionOrder(key);
                choiceQuestion.setQuestionContent(question);
                choiceQuestion.setQuestionChoice(choice);
                choiceQuestion.setQuestionResult(result);
                choiceQuestion.setQuestionSuggest(suggest);
                choiceQuestion.setDayInWeek(showOnDay);
                break;
            }
        }
        return choiceQuestion;
    }

    /**
     * Compares the given year and week with a shifted current week. WEEK_OF_YEAR is read before c
     * is moved to 1 January. If 1 January is not a Sunday, the week drops by one: week 10 is
     * compared as 9, while in January week 1 stays 1. A week 1 reported in December counts, in
     * either branch, as week 1 of year + 1.
     */
    private boolean checkIsCurrentWeek(int year, int week) {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentWeek = c.get(Calendar.WEEK_OF_YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        c.set(Calendar.YEAR, currentYear);
        c.set(Calendar.MONTH, Calendar.JANUARY);

        // Setting the day of month makes the next get recompute DAY_OF_WEEK for 1 January of the
        // current year.
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            Log.d("LOG_APP", "CURRENT MONTH: " + currentMonth);
            if (currentWeek > 1)
                currentWeek = currentWeek - 1;
            else {
                // thang 12
                if (currentMonth == Calendar.DECEMBER) {
                    currentYear = currentYear + 1;
                    currentWeek = 1;
                }
            }

        } else {
            if (currentWeek == 1) {
                // thang 12
                if (currentMonth == Calendar.DECEMBER) {
                    currentYear = currentYear + 1;
                    currentWeek = 1;
                }

            }
        }
        if (currentWeek == week && currentYear == year) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps today to the string codes used in showonday: Tuesday is "3" through Friday "6". Sunday,
     * Monday and Saturday give "", which getAllQuestionWithJsonString treats as no day filter.
     */
    private String getDayOfWeek() {
        Calendar c = Calendar.getInstance();
        String day = "";
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.TUESDAY:
                day = "3";
                break;
            case Calendar.WEDNESDAY:
                day = "4";
                break;
            case Calendar.THURSDAY:
                day = "5";
                break;
            case Calendar.FRIDAY:
                day = "6";
                break;
            default:
                day = "";
                break;
        }
        return day;
    }
}
