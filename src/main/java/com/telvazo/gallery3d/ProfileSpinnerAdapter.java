/*
 * Builds spinner dropdown rows that pair a picture, set as the row background from id, with the
 * label at the same position. The closed spinner uses ArrayAdapter's own view built from
 * textViewResourceId, and only dropdown rows use this layout.
 */
package com.telvazo.gallery3d;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ProfileSpinnerAdapter extends ArrayAdapter<String>
{
	private Activity context;
	String[] list_tex;
	public int[] id;
	
	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) 
	{
		// A recycled row is reused and only rebound, so both setters must run on every call. id
		// must be at least as long as objects, or a later position throws.
		View row = convertView;
		
		if (row == null) 
		{
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(R.layout.item_bg_spinner, parent, false);
		}
		
		ImageView profile = (ImageView) row.findViewById(R.id.profile);
		profile.setBackgroundResource(id[position]);
		
		TextView name = (TextView) row.findViewById(R.id.spinnerText);
		name.setText(list_tex[position]);
		
		return row;
	}

	public ProfileSpinnerAdapter(Activity context,int textViewResourceId,String[] objects, int[] imageId) 
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		list_tex=objects;
		id = imageId;
	}
}
