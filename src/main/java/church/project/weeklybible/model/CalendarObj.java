/*
 * Plain holder for one month of the calendar list, filled by setters and read by getters with no
 * checks, so the text and number forms of month and year agree only if the caller keeps them so.
 */
package church.project.weeklybible.model;

import java.util.ArrayList;

/**
 * One calendar month: month and year as text and as numbers (month 1 to 12), and its Sundays.
 */
public class CalendarObj {
	private String Month;
	private int MonthNumber;
	private String Year;
	private int YearNumber;
	/**
	 * Null until setSundayArr is called, and getSundayArr hands back this same list, so changes to
	 * it show here.
	 */
	private ArrayList<SunDayObj> SundayArr;
	public String getMonth() {
		return Month;
	}
	public void setMonth(String month) {
		this.Month = month;
	}
	public int getMonthNumber() {
		return MonthNumber;
	}
	public void setMonthNumber(int monthNumber) {
		this.MonthNumber = monthNumber;
	}
	public String getYear() {
		return Year;
	}
	public void setYear(String year) {
		this.Year = year;
	}
	public int getYearNumber() {
		return YearNumber;
	}
	public void setYearNumber(int yearNumber) {
		this.YearNumber = yearNumber;
	}
	public ArrayList<SunDayObj> getSundayArr() {
		return SundayArr;
	}
	public void setSundayArr(ArrayList<SunDayObj> sundayArr) {
		this.SundayArr = sundayArr;
	}
}
