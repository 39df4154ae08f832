package church.project.weeklybible.model;

/**
 * The lecture range of one book file: the first lecture number and how many lectures it holds.
 */
public class BookInfo {
	private int StartLectureNumber;
	private int LectureCount;
	public int getStartLectureNumber() {
		return StartLectureNumber;
	}
	public void setStartLectureNumber(int startLectureNumber) {
		this.StartLectureNumber = startLectureNumber;
	}
	public int getLectureCount() {
		return LectureCount;
	}
	public void setLectureCount(int lectureCount) {
		this.LectureCount = lectureCount;
	}
}
