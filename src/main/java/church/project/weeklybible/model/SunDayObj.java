package church.project.weeklybible.model;

/**
 * One Sunday of a calendar month: its day, the day as two digits, its week number in the year and
 * whether its lecture is marked as read.
 */
public class SunDayObj {
	private int DayNumber;
	private String DayString;
	private int WeekNumber;
	private boolean isChecked;
	public int getDayNumber() {
		return DayNumber;
	}
	public void setDayNumber(int dayNumber) {
		this.DayNumber = dayNumber;
	}
	public String getDayString() {
		return DayString;
	}
	public void setDayString(String dayString) {
		this.DayString = dayString;
	}
	public int getWeekNumber() {
		return WeekNumber;
	}
	public void setWeekNumber(int weekNumber) {
		this.WeekNumber = weekNumber;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}
}
