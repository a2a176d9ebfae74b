/*
 * Shared constants for the gallery package: string keys for stored preferences, tooltip and
 * settings-list indices, and drawable id tables picked by index. PromoActivity reads and writes
 * the four purchase keys in the "sharedpref" preferences file. Changing a key's string value
 * therefore cuts it off from values already stored under the old string.
 */
package com.telvazo.gallery3d;

public class Constants {
	
	/**
	 * Lookups match on each key's string value, not its field name, so KEY_QUALITY matches "hdsd".
	 */
	static final String KEY_CONVERTFOLDER = "convertfolder";
	static final String KEY_SCROLLABLE = "scrollable";
	static final String KEY_THEME = "theme";

	static final String KEY_IMAGEDIR = "imagedir";
	static final String KEY_DOUBLETAP = "doubletap";
	static final String KEY_AUTOROPE = "autorope";
	static final String KEY_QUALITY = "hdsd";
	static final String KEY_LEVELER_VISIBILITY = "lvvisibility";

	static final String KEY_CONVERTTOLOCAL = "converttolocal";
	static final String KEY_PARTICLEEFFECT = "particleEffect";
	static final String KEY_PROMO = "promo";
	static final String KEY_SIMU_SWIPE = "simswipe";

	
	//----- for inapp purchases-----
	static final String KEY_INAPP					="inapp";
	/**
	 * A promo code the server accepts sets all four purchase flags to true together.
	 * isEverythingPurchased in PromoActivity needs all four true before it skips the device sync.
	 */
	static final String KEY_INAPP_COLLAGE			="inapp_theme_1";
	static final String KEY_INAPP_DROP				="inapp_theme_2";
	static final String KEY_INAPP_ROPE				="inapp_theme_3";
	static final String KEY_INAPP_PARTICLE		="inapp_particle_0";
	static final String is_gratis_registered="gratisRegistration";
	
	//------Request Code--------
	static final int request_promo=4562585;
	
	
	//------tutorial tooltips---- 
	static final int tooltip_theme=0;
	/**
	 * Tooltip indices run from 0 to 15 with no gaps, but in a different order from the LIST_ITEM
	 * indices below. For example, tooltip_particle is 6 while LIST_ITEM_PARTICLE is 3, so one set
	 * can't stand in for the other.
	 */
	static final int tooltip_slideshowTime=1;
	static final int tooltip_collageCameraSpeed=2;
	static final int tooltip_background=3;
	static final int tooltip_frame=4;
	static final int tooltip_browse=5;
	static final int tooltip_particle=6;
	static final int tooltip_collageMode=7;
	static final int tooltip_doubleTap=8;
	static final int tooltip_ropeAutoDrop=9;
	static final int tooltip_quality=10;
	static final int tooltip_levelerOnOff=11;
	static final int tooltip_promo=12;
	static final int tooltip_ropeCameraSpeed=13;
	static final int tooltip_scrollable=14;
	static final int tooltip_simuSwipe=15;
	
	
	
	
 static final String key_showAd="key_showAd";
 
	static final int LIST_ITEM_THEME=0;
	static final int LIST_ITEM_TIME=1;
	static final int LIST_ITEM_CAMERA=2;
	static final int LIST_ITEM_PARTICLE=3;
	static final int LIST_ITEM_MODE=4;
	static final int LIST_ITEM_BG=5;
	static final int LIST_ITEM_BROWSE=6;
	static final int LIST_ITEM_HD=7;
	static final int LIST_ITEM_AUTOROPE=8;
	static final int LIST_ITEM_DOUBLETAP=9;
	static final int LIST_ITEM_Inapp=10;
	static final int LIST_ITEM_Leveler=11;
	static final int LIST_ITEM_Credit=12;
	static final int LIST_ITEM_FRAME=13;
	static final int LIST_ITEM_SWIPE=14;
	static final int LIST_ITEM_SIMULATESWIPE=15;
	
	/**
	 * Collage backgrounds hold 25 entries: bgtex0 to bgtex23 in order at indices 0 to 23, then
	 * custombg at 24.
	 */
	static final int[] BG_DRAWABLE_COLLAGE={
	R.drawable.bgtex0,R.drawable.bgtex1,R.drawable.bgtex2,R.drawable.bgtex3,R.drawable.bgtex4,R.drawable.bgtex5,
	R.drawable.bgtex6,R.drawable.bgtex7,R.drawable.bgtex8,R.drawable.bgtex9,R.drawable.bgtex10,R.drawable.bgtex11,
	R.drawable.bgtex12,R.drawable.bgtex13,R.drawable.bgtex14,
	R.drawable.bgtex15,
	R.drawable.bgtex16,R.drawable.bgtex17,R.drawable.bgtex18,R.drawable.bgtex19,R.drawable.bgtex20,R.drawable.bgtex21,
	R.drawable.bgtex22,R.drawable.bgtex23,
	R.drawable.custombg,
	};
	
	/**
	 * Rope backgrounds hold 28 entries. Three thumbnails sit between bgtex20 and bgtex21, which
	 * moves bgtex21 to index 24 and custombg to 27. From index 21 on, an index names a different
	 * picture here than in the collage table.
	 */
	static final int[] 
	BG_DRAWABLE_ROPE    ={
		R.drawable.bgtex0,R.drawable.bgtex1,R.drawable.bgtex2,R.drawable.bgtex3,R.drawable.bgtex4,R.drawable.bgtex5,
		R.drawable.bgtex6,R.drawable.bgtex7,R.drawable.bgtex8,R.drawable.bgtex9,R.drawable.bgtex10,R.drawable.bgtex11,
		R.drawable.bgtex12,R.drawable.bgtex13,R.drawable.bgtex14,
		R.drawable.bgtex15,R.drawable.bgtex16,R.drawable.bgtex17,R.drawable.bgtex18,R.drawable.bgtex19,
		R.drawable.bgtex20,R.drawable.starry_sky_thumb,R.drawable.forest_thumb,R.drawable.rope_thumb, 
		R.drawable.bgtex21,R.drawable.bgtex22,R.drawable.bgtex23,
		R.drawable.custombg
		};

	/**
	 * Both frame tables have six entries and agree only at positions 0 and 1. Index 2 is frame2
	 * for collage but frame5 for rope, and only the rope table reaches frame6.
	 */
	static final int[] FRAME_DRAWABLE_COLLAGE={R.drawable.frame0,R.drawable.frame1,R.drawable.frame2,R.drawable.frame3,R.drawable.frame4,R.drawable.frame5};
	static final int[] FRAME_DRAWABLE_ROPE      ={R.drawable.frame0,R.drawable.frame1,R.drawable.frame5,R.drawable.frame2,R.drawable.frame3,R.drawable.frame6};
}
