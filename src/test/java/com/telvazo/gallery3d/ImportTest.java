/*
 * Tests the settings screen's picture-import flows end to end. MainActivity starts a folder picker
 * for a result, the chosen pictures go to the converter, and the converter's output folder or tile
 * file is stored in the preferences with the matching change flag raised. Media serves two real
 * JPEGs made in a temporary folder, and AsyncTask work runs inline so conversion finishes inside
 * the test. answer() plays each started screen as a user would and feeds its result back, which
 * makes MainActivity start the next screen.
 */
package com.telvazo.gallery3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;

import com.telvazo.gallery3d.converter.ConverterActivity;
import com.telvazo.gallery3d.multiselect.FolderSelectActivity;
import com.telvazo.gallery3d.multiselect.MultiSelectActivity;
import com.telvazo.gallery3d.multiselect.PickerTest;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		// Running the executor's tasks on the calling thread makes each AsyncTask's background
		// work finish before execute returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// install() empties the image list, so it runs before the two pictures are added.
		Media.install();
		Media.jpeg(new File(dir.getRoot(), "Camera/a.jpg"), 300, 200, 1);
		// Both pictures are 300 by 200 and were taken at times 1 and 2, so a newest-first query
		// lists b.jpg before a.jpg.
		Media.jpeg(new File(dir.getRoot(), "Camera/b.jpg"), 300, 200, 2);
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("sharedpref", 0);
		MainActivity.flg_theme = MainActivity.flg_bg = false;
	}

	/** Runs the started activity as a user would (the converter by itself) and hands its result back. */
	static Intent answer(MainActivity main, int requestCode, Class<? extends Activity> screen, int pictures) {
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		Activity done;
		if (screen == FolderSelectActivity.class) {
			done = Robolectric.buildActivity(FolderSelectActivity.class, started.intent).setup().get();
			Intent folder = PickerTest.openFolder(done, 0);
			MultiSelectActivity picker = Robolectric.buildActivity(MultiSelectActivity.class, folder).setup().get();
			for (int i = 0; i < pictures; i++)
				PickerTest.tap(picker, i);
			picker.findViewById(R.id.imageButton2).performClick();
			// The folder screen started the picker itself, so the picker's result has to be handed
			// to it before the folder screen's own result can be read.
			shadowOf(done).receiveResult(folder, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		} else {
			done = Robolectric.buildActivity(ConverterActivity.class, started.intent).setup().get();
			ShadowLooper.idleMainLooper();
		}
		// Passes back the result code and intent of whichever screen finished, which lets
		// MainActivity continue to its next step.
		shadowOf(main).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		return started.intent;
	}

	@Test
	public void browseConvertsThePickedPicturesAndStoresTheirFolder() {
		pref.edit().putBoolean("key_showAd", false).commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// In the default theme's list, row 7 holds Browse, whose button2 starts the folder picker.
		MainActivityTest.button(MainActivityTest.row(main, 7), R.id.button2).performClick();

		// Browse allows up to 200 pictures, while the background tile further down allows only 1.
		assertEquals(200, answer(main, 123, FolderSelectActivity.class, 2).getIntExtra("maxcount", 0));
		answer(main, ConverterActivity.CONVERSION_CODE, ConverterActivity.class, 0);

		String folder = main.getFilesDir() + "/windowsTexter";
		assertEquals(folder, pref.getString("imagedir", null));
		// The converter writes its files under windowsTexter in the app's files folder, including
		// a copy under the eighth subfolder.
		assertTrue(new File(folder, "1.data").exists() && new File(folder, "eighth/1.data").exists());
		assertTrue(MainActivity.flg_theme);

		MainActivityTest.button(MainActivityTest.row(main, 7), R.id.button3).performClick();
		// button3 of the same row clears the folder to an empty string rather than removing the
		// key.
		assertEquals("", pref.getString("imagedir", null));
	}

	@Test
	public void lastBackgroundEntryMakesTheTileFromOnePicture() {
		// Collage is theme 1 and must be unlocked before its background row can be used.
		pref.edit().putInt("theme", 1).putBoolean("inapp_theme_1", true).putBoolean("key_showAd", false).commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Spinner background = (Spinner) MainActivityTest.row(main, 4).findViewById(R.id.spinner1);
		// Choosing entry 24, the last background entry, starts a one-picture import instead of
		// only storing the choice.
		MainActivityTest.pick(background, 24);

		assertEquals(1, answer(main, 153158, FolderSelectActivity.class, 1).getIntExtra("maxcount", 0));
		answer(main, 512315, ConverterActivity.class, 0);

		// The tile is stored as a full path to a single file, and the chosen entry 24 is saved as
		// the theme's background.
		assertEquals(main.getFilesDir() + "/tilableBG.data", pref.getString("tiledTex", null));
		assertTrue(new File(main.getFilesDir(), "tilableBG.data").exists());
		assertEquals(24, pref.getInt("background1", 0));
		assertTrue(MainActivity.flg_bg);
	}
}
