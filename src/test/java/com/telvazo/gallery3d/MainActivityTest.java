/*
 * Tests the settings screen MainActivity through its list rows, theme buttons, spinners, banner
 * pager and the screens it starts. Each check covers what a control writes to the "sharedpref"
 * preferences and which static change flags it raises for the wallpaper. The rows shown depend on
 * the stored theme, so open() stores it before launching. row() asks the adapter for a view with
 * no recycled one, and started activities are taken one at a time from Robolectric's queue in the
 * order they were started.
 */
package com.telvazo.gallery3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	SharedPreferences pref;

	@Before
	public void setUp() {
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("sharedpref", 0);
		MainActivity.flg_theme = MainActivity.flg_time = MainActivity.flg_particle = MainActivity.flg_camera = false;
		// All flags are static and are cleared so that one test's changes cannot satisfy another
		// test's assertTrue.
		MainActivity.flg_bg = MainActivity.flg_frame = MainActivity.flg_leveler = MainActivity.flg_autoRope = false;
	}

	MainActivity open(int theme) {
		// Ads are switched off for these launches, so the interstitial is not part of their flow.
		pref.edit().putInt("theme", theme).putBoolean("key_showAd", false).commit();
		return Robolectric.setupActivity(MainActivity.class);
	}

	static View row(MainActivity a, int position) {
		// Passing null as the recycled view asks the adapter for a row view built for this call,
		// so changes to it do not carry over to the next call.
		return a.getListAdapter().getView(position, null, a.getListView());
	}

	static List<String> titles(MainActivity a) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < a.getListAdapter().getCount(); i++)
			titles.add(((TextView) row(a, i).findViewById(R.id.tex_title)).getText().toString());
		return titles;
	}

	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Explicit intents are named by class. Intents that only view a page are shown as their
		// action and data joined by a space.
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	static Button button(View row, int id) {
		return (Button) row.findViewById(id);
	}

	@Test
	public void portraitListsTheStoredThemesRowsUnderTheBanners() {
		MainActivity a = open(3);

		// Theme 3 lists twelve rows, with the theme chooser itself at the top in portrait.
		assertEquals(List.of("Theme", "Camera speed", "Camera mode", "Auto drop", "Double tap", "Leveler", "Background",
				"Picture frame", "Particle effect", "Quality", "Browse", "Credit"), titles(a));
		assertEquals(3, ((ViewPager) a.findViewById(R.id._viewPager)).getAdapter().getCount());
		// In portrait the theme buttons sit in row 0, and theme 3's button is imageButton4.
		assertTrue(row(a, 0).findViewById(R.id.imageButton4).isSelected());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapePutsTheThemeButtonsBesideTheList() {
		MainActivity a = open(0);

		// In landscape the theme buttons are outside the list, so row 0 is already a setting.
		assertEquals("Slideshow speed", titles(a).get(0));
		a.findViewById(R.id.imageButton2).performClick();

		// imageButton2 stores theme 2 and rebuilds the list, so the first row changes to Camera
		// mode.
		assertEquals(2, pref.getInt("theme", 0));
		assertEquals("Camera mode", titles(a).get(0));
		assertTrue(a.findViewById(R.id.imageButton2).isSelected());
	}

	@Test
	public void lockedThemesOpenTheirScreensAndUnlockedOnesSwitch() {
		MainActivity a = open(0);

		// imageButton3 is the collage button. While collage is locked, it opens the unlock screen
		// and leaves the stored theme and the list unchanged.
		row(a, 0).findViewById(R.id.imageButton3).performClick();
		assertEquals(Act_facebook.class.getName(), started(a));
		assertEquals(0, pref.getInt("theme", -1));
		assertEquals("Slideshow speed", titles(a).get(1));

		pref.edit().putBoolean("inapp_theme_1", true).commit();
		row(a, 0).findViewById(R.id.imageButton3).performClick();
		assertEquals(1, pref.getInt("theme", -1));
		assertEquals("Camera speed", titles(a).get(1));
		// An unlocked theme switch stores theme 1, rebuilds the rows and raises flg_theme.
		assertTrue(MainActivity.flg_theme);

		row(a, 0).findViewById(R.id.imageButton4).performClick();
		// The locked theme 3 goes to the shop for a result, and the requested theme is sent as an
		// extra.
		ShadowActivity.IntentForResult purchase = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MainActivity.REQUESTCODE_PURCHASE, purchase.requestCode);
		assertEquals(3, purchase.intent.getIntExtra("theme", 0));
		InAppPurchaseActivity shop = Robolectric.buildActivity(InAppPurchaseActivity.class, purchase.intent).setup().get();
		assertEquals(shop.getString(R.string.inapp_rope_title), ScreensTest.title(shop, 3));
		// Two clicks in the shop produce the result code that is handed back to the settings
		// screen.
		ScreensTest.item(shop, 3).findViewById(R.id.icon).performClick();
		ScreensTest.item(shop, 0).findViewById(R.id.imageButton1).performClick();
		shadowOf(a).receiveResult(purchase.intent, shadowOf(shop).getResultCode(), null);

		assertEquals(3, pref.getInt("theme", -1));
		// After the purchase result, theme 3 is stored with particleEffect3 set to 4, the same
		// value the particle row's off switch stores, and the settings screen finishes.
		assertEquals(4, pref.getInt("particleEffect3", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void collageUnlockScreenUnlocksAndOpensThePage() {
		Activity unlock = Robolectric.setupActivity(Act_facebook.class);
		unlock.findViewById(R.id.button1).performClick();

		assertTrue(pref.getBoolean("inapp_theme_1", false));
		assertEquals(Intent.ACTION_VIEW + " https://social.example/pages/sample-gallery", started(unlock));
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void speedSeekbarStoresTheThemesTime() {
		MainActivity a = open(1);
		SeekBar seekBar = (SeekBar) row(a, 1).findViewById(R.id.seekBar1);
		// time1 was never stored, so the seek bar starts at 50.
		assertEquals(50, seekBar.getProgress());

		seekBar.setProgress(70);
		// setProgress does not run the touch callbacks, so the stop-tracking callback is called by
		// hand; that callback is what stores the value.
		a.seekbarListener.onStopTrackingTouch(seekBar);

		assertEquals(70, pref.getInt("time1", 0));
		assertTrue(MainActivity.flg_time);
	}

	@Test
	public void particlePickOptionAndOff() {
		MainActivity a = open(0);
		View particle = row(a, 2);

		particle.findViewById(R.id.imageButton2).performClick();
		// The first press turns particles on with effect 1 and shows the option panel.
		assertEquals(1, pref.getInt("particleEffect0", 4));
		assertEquals(View.VISIBLE, particle.findViewById(R.id.linear1).getVisibility());
		// The option buttons store their own key, here particle1 = 2, and mark the chosen button
		// as selected.
		button(particle, R.id.button6).performClick();
		assertEquals(2, pref.getInt("particle1", 0));
		assertTrue(button(particle, R.id.button6).isSelected());
		assertTrue(MainActivity.flg_particle);

		particle.findViewById(R.id.imageButton2).performClick();
		assertEquals(4, pref.getInt("particleEffect0", 0));
		// A second press stores 4 and hides the panel as INVISIBLE, so the row keeps its size.
		assertEquals(View.INVISIBLE, particle.findViewById(R.id.linear1).getVisibility());
	}

	@Test
	public void slideSwitchesStoreScrollableDoubleTapSwipeAndQuality() {
		MainActivity a = open(0);

		button(row(a, 4), R.id.button2).performClick();
		assertEquals(0, pref.getInt("scrollable", 1));
		// The scrollable switch raises flg_theme rather than a flag of its own.
		assertTrue(MainActivity.flg_theme);
		button(row(a, 3), R.id.button3).performClick();
		assertFalse(pref.getBoolean("doubleTap", true));
		button(row(a, 5), R.id.button2).performClick();
		assertTrue(pref.getBoolean("simswipe", false));
		button(row(a, 6), R.id.button3).performClick();
		assertEquals(1, pref.getInt("hdsd", 0));
	}

	@Test
	public void ropeSwitchesStoreCameraModeAutoRopeAndLeveler() {
		pref.edit().putBoolean("inapp_theme_3", true).commit();
		MainActivity a = open(3);

		View camera = row(a, 2);
		button(camera, R.id.button3).performClick();
		// In the rope theme, button3 is the second of two camera buttons and stores 1 under the
		// theme-suffixed key. The autorope and lvvisibility keys below carry no theme suffix.
		assertEquals(1, pref.getInt("scrolltype3", 0));
		assertTrue(button(camera, R.id.button3).isSelected() && !button(camera, R.id.button2).isSelected());
		assertTrue(MainActivity.flg_camera);
		button(row(a, 3), R.id.button2).performClick();
		assertEquals(1, pref.getInt("autorope", 0));
		assertTrue(MainActivity.flg_autoRope);
		button(row(a, 5), R.id.button3).performClick();
		assertEquals(1, pref.getInt("lvvisibility", 0));
		assertTrue(MainActivity.flg_leveler);
	}

	@Test
	public void collageCameraModeHasThreeButtons() {
		pref.edit().putBoolean("inapp_theme_1", true).commit();
		MainActivity a = open(1);
		View camera = row(a, 2);

		assertEquals(View.VISIBLE, button(camera, R.id.button1).getVisibility());
		button(camera, R.id.button3).performClick();
		// The collage row shows a third button, so button3 stores 2 here, while the rope theme's
		// two-button row stores 1.
		assertEquals(2, pref.getInt("scrolltype1", 0));
	}

	@Test
	public void backgroundAndFrameSpinnersStartAtThemeDefaultsAndStoreThePick() {
		MainActivity a = open(3);
		Spinner background = (Spinner) row(a, 6).findViewById(R.id.spinner1);
		Spinner frame = (Spinner) row(a, 7).findViewById(R.id.spinner1);
		// With nothing stored, theme 3 starts at background 23 and frame 5.
		assertEquals(23, background.getSelectedItemPosition());
		assertEquals(5, frame.getSelectedItemPosition());

		// Restoring the selection at launch does not write it back, which keeps the theme defaults
		// unstored until the user chooses.
		assertFalse("the restored selection is not stored", pref.contains("background3"));
		pick(background, 4);
		pick(frame, 2);

		assertEquals(4, pref.getInt("background3", 0));
		assertEquals(2, pref.getInt("frame3", 0));
		assertTrue(MainActivity.flg_bg && MainActivity.flg_frame);
	}

	static void pick(Spinner spinner, int position) {
		// setSelection alone does not call the listener during the test, so the callback is called
		// directly with a null view and the position as the id.
		spinner.setSelection(position);
		AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
		listener.onItemSelected(spinner, null, position, position);
	}

	@Test
	public void tooltipShowsItsRowsTip() {
		MainActivity a = open(0);

		row(a, 1).findViewById(R.id.tooltip).performClick();

		// Row 1 of theme 0 is the slideshow speed, whose tooltip shows its tip as a toast.
		assertEquals(a.getString(R.string.tooltip_slideshowTime), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void creditButtonOpensCredits() {
		MainActivity a = open(2);

		// In theme 2, the credit screen opens from button3 of row 7.
		button(row(a, 7), R.id.button3).performClick();

		assertEquals(CreditActivity.class.getName(), started(a));
	}

	@Test
	public void bannersOpenTheirPagesAndAdvanceUntilTouchedOrStopped() {
		pref.edit().putBoolean("key_showAd", false).commit();
		ActivityController<MainActivity> settings = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = settings.get();
		ViewPager pager = (ViewPager) a.findViewById(R.id._viewPager);

		for (int i = 0; i < 3; i++)
			((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
		assertTrue(pref.getBoolean("inapp_theme_1", false));
		assertEquals(Intent.ACTION_VIEW + " market://search?q=pub:Sample Studio", started(a));
		assertEquals(InAppPurchaseActivity.class.getName(), started(a));
		assertEquals(Intent.ACTION_VIEW + " https://social.example/pages/sample-gallery", started(a));

		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		// After 10 idle seconds, the pager has moved on by one page.
		assertEquals(1, pager.getCurrentItem());
		long now = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(8, java.util.concurrent.TimeUnit.SECONDS);
		// While a finger is down, the pager stays on its page through 8 seconds.
		assertEquals(1, pager.getCurrentItem());

		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		settings.pause().stop();
		ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
		// After the finger lifts, a stopped activity still does not advance, even across 20
		// seconds.
		assertEquals(1, pager.getCurrentItem());
		settings.restart().resume();
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		// Once the activity is restarted and resumed, advancing starts again and reaches page 2
		// within 10 seconds, then does not move in the following 7.
		assertEquals(2, pager.getCurrentItem());
		ShadowLooper.idleMainLooper(7, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void fourthLaunchWhileLockedShowsTheReminderWhoseOkUnlocksCollage() {
		// With the reminder counter stored as 1 and collage locked, this launch starts the
		// reminder popup for a result.
		pref.edit().putInt("prefPremiumReminder", 1).commit();
		MainActivity a = open(0);

		Intent popup = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SPPopup.class.getName(), popup.getComponent().getClassName());
		Activity reminder = Robolectric.buildActivity(SPPopup.class, popup).setup().get();
		reminder.findViewById(R.id.button1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(reminder).getResultCode());

		// An OK result stores the collage unlock flag and opens the same external page as the
		// unlock screen.
		shadowOf(a).receiveResult(popup, Activity.RESULT_OK, null);
		assertTrue(pref.getBoolean("inapp_theme_1", false));
		assertEquals(Intent.ACTION_VIEW + " https://social.example/pages/sample-gallery", started(a));
	}

	@Test
	public void otherLaunchesShowTheInterstitialWhileAdsAreOn() {
		// key_showAd is left unset here, so ads are on by default.
		pref.edit().putInt("theme", 0).commit();
		Robolectric.setupActivity(MainActivity.class);
		// The interstitial is logged only after queued main-looper work runs.
		ShadowLooper.idleMainLooper();

		assertEquals(1, ShadowLog.getLogsForTag(InterstitialAd.TAG).size());
	}

	@Test
	public void firstLaunchStartsTheReminderServiceOnceWhichPostsTheUnlockNotification() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		open(0);
		// Two launches start the reminder service only once.
		open(0);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushIntentService.class.getName(), service.getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// Building and creating an IntentService does not run onHandleIntent, so it is called
		// directly on the test thread.
		Robolectric.buildIntentService(PushIntentService.class, service).create().get().onHandleIntent(service);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Like Gallery3d on facebook.", n.extras.getString(Notification.EXTRA_TITLE));
		// The notification's tap intent opens the collage unlock screen.
		assertEquals(Act_facebook.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
