/*
 * Shows one row per CalendarObj: a month and year label and up to five round buttons, one for each
 * Sunday of that month. getView gives each button its day text, its checked look and a tag of {row
 * position, Sunday index}, and registers the adapter itself as the click handler. onClick reads
 * that tag back to find the month, turns the button's text into a day number, and hands day, month
 * number, year number and that Sunday's week number to the OnClickCalendarButtonListener given to
 * the constructor. Checked Sundays get red text on one drawable, others gray text on another.
 */
package church.project.weeklybible.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.listenner.OnClickCalendarButtonListener;
import church.project.weeklybible.model.CalendarObj;

import java.util.ArrayList;

import org.json.JSONException;

public class CalendarArrayAdapter extends ArrayAdapter<CalendarObj> implements
		View.OnClickListener {

	private Context context;
	private int layoutResourceId;
	private ArrayList<CalendarObj> calendarObjArr;
	private OnClickCalendarButtonListener onClickCalendarButtonListener;

	public CalendarArrayAdapter(Context context, int resource,
			ArrayList<CalendarObj> objects,
			OnClickCalendarButtonListener onClickCalendarButtonListener) {
		super(context, resource, objects);

		this.context = context;
		this.layoutResourceId = resource;
		this.calendarObjArr = objects;
		this.onClickCalendarButtonListener = onClickCalendarButtonListener;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {

		CalendarViewHolder holder = null;

		if (row == null) {

			holder = new CalendarViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutResourceId, null);

			holder.txtMonth = (TextView) row.findViewById(R.id.txtMonth);
			holder.txtYear = (TextView) row.findViewById(R.id.txtYear);
			holder.btnSundayOne = (Button) row.findViewById(R.id.btnSundayOne);
			holder.btnSundayTwo = (Button) row.findViewById(R.id.btnSundayTwo);
			holder.btnSundayThree = (Button) row
					.findViewById(R.id.btnSundayThree);
			holder.btnSundayFour = (Button) row
					.findViewById(R.id.btnSundayFour);
			holder.btnSundayFive = (Button) row
					.findViewById(R.id.btnSundayFive);

			row.setTag(holder);

		} else {
			holder = (CalendarViewHolder) row.getTag();
		}

		// The month and year labels are set only when the values are non-empty; otherwise the
		// label keeps whatever text the view already had.
		if (!TextUtils.isEmpty(calendarObjArr.get(position).getMonth())
				&& !calendarObjArr.get(position).getMonth().equals("")) {
			holder.txtMonth.setText(calendarObjArr.get(position).getMonth());
		}

		if (!TextUtils.isEmpty(calendarObjArr.get(position).getYear())
				&& !calendarObjArr.get(position).getYear().equals("")) {
			holder.txtYear.setText(calendarObjArr.get(position).getYear());
		}

		// Once the list is non-empty, indexes 0 to 3 are read unconditionally, so each month must
		// hold at least four Sundays; the fifth button is shown only when a fifth entry exists.
		if (calendarObjArr.get(position).getSundayArr().size() > 0) {

			holder.btnSundayOne.setText(calendarObjArr.get(position)
					.getSundayArr().get(0).getDayString());
			// onClick uses this tag to find the month row and the Sunday; it is replaced on each
			// bind, so a recycled button points at its current row.
			holder.btnSundayOne.setTag(new int[] { position, 0 });
			setMonthButtonBackgroundState(
					holder.btnSundayOne,
					calendarObjArr.get(position).getSundayArr().get(0)
							.isChecked());
			holder.btnSundayOne.setOnClickListener(this);

			holder.btnSundayTwo.setText(calendarObjArr.get(position)
					.getSundayArr().get(1).getDayString());
			holder.btnSundayTwo.setTag(new int[] { position, 1 });
			setMonthButtonBackgroundState(
					holder.btnSundayTwo,
					calendarObjArr.get(position).getSundayArr().get(1)
							.isChecked());
			holder.btnSundayTwo.setOnClickListener(this);

			holder.btnSundayThree.setText(calendarObjArr.get(position)
					.getSundayArr().get(2).getDayString());
			holder.btnSundayThree.setTag(new int[] { position, 2 });
			setMonthButtonBackgroundState(
					holder.btnSundayThree,
					calendarObjArr.get(position).getSundayArr().get(2)
							.isChecked());
			holder.btnSundayThree.setOnClickListener(this);

			holder.btnSundayFour.setText(calendarObjArr.get(position)
					.getSundayArr().get(3).getDayString());
			holder.btnSundayFour.setTag(new int[] { position, 3 });
			setMonthButtonBackgroundState(
					holder.btnSundayFour,
					calendarObjArr.get(position).getSundayArr().get(3)
							.isChecked());
			holder.btnSundayFour.setOnClickListener(this);

			if (calendarObjArr.get(position).getSundayArr().size() > 4) {

				holder.btnSundayFive.setVisibility(View.VISIBLE);
				holder.btnSundayFive.setText(calendarObjArr.get(position)
						.getSundayArr().get(4).getDayString());
				holder.btnSundayFive.setTag(new int[] { position, 4 });
				setMonthButtonBackgroundState(
						holder.btnSundayFive,
						calendarObjArr.get(position).getSundayArr().get(4)
								.isChecked());
				holder.btnSundayFive.setOnClickListener(this);

			} else {

				// INVISIBLE rather than GONE keeps the space the fifth button takes in the layout.
				holder.btnSundayFive.setVisibility(View.INVISIBLE);
			}
		}

		return row;
	}

	@Override
	public void onClick(View v) {
		// The day passed on is parsed from the button's visible text, so a button showing "14"
		// gives 14; text that is not a whole number makes parseInt throw NumberFormatException,
		// which this catch does not handle.
		Button btn = (Button) v;
		// Tag holds { month row position, sunday index }
		int[] tagArr = (int[]) btn.getTag();
		CalendarObj calendarObj = calendarObjArr.get(tagArr[0]);

		try {
			onClickCalendarButtonListener.onClickCalendarButton(
					Integer.parseInt(btn.getText().toString()),
					calendarObj.getMonthNumber(), calendarObj.getYearNumber(),
					calendarObj.getSundayArr().get(tagArr[1]).getWeekNumber());
		} catch (JSONException e) {
			// A JSONException raised by the listener is only printed, and the click then has no
			// further effect.
			e.printStackTrace();
		}
	}

	public void reloadData() {

	}

	/**
	 * Colors the button by its checked state and swaps its round background drawable;
	 * setBackground exists only from API 16 (JELLY_BEAN), so older devices use
	 * setBackgroundDrawable.
	 */
	private void setMonthButtonBackgroundState(Button btn, boolean isChecked) {
		final int sdk = Build.VERSION.SDK_INT;
		if (isChecked) {
			btn.setTextColor(Color.RED);
			if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
				btn.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.circle_calendar_button_checked));
			} else {
				btn.setBackground(context.getResources().getDrawable(
						R.drawable.circle_calendar_button_checked));
			}

		} else {
			btn.setTextColor(Color.GRAY);
			if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
				btn.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.circle_calendar_button_unchecked));
			} else {
				btn.setBackground(context.getResources().getDrawable(
						R.drawable.circle_calendar_button_unchecked));
			}
		}
	}

	/**
	 * Views of one month row, looked up once at inflation and kept as the row's tag.
	 */
	class CalendarViewHolder {
		TextView txtMonth;
		TextView txtYear;
		Button btnSundayOne;
		Button btnSundayTwo;
		Button btnSundayThree;
		Button btnSundayFour;
		Button btnSundayFive;
	}

}
