/*
 * Mutable holder for one lecture: its title, category and book references, scripture verse and
 * passage, purpose, body content, an audio URL, a question string, a list of daily readings and a
 * list of question strings, plus a year and a checked flag. Each accessor reads or writes one
 * field without checks or copies, so both lists are shared with whoever set them and stay null
 * until set.
 */
package church.project.weeklybible.model;

import java.util.ArrayList;

public class Lecture {
	/**
	 * The year is an int, so a lecture whose year was never set reports 0.
	 */
	private int year;
	/**
	 * Defaults to false; only setChecked changes it.
	 */
	private boolean isChecked;
	private String Title;
	private String CategoryId;
	private String CategoryName;
	private String ContentId;
	private String Verse;
	private String Passage;
	private String Purpose;
	private String BookId;
	private String BookName;
	private String Content;
	private String AudioUrl;
	/**
	 * A single string, kept separate from QuestionArr, which holds several strings.
	 */
	private String ChooseQuestion;
	/**
	 * The lists hold the references passed to the setters, so later changes by the caller show
	 * through the getters.
	 */
	private ArrayList<BibleDaily> BibleDailyArr;
	private ArrayList<String> QuestionArr;
	
	public String getContentId() {
		return ContentId;
	}
	public void setContentId(String contentId) {
		this.ContentId = contentId;
	}
	public String getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(String categoryId) {
		this.CategoryId = categoryId;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		this.CategoryName = categoryName;
	}
	public String getBookId() {
		return BookId;
	}
	public void setBookId(String bookId) {
		this.BookId = bookId;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String bookName) {
		this.BookName = bookName;
	}
	public String getAudioUrl() {
		return AudioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.AudioUrl = audioUrl;
	}
	public String getChooseQuestion() {
		return ChooseQuestion;
	}
	public void setChooseQuestion(String chooseQuestion) {
		this.ChooseQuestion = chooseQuestion;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	public String getVerse() {
		return Verse;
	}
	public void setVerse(String verse) {
		this.Verse = verse;
	}
	public String getPassage() {
		return Passage;
	}
	public void setPassage(String passage) {
		this.Passage = passage;
	}
	public String getPurpose() {
		return Purpose;
	}
	public void setPurpose(String purpose) {
		this.Purpose = purpose;
	}
	
	public ArrayList<BibleDaily> getBibleDailyArr() {
		return BibleDailyArr;
	}
	public void setBibleDailyArr(ArrayList<BibleDaily> bibleDailyArr) {
		this.BibleDailyArr = bibleDailyArr;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		this.Content = content;
	}
	public ArrayList<String> getQuestionArr() {
		return QuestionArr;
	}
	public void setQuestionArr(ArrayList<String> questionArr) {
		this.QuestionArr = questionArr;
	}
	
	public int getYear() {
		return this.year;
	}
	public void setYear(int year) {
		this.year=year;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	
}
