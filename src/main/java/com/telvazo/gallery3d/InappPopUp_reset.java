/*
 * Shows a pop-up whose message comes from the launching intent's "text" extra; with no extras or
 * no such string, the layout's own text stays.
 */
package com.telvazo.gallery3d;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class InappPopUp_reset extends Activity {
TextView tex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_inapppopup);
		tex=(TextView)findViewById(R.id.textView1);
		checkDataAndUpdateTex();
		
		
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	void checkDataAndUpdateTex(){
		Bundle b=getIntent().getExtras();
		if(b!=null){
			String s=b.getString("text");
			if(s!=null){
				tex.setText(s);
			}
		}
		
	}

	
	
	
}
