/*
 * Reuses SPPopup's layout and button wiring under a different title. Confirming stores the collage
 * unlock flag and opens an external page, and either button closes the screen.
 */
package com.telvazo.gallery3d;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Unlock screen for the collage theme: confirming unlocks collage as MainActivity.unlockCollage
 * stores it and opens the social page.
 */
public class Act_facebook extends SPPopup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.textView1)).setText(R.string.label_facebook_title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			// commit writes synchronously, so the flag is stored before the page opens. The
			// settings screen checks this same key before switching to the collage theme.
			getSharedPreferences("sharedpref", 0).edit().putBoolean("inapp_theme_1", true).commit();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/pages/sample-gallery")));
		}
		finish();
	}
}
