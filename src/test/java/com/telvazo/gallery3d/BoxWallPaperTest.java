/*
 * Checks which messages the wallpaper engine sends to Unity by reading them back from ShadowLog
 * under UnityPlayer.TAG. Settings are seeded in the "sharedpref" preferences and in MainActivity's
 * static change flags. Each test builds an engine with engine(), makes it visible with show(), and
 * then compares exact message lists, so the order of messages is part of what is asserted. Touches
 * come from a shared static clock, so drags and double taps are timed sequences of down, move and
 * up events with controlled gaps.
 */
package com.telvazo.gallery3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BoxWallPaperTest {
	SharedPreferences pref;

	@Before
	public void setUp() {
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("sharedpref", 0);
		// The flags are static and outlive a test. Clearing them stops one test's raised flag from
		// adding a setting to the next test's messages.
		MainActivity.flg_theme = MainActivity.flg_bg = MainActivity.flg_time = false;
	}

	/** Creates the service and one engine as the system does, attached as a home-screen engine. */
	static WallpaperService.Engine engine() throws Exception {
		WallpaperService.Engine engine = Robolectric.buildService(BoxWallPaper.class).create().get().onCreateEngine();
		// Unsafe.allocateInstance creates the wrapper without running a constructor, so all of its
		// fields hold default values, mIsPreview false among them. The engine reads its preview
		// state from this object, so it behaves as a home-screen engine until a test sets that
		// field.
		java.lang.reflect.Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object wrapper = ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		return engine;
	}

	static void show(WallpaperService.Engine engine) {
		// Clearing the log first means unity() afterwards holds only what this visibility change
		// sent.
		ShadowLog.clear();
		ReflectionHelpers.setField(engine, "mReportedVisible", true);
		engine.onVisibilityChanged(true);
	}

	/**
	 * Messages are returned in the order they were logged, which is the order the engine sent
	 * them.
	 */
	static List<String> unity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			messages.add(item.msg);
		return messages;
	}

	static String last() {
		List<String> messages = unity();
		// Returns null when nothing was sent, which lets tests assert silence with assertNull.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	@Test
	public void visibleAfterANewSurfaceSendsTheStoredThemesWholeState() throws Exception {
		// Per-theme settings are stored under a key name followed by the theme number, here 3.
		// tip_rope is the rope theme's tip count, which drops from 1 to 0 once the toast is shown.
		pref.edit().putInt("theme", 3).putInt("background3", 5).putInt("frame3", 2).putInt("time3", 70)
				.putInt("particleEffect3", 1).putString("imagedir", "/pics").putInt("tip_rope", 1).commit();
		WallpaperService.Engine engine = engine();
		engine.onSurfaceCreated(null);

		show(engine);

		// Global settings come first, then background, frame and theme, and the picture folder
		// comes last. For example, time3 = 70 arrives as setTime(70) and imagedir "/pics" arrives
		// as loadTexture2DToList(/pics).
		assertEquals(List.of("GameObject.setTrial(1)", "GameObject.setLevlerVisibility(0)", "GameObject.setQuality(0)",
				"GameObject.setAutoRope(0)", "GameObject.setTime(70)", "GameObject.setParticleFlag(1;0)",
				"GameObject.setSwipeMode(0)", "GameObject.setTiledBgAddress()", "GameObject.setBGFlag(5)",
				"RopeController(Clone).changeFrame(2)", "GameObject.setFrame(2)", "GameObject.setCurrentTheme(3)",
				"GameObject.loadTexture2DToList(/pics)"), unity());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.themetip_rope), ShadowToast.getTextOfLatestToast());
		assertEquals(0, pref.getInt("tip_rope", -1));
		assertFalse(MainActivity.flg_theme);

		int toasts = ShadowToast.shownToastCount();
		// Resending the theme would show the tip again if its count were still above zero.
		MainActivity.flg_theme = true;
		show(engine);
		assertEquals("the tip's count is used up", toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void aSingleFlagSendsOnlyItsSetting() throws Exception {
		pref.edit().putInt("theme", 2).putInt("background2", 7).commit();
		WallpaperService.Engine engine = engine();
		// No surface was created, so only the flagged setting follows setTrial.
		MainActivity.flg_bg = true;

		show(engine);

		assertEquals(List.of("GameObject.setTrial(1)", "GameObject.setBG(7)"), unity());
		// Sending a setting clears its flag, so the next visible report will not repeat it.
		assertFalse(MainActivity.flg_bg);
	}

	@Test
	public void hiddenPausesAndAVisibleReportOfAHiddenEngineIsIgnored() throws Exception {
		WallpaperService.Engine engine = engine();
		ShadowLog.clear();
		// mReportedVisible is still false here, so this report produces nothing.
		engine.onVisibilityChanged(true);
		assertTrue(unity().isEmpty());

		engine.onVisibilityChanged(false);
		assertEquals("pause", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
	}

	/**
	 * Shared by every test, so the clock only moves forward across the whole class.
	 */
	static long time = 1000;

	static void touch(WallpaperService.Engine engine, int action, float x) {
		// A down event jumps 500 ms ahead and every other event 60 ms. Starting from 1000, a drag
		// logs its events at 1500, 1560, 1620 and 1680.
		time += action == MotionEvent.ACTION_DOWN ? 500 : 60;
		// The down time equals the event time, y is fixed at 100, and no meta state is set.
		engine.onTouchEvent(MotionEvent.obtain(time, time, action, x, 100, 0));
	}

	static void drag(WallpaperService.Engine engine, float from, float to) {
		touch(engine, MotionEvent.ACTION_DOWN, from);
		// Dragging from 20 to 280 moves through x = 150 and ends with a move and an up both at
		// 280.
		touch(engine, MotionEvent.ACTION_MOVE, (from + to) / 2);
		touch(engine, MotionEvent.ACTION_MOVE, to);
		touch(engine, MotionEvent.ACTION_UP, to);
	}

	@Test
	public void slideDragsStepTheCameraByAQuarterWithinZeroToOne() throws Exception {
		pref.edit().putBoolean("simswipe", true).putInt("scrollable", 0).commit();
		WallpaperService.Engine engine = engine();
		show(engine);

		List<String> steps = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			drag(engine, 20, 280);
			// After each drag, the camera position is the next-to-last message logged.
			steps.add(unity().get(unity().size() - 2));
		}
		for (int i = 0; i < 5; i++) {
			drag(engine, 280, 20);
			steps.add(unity().get(unity().size() - 2));
		}

		String move = "SlideshowController(Clone).resetCameraPosition(";
		// Each rightward drag adds 0.25 and each leftward drag subtracts 0.25, clamped to the
		// range 0 to 1. Five right drags give 0.25, 0.5, 0.75, 1.0, 1.0, and five left drags then
		// give 0.75 down to 0.0, 0.0.
		assertEquals(List.of(move + "0.25)", move + "0.5)", move + "0.75)", move + "1.0)", move + "1.0)",
				move + "0.75)", move + "0.5)", move + "0.25)", move + "0.0)", move + "0.0)"), steps);
		// The raw touch also reaches the player's own log; its down event is the second entry
		// under that tag since show() cleared the log.
		assertEquals("onTouchEvent ACTION_DOWN", ShadowLog.getLogsForTag("UnityPlayer").get(1).msg);
	}

	@Test
	public void inOtherThemesADragSendsAnOffsetChange() throws Exception {
		pref.edit().putInt("theme", 2).commit();
		WallpaperService.Engine engine = engine();
		engine.onSurfaceCreated(null);
		show(engine);

		drag(engine, 20, 280);

		// In theme 2, a rightward drag reports an offset change of 1 instead of moving the
		// slideshow camera.
		assertTrue(unity().contains("GameObject.onOffsetChanged(1)"));

		pref.edit().putBoolean("doubleTap", true).commit();
		// Preference listeners run on the main looper, so the engine reacts only once the looper
		// is idled.
		ShadowLooper.idleMainLooper();
		ShadowLog.clear();
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		assertNull("launcher offsets stay ignored after a preference change", last());
	}

	static void doubleTap(WallpaperService.Engine engine) {
		touch(engine, MotionEvent.ACTION_DOWN, 100);
		touch(engine, MotionEvent.ACTION_UP, 100);
		// Rewinds the clock so the second tap comes soon after the first. From time T, the taps
		// run down T+500, up T+560, then down T+660, up T+720, so the second down comes 100 ms
		// after the first up.
		time -= 400;
		touch(engine, MotionEvent.ACTION_DOWN, 100);
		touch(engine, MotionEvent.ACTION_UP, 100);
	}

	@Test
	public void doubleTapOpensTheSettingsOnlyWhenEnabled() throws Exception {
		// doubleTap has never been stored here, so the gesture opening the settings shows the
		// feature is on by default.
		doubleTap(engine());
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
		// The settings are started from the service's context, which needs FLAG_ACTIVITY_NEW_TASK
		// because there is no calling activity task.
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		pref.edit().putBoolean("doubleTap", false).commit();
		// A fresh engine is built so that it reads the stored false value.
		doubleTap(engine());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void launcherOffsetsMoveTheCameraOnlyWithoutSwipeEmulation() throws Exception {
		WallpaperService.Engine engine = engine();
		ShadowLog.clear();
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		// With no swipe emulation and a home-screen engine, an xOffset of 0.25 arrives as camera
		// position 0.75.
		assertEquals("SlideshowController(Clone).resetCameraPosition(0.75)", last());
		Object attached = ReflectionHelpers.getField(engine, "mIWallpaperEngine");
		// Setting the flag on the wrapper created in engine() makes the engine count as a preview.
		ReflectionHelpers.setField(attached, "mIsPreview", true);
		ShadowLog.clear();
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		assertNull("a preview ignores offsets", last());
		ReflectionHelpers.setField(attached, "mIsPreview", false);

		pref.edit().putInt("scrollable", 1).commit();
		// Idling delivers the preference change. The engine then recentres the camera to 0.5 and
		// ignores later launcher offsets.
		ShadowLooper.idleMainLooper();
		assertEquals("a preference change recentres the camera",
				"SlideshowController(Clone).resetCameraPosition(0.5)", last());
		ShadowLog.clear();
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		assertNull(last());
	}
}
