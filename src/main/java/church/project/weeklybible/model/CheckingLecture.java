/*
 * Records a lecture number against a year, month and day, with an integer _id; every field is a
 * plain int that defaults to 0, and setters accept any value without range checks.
 */
package church.project.weeklybible.model;

public class CheckingLecture {
	private int _id;
	private int Year;
	private int Month;
	private int Day;
	private int LectureNumber;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getLectureNumber() {
		return LectureNumber;
	}
	public void setLectureNumber(int lectureNumber) {
		LectureNumber = lectureNumber;
	}
	public int getYear() {
		return Year;
	}
	public void setYear(int year) {
		Year = year;
	}
	public int getMonth() {
		return Month;
	}
	public void setMonth(int month) {
		Month = month;
	}
	public int getDay() {
		return Day;
	}
	public void setDay(int day) {
		Day = day;
	}
	
	
}
