/*
 * Shows a rating prompt and records the choice as an integer under "rateDate" in the "sharedpref"
 * preferences. Rate opens the store listing and writes 700; later writes 700 when the checkbox is
 * ticked, otherwise adds one.
 */
package com.telvazo.gallery3d;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class RatingActivity extends Activity implements View.OnClickListener {

	Button rate;
	Button later;
	CheckBox cbox;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rating);

		// declare buttons
		rate = (Button) findViewById(R.id.button1);
		later = (Button) findViewById(R.id.button2);

		// onClickListeners
		rate.setOnClickListener(this);
		later.setOnClickListener(this);

		cbox = (CheckBox) findViewById(R.id.checkBox1);

		prefs = getSharedPreferences("sharedpref", 0);

	}

	@Override
	public void onClick(View v) {
		if(v == rate)
		{
			Intent storePage = new Intent(Intent.ACTION_VIEW);
	        storePage.setData(Uri.parse("market://details?id=com.don.gallery3d_build1"));
	        startActivity(storePage);
	        
	        prefs.edit().putInt("rateDate", 700).commit();
	        
	        this.finish();
		}
		
		if(v == later)
		{
			if(cbox.isChecked())
				prefs.edit().putInt("rateDate", 700).commit();
			else
				prefs.edit().putInt("rateDate", prefs.getInt("rateDate", 0) + 1).commit();
			
			Log.v("rate", "date: " + prefs.getInt("rateDate", 0));
			
			this.finish();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen, including for the store page opened above, closes the prompt instead
		// of keeping it on the back stack.
		this.finish();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		// Back counts like an unticked later, adding one to the stored value.
		prefs.edit().putInt("rateDate", prefs.getInt("rateDate", 0) + 1).commit();
		Log.v("rate", "date: " + prefs.getInt("rateDate", 0));
	}
}
