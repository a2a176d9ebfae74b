/*
 * A two-button popup that reports which button was pressed as its activity result and then closes
 * at once. Act_facebook extends it, keeping the layout and listeners but replacing the click
 * handling.
 */
package com.telvazo.gallery3d;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Premium reminder popup. MainActivity starts it for result 131: OK returns RESULT_OK, the other
 * button cancels.
 */
public class SPPopup extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_spwall);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than button1 yields RESULT_CANCELED.
		setResult(v.getId() == R.id.button1 ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
