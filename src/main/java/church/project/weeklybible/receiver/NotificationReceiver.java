/*
 * Posts a notification showing the multiple-choice question for today. onReceive gets the question
 * from getChoiceQuestion, which picks it by weekday and week of the year through LectureProvider
 * and ChoiceQuestionProvider. It formats the question with getChoiceQuestionContent and sets a tap
 * target that opens RepeatingActivity. On Sunday and Monday, or when null comes back, nothing is
 * shown, and a JSONException is only printed.
 */
package church.project.weeklybible.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import church.project.weeklybible.R;
import church.project.weeklybible.app.main.RepeatingActivity;
import church.project.weeklybible.dataprovider.ChoiceQuestionProvider;
import church.project.weeklybible.dataprovider.LectureProvider;
import church.project.weeklybible.model.ChoiceQuestion;

import java.util.Calendar;

import org.json.JSONException;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ChoiceQuestion choiceQuestion = getChoiceQuestion(context);
			if (choiceQuestion != null) {
				String content = getChoiceQuestionContent(choiceQuestion);
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Id 100 serves as both the notification id and the request code, so each new
				// notification replaces the last one.
				int mId = 100;
				Intent i = new Intent(context, RepeatingActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent intent2 = PendingIntent.getActivity(context, mId, i, PendingIntent.FLAG_UPDATE_CURRENT);
				// BigTextStyle shows the full question and its choices when expanded, and
				// auto-cancel removes the notification once it is tapped.
				mNotificationManager.notify(
						mId,
						new NotificationCompat.Builder(context)
								.setContentIntent(intent2)
								.setStyle(new NotificationCompat.BigTextStyle().bigText(content))
								.setSmallIcon(R.mipmap.ic_launcher)
								.setContentTitle("TRƯỜNG CHÚA NHẬT")
								.setContentText(content)
								.setAutoCancel(true)
									.build());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ChoiceQuestion getChoiceQuestion(Context context) throws JSONException {
		Calendar calendar = Calendar.getInstance();
		int dayOfWeekIndex = calendar.get(Calendar.DAY_OF_WEEK);
		String dayInWeek = "";
		// Maps Tuesday to Thursday onto "3" to "5", and both Friday and Saturday onto "6", as the
		// day key for the question provider. Sunday and Monday get an empty string, so the method
		// returns null.
		switch (dayOfWeekIndex) {
		case Calendar.TUESDAY:
			dayInWeek = "3";
			break;
		case Calendar.WEDNESDAY:
			dayInWeek = "4";
			break;
		case Calendar.THURSDAY:
			dayInWeek = "5";
			break;
		case Calendar.SATURDAY:
		case Calendar.FRIDAY:
			dayInWeek = "6";
			break;
		default:
			dayInWeek = "";
			break;
		}
		if (!dayInWeek.isEmpty() && !dayInWeek.equals("")) {
			LectureProvider lecProvider = new LectureProvider(context);
			ChoiceQuestionProvider questionProvider = new ChoiceQuestionProvider();
			int currentYear = calendar.get(Calendar.YEAR);
			Log.d("LOG_APP", "CURRENT YEAR: " + currentYear);
			// The calendar is moved to 1 January only to test which weekday the year starts on;
			// week and month come from fresh Calendar instances.
			calendar.set(Calendar.YEAR, currentYear);
			calendar.set(Calendar.MONTH, Calendar.JANUARY);
			calendar.set(Calendar.DAY_OF_MONTH, 1); // set day to first day of a year
			int currentWeek = getCurrentWeekNumber();
			if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				// the year does not start on a Sunday
				int currentMon = getCurrentMonthNumber();
				Log.d("LOG_APP", "CURRENT MONTH: " + currentMon);
				// If the year does not start on Sunday, any week after the first reads the
				// previous week, so week 10 loads week 9. In week 1, a December date belongs to
				// next year's first week, so the year is advanced.
				if (currentWeek > 1) {
					// read from previous week
					currentWeek = currentWeek - 1;
				} else {
					// read from current week
					if (getCurrentMonthNumber() == Calendar.DECEMBER) {
						currentYear = currentYear + 1;
					}
				}
			} else {
				// read from current week
				if (currentWeek == 1 && getCurrentMonthNumber() == Calendar.DECEMBER) {
					currentYear = currentYear + 1;
				}
			}
			String currentArr = lecProvider.getJsonStringForLecture(currentYear, currentWeek);
			ChoiceQuestion question = questionProvider.getQuestionWithDayInWeek(currentArr, dayInWeek);
			return question;
		}
		return null;
	}

	private int getCurrentWeekNumber() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}

	private int getCurrentMonthNumber() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.MONTH);
	}

	/**
	 * Puts each choice after the question text on its own indented line, labelled A to D by index;
	 * an empty choices array leaves the question alone.
	 */
	private String getChoiceQuestionContent(ChoiceQuestion cQues) {
		String content = cQues.getQuestionContent();
		String choices[] = cQues.getQuestionChoice();
		String choiceDetail = "";
		for (int i = 0; i < choices.length; i++){
			switch (i){
			case 3:
				choiceDetail +="\n\t\tD. ";
				break;
			case 2:
				choiceDetail +="\n\t\tC. ";
				break;
			case 1:
				choiceDetail +="\n\t\tB. ";
				break;
			case 0:
				choiceDetail +="\n\t\tA. ";
				break;
			}
			choiceDetail += choices[i];
		}
		return content + choiceDetail;
	}
}
