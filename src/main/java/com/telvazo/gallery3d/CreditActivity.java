/*
 * Shows the credit screen and opens PromoActivity when either of its two tappable text views is
 * clicked; onClick ignores which view was tapped, so both lead to the same screen.
 */
package com.telvazo.gallery3d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class CreditActivity extends Activity implements View.OnClickListener{
	TextView t1;
	TextView t2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_credit);
		 TextView t1=(TextView) findViewById(R.id.textView3);
		 t1.setOnClickListener(this);
		 TextView t2=(TextView) findViewById(R.id.textView2);
		 t2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i=new Intent(this, PromoActivity.class);
		startActivity(i);
		
	}
}
