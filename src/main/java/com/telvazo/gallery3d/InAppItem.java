/*
 * Holds one purchasable item's layout and icon resource ids, title, description and price, all set
 * once by the constructor.
 */
package com.telvazo.gallery3d;

public class InAppItem {
	public int layout,icon;
	public String title,description;
	public float price;
	
	public InAppItem(int layout,int icon,String title,String description,float price){
		
		this.layout=layout;
		this.icon=icon;
		this.price=price;
		this.title=title;
		this.description=description;
	}
}
