/*
 * Holds a chapter as its order number, a verse mark and a list of verse objects; the list
 * reference is stored and returned as is.
 */
package church.project.weeklybible.model;

import java.util.ArrayList;

public class ChapterObj {
	private int Order;
	private int verseMark;
	private ArrayList<VerseObj> Verses;

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		this.Order = order;
	}

	public ArrayList<VerseObj> getVerses() {
		return Verses;
	}

	public void setVerses(ArrayList<VerseObj> verses) {
		this.Verses = verses;
	}

	public int getVerseMark() {
		return verseMark;
	}

	public void setVerseMark(int verseMark) {
		this.verseMark = verseMark;
	}
	
}
