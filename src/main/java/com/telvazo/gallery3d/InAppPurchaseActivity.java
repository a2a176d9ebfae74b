/*
 * Shows a list where the user picks a theme or particle effect and buys in-app items, and records
 * ownership as booleans in the "sharedpref" preferences. onCreate reads the starting theme and
 * particle from intent extras, builds page 0 (themes) and starts billing setup. When setup
 * succeeds, an inventory query runs, and its listener copies every owned product into those
 * preferences. A buy tap starts the purchase flow, and its result listener sets the same keys;
 * onActivityResult must pass results to the helper first for that listener to fire. The adapter
 * shares the static theme, particle and current-icon fields, and the preview button saves them to
 * preferences before finishing with RESULT_OK.
 */
package com.telvazo.gallery3d;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.ArrayList;

public class InAppPurchaseActivity extends PreferenceActivity  {
	
	String TAG = "debug";
	SharedPreferences prefs;
	private Resources res;
	/**
	 * Static, so these values outlive any one instance within the process; onCreate overwrites
	 * them only when the intent carries extras.
	 */
	public static int theme;
	public static int particle;
	/**
	 * Drawable ids of the selected "down" icons; resetViews compares them with each row's
	 * icon_active to decide which row is drawn highlighted, and 0 matches no row.
	 */
	public static int currentThemeIcon;
	public static int currentParticleIcon;
	
	// In App Purchase Part Start:
	IabHelper mHelper;
	/**
	 * Last inventory from a successful query; it stays null until setup and the asynchronous query
	 * finish, and OnBuyButtonClickListener2 uses null to decide whether to query again.
	 */
	Inventory inv;
	static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        // onDestroy nulls mHelper, so a callback that arrives after the activity is gone is
	        // ignored.
	        if (mHelper == null) return;
	        Log.d(TAG, "Query inventory finished.");

	        if (result.isFailure()) {
	            complain(res.getString(R.string.inapp_error_invencheck)+ result);
	            return;
	        }
	        // Cached before the checks so later buy taps can tell which products are already
	        // owned.
	        inv=inventory;
	        Log.d(TAG, "Query inventory was successful.");
	        // Each owned id is written to preferences; an owned bundle also calls finish(), which
	        // only schedules closing, so the remaining checks below still run.
	        checkPurchase(inventory, "bundle");
	        checkPurchase(inventory, "bundle_discounted");
	        checkPurchase(inventory, "inapp_theme_1");
	        checkPurchase(inventory, "inapp_theme_2");  
	        checkPurchase(inventory, "inapp_theme_3");
	        checkPurchase(inventory, "inapp_particle_0");
	    }
	};
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener 
    	= new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, 
	                                      Purchase purchase) 
	    {
	        // Same guard as the inventory listener: a result that arrives after onDestroy is
	        // dropped.
	        if (mHelper == null) return;
	        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
	        if (result.isFailure()) {
	            complain(res.getString(R.string.inapp_error_purchase) + result);
	            return;
	        }
	        // Both bundle ids unlock all four single-item keys; a single id sets only its own key,
	        // and an id not listed here changes nothing.
	        if (purchase.getSku().equals("bundle")) {
	            prefs.edit().putBoolean("inapp_theme_1", true).commit();
	        	prefs.edit().putBoolean("inapp_theme_2", true).commit();
        		prefs.edit().putBoolean("inapp_theme_3", true).commit();
	       	 	prefs.edit().putBoolean("inapp_particle_0", true).commit();
	        }
	        else if (purchase.getSku().equals("bundle_discounted")) {
	            prefs.edit().putBoolean("inapp_theme_1", true).commit();
	        	prefs.edit().putBoolean("inapp_theme_2", true).commit();
        		prefs.edit().putBoolean("inapp_theme_3", true).commit();
	       	 	prefs.edit().putBoolean("inapp_particle_0", true).commit();
	        }
	        else if (purchase.getSku().equals("inapp_theme_1")) {
	        	prefs.edit().putBoolean("inapp_theme_1", true).commit();
	        }
	        else if (purchase.getSku().equals("inapp_theme_2")) {
	        	prefs.edit().putBoolean("inapp_theme_2", true).commit();
	        }
	        else if (purchase.getSku().equals("inapp_theme_3")) {
	        	prefs.edit().putBoolean("inapp_theme_3", true).commit();
	        }
	        else if (purchase.getSku().equals("inapp_particle_0")) {
	        	prefs.edit().putBoolean("inapp_particle_0", true).commit();
	        }
	    }
	};
	/**
	 * Logs at error level and shows a short toast; setup, inventory and purchase failures all pass
	 * through here with the IabResult text appended.
	 */
	void complain(String message) {
	    Log.e(TAG, "**** TrivialDrive Error: " + message);
	    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Does nothing for a product the inventory does not hold. The preference key names match the
	 * product ids, which is why the final branch can write productid directly.
	 */
	public void checkPurchase(Inventory inventory, String productid){
		if (inventory.hasPurchase(productid)) {
			// This test covers both bundle ids, so either one unlocks all four items, shows the
			// unlock toast and closes the screen.
			if(productid.equals("bundle") || productid.equals("bundle_discounted")){
				prefs.edit().putBoolean("inapp_theme_1", true).commit();
	        	prefs.edit().putBoolean("inapp_theme_2", true).commit();
	       	 	prefs.edit().putBoolean("inapp_theme_3", true).commit();
	       	 	prefs.edit().putBoolean("inapp_particle_0", true).commit();
	       	 	Toast.makeText(this, R.string.feature_unlock, Toast.LENGTH_LONG).show();
				finish();
			}
			else if(productid.equals("bundle_discounted")){
				prefs.edit().putBoolean("inapp_theme_1", true).commit();
	        	prefs.edit().putBoolean("inapp_theme_2", true).commit();
	       	 	prefs.edit().putBoolean("inapp_theme_3", true).commit();
	       	 	prefs.edit().putBoolean("inapp_particle_0", true).commit();
				Toast.makeText(this, R.string.feature_unlock, Toast.LENGTH_LONG).show();
				finish();
			}
			else{
				// The toast shows only when the key was still false, so repeated inventory queries
				// do not announce items already recorded.
				if(!prefs.getBoolean(productid,false))Toast.makeText(this, R.string.feature_unlock_single, Toast.LENGTH_SHORT).show();
				prefs.edit().putBoolean(productid, true).commit();
			}
		}
	}
	// In App Purchase Part End.
	
	
	// In App Purchase Part Begin
	String priceBundle = "1.00 USD";
	/**
	 * Given as the price of each single-item row; priceBundle above is replaced in onCreate.
	 */
	String priceOthers = "1.00 USD";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = this.getResources();
		setContentView(R.layout.layout_inapp_purchase);
		// Must be assigned before the next line and before fillSettingList, because both read
		// preferences.
		prefs = getSharedPreferences("sharedpref", Context.MODE_PRIVATE);
		// Uses the discounted price whenever any single item is owned, which matches the
		// bundle_discounted row that fillSettingList shows in that case.
		priceBundle = isAnyThingPurchased() ? "USD 1.00" : "USD 2.99"; 
		
		// Defaults are theme 0 and particle 4; initActiveIcon maps particle 4 to icon 0, meaning
		// no particle is highlighted. Without extras, the static icon fields keep their earlier
		// values.
		Bundle mBundle=getIntent().getExtras();
		if(mBundle!=null){
			theme = mBundle.getInt("theme",0);
			particle = mBundle.getInt("particle",4);
			initActiveIcon();
			boolean popup = mBundle.getBoolean("popup",false);
			// The popup flag opens InappPopUp_reset on top of this screen.
			if(popup)startActivity( new Intent(this, InappPopUp_reset.class));
		}
		
		
		ListView lv = getListView();
	    lv.setTextFilterEnabled(true);
	    // The starting page is 0, which matches the currentPage field's initial value read by the
	    // adapter.
	    fillSettingList(0);
	    lv.setDivider(null);
	    
	    // mHelper is assigned at once inside this call, but inv stays null until the asynchronous
	    // setup and inventory query complete.
	    setupInAppPurchase();
	    	    
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the shared BoxWallPaper counter whenever this screen comes to the front; the
		// preview button does the same before finishing.
		BoxWallPaper.resetCounter = 0; 
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Maps theme 0–3 and particle 0–4 to drawable ids; a value outside those ranges leaves the
	 * previous icon in place.
	 */
	void initActiveIcon(){
		switch(theme){
		case 0:currentThemeIcon=R.drawable.icons_slideshow_down;break;
		case 1:currentThemeIcon=R.drawable.icons_collage_down;break;
		case 2:currentThemeIcon=R.drawable.icons_drop_down;break;
		case 3:currentThemeIcon=R.drawable.icons_rope_down;break;
		}
		switch(particle){
		case 0:currentParticleIcon=R.drawable.particle_rain_down;break;
		case 1:currentParticleIcon=R.drawable.particle_snow_down;break;
		case 2:currentParticleIcon=R.drawable.particle_leaf_down;break;
		case 3:currentParticleIcon=R.drawable.particle_flower_down;break;
		case 4:currentParticleIcon=0;break;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Rebuilds the list for the page currently shown, so the rows match the new configuration.
	    fillSettingList(currentPage);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing and then nulling makes any late billing callback hit the mHelper == null
		// guards and return.
		if(mHelper!=null)mHelper.dispose();
		mHelper = null;
	}

	/**
	 * Checks only the four single-item keys; a bundle purchase sets all four, so it also counts.
	 */
	boolean isAnyThingPurchased(){
		return prefs.getBoolean("inapp_theme_1", false) ||
			   prefs.getBoolean("inapp_theme_3", false) ||
			   prefs.getBoolean("inapp_particle_0",false) ||
			   prefs.getBoolean("inapp_theme_2",false);
	}
	public int currentPage = 0;
	/**
	 * Row 0 is always the tab header. Page 0 adds one bundle row, plus a row for each single item
	 * whose key is still false; page 1 adds four particle rows with no price. Example: with only
	 * inapp_theme_2 owned, page 0 has 5 rows: header, bundle_discounted, theme_1, theme_3 and
	 * particle_0. The parameter shadows the field, but resetViews reads the field.
	 */
	void fillSettingList(int currentPage){
	    ArrayList<InAppItem> list_names = new ArrayList<InAppItem>(4);
	    // Header row; resetViews recognises it by position 0, not by its fields.
	    list_names.add(new InAppItem(R.layout.item_inappitem_top, 0,0,"","","",0));
	    if(currentPage==0){
		    if(isAnyThingPurchased()){
		    	list_names.add(new InAppItem(R.layout.item_inappitem, R.drawable.gallery3d_preview_bundle_icon, R.drawable.gallery3d_preview_bundle_icon, 
			    		res.getString(R.string.inapp_bundle_title), res.getString(R.string.inapp_bundle_descr_discount), priceBundle, 2,"bundle_discounted"));
		    }
		    else{
		    	list_names.add(new InAppItem(R.layout.item_inappitem, R.drawable.gallery3d_preview_bundle_icon, R.drawable.gallery3d_preview_bundle_icon, 
		    		res.getString(R.string.inapp_bundle_title), res.getString(R.string.inapp_bundle_descr), priceBundle, 2,"bundle"));
		    }
			if(!prefs.getBoolean("inapp_theme_1",false))list_names.add(new InAppItem(R.layout.item_inappitem, R.drawable.theme_collage_button, R.drawable.icons_collage_down, 
				res.getString(R.string.inapp_collage_title),res.getString(R.string.inapp_collage_descr), priceOthers, 1,"inapp_theme_1"));
			if(!prefs.getBoolean("inapp_theme_2",false))list_names.add(new InAppItem(R.layout.item_inappitem, R.drawable.theme_droper_button, R.drawable.icons_drop_down, 
				res.getString(R.string.inapp_album_title),res.getString(R.string.inapp_album_descr), priceOthers, 1,"inapp_theme_2"));
			if(!prefs.getBoolean("inapp_theme_3",false))list_names.add(new InAppItem(R.layout.item_inappitem, R.drawable.theme_rope_button, R.drawable.icons_rope_down, 
				res.getString(R.string.inapp_rope_title),res.getString(R.string.inapp_rope_descr), priceOthers, 1,"inapp_theme_3"));
			// An id of 2 makes resetViews set this row's icon unclickable, as it does for the
			// bundle row.
			if(!prefs.getBoolean("inapp_particle_0", false))list_names.add(new InAppItem(R.layout.item_inappitem, R.drawable.particle_flower_button, R.drawable.particle_flower_button,
					res.getString(R.string.inapp_particle_title), res.getString(R.string.inapp_particleBundle_descr), priceOthers, 2,"inapp_particle_0"));
	    }
	    else{
			list_names.add(new InAppItem(R.layout.item_inappitem, R.drawable.particle_rain_button, R.drawable.particle_rain_down, 
				res.getString(R.string.inapp_rainparticle_title), res.getString(R.string.inapp_rainparticle_descr), "", 1));
			list_names.add(new InAppItem(R.layout.item_inappitem, R.drawable.particle_snow_button, R.drawable.particle_snow_down, 
					res.getString(R.string.inapp_snowparticle_title), res.getString(R.string.inapp_snowparticle_descr), "", 1));
			list_names.add(new InAppItem(R.layout.item_inappitem, R.drawable.particle_leaf_button, R.drawable.particle_leaf_down, 
				res.getString(R.string.inapp_leafparticle_title), res.getString(R.string.inapp_leafparticle_descr), "", 1));
			list_names.add(new InAppItem(R.layout.item_inappitem, R.drawable.particle_flower_button, R.drawable.particle_flower_down, 
				res.getString(R.string.inapp_flowerparticle_title), res.getString(R.string.inapp_flowerparticle_descr), "", 1));
	    }
	    // The resource id only goes to the superclass; getView always inflates item_inappitem_all
	    // itself.
	    setListAdapter(new MyArrayAdapter(this,R.layout.item_inappitem_top,list_names)); 
	}
	

	/**
	 * Plain row record. The first constructor leaves inapp_product_id null; page-1 rows use it
	 * because they never get a buy button. An id of 2 marks rows whose icon cannot be tapped.
	 */
	public class InAppItem{
		public int id;
		public int layout;
		public int icon;
		public int icon_active;
		public String price;
		public String title;
		public String description;
		public String inapp_product_id;
		public InAppItem(int playout,int picon,int picon_active,String ptitle, String pdescription, String pprice,int pid){
			id = pid;
			layout=playout;
			icon=picon;
			icon_active=picon_active;
			price=pprice;
			title=ptitle;
			description=pdescription;
		}
		public InAppItem(int playout,int picon,int picon_active,String ptitle, String pdescription, String pprice,int pid,String productID){
			id = pid;
			layout=playout;
			icon=picon;
			icon_active=picon_active;
			price=pprice;
			title=ptitle;
			description=pdescription;
			inapp_product_id = productID;
		}
	}
	
	/**
	 * Caches a row's views via setTag. list_position is reset on every bind so that onClick can
	 * map a tapped icon to the item the row shows now.
	 */
	class MViewHolder{
		int list_position;
		int id;
		ImageButton btn_preview;
		Button btn_theme;
		Button btn_particle;
		ImageButton btn_close;
		TextView preview_description;
		ImageView btn_buy;
		ImageView btn_icon;
		TextView tex_content;
		TextView tex_title;
		TextView tex_price;
		public MViewHolder(int position, int layoutId, ImageButton preview, Button theme, Button particle, ImageButton close,
				TextView pre_descr,
				ImageView buyIcon,  ImageView iconIcon, TextView title, TextView content, TextView price){
			list_position = position;
			id=layoutId;
			btn_preview=preview;
			btn_theme=theme;
			btn_particle=particle;
			btn_close=close;
			preview_description=pre_descr;
			btn_buy=buyIcon;
			btn_icon = iconIcon;
			tex_content = content;
			tex_title = title;
			tex_price = price;
		}
	}

	
	/**
	 * Every row inflates one layout and toggles which views are visible, so a row can show the
	 * header or an item. The adapter is also the click listener for row icons, and list_holder
	 * keeps every holder it created so one tap can redraw all icons.
	 */
	class MyArrayAdapter extends ArrayAdapter implements View.OnClickListener{
		ArrayList<InAppItem> populator;
		LayoutInflater inflater;
		ArrayList<MViewHolder> list_holder;
		ArrayList<ImageView> list_icon;
		OnBuyButtonClickListener buyButtonListener;
		public MyArrayAdapter(Context context, int textViewResourceId, ArrayList<InAppItem> ppopulator) {
			super(context,textViewResourceId,ppopulator);
			populator = ppopulator;
			inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			list_icon = new ArrayList<ImageView>(8);
			buyButtonListener = new OnBuyButtonClickListener();
			list_holder = new ArrayList<MViewHolder>(5);
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
		    // Only newly inflated views create a holder, so list_holder gets one entry per
		    // distinct row view, not one per bind.
		    if (view == null) {
		            view = inflater.inflate(R.layout.item_inappitem_all, null);
		            ImageButton btn_preview = (ImageButton) view.findViewById(R.id.imageButton1);
		            Button btn_theme = (Button) view.findViewById(R.id.button1);
		            Button btn_particle = (Button) view.findViewById(R.id.button2);
		            ImageButton btn_close = (ImageButton) view.findViewById(R.id.button3);
		            TextView tex_descr = (TextView) view.findViewById(R.id.textView1);
		            
		            ImageView btn_icon = (ImageView) view.findViewById(R.id.icon);
		            ImageView btn_buy = (ImageView) view.findViewById(R.id.buyIcon);
		            
		            TextView  tex_title = (TextView) view.findViewById(R.id.title);
		            TextView  tex_content = (TextView) view.findViewById(R.id.content);
		            TextView  tex_price = (TextView) view.findViewById(R.id.price);
		            
		            MViewHolder holder = new MViewHolder(position, position, btn_preview, btn_theme, btn_particle, 
		            		btn_close, tex_descr,btn_buy,btn_icon,tex_title,tex_content,tex_price);
		            view.setTag(holder);
		            list_holder.add(holder);
		    }
		    MViewHolder holder = (MViewHolder) view.getTag();
		    
		    InAppItem item = populator.get(position);
		    // Runs on recycled views too, because a view last used for the header may now show an
		    // item and must have its visibility reset.
		    resetViews(holder, position, item);
		 
		    return view;
		}
		
		void resetViews(MViewHolder holder, int position,InAppItem item){
			holder.list_position=position;
		    // The header shows the two tabs, preview and close, and hides the item views.
		    if(position==0){
		    	holder.btn_buy.setVisibility(View.GONE);
		    	holder.btn_icon.setVisibility(View.GONE);
		    	holder.tex_price.setVisibility(View.GONE);
		    	holder.tex_title.setVisibility(View.GONE);
		    	holder.tex_content.setVisibility(View.GONE);
		    	
		    	holder.btn_particle.setVisibility(View.VISIBLE);
		    	holder.btn_close.setVisibility(View.VISIBLE);
		    	holder.btn_theme.setVisibility(View.VISIBLE);
		    	holder.btn_preview.setVisibility(View.VISIBLE);
		    	holder.preview_description.setVisibility(View.VISIBLE);
		    	
		    	OnTagClickListener tagListener = new OnTagClickListener(holder.btn_theme, 
		    			holder.btn_particle, holder.btn_close, holder.btn_preview);
		    	holder.btn_theme.setOnClickListener(tagListener);
		    	holder.btn_particle.setOnClickListener(tagListener);
		    	holder.btn_close.setOnClickListener(tagListener);
		    	holder.btn_preview.setOnClickListener(tagListener);
		    
		    	// The selected tab is made unclickable and given inapp_tag_button; the other tab
		    	// gets the reverse drawable.
		    	if(currentPage==0){
			    	holder.btn_theme.setClickable(false);
			    	holder.btn_theme.setBackgroundResource(R.drawable.inapp_tag_button);
			    	holder.btn_particle.setBackgroundResource(R.drawable.inapp_tag_button_reverse);
		    	}
		    	else{
			    	holder.btn_particle.setClickable(false);
			    	holder.btn_particle.setBackgroundResource(R.drawable.inapp_tag_button);
			    	holder.btn_theme.setBackgroundResource(R.drawable.inapp_tag_button_reverse);
		    	}
		    }
		    else{
		    	holder.btn_icon.setVisibility(View.VISIBLE);
		    	holder.tex_title.setVisibility(View.VISIBLE);
		    	holder.tex_content.setVisibility(View.VISIBLE);
		    	
		    	holder.btn_theme.setVisibility(View.GONE);
		    	holder.btn_particle.setVisibility(View.GONE);
		    	holder.btn_close.setVisibility(View.GONE);
		    	holder.btn_preview.setVisibility(View.GONE);
	    		holder.preview_description.setVisibility(View.GONE);
		    	
		    	// Highlighted when icon_active matches either selection. Example: theme 2 gives
		    	// currentThemeIcon icons_drop_down, so the album row, whose icon_active is
		    	// icons_drop_down, is drawn active.
		    	if(currentThemeIcon==item.icon_active||currentParticleIcon==item.icon_active){
					 holder.btn_icon.setBackgroundResource(item.icon_active);
				 }
		    	else{
		    		holder.btn_icon.setBackgroundResource(item.icon);
		    	}
			     holder.btn_icon.setOnClickListener(this);
			     holder.tex_title.setText(item.title);
				 holder.tex_content.setText(item.description);
				 // On page 0, only position 1 (always the bundle row) shows the buy icon and
				 // priceBundle. Page 1 uses INVISIBLE rather than GONE, so the space is kept.
				 if(currentPage==0){
					if(position==1){
						holder.btn_buy.setVisibility(View.VISIBLE);
						holder.tex_price.setVisibility(View.VISIBLE);
				        holder.tex_price.setText(priceBundle);
					 	holder.btn_buy.setOnClickListener(new OnBuyButtonClickListener2(item.inapp_product_id));
					}
					else{
						holder.btn_buy.setVisibility(View.GONE);
						holder.tex_price.setVisibility(View.GONE);
					}
				 }
				 else{
					holder.btn_buy.setVisibility(View.INVISIBLE);
					holder.tex_price.setVisibility(View.INVISIBLE);
				 }
				 // Must come after setOnClickListener above, because setting a listener makes a
				 // view clickable again.
				 if(item.id==2)holder.btn_icon.setClickable(false);
		    }
		}
		/**
		 * Maps an active theme icon to its theme index. Any other id, including the slideshow
		 * icon, gives 0.
		 */
		public int getThemeNumber(int icon){
			int i=0;
			switch(icon){
			case R.drawable.icons_rope_down:i=3;break;
			case R.drawable.icons_collage_down:i=1;break;
			case R.drawable.icons_drop_down:i=2;break;
			}
			return i;
		}
		/**
		 * Maps an active particle icon to its index; an unrecognised id gives 5.
		 */
		public int getParticleNumber(int icon){
			int i=5;
			switch(icon){
			case R.drawable.particle_flower_down:i=3;break;
			case R.drawable.particle_leaf_down:i=2;break;
			case R.drawable.particle_snow_down:i=1;break;
			case R.drawable.particle_rain_down:i=0;break;
			}
			return i;
		}

		@Override
		public void onClick(View v) {
			// Scans every row view: the tapped icon switches to its active drawable and updates
			// theme or particle for the current page, and all others revert to their normal icon.
			// Example: tapping the rope row on page 0 sets theme 3 and currentThemeIcon to
			// icons_rope_down.
			for(MViewHolder h : list_holder){
				if(v==h.btn_icon){
					int icon = populator.get(h.list_position).icon_active;
					h.btn_icon.setBackgroundResource(icon);
					if(currentPage==0){
						theme = getThemeNumber(icon);
						currentThemeIcon = icon;
					}
					else{
						particle = getParticleNumber(icon);
						currentParticleIcon = icon;
					}
				}
				else{
					h.btn_icon.setBackgroundResource(populator.get(h.list_position).icon);
				}
			}
		}
		
		// Listener part
		// Click on tags
		class OnTagClickListener implements View.OnClickListener{
			Button btn_theme;
			Button btn_particle;
			ImageButton btn_close;
			ImageButton btn_preview;
			
			public OnTagClickListener(Button theme, Button particle, ImageButton close, ImageButton preview){
				btn_theme = theme;
				btn_particle = particle;
				btn_close = close;
				btn_preview = preview;
			}
			
			@Override
			public void onClick(View v) {
				// Tabs set currentPage and rebuild the list. Preview saves theme and a per-theme
				// particle key; for example, theme 3 with particle 1 writes particleEffect3 = 1.
				// It then flags MainActivity and returns RESULT_OK.
				if(v==btn_theme){
					currentPage=0;
					fillSettingList(currentPage);
				}
				else if(v==btn_particle){
					currentPage =1;
					fillSettingList(currentPage);
				}
				else if(v==btn_preview){
					Log.v("debug", "theme "+ theme+", particle "+particle);
					prefs.edit().putInt("theme", theme).commit();
					prefs.edit().putInt("particleEffect"+theme, particle).commit();
					MainActivity.flg_theme = true;
					BoxWallPaper.resetCounter = 0;
					setResult(RESULT_OK);
	    			finish();
				}
				else if(v==btn_close){
					finish();
				}
			}
			
			/**
			 * Sets a tab's background and clickability in one call.
			 */
			void resetTagBG(Button btn,Boolean clickable,int drawable){
				btn.setBackgroundResource(drawable);
				btn.setClickable(clickable);
			}
		}
		
		
		// Buy button listener over a list of registered buttons
		class OnBuyButtonClickListener implements View.OnClickListener{
			/**
			 * Parallel lists: the button at index i buys the product id at index i, and addButton
			 * appends to both to keep them aligned.
			 */
			ArrayList<ImageButton> list_buyButton = new ArrayList<ImageButton>(4);
			ArrayList<String> list_productId = new ArrayList<String>(4);
			@Override
			public void onClick(View v) {
				// Finds the tapped view by identity and launches the purchase for the product at
				// the same index; a view not in the list does nothing.
				for(int i=0;i<list_buyButton.size();i++){
					if(list_buyButton.get(i)==v){
						mHelper.launchPurchaseFlow(InAppPurchaseActivity.this, list_productId.get(i), RC_REQUEST,
					            mPurchaseFinishedListener);
						break;
					}
				}
			}
			public void addButton(ImageButton button, String id){
				list_buyButton.add(button);
				list_productId.add(id);
			}
		}
		// Buy button listener for a single product
		class OnBuyButtonClickListener2 implements View.OnClickListener{
			String productId;
			
			/**
			 * Bound to one product id per row; a new instance is attached each time the bundle row
			 * is bound.
			 */
			public OnBuyButtonClickListener2(String pid){
				productId = pid;
			}
			@Override
			public void onClick(View arg0) {
				// With a helper, an item already in the cached inventory only gets a toast;
				// otherwise the purchase flow starts. If launching throws and no inventory is
				// cached yet, the inventory query is retried.
				if(mHelper!=null){
					if(inv!=null&&inv.hasPurchase(productId))Toast.makeText(InAppPurchaseActivity.this, R.string.item_bought, Toast.LENGTH_SHORT).show();
					else{
						try{
							mHelper.launchPurchaseFlow(InAppPurchaseActivity.this, productId, RC_REQUEST,
						            mPurchaseFinishedListener);
						}catch(Exception e){
							Toast.makeText(InAppPurchaseActivity.this, "Fail to launch purchase. Please contact us for support.", Toast.LENGTH_SHORT).show();
							if(inv==null){
								Toast.makeText(InAppPurchaseActivity.this, "Trying to restore transaction please wait...", Toast.LENGTH_SHORT).show();
								mHelper.queryInventoryAsync(mGotInventoryListener);
							}
						}
					}
				}
				else{
					// No helper means the activity was destroyed; setup restarts unless one is
					// already running, and isReconnecting makes the setup callback show the
					// success toast.
					isReconnecting = true;
					Toast.makeText(InAppPurchaseActivity.this, R.string.reconnect_inapp, Toast.LENGTH_LONG).show();
					if(!isSettingInapp){
						setupInAppPurchase();
						isSettingInapp=true;
					}
				}
			}
		}
	}
	
	// Setting up In App Purchase
	Boolean isSettingInapp = false;
	Boolean isReconnecting = false;
	/**
	 * Creates the helper with the public key and starts asynchronous setup. The callback clears
	 * isSettingInapp, reports failure through complain, and otherwise starts the inventory query
	 * that fills inv and the preferences.
	 */
	void setupInAppPurchase(){
	    String base64EncodedPublicKey = "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER";
	    mHelper = new IabHelper(this, base64EncodedPublicKey);
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	        public void onIabSetupFinished(IabResult result) {
	        	isSettingInapp = false;
	            Log.d(TAG, "Setup finished.");
	            if (!result.isSuccess()) {
	                complain(res.getString(R.string.inapp_error_setup) + result);
	                return;
	            }
	            // Checked after the failure branch: setup can succeed after onDestroy has already
	            // disposed of and nulled the helper.
	            if (mHelper == null) return;
	            Log.d(TAG, "Setup successful. Querying inventory.");
	            mHelper.queryInventoryAsync(mGotInventoryListener);
	            if(isReconnecting){
	            	Toast.makeText(InAppPurchaseActivity.this, R.string.reconnect_success, Toast.LENGTH_LONG).show();
	            }
	        }
	    });
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The helper gets the first chance at every result and returns false for results that are
		// not its own, which then go to the default handling. mHelper must be non-null here.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	// In App Purchase Part End.
}
