/*
 * Screen that runs an ImgConverter over the image paths passed in the launching intent and shows
 * its progress. onCreate reads the CONVERTFROM path array and the CONVERTTO folder, and finishes
 * at once when no paths came. Otherwise it binds the views through setupScene, builds the
 * converter and starts it on the first image. The converter ends the screen through killSelf, and
 * the back key stops it early. A static field exposes the running activity as a Context and is
 * cleared when the screen closes.
 */
package com.telvazo.gallery3d.converter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvazo.gallery3d.R;

import java.io.FileNotFoundException;

public class ConverterActivity extends Activity {
	
	public static int CONVERSION_CODE = 12394710;
	public static Context activityContext;
    public ImgConverter converter;
    public ProgressBar pb_circular, pb_horizontal;
    public ImageView pic;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks the screen to its current orientation, so a rotation does not recreate the
		// activity and start a second conversion in onCreate.
		setRequestedOrientation(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		String[] convertFrom = null;
		String convertTo = "";
		setContentView(R.layout.convertsion);
	    
		TextView txt_progress = (TextView) findViewById(R.id.textProgress);
	    TextView txt_imgAddress = (TextView) findViewById(R.id.textImgAddress);
	    TextView txt_imgAddressTo = (TextView) findViewById(R.id.textImgAddressTo);
	    
	    activityContext = this;
        
		Bundle extras = getIntent().getExtras();
	    if(extras != null) { 
	    	convertFrom = extras.getStringArray("CONVERTFROM");
	    	convertTo = extras.getString("CONVERTTO");	
	    }
	    
	    if(convertFrom == null) {
	    	finish();
	    	return;
	    }
		
	    // Must run before the converter is built, because pic and pb_horizontal are handed to its
	    // constructor and would otherwise still be null.
	    setupScene();
	    
		try {
    	    converter = new ImgConverter(convertFrom,  pic, txt_progress, pb_horizontal, txt_imgAddress, txt_imgAddressTo, convertTo);
    	    converter.activity = this;
		} catch (FileNotFoundException e) { e.printStackTrace(); }
       	
        // The maximum equals the number of images, so each image written advances the bar by one.
        pb_horizontal.setMax(converter.getTotalImage()); 
        converter.loadNextIMG(); // encode first image
        
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	// Only sets a flag: a task already decoding still finishes, but no further image is
        	// started.
        	converter.stopConversion();
        	activityContext = null;
        	finish();
        	ret = true;
        } 
        
        return ret;
    }
	
	public static Context getContext() {
		return activityContext;
	}
	
    /**
     * Called by the converter when the run ends, whether or not it succeeded.
     */
    public void killSelf() {
    	Log.v("debug", "killself called");
    	activityContext = null;
    	converter = null;
    	finish();
    }

    public void setupScene() {
		pb_circular = (ProgressBar)findViewById(R.id.progressBar1);
        pb_horizontal = (ProgressBar)findViewById(R.id.progressBar2);
        pic = (ImageView)findViewById(R.id.imageView1);
	}
}
