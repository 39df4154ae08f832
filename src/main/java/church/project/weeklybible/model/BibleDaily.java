/*
 * Plain holder for one day's reading, pairing a day label with a title and a passage, all kept as
 * unchecked strings.
 */
package church.project.weeklybible.model;

public class BibleDaily {
	private String Day;
	private String Title;
	private String Passage;
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		this.Day = day;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	public String getPassage() {
		return Passage;
	}
	public void setPassage(String passage) {
		this.Passage = passage;
	}
	
	
}
