/*
 * Holds one settings entry: an id and a display title set by the constructor, while key and value
 * start null.
 */
package com.telvazo.gallery3d;

public class SettingItem {
	String key=null;
	String value=null;
	String title=null;
	int id;
	
	
	public SettingItem(int id,String pTitle) {
		super();
		this.title = pTitle;
		this.id = id;
	}


	public String getTitle() {
		return title;
	}


	public int getId() {
		return id;
	}
	
	
}
