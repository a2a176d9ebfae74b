/*
 * Tests the two-step picture picker. A folder grid lists picture folders and opens a per-folder
 * multi-select grid for a result. The picker's answer comes back through the folder grid. setUp
 * writes three pictures to a Camera folder and two to a Shots folder. The helpers click cells and
 * list rows through the adapters and item listeners the way a touch would, so no layout is needed.
 * The expected picks show the order the screens use: Shots comes before Camera, Camera shows a2,
 * a3, a1, and Shots shows b1, b2.
 */
package com.telvazo.gallery3d.multiselect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvazo.gallery3d.Media;
import com.telvazo.gallery3d.R;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	String a1, a2, a3, b1, b2;

	@Before
	public void setUp() throws Exception {
		// Called before the pictures are written, and again for each test.
		Media.install();
		a1 = Media.jpeg(new File(dir.getRoot(), "Camera/a1.jpg"), 40, 30, 1);
		a2 = Media.jpeg(new File(dir.getRoot(), "Camera/a2.jpg"), 40, 30, 3);
		a3 = Media.jpeg(new File(dir.getRoot(), "Camera/a3.jpg"), 40, 30, 2);
		b1 = Media.jpeg(new File(dir.getRoot(), "Shots/b1.jpg"), 40, 30, 5);
		b2 = Media.jpeg(new File(dir.getRoot(), "Shots/b2.jpg"), 40, 30, 4);
	}

	static Activity folders(int maxcount) {
		// The maxcount extra sets how many pictures the picker may return.
		return Robolectric.buildActivity(FolderSelectActivity.class,
				new Intent().putExtra("maxcount", maxcount)).setup().get();
	}

	/** Opens the folder at this grid position the way a tap does and returns the started picker. */
	public static Intent openFolder(Activity folders, int position) {
		GridView grid = (GridView) folders.findViewById(R.id.gridview);
		// A cell built with no recycled view still has its click listener, which is expected to
		// start the picker for a result.
		grid.getAdapter().getView(position, null, grid).performClick();
		// Takes the started intent from the queue, so each call returns only this tap's intent.
		return shadowOf(folders).getNextStartedActivityForResult().intent;
	}

	public static void tap(MultiSelectActivity picker, int position) {
		GridView grid = (GridView) picker.findViewById(R.id.gridView1);
		View cell = grid.getAdapter().getView(position, null, grid);
		// Goes through the grid's item listener with the position as the id, as a touch on that
		// cell would.
		grid.performItemClick(cell, position, position);
	}

	static void folder(MultiSelectActivity picker, int position) {
		ListView list = (ListView) picker.findViewById(R.id.listView1);
		// The null view works only as long as the folder list's item listener ignores the view it
		// is given.
		list.performItemClick(null, position, position);
	}

	@Test
	public void picksAcrossFoldersUpToTheLimitAndReturnsThemThroughTheFolderGrid() {
		Activity folders = folders(2);
		GridView grid = (GridView) folders.findViewById(R.id.gridview);
		View shots = grid.getAdapter().getView(0, null, grid);
		assertEquals("Shots", ((TextView) shots.findViewById(R.id.textView1)).getText().toString());
		assertEquals("2pics", ((TextView) shots.findViewById(R.id.textView2)).getText().toString());
		assertEquals(2, grid.getAdapter().getCount());

		Intent open = openFolder(folders, 1);
		// Position 1 is Camera. The picker is expected to get that folder's path, along with the
		// icon list of all folders in grid order, which starts with b1.
		assertEquals(new File(a1).getParent(), open.getStringExtra(FolderSelectActivity.KEY_FOLDERIMAGEADDRESS));
		assertEquals(b1, open.getStringArrayListExtra(FolderSelectActivity.KEY_LISTFOLDERICON).get(0));
		MultiSelectActivity picker = Robolectric.buildActivity(MultiSelectActivity.class, open).setup().get();
		// Picks a2 from Camera, switches to Shots and picks b2. The tap on b1 would be a third
		// pick, which a limit of 2 refuses with the over-limit toast.
		tap(picker, 0);
		folder(picker, 0);
		tap(picker, 1);
		tap(picker, 0);
		assertEquals(picker.getString(R.string.message_overImageLimit), ShadowToast.getTextOfLatestToast());
		assertEquals("2 pictures selected", ((TextView) picker.findViewById(R.id.textView1)).getText().toString());

		picker.findViewById(R.id.imageButton2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(2, result.getStringArrayExtra("addresses").length);
		// The order of the addresses is not fixed, so the test only checks that both picks are
		// there.
		assertTrue(java.util.Arrays.asList(result.getStringArrayExtra("addresses")).containsAll(java.util.List.of(a2, b2)));

		// The folder grid is expected to pass the picker's addresses on unchanged and finish.
		shadowOf(folders).receiveResult(open, Activity.RESULT_OK, result);
		assertArrayEquals(result.getStringArrayExtra("addresses"), shadowOf(folders).getResultIntent().getStringArrayExtra("addresses"));
		assertTrue(folders.isFinishing());
	}

	@Test
	public void selectAllStopsAtTheLimitNoneClearsConfirmWithNoneStaysAndBackCancels() {
		MultiSelectActivity picker = Robolectric.buildActivity(MultiSelectActivity.class, openFolder(folders(2), 1)).setup().get();
		// Cell 2 in Camera is a1, so one picture is already picked before Select All.
		tap(picker, 2);
		GridView grid = (GridView) picker.findViewById(R.id.gridView1);
		// The grid is one 140dp column wide and 8/7 of a cell tall. Scrolling 5/7 of a cell is
		// expected to make row 1, a3, the first child.
		int cell = (int) (140 * picker.getResources().getDisplayMetrics().density);
		grid.measure(View.MeasureSpec.makeMeasureSpec(cell, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(cell * 8 / 7, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, cell, cell * 8 / 7);
		grid.scrollListBy(cell * 5 / 7);
		assertEquals(1, grid.getFirstVisiblePosition());

		picker.findViewById(R.id.imageButton3).performClick();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.btn_selectAll).getVisibility());
		// Select All is expected to stop at 2: a1 was already picked, a2 is added, and a3 stays
		// unpicked.
		picker.findViewById(R.id.btn_selectAll).performClick();
		assertEquals("2 pictures selected", ((TextView) picker.findViewById(R.id.textView1)).getText().toString());
		// A width of 6/7 of a cell on the cell's tag view is what the test expects for an unpicked
		// cell.
		assertEquals("a3, past the limit, is shown unselected", cell * 6 / 7,
				((View) grid.getChildAt(0).getTag()).getLayoutParams().width);
		picker.findViewById(R.id.imageButton3).performClick();
		picker.findViewById(R.id.btn_selectNone).performClick();
		assertEquals("0 pictures selected", ((TextView) picker.findViewById(R.id.textView1)).getText().toString());

		// Confirming with nothing picked is expected to leave the picker open.
		picker.findViewById(R.id.imageButton2).performClick();
		assertFalse(picker.isFinishing());

		// imageButton1 is expected to cancel and close the picker.
		picker.findViewById(R.id.imageButton1).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());

		MultiSelectActivity withoutIcons = Robolectric.buildActivity(MultiSelectActivity.class,
				new Intent().putExtra("FOLDERARRAY", new File(a1).getParent())).setup().get();
		assertEquals(123123, shadowOf(withoutIcons).getResultCode());
		assertTrue(withoutIcons.isFinishing());
	}
}
