/*
 * Tests the activity that turns pictures into square texture files at four sizes, plus an index
 * file per size, and returns the output folder. The inputs are two real JPEGs with an undecodable
 * file between them. Most tests run AsyncTask work inline. Two tests queue the tasks instead, so
 * they can step through the run and break in between: one blocks a folder, the other presses back.
 * MultiSelectActivity.maxcount is static; it is reset before each test because one test lowers it
 * to 1.
 */
package com.telvazo.gallery3d.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import com.telvazo.gallery3d.Media;
import com.telvazo.gallery3d.multiselect.MultiSelectActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	String[] pictures;
	File out;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File bad = new File(dir.getRoot(), "bad.jpg");
		Files.writeString(bad.toPath(), "not a picture");
		// Index 0 is a 400 by 300 picture, index 1 is text, and index 2 is a 200 by 300 picture.
		// Output file names follow these indexes.
		pictures = new String[] { Media.jpeg(new File(dir.getRoot(), "a.jpg"), 400, 300, 1), bad.getPath(),
				Media.jpeg(new File(dir.getRoot(), "b.jpg"), 200, 300, 2) };
		// Not created here. The converter is expected to make it, except where a test makes it
		// first.
		out = new File(dir.getRoot(), "textures");
		MultiSelectActivity.maxcount = 200;
	}

	static Activity convert(String[] from, String to) {
		// setup runs create, start and resume, so the conversion has already begun when this
		// returns.
		return Robolectric.buildActivity(ConverterActivity.class,
				new Intent().putExtra("CONVERTFROM", from).putExtra("CONVERTTO", to)).setup().get();
	}

	static int width(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the header, so no pixels are decoded to check the size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// Returns the side of a square image and -1 for any other shape. A texture that is not
		// square therefore fails the width checks.
		return options.outWidth == options.outHeight ? options.outWidth : -1;
	}

	@Test
	public void eachPictureBecomesFourSquareTexturesWithAnIndexAndAnUndecodableOneIsSkipped() throws Exception {
		// The test expects the converter to ask for landscape orientation.
		RuntimeEnvironment.setQualifiers("+land");
		Activity converter = convert(pictures, out.getPath());
		ShadowLooper.idleMainLooper();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, converter.getRequestedOrientation());

		String[] levels = { "", "half", "quater", "eighth" };
		// Each level halves the side of the one before: 1024 >> i gives 1024, 512, 256 and 128.
		for (int i = 0; i < 4; i++) {
			File folder = new File(out, levels[i]);
			assertEquals(1024 >> i, width(new File(folder, "0.data")));
			assertEquals(1024 >> i, width(new File(folder, "2.data")));
			// The undecodable input leaves a gap, so only 0.data and 2.data exist at each level.
			assertFalse(new File(folder, "1.data").exists());
			// Each line is the texture path followed by the source picture's width and height,
			// such as 400;300, and not the texture's size.
			assertEquals(List.of(folder.getPath() + "/0.data;400;300;", folder.getPath() + "/2.data;200;300;"),
					Files.readAllLines(new File(folder, "imageinfo.txt").toPath()));
		}
		assertEquals(Activity.RESULT_OK, shadowOf(converter).getResultCode());
		assertEquals(out.getPath(), shadowOf(converter).getResultIntent().getStringExtra("imageDirectory"));
		assertTrue(converter.isFinishing());
	}

	@Test
	public void withALimitOfOneItWritesTheBackgroundTile() {
		// With a limit of 1, a single picture is expected to become the 512-pixel tilableBG.data
		// in the app's files folder.
		MultiSelectActivity.maxcount = 1;
		Activity converter = convert(new String[] { pictures[0] }, out.getPath());
		ShadowLooper.idleMainLooper();

		assertEquals(512, width(new File(converter.getFilesDir(), "tilableBG.data")));
		assertEquals(Activity.RESULT_OK, shadowOf(converter).getResultCode());

		// A run whose only input cannot be decoded is expected to finish with RESULT_CANCELED.
		Activity undecodable = convert(new String[] { pictures[1] }, out.getPath());
		ShadowLooper.idleMainLooper();
		assertTrue(undecodable.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(undecodable).getResultCode());
	}

	@Test
	public void aPictureThatCannotBeWrittenIsSkippedAndTheRunGoesOn() throws Exception {
		java.util.ArrayDeque<Runnable> tasks = new java.util.ArrayDeque<Runnable>();
		// Queued instead of run, so the test decides when each picture's background work happens.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Activity converter = convert(pictures, out.getPath());
		out.mkdirs();
		// A plain file takes the name of the half-size folder, so writes at that level fail once
		// the run reaches them.
		Files.writeString(new File(out, "half").toPath(), "a file where the folder should be");
		while (!tasks.isEmpty()) {
			// Each step runs one background task and then idles the looper. That delivers the
			// result and lets the next picture's task be queued.
			tasks.poll().run();
			ShadowLooper.idleMainLooper();
		}

		// The converter is expected to go on past the failure and still write the last picture.
		assertTrue(new File(out, "2.data").exists());
		assertEquals(Activity.RESULT_OK, shadowOf(converter).getResultCode());
		assertTrue(converter.isFinishing());
	}

	@Test
	public void backStopsTheRun() {
		java.util.ArrayDeque<Runnable> tasks = new java.util.ArrayDeque<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Activity converter = convert(pictures, out.getPath());
		// Runs only the first picture's background work, so back arrives while the run is under
		// way.
		tasks.poll().run();
		converter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();

		assertTrue(new File(out, "0.data").exists());
		// Pressing back is expected to stop the run, so no task for a later picture is ever
		// queued.
		assertTrue("no further picture is queued", tasks.isEmpty());
		assertTrue(converter.isFinishing());
	}
}
