/*
 * Tests how the wallpaper launcher picks its next screen, based on whether BoxWallPaper is the
 * current live wallpaper and which screens can be resolved. Robolectric resolves any intent by
 * default, so the first test sees the direct change-live-wallpaper request. The second test makes
 * unresolvable intents fail and registers only the chooser, so the launcher has to fall back to
 * it. In every case the launcher is expected to finish itself.
 */
package com.telvazo.gallery3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectWallpaperActivityTest {

	@Test
	public void withoutOurWallpaperOpensTheLiveWallpaperScreenOnBoxWallPaper() {
		Activity activity = Robolectric.setupActivity(SelectWallpaperActivity.class);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, next.getAction());
		// The extra names the component that the system screen should preview, which must be
		// BoxWallPaper.
		ComponentName wallpaper = next.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(BoxWallPaper.class.getName(), wallpaper.getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void whereThatScreenIsMissingOpensTheChooserWithAToast() {
		Application app = RuntimeEnvironment.getApplication();
		// From here on, starting an activity that no ResolveInfo matches throws
		// ActivityNotFoundException instead of being recorded.
		shadowOf(app).checkActivities(true);
		// Only the chooser is registered, so the change-live-wallpaper intent fails and the
		// launcher is expected to start the chooser and toast pickerMessage.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), new android.content.pm.ResolveInfo());

		Activity activity = Robolectric.setupActivity(SelectWallpaperActivity.class);

		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(app.getString(R.string.pickerMessage), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withOurWallpaperActiveOpensTheSettings() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted so that the next line may set the current wallpaper component.
		shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, BoxWallPaper.class));

		Activity activity = Robolectric.setupActivity(SelectWallpaperActivity.class);

		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
