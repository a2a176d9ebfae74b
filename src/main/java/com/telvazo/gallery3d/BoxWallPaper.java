/*
 * Runs a Unity scene as an Android live wallpaper, drawing it through a GLES renderer and passing
 * touches, launcher offsets and visibility changes to Unity as named messages. onCreate loads the
 * preferences and builds the GestureLstr swipe helper, the UnityPlayer and the renderer; each
 * WallpaperEngine from onCreateEngine attaches them to its GL surface. Static MainActivity flags
 * mark which settings changed. On a visible event the engine sends only the messages whose flag is
 * set, then clears all flags. Preference changes re-run getInitPref, and cTheme, swipeEmul and the
 * GestureLstr instance are shared between the engine and the service.
 */
package com.telvazo.gallery3d;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.fmod.FMODAudioDevice;

public class BoxWallPaper extends GLWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {
	


	/**
	 * Every settings key below is read from this file, which onCreate opens in private mode.
	 */
	public static final String SHARED_PREFS_NAME = "sharedpref";

	
	private GLES20Unity renderer;
	private GestureLstr simulateSwipe;
	private UnityPlayer player;
	private Resources res;
	private SharedPreferences prefs;
	/**
	 * The default of 2 is replaced in onCreate by Unity's "gles_mode" setting before any engine
	 * builds its ContextFactory with it.
	 */
	private int glesVersion = 2;
	private GestureDetector gd;
	private boolean enableDoubleTap = true;
	private boolean rotateCubes = true;
	/**
	 * While true, onOffsetsChanged stops passing launcher scroll offsets to the slideshow camera.
	 */
	private boolean swipeEmul = false;
	private String debug = "boxwallpaper";
	FMODAudioDevice fmod;
	private String list_themes[] = {"startSlideShow","startCollage","startPicDrop","startRope"};
	/**
	 * Indexed by the stored "particleEffect" value, so the default of 4 picks "removeParticle".
	 */
	private String list_particle[] = {"addRainEffect","addSnowEffect","addLeafEffect","addFlowerEffect","removeParticle"};
	/**
	 * Updated on each visible event; theme 0 drives the SlideshowController camera, while the
	 * other themes receive direction codes instead.
	 */
	int cTheme;
	public static int resetCounter=0;
	public static int maxCounter = 2;

	@Override
	public void onCreate() {
		super.onCreate();
		
		
		prefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Paired with the unregister call in onDestroy, so setting changes reach getInitPref only
		// while the service lives.
		prefs.registerOnSharedPreferenceChangeListener(this);
		simulateSwipe = new GestureLstr(
				(WindowManager) getSystemService (WINDOW_SERVICE));
		// The two settings are combined differently: simswipe on with scrollable 0 sets swipeEmul
		// and enables the helper, while scrollable 1 sets swipeEmul but leaves the helper
		// disabled.
		swipeEmul = prefs.getBoolean("simswipe", false)
				|| prefs.getInt("scrollable", 0) == 1;
		simulateSwipe.isEnabled(prefs.getBoolean("simswipe", false)
				&& prefs.getInt("scrollable", 0) == 0);
		res = this.getResources();
		player = new UnityPlayer(this);
		// The player must exist before its settings can be read, and the renderer needs both the
		// player and the version.
		glesVersion = player.getSettings().getInt("gles_mode", 2);
		renderer = new GLES20Unity(player, glesVersion);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		if (player != null)
			player.quit();
	}

	@Override
	public Engine onCreateEngine() {
		Engine myEngine = new WallpaperEngine(this);
		// Without this, onTouchEvent below would never feed the player or the gesture detector.
		myEngine.setTouchEventsEnabled(true);
		return myEngine;
	}

	class WallpaperEngine extends GLEngine {

		public WallpaperEngine(GLWallpaperService service) {
			super(service);
			setEGLContextFactory(new ContextFactory(glesVersion));
			setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));

			// Every engine shares the one renderer and player created in onCreate.
			setRenderer(renderer);
			// continuous rendering
			setRenderMode(1);

			// On finger lift, the caloffset gathered by the helper picks a direction: above 0.37
			// gives 0, below -0.37 gives 1, and anything else gives 2. For theme 0, cOffset moves
			// in 0.25 steps and stops at 1 or 0, so 0.75 becomes 1.0 and then stays there. Other
			// themes send the direction code to GameObject instead.
			gd = new GestureDetector(service, simulateSwipe) {
				@Override
				public boolean onTouchEvent(MotionEvent ev) {

					if (ev.getAction() == MotionEvent.ACTION_UP) {
						if (simulateSwipe.caloffset > 0.37) {
							simulateSwipe.direction = 0;
							if (cTheme == 0) {
									if(simulateSwipe.cOffset < 1) simulateSwipe.cOffset += 0.25f;
									UnityPlayer.UnitySendMessage(
											"SlideshowController(Clone)",
											"resetCameraPosition", simulateSwipe.cOffset + "");
							} else {
								UnityPlayer.UnitySendMessage("GameObject",
											"onOffsetChanged","0");
							}

						} else if (simulateSwipe.caloffset < -0.37) {
							simulateSwipe.direction = 1;
							if (cTheme == 0) {
										if(simulateSwipe.cOffset > 0) simulateSwipe.cOffset -= 0.25f;
										UnityPlayer.UnitySendMessage(
												"SlideshowController(Clone)",
												"resetCameraPosition",
												simulateSwipe.cOffset+"");
							} else {
										UnityPlayer.UnitySendMessage(
												"GameObject",
												"onOffsetChanged", "1");
							}

						} else {
							if (prefs.getInt("theme", 0) == 2)
								UnityPlayer.UnitySendMessage("GameObject",
										"onOffsetChanged", "2");
							simulateSwipe.direction = 2;
						}
							// Resetting caloffset makes the next gesture start from zero, and
							// moveTarget "0,0" is sent after every lift whatever the direction.
							simulateSwipe.caloffset = 0f;
							UnityPlayer.UnitySendMessage("CollageController(Clone)", "moveTarget", "0" + "," + "0");
					 
					}
					// The super call still runs, so normal tap and double-tap detection keeps
					// working.
					return super.onTouchEvent(ev);
				}
				
				
			};
			// A double tap opens the settings activity only while the "doubleTap" preference
			// allows it.
			gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

				public boolean onDoubleTap(MotionEvent e) {
					if (enableDoubleTap) {
						StartActivity();
					}
					return false;
				}

				public boolean onDoubleTapEvent(MotionEvent e) {

					return false;

				}

				public boolean onSingleTapConfirmed(MotionEvent e) {

					return false;

				}

			});
			// Runs after gd and the helper exist so the initial swipe state matches the stored
			// preferences.
			getInitPref();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Ignore a visible report while the engine itself is not visible.
			if (!isVisible() && visible) {
				return;
			}

			super.onVisibilityChanged(visible);

			if (player != null) {
				if (visible) {
					player.resume();

					// Stop fmod audio
					if (fmod == null) {
						// The audio device is looked up lazily. A failed lookup leaves fmod null,
						// so the next visible event tries again, while a found device is stopped
						// every time.
						if (getFmod()) {
							fmod.stop();
						}
					} else {
						fmod.stop();
					}

					UnityPlayer.UnitySendMessage( "GameObject", "setTrial", "1");
					
					int theme = prefs.getInt("theme", 0);
					
					cTheme = theme;
					
					// The particle index is kept per theme, for example key "particleEffect1" for
					// theme 1.
					int particle = prefs.getInt("particleEffect"+theme, 4);
					// A theme change resends the whole setup. Because resetAllFlags runs first,
					// the separate flag blocks below are skipped in this same call.
					if (MainActivity.flg_theme) {

						resetAllFlags();

						UnityPlayer.UnitySendMessage( "GameObject", "setLevlerVisibility", prefs.getInt("lvvisibility", 0)+"");
						UnityPlayer.UnitySendMessage( "GameObject", "setQuality", prefs.getInt("hdsd", 0)+"");
						UnityPlayer.UnitySendMessage( "GameObject", "setAutoRope", prefs.getInt("autorope", 0)+"");
						UnityPlayer.UnitySendMessage( "GameObject", "setTime", calculateChangeTime());
						UnityPlayer.UnitySendMessage( "GameObject", "setParticleFlag", particle+";"+ prefs.getInt("particle"+particle, 0));
						UnityPlayer.UnitySendMessage( "GameObject", "setSwipeMode", prefs.getInt("scrolltype"+theme, 0)+"");
						UnityPlayer.UnitySendMessage( "GameObject", "setTiledBgAddress", prefs.getString("tiledTex", ""));
						
						// Background defaults differ by theme (18, 20, 23), and each theme tip
						// appears at most three times through popupTip.
						switch (theme)
						{
						case 0:
							break;
						case 1:
							UnityPlayer.UnitySendMessage( "GameObject", "setBGFlag", prefs.getInt("background"+theme, 18)+"");
							UnityPlayer.UnitySendMessage("CollageController(Clone)", "changeFrame", prefs.getInt("frame"+theme, 0)+"");
							UnityPlayer.UnitySendMessage( "GameObject", "setFrame", prefs.getInt("frame"+theme, 0)+"");
							popupTip("tip_collage", res.getString(R.string.themetip_collage), 3);
							break;
						case 2:
							
							UnityPlayer.UnitySendMessage( "GameObject", "setBGFlag", prefs.getInt("background"+theme, 20)+"");
							popupTip("tip_drop", res.getString(R.string.themetip_album), 3);
							break;
						case 3:
							UnityPlayer.UnitySendMessage( "GameObject", "setBGFlag", prefs.getInt("background"+theme, 23)+"");
							UnityPlayer.UnitySendMessage("RopeController(Clone)", "changeFrame", prefs.getInt("frame"+theme, 5)+"");
							UnityPlayer.UnitySendMessage( "GameObject", "setFrame", prefs.getInt("frame"+theme, 5)+"");
							popupTip("tip_rope", res.getString(R.string.themetip_rope), 3);
							break;
						}
			
						simulateSwipe.setTheme(theme);
						// Only theme 0 uses the stored swipe settings; the other themes force
						// swipeEmul on and turn the helper off, as getInitPref does.
						if (theme == 0) {
							swipeEmul = prefs.getBoolean("simswipe", false)
									|| prefs.getInt("scrollable", 0) == 1;
							simulateSwipe.isEnabled(prefs.getBoolean(
									"simswipe", false)
									&& prefs.getInt("scrollable", 0) == 0);
						} else {
							swipeEmul = true;
							simulateSwipe.isEnabled(false);
						}
						simulateSwipe.setCollageMode(prefs.getInt("scrolltype"+theme, 0));
						UnityPlayer.UnitySendMessage("GameObject", "setCurrentTheme",theme+"");
						UnityPlayer.UnitySendMessage("GameObject", "loadTexture2DToList",prefs.getString("imagedir", ""));
					}

					if (MainActivity.flg_particle) {
						
						int particleOption = prefs.getInt("particle"+particle, 0);
						
						// The particle option is stored per effect index, for example key
						// "particle2".
						UnityPlayer.UnitySendMessage( "GameObject", list_particle[particle], particleOption+"");
						
					}
					if (MainActivity.flg_camera) {
						int scrollmode = prefs.getInt("scrolltype"+theme, 0);
						
						UnityPlayer.UnitySendMessage("GameObject", "changeDisplayMode", scrollmode+"");
						
						if (simulateSwipe != null) {
							simulateSwipe.setTheme(theme);
							if (theme != 0)
								swipeEmul = true;
							simulateSwipe.setCollageMode(prefs.getInt("scrolltype"+theme, 0));
						}
					}
					
					if (MainActivity.flg_bg) {
					
						UnityPlayer.UnitySendMessage( "GameObject", "setBG",prefs.getInt("background"+theme, 0)+"");
					}
					
					if (MainActivity.flg_time) {
					
						UnityPlayer.UnitySendMessage( "GameObject", "changeSpeed", calculateChangeTime());
					}
					if (MainActivity.flg_autoRope) {
					
						UnityPlayer.UnitySendMessage( "RopeController(Clone)", "changeAutoDropMode", prefs.getInt("autorope", 0)+"");
					}
					if (MainActivity.flg_frame) {
						Log.v("debug", "flg_frame theme: " + theme);
						switch (theme)
						{
						case 0: break;
						case 1:
							UnityPlayer.UnitySendMessage("CollageController(Clone)", "changeFrame", prefs.getInt("frame"+theme, 0)+"");
						break;
						case 2:
							break;
						case 3:
							UnityPlayer.UnitySendMessage("RopeController(Clone)", "changeFrame", prefs.getInt("frame"+theme, 0)+"");
						break;
						}
						
					}
					if (MainActivity.flg_leveler) {
						UnityPlayer.UnitySendMessage("RopeController(Clone)", "setLevelerVisibility", prefs.getInt("lvvisibility", 0)+""); 
					}
					// Clearing the flags makes the next visible event send nothing unless settings
					// raise them again.
					resetAllFlags();
				} else {
					// A hidden wallpaper pauses Unity; the resume happens on the next visible
					// event.
					player.pause();
				}
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			if (player != null)
				if (isVisible())
					player.resume();
				else
					player.pause();

			// Setting this forces the full theme setup on the first visible event after a surface
			// is created.
			MainActivity.flg_theme = true; 
			
			popupTip("tip_doubletap", res.getString(R.string.themetip_doubleTap), 20);
			super.onSurfaceCreated(holder);
			
			
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			// Previews are excluded. The offset is inverted, so a launcher xOffset of 0.25 sends
			// "0.75".
			if (player != null && !isPreview()) {
				if (!swipeEmul) {
					UnityPlayer.UnitySendMessage(
							"SlideshowController(Clone)",
							"resetCameraPosition", String.valueOf(1f - xOffset));
				}
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (player != null) {
				player.onTouchEvent(event);
			}
			// gd is created in the engine constructor, so it exists before any touch arrives.
			gd.onTouchEvent(event);
		}

	}
	public void StartActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(intent);
	}

	String calculateChangeTime() {
		// The change time is stored per theme, so theme 2 reads key "time2" and falls back to
		// "50".
		return "" + prefs.getInt("time"+prefs.getInt("theme",0), 50);
	}

	public void Launch() {
		Intent intent = new Intent(this, InAppPurchaseActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(intent);
	}

	/**
	 * Each pref_id keeps its own remaining count, which starts at count. With count 3 the toast
	 * shows three times (3, 2, 1 remaining), and at 0 it stops.
	 */
	public void popupTip(String pref_id, String text, int count) {
		int popcount = prefs.getInt(pref_id, count);
		if (popcount > 0) {
			Toast.makeText(getApplication(), text, Toast.LENGTH_LONG).show();
			prefs.edit().putInt(pref_id, popcount - 1).commit();
		}
	}

	/**
	 * Copies the persisted change flags into the static MainActivity fields that
	 * onVisibilityChanged checks.
	 */
	public void updateFlags() {

		MainActivity.flg_bg = prefs.getBoolean("flg_bg", false);
		MainActivity.flg_particle = prefs.getBoolean("flg_particle", false);
		MainActivity.flg_theme = prefs.getBoolean("flg_theme", false);
		MainActivity.flg_time = prefs.getBoolean("flg_time", false);
		MainActivity.flg_changePic = prefs.getBoolean("flg_changePic", false);
		MainActivity.flg_camera = prefs.getBoolean("flg_camera", false);
		MainActivity.flg_autoRope = prefs.getBoolean("flg_autoRope", false);
		MainActivity.flg_hd = prefs.getBoolean("flg_hd", false);
		MainActivity.flg_frame = prefs.getBoolean("flg_frame", false);
		MainActivity.flg_leveler = prefs.getBoolean("flg_leveler", false);

		Log.v("theme", MainActivity.flg_theme.toString());
	}

	void resetAllFlags() {
		MainActivity.flg_bg = false;
		MainActivity.flg_particle = false;
		MainActivity.flg_theme = false;
		MainActivity.flg_time = false;
		MainActivity.flg_changePic = false;
		MainActivity.flg_camera = false;
		MainActivity.flg_autoRope = false;
		MainActivity.flg_hd = false;
		MainActivity.flg_frame = false;
		MainActivity.flg_leveler = false;
	}

	// Reads UnityPlayer's private audio device field by reflection.
	Boolean getFmod() {

		// If the field lookup fails, s stays null and the method returns false without touching
		// fmod.
		Field s = null;
		try {
			s = UnityPlayer.class.getDeclaredField("s");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		if (s != null) {
			s.setAccessible(true);
			try {
				// A found device stays in fmod, so later visible events stop it directly without
				// another lookup.
				fmod = ((FMODAudioDevice) s.get(player));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (fmod != null)
				return true;
		}

		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any key change re-reads double tap and swipe settings, even if that key is unrelated.
		getInitPref();
		log(key);
		
		
	}

	/**
	 * Unlike the visible-event path, cTheme is included here, so with a non-zero theme the helper
	 * stays off whatever simswipe says.
	 */
	private void getInitPref() {
		enableDoubleTap = prefs.getBoolean("doubleTap", true);
		int scrollable = prefs.getInt("scrollable", 0);
		// As on a visible event, themes other than 0 ignore launcher offsets and keep the
		// emulator off.
		swipeEmul = prefs.getBoolean("simswipe", false)
				|| scrollable == 1 || cTheme != 0;
		if (simulateSwipe == null)
			simulateSwipe = new GestureLstr(
					(WindowManager) getSystemService(WINDOW_SERVICE));
		simulateSwipe.isEnabled(prefs.getBoolean("simswipe", false)
				&& scrollable == 0 && cTheme == 0);
		// Scrollable mode 1 centres the slideshow camera at offset 0.5.
		if (scrollable == 1) {
			UnityPlayer.UnitySendMessage( "SlideshowController(Clone)",
					"resetCameraPosition", String.valueOf(0.5f));
		}
		
	}
	/**
	 * True only when all four purchase keys are set.
	 */
	boolean isEverythingPurchased() {
		return prefs.getBoolean("inapp_theme_1", false)
				&& prefs.getBoolean("inapp_theme_3", false)
				&& prefs.getBoolean("inapp_particle_0", false)
				&& prefs.getBoolean("inapp_theme_2", false);
	}
	/**
	 * When not everything is purchased, the device's ANDROID_ID is passed to PutGratisDatabaseAsyn
	 * together with the preferences and the promotion endpoint.
	 */
	void synDatabase() {
		if (!isEverythingPurchased()) {
			PutGratisDatabaseAsyn putdb = new PutGratisDatabaseAsyn(prefs,
					"http://promo.example/promotion/gallery3d_gratis_querry.php");
			putdb.execute(Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID));
		}
	}

	void log(String message) {
		Log.v("boxwapppaper", message);
	}
}
