package church.project.weeklybible.model;

/**
 * One verse of a chapter file: its id, title and content, its 1-based order in the chapter, and
 * the selection and highlight state the verse list shows.
 */
public class VerseObj {
	private String Id;
	private String Title;
	private String Content;
	private int Order;
	private boolean isSelected;
	private boolean isHighLight;
	/**
	 * Hex colour without '#', for example "FFFF00".
	 */
	private String HighLightColor;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		this.Content = content;
	}
	public int getOrder() {
		return Order;
	}
	public void setOrder(int order) {
		this.Order = order;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public boolean isHighLight() {
		return isHighLight;
	}
	public String getHighLightColor() {
		return HighLightColor;
	}
}
