/*
 * Sends the user either to the app's main screen or to the system wallpaper picker, depending on
 * whether the current live wallpaper comes from this package. onCreate checks the active wallpaper
 * and starts MainActivity when it matches; otherwise launchWallselect asks the system to preview
 * BoxWallPaper directly on Jelly Bean and later. When that request fails, or on older releases,
 * launchChooser opens the generic live wallpaper list instead. The activity finishes right after
 * starting whichever screen it picked.
 */
package com.telvazo.gallery3d;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public class SelectWallpaperActivity extends Activity{

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty TextView serves as the content, since the screen only redirects.
		TextView t = new TextView(this);
		setContentView(t);
		
		WallpaperManager wm = WallpaperManager.getInstance(this);

		WallpaperInfo w = wm.getWallpaperInfo();
		
		// getWallpaperInfo returns null when the current wallpaper is not a live wallpaper, so the
		// picker is offered.
		if(w == null)
		{
			launchWallselect();
		}
		else if (w.getPackageName().equals(getPackageName()))
		{
			final Intent homeActivity = new Intent(this, MainActivity.class);
			
			startActivity(homeActivity);
		}
		else
		{
			launchWallselect();
		}
		// Runs on every branch, so this activity never stays on the back stack behind the screen
		// it opened.
		finish();
	}
	
	void complain(String message) {
	    Log.d("selectwallpaper", message);
	    Toast.makeText(this,message, Toast.LENGTH_LONG).show();
	}
	void launchWallselect()
	{
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
		{
			try{
				Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,new ComponentName(getApplicationContext(), BoxWallPaper.class));
			    // The picker is started as a new task.
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);
			}
			catch(Exception e)
			{
				// Any failure here falls back to the generic chooser, for example when no app
				// handles the preview action.
				launchChooser();
			}
		    
		}
		else
			launchChooser();
	}
	
	
	
	// Launch live wallpaper chooser
    void launchChooser() {
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Toast.makeText(this, getResources().getString(R.string.pickerMessage), Toast.LENGTH_LONG).show();
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this,"Please try long press on homescreen to set wallpaper", Toast.LENGTH_LONG).show();
            Toast.makeText(this,"Please try long press on homescreen to set wallpaper", Toast.LENGTH_LONG).show();
        }
    }
}
