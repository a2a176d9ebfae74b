/*
 * Runs the app's entry points under Robolectric in the order a user meets them, and prints what
 * each one produces. The launcher activity's first started intent is printed first. A wallpaper
 * engine is then given a surface and made visible, so it sends the stored settings to Unity; those
 * messages are read back from the log under UnityPlayer.TAG. Finally the settings activity's
 * window is drawn into a bitmap and saved as a PNG, and every queued service start is printed.
 */
package com.telvazo.gallery3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android would, in Robolectric: the launcher activity, then the wallpaper the
 * picker sets (one engine made visible), then the settings screen. Prints the intents started and
 * the messages sent to Unity, and writes the settings screen to target/settings.png.
 * Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity launcher = Robolectric.setupActivity(SelectWallpaperActivity.class);
		// The first intent the launcher queued during setup. The print line expects that one was
		// started.
		Intent picker = shadowOf(launcher).getNextStartedActivity();
		System.out.println("launcher started: " + picker + " " + picker.getExtras());

		BoxWallPaper wallpaper = Robolectric.buildService(BoxWallPaper.class).create().get();
		WallpaperService.Engine engine = wallpaper.onCreateEngine();
		// A new surface makes the next visible report send the whole stored state, not only the
		// settings flagged as changed.
		engine.onSurfaceCreated(null);
		// onVisibilityChanged(true) does nothing unless the engine already counts as reported
		// visible, so this field is set first.
		ReflectionHelpers.setField(engine, "mReportedVisible", true);
		engine.onVisibilityChanged(true);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			System.out.println("unity: " + item.msg);

		Activity settings = Robolectric.setupActivity(MainActivity.class);
		View screen = settings.getWindow().getDecorView();
		// The bitmap is sized from the decor view after setup, and Bitmap.createBitmap rejects a
		// zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/settings.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("settings screen: target/settings.png");
		// Drains the application's queue of started services, printing each one until the queue
		// returns null.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			System.out.println("service started: " + i);
	}
}
