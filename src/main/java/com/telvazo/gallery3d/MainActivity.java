/*
 * Runs the wallpaper's settings screen. onCreate reads the saved theme and particle effect from
 * the "sharedpref" preferences and derives pixel sizes from the screen width. In landscape it
 * wires four fixed theme buttons; in portrait it shows an auto-swiping banner pager. It then fills
 * the list with one row per setting of the current theme. MyArrayAdapter.getView binds each row's
 * widgets to a few shared listener objects, which commit choices to preferences and raise the
 * static flg_ flags. onActivityResult chains folder picking into image conversion and stores where
 * the converted images went.
 */
package com.telvazo.gallery3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.telvazo.gallery3d.converter.ConverterActivity;
import com.telvazo.gallery3d.multiselect.FolderSelectActivity;
import com.telvazo.gallery3d.multiselect.MultiSelectActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The PreferenceActivity list holds custom rows from MyArrayAdapter. As AdListener, onReceiveAd
 * shows the interstitial requested in onCreate once it has loaded.
 */
public class MainActivity extends PreferenceActivity implements AdListener{
	/**
	 * In landscape this is built in onCreate. In portrait it stays null until getView binds the
	 * theme row, which is why onActivityResult checks it before redrawing.
	 */
	MyOnClickListener themeBtnListener;
	/**
	 * The background and frame listener/adapter pairs are nulled or replaced together on a theme
	 * switch. getSpinnerAdapter rebuilds them only when bgSpinnerAdapter is null.
	 */
	myOnItemSelectListener bgSpinnerListener;
	myOnItemSelectListener frameSpinnerListener;
	TooltipListener tooltipListener;
	BrowseBtnListener browseListener;
	GeneralButtonListener generalButtonListener;
	ParticleBtnClickListener particleListener;
	SeekbarListener seekbarListener;
	ProfileSpinnerAdapter bgSpinnerAdapter;
	ProfileSpinnerAdapter frameSpinnerAdapter;
	/**
	 * Created only in the portrait branch of onCreate, so onStart and onStop test it for null.
	 */
	Handler handler;
	/**
	 * Width of the side bar in density-independent pixels, from setupLayoutPara.
	 */
	float widthDP;
	private ViewPager viewPager;
	private String debug="debug";
	public Boolean firstStarted = true;
	/**
	 * currentTheme follows the case labels in fillSettingList: 0 slide, 1 collage, 2 droper, 3
	 * rope. currentParticle 0 to 3 indexes the rain, snow, leaf and flower buttons, and 4 means no
	 * particle effect.
	 */
	public int currentTheme,currentParticle;
	/**
	 * Pixel sizes derived from the side bar width by setupLayoutPara, which runs before any row is
	 * inflated.
	 */
	public int iconMargin_left,iconMargin_right,iconMargin_top,titleMargin_left,titleMargin_top;
	public int tagHeight,tagHeight_L,iconSize,titleSize,particleOptionPanelSize,iconGap,bannerHeight;
    public void log(String message){Log.v("main",message);}

	/**
	 * pref is the store for every setting on this screen. playerpref is the preferences file named
	 * after the package and is written only for "scrollable". edit is one editor reused by
	 * getWhatToPop and the unlock methods.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	SharedPreferences playerpref;
	Resources res;
	/**
	 * Must run before fillSettingList, because getView hands these objects to the row widgets. The
	 * theme listener and the spinner listeners are created elsewhere, on demand.
	 */
	public void instantiateListeners(){
		tooltipListener = new TooltipListener();
		seekbarListener = new SeekbarListener();
		browseListener = new BrowseBtnListener();
		particleListener =  new ParticleBtnClickListener();
		generalButtonListener = new GeneralButtonListener();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        res = getResources();
        setContentView(R.layout.activity_main);
		instantiateListeners();
    	// Mode 0 is Context.MODE_PRIVATE for both preference files.
    	pref = getSharedPreferences("sharedpref",0);
    	playerpref = getSharedPreferences(this.getPackageName(),0);
    	edit = pref.edit();
    	currentTheme = pref.getInt("theme",0);
    	// Default 4 means no particle. This reads the key without a theme suffix; setReferences
    	// later reloads the value from the per-theme key "particleEffect" plus the theme.
    	currentParticle = pref.getInt("particleEffect",4);

        // Only the landscape layout contains linearlayout1, so its presence selects the branch.
        // Landscape uses 75% of the screen width as the side bar and puts the theme buttons
        // outside the list. For that reason fillSettingList leaves out the theme row when
        // isLandscape is true.
        if(this.findViewById(R.id.linearlayout1)!=null){ //landscape
         setupLayoutPara(0.75f);
         isLandscape = true;
         ImageButton button1 = (ImageButton)findViewById(R.id.imageButton1);
         ImageButton button2 = (ImageButton)findViewById(R.id.imageButton2);
         ImageButton button3 = (ImageButton)findViewById(R.id.imageButton3);
         ImageButton button4 = (ImageButton)findViewById(R.id.imageButton4);
         themeBtnListener = new MyOnClickListener(button1,button2,button3,button4);
         // With orientation true, resetAllButtons clears the button states before each tap, and
         // onClick ends by redrawing the selection. In portrait the buttons sit in recycled list
         // rows, and getView manages them instead.
         themeBtnListener.setOrientation(true);
         button1.setOnClickListener(themeBtnListener);
         button2.setOnClickListener(themeBtnListener);
         button3.setOnClickListener(themeBtnListener);
         button4.setOnClickListener(themeBtnListener);   
        }else{
            setupLayoutPara(1.0f);
            isLandscape = false;
        	viewPager = (ViewPager) findViewById(R.id._viewPager);
    	    // bannerHeight is 25% of the full width here; for example, a 720 px wide screen gives
    	    // a 180 px tall pager.
    	    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
    		layout.height = bannerHeight;
    		viewPager.setLayoutParams(layout);
    		viewPager.setAdapter(new MyGalleryPagerAdapter(this));
    		// Any touch pauses auto-swipe and ACTION_UP turns it back on, so run does not move the
    		// page while the user is dragging. Returning false leaves the event to the pager so
    		// manual swipes still work.
    		viewPager.setOnTouchListener(new View.OnTouchListener() {
                   public boolean onTouch(View v, MotionEvent event) {
                       
                       if (autoswiping)
                           autoswiping = false;

                       if (event.getAction() == MotionEvent.ACTION_UP)
                           autoswiping = true;

                       return false;
                   }
               });


               handler = new Handler();
               // onStart posts the first auto-swipe 10 s ahead, then run re-posts itself every 8 s
               // through loop() until onStop removes it. The handler exists only in portrait, hence
               // the null checks in onStart and onStop.
        }

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
        // Besides building the rows, this writes the theme back to preferences and sets
        // currentTheme.
        fillSettingList(currentTheme);
        // getWhatToPop counts down a reminder on every launch. Result 2 opens SPPopup for result
        // code 131, which onActivityResult handles. Result 3 requests an interstitial that
        // onReceiveAd shows once it arrives. Result 4 matches no case, so nothing pops.
        switch(getWhatToPop()){
          case 2:startActivityForResult(new Intent(this,SPPopup.class),131);break;
          case 3:
          	log("request ads");
			AdRequest request = new AdRequest();
			// Kept in a field so onReceiveAd can check that the loaded ad is this one before
			// showing it.
			interstitial = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");
			interstitial.loadAd(request);
			interstitial.setAdListener(this);
        break;
		}
        
        // Runs on every onCreate, but the method itself starts the service at most once.
        pushNotifiInHours();
	}
	
	// starts the push notification service once, unless the collage theme is unlocked
	public void pushNotifiInHours() {
		if(pref.getBoolean("inapp_theme_1", false))// if unlock return
			return;
		// The stored value 6 marks the service as already started. Any other value, including the
		// default 0, starts it after writing 6. The write is committed first, so later calls
		// return early unless the preference is cleared.
		int currentData = pref.getInt("prefDateNotified", 0);
		if (currentData == 6)
			return;
		pref.edit().putInt("prefDateNotified", 6).commit();
		Intent myIntent = new Intent(this, PushIntentService.class);
		startService(myIntent);
	}
	
	
	/**
	 * 
	 * @return popup states. 2: SPPopup. 3: ads. 4: no popup.
	 */
	int getWhatToPop(){
    	int promo =pref.getInt("prefPremiumReminder", 4);
    	if(promo>0){
    		edit.putInt("prefPremiumReminder", --promo).commit();
    		if(promo==0&&!pref.getBoolean("inapp_theme_1", false))
    			return 2;
    	}
		if(pref.getBoolean("key_showAd", true))
		return 3;
		else return 4;
	}
	
	/**
	 * Set in onCreate before fillSettingList runs. The boxed Boolean must not be null when
	 * fillSettingList tests it.
	 */
	Boolean isLandscape;
	/**
	 * Rows are added in display order for the given theme, and only themes 0 to 3 have a case. Any
	 * other value leaves the list empty but is still stored as the theme. Droper has no time row,
	 * slide has no background or frame rows, and only rope has auto-drop and leveler rows.
	 */
	void fillSettingList(int pTheme){
        ArrayList<SettingItem> names = new ArrayList<SettingItem>(10);
        currentTheme= pTheme;
	    pref.edit().putInt("theme", pTheme).commit();
		
		switch(pTheme){
		case 0://slide theme
		    if(!isLandscape)
		    	names.add(new SettingItem(Constants.LIST_ITEM_THEME,res.getString(R.string.theme)));
		    names.add(new SettingItem(Constants.LIST_ITEM_TIME,res.getString(R.string.slideshowSpeed)));
			names.add(new SettingItem(Constants.LIST_ITEM_PARTICLE,res.getString(R.string.particleEffect)));
			names.add(new SettingItem(Constants.LIST_ITEM_DOUBLETAP,res.getString(R.string.doubleTap)));
			names.add(new SettingItem(Constants.LIST_ITEM_CAMERA,res.getString(R.string.cameramode)));
			names.add(new SettingItem(Constants.LIST_ITEM_SIMULATESWIPE,res.getString(R.string.simuSwipe)));
			names.add(new SettingItem(Constants.LIST_ITEM_HD,res.getString(R.string.quality)));
			names.add(new SettingItem(Constants.LIST_ITEM_BROWSE,res.getString(R.string.browse)));
			names.add(new SettingItem(Constants.LIST_ITEM_Credit,res.getString(R.string.credit)));
			break; 
		case 1://Collage theme
		    if(!isLandscape)
		      	names.add(new SettingItem(Constants.LIST_ITEM_THEME,res.getString(R.string.theme)));
		    names.add(new SettingItem(Constants.LIST_ITEM_TIME,res.getString(R.string.cameraSpeed)));
			names.add(new SettingItem(Constants.LIST_ITEM_CAMERA,res.getString(R.string.cameramode)));
			names.add(new SettingItem(Constants.LIST_ITEM_DOUBLETAP,res.getString(R.string.doubleTap)));
			names.add(new SettingItem(Constants.LIST_ITEM_BG,res.getString(R.string.background)));
			names.add(new SettingItem(Constants.LIST_ITEM_FRAME,res.getString(R.string.pictureFrame)));
			names.add(new SettingItem(Constants.LIST_ITEM_PARTICLE,res.getString(R.string.particleEffect)));
			names.add(new SettingItem(Constants.LIST_ITEM_HD,res.getString(R.string.quality)));
			names.add(new SettingItem(Constants.LIST_ITEM_BROWSE,res.getString(R.string.browse)));
			names.add(new SettingItem(Constants.LIST_ITEM_Credit,res.getString(R.string.credit)));
			break; 
		case 2://Droper theme
			if(!isLandscape)
				names.add(new SettingItem(Constants.LIST_ITEM_THEME,res.getString(R.string.theme)));
			names.add(new SettingItem(Constants.LIST_ITEM_CAMERA,res.getString(R.string.cameramode)));
			names.add(new SettingItem(Constants.LIST_ITEM_DOUBLETAP,res.getString(R.string.doubleTap)));
			names.add(new SettingItem(Constants.LIST_ITEM_BG,res.getString(R.string.background)));
 			names.add(new SettingItem(Constants.LIST_ITEM_PARTICLE,res.getString(R.string.particleEffect)));
			names.add(new SettingItem(Constants.LIST_ITEM_HD,res.getString(R.string.quality)));
			names.add(new SettingItem(Constants.LIST_ITEM_BROWSE,res.getString(R.string.browse)));
			names.add(new SettingItem(Constants.LIST_ITEM_Credit,res.getString(R.string.credit)));

			break; 
		case 3://rope theme
			if(!isLandscape)
				names.add(new SettingItem(Constants.LIST_ITEM_THEME,res.getString(R.string.theme)));
			names.add(new SettingItem(Constants.LIST_ITEM_TIME,res.getString(R.string.cameraSpeed)));
			names.add(new SettingItem(Constants.LIST_ITEM_CAMERA,res.getString(R.string.cameramode)));
			names.add(new SettingItem(Constants.LIST_ITEM_AUTOROPE,res.getString(R.string.autoDrop)));
			names.add(new SettingItem(Constants.LIST_ITEM_DOUBLETAP,res.getString(R.string.doubleTap)));
			names.add(new SettingItem(Constants.LIST_ITEM_Leveler,res.getString(R.string.leveler)));
			names.add(new SettingItem(Constants.LIST_ITEM_BG,res.getString(R.string.background)));
			names.add(new SettingItem(Constants.LIST_ITEM_FRAME,res.getString(R.string.pictureFrame)));
			names.add(new SettingItem(Constants.LIST_ITEM_PARTICLE,res.getString(R.string.particleEffect)));
			names.add(new SettingItem(Constants.LIST_ITEM_HD,res.getString(R.string.quality)));
			names.add(new SettingItem(Constants.LIST_ITEM_BROWSE,res.getString(R.string.browse)));
			names.add(new SettingItem(Constants.LIST_ITEM_Credit,res.getString(R.string.credit)));
			break;
		}
		
		// item_button4 is passed to ArrayAdapter's constructor, but getView inflates
		// item_setting_item itself, so that id only matters to base-class code paths.
		MyArrayAdapter<SettingItem> adapter = new MyArrayAdapter<SettingItem>(this,R.layout.item_button4,names);
		this.setListAdapter(adapter);
	}
	
	/**
	 * Builds adapters for the spinner rows of themes 1 to 3. Listener type 0 handles backgrounds
	 * and type 1 handles frames. Droper shares the collage backgrounds and has no frame row, so
	 * its frame pair is nulled. Theme 0 leaves every field unchanged. Listeners start with a null
	 * icon; getView sets the row's icon before attaching them.
	 */
	public void getSpinnerAdapter(int theme){
		String []tex;
		switch(theme){
		case 1://collage
			tex = res.getStringArray(R.array.background_collage);
			bgSpinnerAdapter = new ProfileSpinnerAdapter(this,R.layout.my_spinner_style_withtext,tex,Constants.BG_DRAWABLE_COLLAGE);
			bgSpinnerListener = new myOnItemSelectListener(null,0);
			tex = res.getStringArray(R.array.frame_collage);
			frameSpinnerAdapter = new ProfileSpinnerAdapter(this,R.layout.my_spinner_style_withtext,tex,Constants.FRAME_DRAWABLE_COLLAGE);
			frameSpinnerListener = new myOnItemSelectListener(null,1);
			break;
		 case 2: //droper:
			tex = res.getStringArray(R.array.background_collage);
			bgSpinnerAdapter = new ProfileSpinnerAdapter(this,R.layout.my_spinner_style_withtext,tex,Constants.BG_DRAWABLE_COLLAGE);
			bgSpinnerListener = new myOnItemSelectListener(null,0);
			frameSpinnerAdapter = null;
			frameSpinnerListener = null;
			break;
		 case 3: //rope
			 tex = res.getStringArray(R.array.background_rope);
			 bgSpinnerAdapter = new ProfileSpinnerAdapter(this,R.layout.my_spinner_style_withtext,tex,Constants.BG_DRAWABLE_ROPE);
			 bgSpinnerListener = new myOnItemSelectListener(null,0);
			 tex = res.getStringArray(R.array.frame_collage);
			 frameSpinnerAdapter = new ProfileSpinnerAdapter(this,R.layout.my_spinner_style_withtext,tex,Constants.FRAME_DRAWABLE_ROPE);
			 frameSpinnerListener = new myOnItemSelectListener(null,1);
			 break;
		}
	}
	
	
	public void popupTip(){
		
		// Counts down from 2, so the tip screen opens on at most the first two calls, and later
		// calls do nothing.
		int popcount = pref.getInt("tip", 2);
		if(popcount>0){
			pref.edit().putInt("tip", --popcount).commit();
			Intent intent = new Intent(this, InappPopUp_reset.class);
			intent.putExtra("text","TIP:\nYou can double tap empty space in your homescreen to bring up this settings page.");
			 startActivity(intent);
		}
	}
	
	
    /**
     * "inapp_theme_1" gates the collage button, the push notification, the reminder popup and the
     * banner0 page.
     */
    public void unlockCollage(boolean toast){
    	edit.putBoolean("inapp_theme_1", true).commit();
    	if(toast)
    	Toast.makeText(this, "Collage theme unlocked!", Toast.LENGTH_LONG).show();
    }
	
	/**
	 * "inapp_theme_3" gates the rope button and the banner2 page of the pager.
	 */
	public void unlockRope(boolean toast){
    	edit.putBoolean("inapp_theme_3", true).commit();
    	if(toast)
    	Toast.makeText(this, "Collage theme unlocked!", Toast.LENGTH_LONG).show();
    }	
	
		
	/**
	 * With key_showAd false, getWhatToPop returns 4 and no interstitial is requested.
	 */
	public void removeAd(boolean toast){
    	edit.putBoolean("key_showAd", false).commit();
    	if(toast)
    	Toast.makeText(this, "Collage theme unlocked!", Toast.LENGTH_LONG).show();
    }
	
	/**
	 * Moves the pager one page forward and wraps to page 0 after the last one. With three banners
	 * the pages go 0, 1, 2, 0. loop is called even while autoswiping is false, so the cycle keeps
	 * running and resumes on the next tick after the finger lifts.
	 */
	Runnable run = new Runnable()
	{
	    public void run() 
	    {
	    	if(viewPager!=null&&autoswiping){
	            if (viewPager.getCurrentItem()+1>=viewPager.getAdapter().getCount())
	            	viewPager.setCurrentItem(0,true);
	            else viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
		}
	        loop();
	    }
	};
	
	Boolean autoswiping=true;
	/**
	 * Only run calls this, and run is posted only when handler exists, so handler is non-null
	 * here.
	 */
	public void loop(){
		handler.postDelayed(run, 8000);
	}

	/**
	 * Every size is a fixed fraction of the side bar width in pixels. For a 1080 px portrait
	 * screen (fraction 1.0): iconSize 197, tagHeight 305, bannerHeight 270, iconMargin_left 156.
	 * In landscape on a 1920 px screen the side bar is 1440 px, so iconSize becomes 263. The int
	 * casts truncate toward zero.
	 */
	private void setupLayoutPara(float sideBarWidth) {

		Display d = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);

		float density  = res.getDisplayMetrics().density;
		float side_bar_width = metrics.widthPixels*sideBarWidth;
        widthDP = side_bar_width/density;
        iconMargin_left = (int)(side_bar_width*0.145);
        iconMargin_top = (int)(side_bar_width*0.060);
        iconMargin_right = (int)(side_bar_width*0.128);
		iconSize = (int)(side_bar_width*0.183);
		titleMargin_left = iconMargin_left;
		titleMargin_top = (int)(side_bar_width*0.02);
		tagHeight = (int)(side_bar_width*0.283);
		tagHeight_L = (int)(side_bar_width*0.41);
		// Divided by density, unlike the other sizes. For example, 1080 * 0.025 = 27 at density 3
		// gives 9.
		titleSize = (int)(side_bar_width*0.025/density);
		particleOptionPanelSize = (int)(side_bar_width*0.112);
        bannerHeight =  (int)(side_bar_width*0.25);

	}

	
    /**
     * Raised when a setting changes, and static, so they outlive this activity instance. Several
     * are also committed under matching "flg_" preference keys.
     */
    static public Boolean flg_particle=false,flg_changePic=false,flg_theme=false,flg_bg=false,
    flg_time=false,flg_camera=false,flg_hd=false,flg_autoRope=false,flg_frame=false,flg_leveler=false;
	/**
	 * A RESULT_OK for this request code makes onActivityResult finish the settings screen.
	 */
	public static int REQUESTCODE_PURCHASE = 5531285;
	/**
	 * Type 0 handles the background spinner and any other type handles the frame spinner. A
	 * selection stores the index under "background" or "frame" plus the theme, then paints the
	 * chosen drawable on the row's icon.
	 */
	class myOnItemSelectListener implements AdapterView.OnItemSelectedListener{
		public ImageView icon;
		public Boolean ignoreOnSelect = false;
		public int type;
		public myOnItemSelectListener(ImageView view,int type){
			this.icon = view;
			this.type = type;
		}
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			ProfileSpinnerAdapter pa = (ProfileSpinnerAdapter)parent.getAdapter();
			// getView sets this flag before setAdapter and setSelection. The callback those calls
			// trigger therefore only repaints the icon and clears the flag, without committing the
			// index or raising a flag. Only later, user-made selections write preferences.
			if(ignoreOnSelect){
				icon.setBackgroundResource(pa.id[pos]);
				this.ignoreOnSelect = false;
			}
			else 
				if(type==0){//background
					// The last entry of the drawable list is the import option. It saves that
					// index, then opens the folder picker for a single image. Result 153158 sends
					// the image to conversion, and 512315 then stores the tiled background path.
					if(pos==pa.id.length-1)
					{ //import
						icon.setBackgroundResource(pa.id[pos]);
						pref.edit().putInt("background"+currentTheme, pos).commit();
						// The one-image limit is set both on the static field and as the
						// "maxcount" extra.
						MultiSelectActivity.maxcount = 1;
						Intent intent_pick = new Intent(MainActivity.this,
								FolderSelectActivity.class);

						intent_pick.putExtra("maxcount", 1);
						startActivityForResult(intent_pick,
								153158);
					}else{
						pref.edit().putInt("background"+currentTheme, pos).commit();
						flg_bg = true;				
						icon.setBackgroundResource(pa.id[pos]);
					}		
				}else{
					// Frames are stored per theme; the same flag and icon update follow.
					pref.edit().putInt("frame"+currentTheme, pos).commit();
					flg_frame = true;
					icon.setBackgroundResource(pa.id[pos]);					
				}

		}
		@Override
		public void onNothingSelected(AdapterView<?> spinner) {
			ProfileSpinnerAdapter pa = (ProfileSpinnerAdapter)spinner.getAdapter();
			int index = pref.getInt("background"+currentTheme,50);
			if(index==50)
				spinner.setSelection(18);
			else icon.setBackgroundResource(pa.id[index]);
		}
	}
	
	/**
	 * Builds every settings row from its SettingItem id and recycles inflated rows through
	 * ViewHolder. Several rows share single listener objects, so each bind re-points that
	 * listener's button references to the row just bound.
	 */
	public class MyArrayAdapter<T> extends ArrayAdapter{
		
		ArrayList<T> item;
		LayoutInflater inflater;
		int layout;
		public MyArrayAdapter(Context context, int textViewResourceId,
				ArrayList<T> objects) {
			super(context, textViewResourceId, objects);
			item = objects;
			layout = textViewResourceId;
			inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public View getView(int position,View view,ViewGroup parent){
	        SettingItem e = (SettingItem)this.item.get(position);

        	// Rows are inflated and sized only once. The icon buttons, spinner icon and tab button
        	// are set to iconSize square before the holder is cached in the view's tag.
        	if(view == null){
        		view = inflater.inflate(R.layout.item_setting_item, null);
                ViewHolder holder = new ViewHolder();
                holder.imageButtons = new ImageButton[]{
                		(ImageButton)view.findViewById(R.id.imageButton1),
                		(ImageButton)view.findViewById(R.id.imageButton2),
                		(ImageButton)view.findViewById(R.id.imageButton3),
                		(ImageButton)view.findViewById(R.id.imageButton4)
                };
                for(ImageButton ib:holder.imageButtons){
                	RelativeLayout.LayoutParams layout =  (RelativeLayout.LayoutParams) ib.getLayoutParams();
                	layout.width = iconSize;
                	layout.height = iconSize;
                	ib.setLayoutParams(layout);             	
                }
                holder.buttons = new Button[]{
                		(Button)view.findViewById(R.id.button1),
                		(Button)view.findViewById(R.id.button2),
                		(Button)view.findViewById(R.id.button3)
                };

                holder.particleButtons = new Button[]{
                		(Button)view.findViewById(R.id.button4),
                		(Button)view.findViewById(R.id.button5),
                		(Button)view.findViewById(R.id.button6),
                };
                holder.tabAdjustButton = (ImageButton)view.findViewById(R.id.tabAdjesterImageButton);
                holder.tooltip = (ImageButton)view.findViewById(R.id.tooltip);
                holder.title = (TextView)view.findViewById(R.id.tex_title);
                holder.panel = (LinearLayout)view.findViewById(R.id.linear1);
                holder.panelIcon = (ImageView)view.findViewById(R.id.imageView2);
                holder.seekbar = (SeekBar)view.findViewById(R.id.seekBar1);
                holder.spinner = (Spinner)view.findViewById(R.id.spinner1);
                holder.spinnerIcon = (ImageView)view.findViewById(R.id.spinnerIcon);
                RelativeLayout.LayoutParams layout =  (RelativeLayout.LayoutParams) holder.spinnerIcon.getLayoutParams();
            	layout.width = iconSize;
            	layout.height = iconSize;
            	holder.spinnerIcon.setLayoutParams(layout);              
                layout =  (RelativeLayout.LayoutParams) holder.tabAdjustButton.getLayoutParams();
            	layout.width = iconSize;
            	layout.height = iconSize;
            	holder.tabAdjustButton.setLayoutParams(layout);                
                view.setTag(holder);
        	}
        	ViewHolder holder = (ViewHolder) view.getTag();

			holder.title.setText(e.getTitle());
        	// A recycled row keeps the selection states of the setting it showed before, so the
        	// three text buttons are cleared first.
        	holder.buttons[0].setSelected(false);
        	holder.buttons[1].setSelected(false);
        	holder.buttons[2].setSelected(false);
        	holder.setAllGone();//set all gone for re-setting visibility to true selectively
        	switch(e.getId()){
        	case Constants.LIST_ITEM_THEME:
        			
        		holder.tooltip.setTag(Constants.tooltip_theme);
        		holder.tooltip.setOnClickListener(tooltipListener);
        		holder.tabAdjustButton.setVisibility(View.GONE);
        		// In portrait the listener is first created here. On later binds it is pointed at
        		// this row's buttons, and the current theme's button is re-marked through
        		// setBackground.
        		if(themeBtnListener==null)
        			themeBtnListener = new MyOnClickListener(holder.imageButtons[0],holder.imageButtons[1],holder.imageButtons[2],holder.imageButtons[3]);
        		else themeBtnListener.reReferenceButtons(holder.imageButtons[0],holder.imageButtons[1],holder.imageButtons[2],holder.imageButtons[3]);
        		// resetAllButtons acts only in landscape, so in portrait the selection set by the
        		// line above stays.
        		themeBtnListener.resetAllButtons();
        		for(ImageButton ib:holder.imageButtons){
        			ib.setVisibility(View.VISIBLE);
        			ib.setOnClickListener(themeBtnListener);
        		}
        			break;
        	case Constants.LIST_ITEM_TIME:

        		// Droper has no time row, so theme 2 needs no case here.
        		switch(currentTheme){
        		case 0:holder.tooltip.setTag(Constants.tooltip_slideshowTime);break;
        		case 1:holder.tooltip.setTag(Constants.tooltip_collageCameraSpeed);break;
        		case 3:holder.tooltip.setTag(Constants.tooltip_ropeCameraSpeed);break;
        		}
        		holder.tooltip.setOnClickListener(tooltipListener);
                holder.seekbar.setMax(100);
                // Slider range is 0 to 100, with the midpoint 50 as the default per theme.
                holder.seekbar.setProgress(pref.getInt("time"+currentTheme, 50));
                holder.seekbar.setOnSeekBarChangeListener(seekbarListener);
        		holder.seekbar.setVisibility(View.VISIBLE);
        			break;
        	case Constants.LIST_ITEM_CAMERA:
        		
        		holder.tooltip.setTag(Constants.tooltip_collageMode);
        		holder.tooltip.setOnClickListener(tooltipListener);
        		//Exception: handle it here if its different from big theme
        		if(currentTheme==0){
        			
            		// Replaces the tag and listener set just above for every theme.
            		holder.tooltip.setTag(Constants.tooltip_scrollable);
            		holder.tooltip.setOnClickListener(tooltipListener);
        			//scrollable
        			holder.buttons[1].setText(res.getString(R.string.swipe));
        			holder.buttons[2].setText(res.getString(R.string.auto));  
        			// Slide shows only the second and third buttons: index 0 of this array is
        			// swipe and 1 is auto. The default 1 pre-selects auto. A stored value outside
        			// 0 and 1 would index past the array.
        			generalButtonListener.switch_scroll =new Button[]{holder.buttons[1],holder.buttons[2]};
        			for(Button b:generalButtonListener.switch_scroll){
        				b.setVisibility(View.VISIBLE);
        				b.setTag(14);
        				b.setOnClickListener(generalButtonListener);
        			}
        			generalButtonListener.switch_scroll[pref.getInt("scrollable", 1)].setSelected(true);  

        			break;
        		}
        		// Collage alone offers three modes, stored under "scrolltype1": 0 swipe, 1 auto, 2
        		// hybrid. The buttons carry tag 1 for the three-button handler.
        		if(currentTheme==1){
        			holder.buttons[0].setText(res.getString(R.string.swipe));
        			holder.buttons[1].setText(res.getString(R.string.auto));
        			holder.buttons[2].setText(res.getString(R.string.hybrid));
        			generalButtonListener.switch_cameraType3b =holder.buttons;
        			for(Button b:generalButtonListener.switch_cameraType3b){
        				b.setVisibility(View.VISIBLE);
        				b.setTag(1);
        				b.setOnClickListener(generalButtonListener);
        			}
        			generalButtonListener.switch_cameraType3b[pref.getInt("scrolltype"+currentTheme, 0)].setSelected(true);   
        			break;
        		}else {
        			holder.buttons[1].setText(res.getString(R.string.swipe));
        			holder.buttons[2].setText(res.getString(R.string.auto));            			
        			generalButtonListener.switch_cameraType2b =new Button[]{holder.buttons[1],holder.buttons[2]};
        			for(Button b:generalButtonListener.switch_cameraType2b){
        				b.setVisibility(View.VISIBLE);
        				b.setTag(0);
        				b.setOnClickListener(generalButtonListener);
        			}
        			generalButtonListener.switch_cameraType2b[pref.getInt("scrolltype"+currentTheme, 0)].setSelected(true);            			  
                    break;
        		}
        	case Constants.LIST_ITEM_PARTICLE:
        		
        		holder.tooltip.setTag(Constants.tooltip_particle);
        		holder.tooltip.setOnClickListener(tooltipListener);
        		holder.tabAdjustButton.setVisibility(View.GONE); 
			    
			    // setReferences reloads this theme's particle and redraws the buttons and option
			    // pad for it.
			    particleListener.setReferences(holder.imageButtons[0], holder.imageButtons[1], holder.imageButtons[2], holder.imageButtons[3], holder.panelIcon, holder.panel);
				 for(ImageButton ib:holder.imageButtons){
					 ib.setVisibility(View.VISIBLE);
					 ib.setOnClickListener(particleListener);
				 }
			  // The three option buttons carry tag 6. The stored option is read per particle, so
			  // with no particle (4) the key is "particle4".
			  generalButtonListener.switch_particleOptions  = holder.particleButtons;
			  for(Button b:holder.particleButtons){
				  b.setTag(6);
				  b.setOnClickListener(generalButtonListener);
			  }
        		  holder.particleButtons[pref.getInt("particle"+currentParticle,0)].setSelected(true);
        
        		holder.panelIcon.setVisibility(View.VISIBLE);
        			break;
        	case Constants.LIST_ITEM_BG:
        		holder.tooltip.setTag(Constants.tooltip_background);
        		holder.tooltip.setOnClickListener(tooltipListener);
        		// Built lazily the first time a spinner row binds after a theme switch nulled the
        		// adapters.
        		if(bgSpinnerAdapter==null)
        			getSpinnerAdapter(currentTheme);
        		// Set before setAdapter so the selection callback it triggers does not count as a
        		// user choice.
        		bgSpinnerListener.ignoreOnSelect = true;
        		holder.spinner.setAdapter(bgSpinnerAdapter);
        		bgSpinnerListener.icon = holder.spinnerIcon;
        		holder.spinner.setOnItemSelectedListener(bgSpinnerListener);
        		int index;
        		// Default background index per theme: 18 for collage, 20 for droper, 23 for rope.
        		// Slide has no background row, so the default case only guards the switch.
        		switch(currentTheme){
        		case 1: 
        			index =  pref.getInt("background"+currentTheme, 18);
        	        break;
        		case 2: index = pref.getInt("background"+currentTheme, 20);break;
        		case 3: index = pref.getInt("background"+currentTheme, 23);break;
        		default: index = 0;break;
        		}
        		holder.spinner.setSelection(index);
        		holder.spinner.setVisibility(View.VISIBLE);
            	holder.spinnerIcon.setVisibility(View.VISIBLE);
        			break;
        	case Constants.LIST_ITEM_BROWSE:
        		holder.tooltip.setTag(Constants.tooltip_browse);
        		holder.tooltip.setOnClickListener(tooltipListener);
        		// INVISIBLE keeps the space of the tab button, unlike GONE, so the text buttons
        		// stay in the same place.
        		holder.tabAdjustButton.setVisibility(View.INVISIBLE);
        		holder.buttons[1].setVisibility(View.VISIBLE);
        		holder.buttons[2].setVisibility(View.VISIBLE);
        		holder.buttons[1].setText(res.getString(R.string.browse));
        		holder.buttons[2].setText(res.getString(R.string.useDefault));
        		// BrowseBtnListener reads these tags: 0 opens the folder picker, 1 resets to the
        		// default images.
        		holder.buttons[1].setTag(0);
        		holder.buttons[1].setOnClickListener(browseListener);
        		holder.buttons[2].setTag(1);
        		holder.buttons[2].setOnClickListener(browseListener);
        			break;
        	case Constants.LIST_ITEM_HD:
        		holder.tooltip.setTag(Constants.tooltip_quality);
        		holder.tooltip.setOnClickListener(tooltipListener);
        		holder.tabAdjustButton.setVisibility(View.INVISIBLE);
        		holder.buttons[1].setText(res.getString(R.string.sd));
        		holder.buttons[2].setText(res.getString(R.string.hd));
        		generalButtonListener.switch_quality = new Button[]{holder.buttons[1],holder.buttons[2]};
        		for(Button b:generalButtonListener.switch_quality){
        			b.setVisibility(View.VISIBLE);
        			b.setTag(3);
        			b.setOnClickListener(generalButtonListener);
        		}
        		// "hdsd" 0 selects the SD button; any other value selects HD.
        		if(pref.getInt("hdsd", 0)==0)  holder.buttons[1].setSelected(true); 
        		else  holder.buttons[2].setSelected(true); 
        			break;
        	case Constants.LIST_ITEM_AUTOROPE:
				holder.tooltip.setTag(Constants.tooltip_ropeAutoDrop);
				holder.tooltip.setOnClickListener(tooltipListener);
				holder.tabAdjustButton.setVisibility(View.INVISIBLE);
				holder.buttons[1].setText(res.getString(R.string.swipe));
				holder.buttons[2].setText(res.getString(R.string.auto));
				generalButtonListener.switch_ropeDrop = new Button[] {
						holder.buttons[1], holder.buttons[2] };
				for (Button b : generalButtonListener.switch_ropeDrop) {
					b.setVisibility(View.VISIBLE);
					b.setTag(5);
					b.setOnClickListener(generalButtonListener);
				}
				// "autorope" 1 marks the first button (swipe), matching case 5 of
				// GeneralButtonListener, which writes 1 for that button.
				if (pref.getInt("autorope", 0) == 1)
					holder.buttons[1].setSelected(true);
				else
					holder.buttons[2].setSelected(true);
        			break;
				
        	case Constants.LIST_ITEM_DOUBLETAP:
				holder.tooltip.setTag(Constants.tooltip_doubleTap);
				holder.tooltip.setOnClickListener(tooltipListener);
				holder.tabAdjustButton.setVisibility(View.INVISIBLE);
				holder.buttons[1].setText(res.getString(R.string.on));
				holder.buttons[2].setText(res.getString(R.string.off));
				generalButtonListener.switch_doubleTap = new Button[] {
						holder.buttons[1], holder.buttons[2] };
				for (Button b : generalButtonListener.switch_doubleTap) {
					b.setVisibility(View.VISIBLE);
					b.setTag(2);
					b.setOnClickListener(generalButtonListener);
				}
				if (pref.getBoolean("doubleTap", true))
					holder.buttons[1].setSelected(true);
				else
					holder.buttons[2].setSelected(true);
        			break;
        	case Constants.LIST_ITEM_Leveler:
					holder.tooltip.setTag(Constants.tooltip_levelerOnOff);
					holder.tooltip.setOnClickListener(tooltipListener);
					holder.tabAdjustButton.setVisibility(View.INVISIBLE);
					holder.buttons[1].setText(res.getString(R.string.on));
					holder.buttons[2].setText(res.getString(R.string.off));
					generalButtonListener.switch_leveler = new Button[] {
							holder.buttons[1], holder.buttons[2] };
					for (Button b : generalButtonListener.switch_leveler) {
						b.setVisibility(View.VISIBLE);
						b.setTag(4);// leveler calibration tag
						b.setOnClickListener(generalButtonListener);
					}
					// "lvvisibility" 0 marks the "on" button; any other value marks "off".
					if (pref.getInt("lvvisibility", 0) == 0)
						holder.buttons[1].setSelected(true);
					else
						holder.buttons[2].setSelected(true);
        			break;
        	case Constants.LIST_ITEM_Credit:
				holder.tooltip.setTag(Constants.tooltip_promo);
				holder.tooltip.setOnClickListener(tooltipListener);
				holder.tabAdjustButton.setVisibility(View.INVISIBLE);
				holder.buttons[1].setText(res.getString(R.string.promoCode));
				holder.buttons[2].setText(res.getString(R.string.credit));
				// Both buttons get tag 7 and the listener; the promo button is then hidden by the
				// line below.
				generalButtonListener.btn_promo = new Button[] {
						holder.buttons[1], holder.buttons[2] };
				for (Button b : generalButtonListener.btn_promo) {
					b.setSelected(false);
					b.setVisibility(View.VISIBLE);
					b.setTag(7);
					b.setOnClickListener(generalButtonListener);
				}
				
				holder.buttons[1].setVisibility(View.INVISIBLE);// promo button stays hidden
				break;
        	case Constants.LIST_ITEM_FRAME:
        		holder.tooltip.setTag(Constants.tooltip_frame);
        		holder.tooltip.setOnClickListener(tooltipListener);
        		if(bgSpinnerAdapter==null)
            			getSpinnerAdapter(currentTheme);

            		frameSpinnerListener.ignoreOnSelect = true;
            		holder.spinner.setAdapter(frameSpinnerAdapter);
            		frameSpinnerListener.icon = holder.spinnerIcon;
            		holder.spinner.setOnItemSelectedListener(frameSpinnerListener);
            		// Rope defaults to frame index 5; the other frame theme, collage, defaults to
            		// 0.
            		if(currentTheme==3)
            		     holder.spinner.setSelection(pref.getInt("frame"+currentTheme, 5));
            		else holder.spinner.setSelection(pref.getInt("frame"+currentTheme, 0));
        		holder.spinner.setVisibility(View.VISIBLE);
            	holder.spinnerIcon.setVisibility(View.VISIBLE);
           			break;
        	case Constants.LIST_ITEM_SIMULATESWIPE:
					holder.tooltip.setTag(Constants.tooltip_simuSwipe);
					holder.tooltip.setOnClickListener(tooltipListener);
					holder.tabAdjustButton.setVisibility(View.INVISIBLE);
					holder.buttons[1].setText(R.string.on);
					holder.buttons[2].setText(R.string.off);
					generalButtonListener.switch_simuSwipe = new Button[] {
							holder.buttons[1], holder.buttons[2] };
					for (Button b : generalButtonListener.switch_simuSwipe) {
						b.setVisibility(View.VISIBLE);
						b.setTag(15);// simuswipe tag link to generalbuttonlisteners
						b.setOnClickListener(generalButtonListener);
					}
					// Defaults to off, so the second button is selected until "simswipe" is stored
					// as true.
					if (pref.getBoolean("simswipe",false))
						holder.buttons[1].setSelected(true);
					else
						holder.buttons[2].setSelected(true);
					break;        		
        	}
        	
	        
	        return view;
	    }
	}
	/**
	 * Holds a row's views so findViewById runs once per inflated row rather than once per bind.
	 */
	class ViewHolder{
		public TextView title;
		public ImageButton tabAdjustButton;
		public ImageButton tooltip;
		public ImageButton[] imageButtons;
		public Button[] buttons;
		public ImageView panelIcon;
		public ImageView spinnerIcon;
		public LinearLayout panel;
		public SeekBar seekbar;
		public Spinner spinner;
		public Button[] particleButtons;
    	/**
    	 * Every widget is hidden before a bind, and each row type then shows only its own.
    	 * tabAdjustButton goes INVISIBLE rather than GONE, so its space stays reserved.
    	 */
    	public void setAllGone(){
	    	    for(ImageButton b:imageButtons)b.setVisibility(View.GONE);
	    	    for(Button b:buttons)b.setVisibility(View.GONE);
                tabAdjustButton.setVisibility(View.INVISIBLE);
                
                panel.setVisibility(View.GONE);
                panelIcon.setVisibility(View.GONE);
                seekbar.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
                spinnerIcon.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * Switches theme from four buttons: button1 is slide (0), button2 droper (2), button3 collage
	 * (1), button4 rope (3). Each switch rebuilds the list through fillSettingList and commits
	 * flg_theme.
	 */
	class MyOnClickListener implements View.OnClickListener{
        ImageButton button1,button2,button3,button4;
        Boolean orientation=false;

        public MyOnClickListener(ImageButton pbutton1,ImageButton pbutton2,ImageButton pbutton3,ImageButton pbutton4){
          button1 = pbutton1;
          button2 = pbutton2;
          button3 = pbutton3;
          button4 = pbutton4;
          // Applies the four backgrounds and marks the button of currentTheme.
          setBackground();
        }
        
        public void reReferenceButtons(ImageButton pbutton1,ImageButton pbutton2,ImageButton pbutton3,ImageButton pbutton4){
            button1 = pbutton1;
            button2 = pbutton2;
            button3 = pbutton3;
            button4 = pbutton4;
            setBackground();
        }	 
        
        public void setOrientation(Boolean ori){orientation = ori;};
        
		@Override
		public void onClick(View v) {
			// In landscape this clears all four states first; the selection is restored at the end
			// of onClick.
			resetAllButtons();
			if(v==button1){
			  // A tap on the theme already active does nothing. Slide has no spinner rows, so all
			  // spinner state is dropped.
			  if(currentTheme!=0){
				  bgSpinnerAdapter=null;
			      bgSpinnerListener = null;
				  frameSpinnerAdapter=null;
				  frameSpinnerListener=null;
				  fillSettingList(0);
			      button1.setSelected(true);

			      flg_theme = true;
			      pref.edit().putBoolean("flg_theme",flg_theme).commit();
				}
			}
			else if(v==button2){
			       // Droper gets the collage backgrounds and no frame pair. The flag below is
			       // raised even when droper was already active.
			       if(currentTheme!=2){
				      String array[] = res.getStringArray(R.array.background_collage);
				      bgSpinnerAdapter = new ProfileSpinnerAdapter(MainActivity.this,R.layout.my_spinner_style_withtext,array,Constants.BG_DRAWABLE_COLLAGE);
				      bgSpinnerListener = new myOnItemSelectListener(null,0);
				      frameSpinnerAdapter = null;
				      frameSpinnerListener=null;
				      fillSettingList(2);
				      button2.setSelected(true);

				  }
			         flg_theme = true;
		        	 pref.edit().putBoolean("flg_theme",flg_theme).commit();
			}
			else if(v==button3){
				if(currentTheme!=1){
    			// While "inapp_theme_1" is false, the tap only starts another activity, and the
    			// theme stays the same.
    			if(!pref.getBoolean("inapp_theme_1", false))// if isLocked
    				startActivity(new Intent(MainActivity.this, Act_facebook.class));
    			else{
				   {
				      String array[] = res.getStringArray(R.array.background_collage);
				      bgSpinnerAdapter = new ProfileSpinnerAdapter(MainActivity.this,R.layout.my_spinner_style_withtext,array,Constants.BG_DRAWABLE_COLLAGE);
				      // Both spinner pairs are prebuilt, so getView will not call
				      // getSpinnerAdapter for collage.
				      bgSpinnerListener = new myOnItemSelectListener(null,0);
				      array = res.getStringArray(R.array.frame_collage);
				      frameSpinnerAdapter = new ProfileSpinnerAdapter(MainActivity.this,R.layout.my_spinner_style_withtext,array,Constants.FRAME_DRAWABLE_COLLAGE);
				      frameSpinnerListener =  new myOnItemSelectListener(null,1);
				      fillSettingList(1);
				      button3.setSelected(true);
				   }   				
			    }
				  flg_theme = true;
		       	  pref.edit().putBoolean("flg_theme",flg_theme).commit();					
				}
			}
			else if(v==button4&&currentTheme!=3){
				// Rope is entered only while "inapp_theme_3" is set. Otherwise the purchase screen
				// opens on rope, and its Preview result closes the settings in onActivityResult.
				if(!pref.getBoolean("inapp_theme_3", false))// if the rope theme is locked
					checkPurchaseAndPopUpWarning(3);
				else{
				   {
				      String array[] = res.getStringArray(R.array.background_rope);
				      bgSpinnerAdapter = new ProfileSpinnerAdapter(MainActivity.this,R.layout.my_spinner_style_withtext,array,Constants.BG_DRAWABLE_ROPE);
				      bgSpinnerListener = new myOnItemSelectListener(null,0);
				      array = res.getStringArray(R.array.frame_collage);
				      // Rope reuses the collage frame names but with the rope drawables.
				      frameSpinnerAdapter = new ProfileSpinnerAdapter(MainActivity.this,R.layout.my_spinner_style_withtext,array,Constants.FRAME_DRAWABLE_ROPE);
				      frameSpinnerListener =  new myOnItemSelectListener(null,1);
				      fillSettingList(3);
				      button4.setSelected(true);
				   }   				
				}
				  flg_theme = true;
		       	  pref.edit().putBoolean("flg_theme",flg_theme).commit();					
			}
			// In landscape, a tap that kept the theme re-marks its button.
			if(orientation) setBackground();
			// Commits true under "test" on every tap, whatever branch ran.
			pref.edit().putBoolean("test",true).commit();
            // Also zeroed in onResume.
            BoxWallPaper.resetCounter = 0;
			System.gc();
		}
		
		/**
		 * Does nothing in portrait, where the buttons belong to recycled rows.
		 */
		void resetAllButtons(){
			if(orientation){
		    button1.setBackgroundResource(R.drawable.theme_slide_button);
		    button3.setBackgroundResource(R.drawable.theme_collage_button);
		    button2.setBackgroundResource(R.drawable.theme_droper_button);
		    button4.setBackgroundResource(R.drawable.theme_rope_button);
            button1.setSelected(false);
            button2.setSelected(false);
            button3.setSelected(false);
            button4.setSelected(false);
			}
			
		}
		
		/**
		 * Only the current theme's button is set selected here; the backgrounds are set on all
		 * four.
		 */
		void setBackground(){
	    button1.setBackgroundResource(R.drawable.theme_slide_button);
	    button3.setBackgroundResource(R.drawable.theme_collage_button);
	    button2.setBackgroundResource(R.drawable.theme_droper_button);
	    button4.setBackgroundResource(R.drawable.theme_rope_button);
	    switch(currentTheme){
	    case 0:button1.setSelected(true);break;
	    case 1:button3.setSelected(true);break;
	    case 2:button2.setSelected(true);break;
	    case 3:button4.setSelected(true);break;
	    }
		}
	}
	
	/**
	 * Tag 0 opens the folder picker for up to 200 images, and request 123 then passes them to the
	 * converter. Tag 1 stores an empty string under "imagedir".
	 */
	class BrowseBtnListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			switch((Integer)v.getTag()){
			case 0:// Browse Button
				Intent intent_pick = new Intent(MainActivity.this,
						FolderSelectActivity.class);

				intent_pick.putExtra("maxcount", 200);
				startActivityForResult(intent_pick,
						123);
				break;
			case 1:// Use Default Button
				pref.edit().putString("imagedir", "")
						.commit();
				break;
			}
			flg_theme = true;
		}
		
	}
	
	/**
	 * Four buttons map to particles 0 to 3, and the option pad is visible only while one is
	 * active. Tapping the active button turns the effect off, which stores 4.
	 */
	class ParticleBtnClickListener implements View.OnClickListener{
        ImageButton btn_rain,btn_snow,btn_leaf,btn_flower;
        ImageButton[] list_buttons;
        ImageView panelIcon;
        LinearLayout optionPad;
        public void setReferences(ImageButton btn_rain,ImageButton btn_snow,ImageButton btn_leaf,ImageButton btn_flower ,ImageView panelIcon,LinearLayout optionPad){
       	this.btn_flower = btn_flower;
        this.btn_leaf = btn_leaf;
        this.btn_snow = btn_snow;
        this.btn_rain = btn_rain;
        this.list_buttons = new ImageButton[]{btn_rain,btn_snow,btn_leaf,btn_flower};
          this.panelIcon = panelIcon;
          this.optionPad = optionPad;
          // Reads the per-theme key, such as "particleEffect1" for collage, with 4 (none) as the
          // default.
          currentParticle = pref.getInt("particleEffect"+currentTheme, 4);
        	  switch(currentParticle){
        	  case 0: panelIcon.setBackgroundResource(R.drawable.particle_rain_icon);break;
        	  case 1: panelIcon.setBackgroundResource(R.drawable.particle_snow_icon);break;
        	  case 2: panelIcon.setBackgroundResource(R.drawable.particle_leaf_icon);break;
        	  case 3: panelIcon.setBackgroundResource(R.drawable.particle_flower_icon);break;
        	  }
             setBackgroundResource();
        } 
        
        void resetAllButtonState(){
        	for(ImageButton ib:list_buttons)
        		ib.setSelected(false);
        }
        
        void setBackgroundResource(){
		     btn_rain.setBackgroundResource(R.drawable.particle_rain_button);
		     btn_snow.setBackgroundResource(R.drawable.particle_snow_button);
		     btn_leaf.setBackgroundResource(R.drawable.particle_leaf_button);
		     btn_flower.setBackgroundResource(R.drawable.particle_flower_button);
		     resetAllButtonState();
		     // 4 hides the pad; any other value is used directly as an index into the four
		     // buttons.
		     if(currentParticle==4){
		    	 optionPad.setVisibility(View.INVISIBLE);
		     }else{ 
		    	 list_buttons[currentParticle].setSelected(true);
		    	 optionPad.setVisibility(View.VISIBLE);
		     }
        }
        
		@Override
		public void onClick(View v) {
			// A second tap on the active particle switches it off and persists 4 for this theme.
			if(v.isSelected()){
				v.setSelected(false);
				currentParticle = 4;
			    pref.edit().putInt("particleEffect"+currentTheme, 4).commit();
			    optionPad.setVisibility(View.INVISIBLE);
				flg_particle = true;
			}else{
			resetAllButtonState();
	    	if(v==btn_rain){
			    currentParticle = 0;
			    v.setSelected(true);
		    	pref.edit().putInt("particleEffect"+currentTheme, 0).commit();
		    	optionPad.setVisibility(View.VISIBLE);
		    	panelIcon.setBackgroundResource(R.drawable.particle_rain_icon);
		    }else if(v==btn_snow){
			   currentParticle = 1;
			   v.setSelected(true);
		    	pref.edit().putInt("particleEffect"+currentTheme, 1).commit();
		        optionPad.setVisibility(View.VISIBLE);
		        panelIcon.setBackgroundResource(R.drawable.particle_snow_icon);
		    }else if(v==btn_leaf){
			    currentParticle = 2;
				v.setSelected(true);
		    	pref.edit().putInt("particleEffect"+currentTheme, 2).commit();
		        optionPad.setVisibility(View.VISIBLE);
		        panelIcon.setBackgroundResource(R.drawable.particle_leaf_icon);
		    }else if(v==btn_flower){
			   currentParticle = 3;
			   v.setSelected(true);
		    	pref.edit().putInt("particleEffect"+currentTheme,3).commit();
		        optionPad.setVisibility(View.VISIBLE);
		        panelIcon.setBackgroundResource(R.drawable.particle_flower_icon);
		    }
		    // After a new particle is chosen, the option buttons show the option stored for that
		    // particle.
		    generalButtonListener.resetParticleOptions();
		    flg_particle = true;
			}
		}
		
	}

	/**
	 * Dispatches on the integer tag that getView gave each button. Each switch_ array points at
	 * the buttons of the row bound most recently, and the first element is always the row's second
	 * text button.
	 */
	class GeneralButtonListener implements View.OnClickListener{
		public Button[] switch_doubleTap;
		public Button[] switch_cameraType2b;
		public Button[] switch_cameraType3b;
		public Button[] switch_scroll;
		public Button[] switch_quality;
		public Button[] switch_particleOptions;
		public Button[] switch_ropeDrop;
		public Button[] switch_leveler;
		public Button[] switch_simuSwipe;
		public Button[] btn_promo;
		
		/**
		 * Does nothing until the particle row has been bound once.
		 */
		public void resetParticleOptions(){
			if(switch_particleOptions!=null){
			unpressAllButtonIn(switch_particleOptions);	
            switch_particleOptions[pref.getInt("particle"+currentParticle, 0)].setSelected(true);
			}
		}
		
		public void unpressAllButtonIn(Button[] buttons){
			for(Button b:buttons)b.setSelected(false);
		}
		
		@Override 
		public void onClick(View v) {
			// Tags: 0 two-mode camera, 1 three-mode camera, 2 double tap, 3 quality, 4 leveler, 5
			// rope drop, 6 particle option, 7 promo/credit, 14 slide scroll, 15 simulated swipe.
			switch((Integer)v.getTag()){
			case 0:// two-button camera mode
				if (switch_cameraType2b == null) {
					Log.v("error", "switch_cameraType2 button not set");
					break;
				}
				unpressAllButtonIn(switch_cameraType2b);
				// The first button stores 0 (swipe); the second stores 1 (auto).
				if (v == switch_cameraType2b[0]) {
					v.setSelected(true);
					pref.edit()
							.putInt("scrolltype" + currentTheme, 0)
							.commit();
				} else {
					v.setSelected(true);
					pref.edit()
							.putInt("scrolltype" + currentTheme, 1)
							.commit();
				}
				flg_camera = true;
				pref.edit().putBoolean("flg_camera",flg_camera).commit();			
				break;
			case 1:// three-button camera mode
				if(switch_cameraType3b==null){
					Log.v("error", "switch_cameraType3b button not set");
					break;
				}else unpressAllButtonIn(switch_cameraType3b);
		    	  // The button's position stores the mode: 0 swipe, 1 auto, 2 hybrid.
		    	  if(v==switch_cameraType3b[0]){
					  v.setSelected(true);
		    		   pref.edit().putInt("scrolltype"+currentTheme, 0).commit();
		    	  }
		    	  else
		    	  if(v==switch_cameraType3b[1]){
					  v.setSelected(true);
		    		   pref.edit().putInt("scrolltype"+currentTheme, 1).commit();
		    	  }
		    	  else
		    	  if(v==switch_cameraType3b[2]){
					   v.setSelected(true);
		    		   pref.edit().putInt("scrolltype"+currentTheme, 2).commit();
		    	  }
		    	  flg_camera = true;
		    	  pref.edit().putBoolean("flg_camera",flg_camera).commit();
				break;
			case 2://double tap			
		    	unpressAllButtonIn(switch_doubleTap);
				v.setSelected(true);
		    	if(v==switch_doubleTap[0]){
		    		pref.edit().putBoolean("doubleTap", true).commit();
		    	}else
		    		pref.edit().putBoolean("doubleTap", false).commit();
				break;
			case 3:// quality
		    	unpressAllButtonIn(switch_quality);
				v.setSelected(true);
		    	// The first button stores 0 (SD) and the second stores 1 (HD). A quality change
		    	// raises flg_theme rather than a flag of its own.
		    	if(v==switch_quality[0]){
		    		pref.edit().putInt("hdsd", 0).commit();
		    	}else pref.edit().putInt("hdsd", 1).commit();	
		    	flg_theme = true;
		    	pref.edit().putBoolean("flg_theme",flg_theme).commit();
				break;
			case 4:// leveler calibration
		    	unpressAllButtonIn(switch_leveler);
				v.setSelected(true);
		    	if(v==switch_leveler[0]){
		    		pref.edit().putInt("lvvisibility", 0).commit();
		    	}else pref.edit().putInt("lvvisibility", 1).commit();	
		    	flg_leveler = true;
		    	pref.edit().putBoolean("flg_leveler",flg_leveler).commit();
				break;
			case 5:// rope drop
		    	unpressAllButtonIn(switch_ropeDrop);
				v.setSelected(true);
		    	// The first button stores 1 under "autorope", the reverse of the other two-button
		    	// switches here.
		    	if(v==switch_ropeDrop[0]){
		    		pref.edit().putInt("autorope", 1).commit();
		    	}else pref.edit().putInt("autorope", 0).commit();	
		    	flg_autoRope = true;
		    	pref.edit().putBoolean("flg_autoRope",flg_autoRope).commit();
				break;
			case 6://particle
				if (switch_particleOptions == null) {
					Log.v("error", "switch_particle button not set");
					break;
				}else unpressAllButtonIn(switch_particleOptions);
		    	  // The option index is stored under the current particle, so each particle keeps
		    	  // its own option.
		    	  if(v==switch_particleOptions[0]){
					  v.setSelected(true);
		    		   pref.edit().putInt("particle"+currentParticle, 0).commit();
		    	  }
		    	  else
		    	  if(v==switch_particleOptions[1]){
					  v.setSelected(true);
		    		   pref.edit().putInt("particle"+currentParticle, 1).commit();
		    	  }
		    	  else
		    	  if(v==switch_particleOptions[2]){
					   v.setSelected(true);
		    		   pref.edit().putInt("particle"+currentParticle, 2).commit();
		    	  }
		    	   flg_particle = true;	
		    	   pref.edit().putBoolean("flg_particle",flg_particle).commit();	
				break;
			case 7: //promo button
				// Null until the credit row has been bound.
				if(btn_promo!=null){
					if(v==btn_promo[0]){
						Intent intent = new Intent(MainActivity.this, PromoActivity.class);
						// The promo screen returns to request_promo, and onActivityResult then redraws
						// the theme and particle buttons.
						startActivityForResult(intent, Constants.request_promo);
						
					}else{
						Intent intent = new Intent(MainActivity.this, CreditActivity.class);
						startActivity(intent);						
					}
				}
				break;		
			// The slide scroll mode is written to both preference files, so code reading either
			// one sees the same value.
			case 14 :
				unpressAllButtonIn(switch_scroll);
				v.setSelected(true);
				if(v==switch_scroll[0]){
					pref.edit().putInt("scrollable", 0).commit();
					playerpref.edit().putInt("scrollable", 0).commit();
				}else {
					pref.edit().putInt("scrollable", 1).commit();
					playerpref.edit().putInt("scrollable", 1).commit();
				}
				flg_theme = true;
				break;
			case 15:
				unpressAllButtonIn(switch_simuSwipe);
				v.setSelected(true);
				if(v==switch_simuSwipe[0]){
					pref.edit().putBoolean("simswipe", true).commit();
				}else
					pref.edit().putBoolean("simswipe", false).commit();
				break;					
			}	
		}
	}
	
	/**
	 * Shows the long toast whose string matches the tag; a tag not listed shows nothing.
	 */
	class TooltipListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// The tags are set per row in MyArrayAdapter.getView.
			switch((Integer)v.getTag()){
			case Constants.tooltip_theme:
				Toast.makeText(MainActivity.this,R.string.tooltip_theme,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_slideshowTime:
				Toast.makeText(MainActivity.this,R.string.tooltip_slideshowTime,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_collageCameraSpeed:
				Toast.makeText(MainActivity.this,R.string.tooltip_collageCameraSpeed,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_background:
				Toast.makeText(MainActivity.this,R.string.tooltip_background,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_frame:
				Toast.makeText(MainActivity.this,R.string.tooltip_frame,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_browse:
				Toast.makeText(MainActivity.this,R.string.tooltip_browse,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_particle:
				Toast.makeText(MainActivity.this,R.string.tooltip_particle,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_collageMode:
				Toast.makeText(MainActivity.this,R.string.tooltip_collageMode,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_doubleTap:
				Toast.makeText(MainActivity.this,R.string.tooltip_doubleTap,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_ropeAutoDrop:
				Toast.makeText(MainActivity.this,R.string.tooltip_ropeAutoDrop,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_quality:
				Toast.makeText(MainActivity.this,R.string.tooltip_quality,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_levelerOnOff:
				Toast.makeText(MainActivity.this,R.string.tooltip_levelerOnOff,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_promo:
				Toast.makeText(MainActivity.this,R.string.tooltip_promo,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_ropeCameraSpeed:
				Toast.makeText(MainActivity.this,R.string.tooltip_ropeCameraSpeed,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_scrollable:
				Toast.makeText(MainActivity.this,R.string.tooltip_scrollable,Toast.LENGTH_LONG).show();
				break;
			case Constants.tooltip_simuSwipe:
				Toast.makeText(MainActivity.this,R.string.tooltip_simuSwipe,Toast.LENGTH_LONG).show();
				break;
			}
		}
		
	}
	
	/**
	 * Builds the conversion target folder under the app's internal files directory and records it
	 * as "picAddress" before returning it.
	 */
	public String getStoragePath(){
		String result = getFilesDir().getAbsolutePath()+File.separator+"windowsTexter";
    	pref.edit().putString("picAddress",result).commit();
    	return result;
	}
	
	/**
	 * Request 123 (browse) and 153158 (background import) both start ConverterActivity with the
	 * picked addresses. The conversion result then stores either the image directory or the tiled
	 * background path. Each branch other than request_promo acts only on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String[] imgs;
		Intent intent;
        // A separate if, so it is tested apart from the else-if chain below. A confirmed popup
        // unlocks collage silently and opens a page through ACTION_VIEW.
        if(requestCode == 131 && resultCode == RESULT_OK) {
              Intent ifacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/pages/sample-gallery"));
              unlockCollage(false); 
         	  startActivity(ifacebook);
        }		
        if(requestCode == ConverterActivity.CONVERSION_CODE && resultCode == RESULT_OK){
			// "imageDirectory" from the converter replaces any folder set before, including the
			// empty default.
			pref.edit().putString("imagedir",data.getStringExtra("imageDirectory")).commit();
			flg_theme = true;
			pref.edit().putBoolean("flg_theme",flg_theme).commit();
        }
        else if(requestCode == 123 && resultCode == RESULT_OK){
			imgs = data.getStringArrayExtra("addresses");
			intent = new Intent(this, ConverterActivity.class);
			intent.putExtra("CONVERTFROM", imgs);
			intent.putExtra("CONVERTTO", getStoragePath());
			startActivityForResult(intent, ConverterActivity.CONVERSION_CODE);
		}
        else if(requestCode == REQUESTCODE_PURCHASE && resultCode == RESULT_OK){
        	// Ends the settings screen after a successful purchase, including the rope purchase
        	// started from the theme buttons.
        	finish();
        }
        else if(requestCode == 153158 && resultCode == RESULT_OK){
			imgs = data.getStringArrayExtra("addresses");
			intent = new Intent(this, ConverterActivity.class);
			intent.putExtra("CONVERTFROM", imgs);
			intent.putExtra("CONVERTTO", getStoragePath());
			startActivityForResult(intent, 512315);
		}
        else if(requestCode == 512315 && resultCode == RESULT_OK){
        	// The tiled background is read from a fixed file in the internal files directory, not
        	// from the converter's returned data.
        	String tileAddress = getFilesDir().getAbsolutePath() + File.separator + "tilableBG.data";
			pref.edit().putString("tiledTex", tileAddress).commit();
			flg_bg = true;
			pref.edit().putBoolean("flg_bg",flg_bg).commit();
        	//convert done
        }else if(requestCode == Constants.request_promo&&themeBtnListener!=null){
        	themeBtnListener.setBackground();
        	particleListener.setBackgroundResource();
        }
    }
	
	/**
	 * Saves only when the user releases the thumb, so one drag commits one value.
	 */
	class SeekbarListener implements SeekBar.OnSeekBarChangeListener{
        public SeekbarListener(){
        }

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Stored per theme under "time" plus the theme, the key getView reads back.
			pref.edit().putInt("time"+currentTheme, seekBar.getProgress()).commit();
			flg_time = true;
			pref.edit().putBoolean("flg_time",flg_time).commit();
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The first swipe waits 10000 ms. Later swipes come every 8000 ms from loop.
		if (handler != null) handler.postDelayed(run, 10000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removing this one Runnable breaks the self-reposting chain until onStart posts it again.
		if (handler != null) handler.removeCallbacks(run);
	}
	
	/**
	 * The theme goes both as an extra and on the static field. A RESULT_OK for
	 * REQUESTCODE_PURCHASE makes onActivityResult finish this activity.
	 */
	void checkPurchaseAndPopUpWarning(int theme){
		Intent intent = new Intent(this, InAppPurchaseActivity.class);
		intent.putExtra("theme", theme);
		InAppPurchaseActivity.theme = theme;
		startActivityForResult(intent, REQUESTCODE_PURCHASE);
	}

	/** The ad. */
	private InterstitialAd interstitial;

	@Override
	public void onDismissScreen(Ad arg0) {
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
		// Shows the ad only if it is the interstitial requested in onCreate.
		if (ad == interstitial) {
			interstitial.show();

		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
            BoxWallPaper.resetCounter = 0;
	}
	
	/**
	 * Shows one ImageView per drawable id, using the View-based PagerAdapter overloads. Each page
	 * is added at index 0 and removed on destroy. saveState returns null, so no pager state is
	 * kept.
	 */
	public class GalleryPagerAdapter extends PagerAdapter{
		private Activity activity;
		private int[] drawableIDs;

		public GalleryPagerAdapter(Activity activity, int[] drawableIDs){
			this.activity = activity;
			this.drawableIDs = drawableIDs;
		}

		@Override
		public int getCount() {
			return drawableIDs.length;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			ImageView imageView = new ImageView(activity);
			imageView.setBackgroundResource(drawableIDs[position]);
			((ViewPager) collection).addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((ImageView) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {}
	}
	
	/**
	 * The banner list depends on the unlocks: banner0 only while collage is locked, banner2 only
	 * while rope is locked, and banner1 always. With nothing unlocked there are three pages; with
	 * both unlocked there is one.
	 */
	class MyGalleryPagerAdapter extends PagerAdapter{
	    
        Context context;
        ArrayList<Integer> list_drawables;
       
        public MyGalleryPagerAdapter(Context contex){
           context=contex; 
           list_drawables = new ArrayList<Integer>(3);
           if(!pref.getBoolean("inapp_theme_1", false))
        	   list_drawables.add(R.drawable.banner0);
           if(!pref.getBoolean("inapp_theme_3", false))
        	   list_drawables.add(R.drawable.banner2);
        	   // Runs regardless of the unlocks.
        	   list_drawables.add(R.drawable.banner1);
        }
       
        @Override
        public int getCount() {
            return list_drawables.size();
        }
               
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
       
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(list_drawables.get(position));
            container.addView(imageView, 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // The page is identified by the drawable stored at its position, not by the
                  // index. The order therefore shifts when banners are left out, but each image
                  // keeps its action.
                  switch(list_drawables.get(position)){
                      case R.drawable.banner0://social page
                          Intent ifacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/pages/sample-gallery"));
                          // Collage is unlocked without a toast as soon as this banner is tapped,
                          // before the page opens.
                          unlockCollage(false);
                          startActivity(ifacebook);
                          break;
                      case R.drawable.banner1://store
                          Intent otherApp = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:Sample Studio"));
                          startActivity(otherApp);                           
                          break;
                      case R.drawable.banner2://in-app purchase
                    	  // Opens the purchase screen with the current theme, and a successful
                    	  // result closes the settings.
                    	  checkPurchaseAndPopUpWarning(currentTheme);
                    	  break;
                  }   
                }
            });
            return imageView;
        }
               
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

	@Override
	protected void onDestroy() {
		// Drops the ad reference before the activity is torn down.
		if(interstitial!=null)
		interstitial = null;
		super.onDestroy();
	}
	
}
