/*
 * Models one multiple-choice question for a day of the week: its order label, text, an array of
 * choice strings with a boolean array stored beside it, and a suggestion whose visibility is
 * tracked by a flag. The notification code reads the choices array directly, and nothing here
 * keeps the two arrays the same length.
 */
package church.project.weeklybible.model;

public class ChoiceQuestion {
	private String QuestionOrder;
	private String QuestionContent;
	private String DayInWeek;
	private String QuestionChoice[];
	private boolean QuestionResult[];
	private String QuestionSuggest;
	private boolean isShowSuggest = false;
	public boolean isShowSuggest() {
		return isShowSuggest;
	}
	public void setShowSuggest(boolean isShowSuggest) {
		this.isShowSuggest = isShowSuggest;
	}
	/**
	 * Flips the suggestion flag, which starts false, so two calls restore the original state.
	 */
	public void toggleShowSuggest(){
		this.isShowSuggest = !this.isShowSuggest;
	}
	public String getQuestionOrder() {
		return QuestionOrder;
	}
	public void setQuestionOrder(String questionOrder) {
		this.QuestionOrder = questionOrder;
	}
	public String getQuestionContent() {
		return QuestionContent;
	}
	public void setQuestionContent(String questionContent) {
		this.QuestionContent = questionContent;
	}
	public String[] getQuestionChoice() {
		return QuestionChoice;
	}
	public void setQuestionChoice(String[] questionChoice) {
		this.QuestionChoice = questionChoice;
	}
	public boolean[] getQuestionResult() {
		return QuestionResult;
	}
	public void setQuestionResult(boolean[] questionResult) {
		this.QuestionResult = questionResult;
	}
	
	public String getQuestionSuggest() {
		return QuestionSuggest;
	}
	public void setQuestionSuggest(String questionSuggest) {
		this.QuestionSuggest = questionSuggest;
	}
	public String getDayInWeek() {
		return DayInWeek;
	}
	public void setDayInWeek(String dayInWeek) {
		this.DayInWeek = dayInWeek;
	}
	
	
	
	
}
