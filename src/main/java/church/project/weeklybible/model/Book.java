/*
 * Mutable data holder describing one book: its identity, category, publishing details, descriptive
 * text and version, all as strings, plus a key and an integer book number. Getters and setters
 * only read and write fields with no checks, so any string field stays null until it is set.
 */
package church.project.weeklybible.model;

public class Book {
	private String Id;
	private String Name;
	private String CategoryId;
	private String CategoryName;
	private String Author;
	private String Publisher;
	private String PublishYear;
	private String Description;
	private String Contents;
	private String Version;
	
	/**
	 * Key and BookNumber sit apart from the descriptive strings; BookNumber is the only non-string
	 * field, so it reads as 0 rather than null when never set.
	 */
	private String Key;
	private int BookNumber;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		this.CategoryName = categoryName;
	}
	public String getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(String categoryId) {
		this.CategoryId = categoryId;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		this.Author = author;
	}
	public String getPublisher() {
		return Publisher;
	}
	public void setPublisher(String publisher) {
		this.Publisher = publisher;
	}
	public String getPublishYear() {
		return PublishYear;
	}
	public void setPublishYear(String publishYear) {
		this.PublishYear = publishYear;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		this.Description = description;
	}
	public String getContents() {
		return Contents;
	}
	public void setContents(String contents) {
		this.Contents = contents;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		this.Version = version;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		this.Key = key;
	}
	public int getBookNumber() {
		return BookNumber;
	}
	public void setBookNumber(int bookNumber) {
		this.BookNumber = bookNumber;
	}
	
	
}
