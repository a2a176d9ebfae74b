/*
 * Lets the user pick up to maxcount photos across several folders and returns their file paths to
 * the caller under the "addresses" extra. Each folder's images come from a MediaStore query whose
 * path contains the folder string, and a grid of thumbnails (CImageAdapter) is backed by that
 * cursor. Selection is stored as checked cursor positions rather than as views. When the user
 * switches folders from the side list, the current folder's positions and paths are saved in the
 * two maps, and the other-folder count is recomputed before the adapter is rebound. Confirm
 * flattens the saved paths and returns them when the total is within range.
 */
package com.telvazo.gallery3d.multiselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvazo.gallery3d.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Description Concept of this lies in retriving photos through media cursor
 *              then keeping record of which is selected rather than select
 *              actual views.
 * 
 *              Multiple selection is kept by keeping track of the checked
 *              position per folder.
 * 
 * */
public class MultiSelectActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/**
	 * Caps the total across all folders, not per folder. onItemClicked and checkAll refuse new
	 * checks at this total, and confirm rejects more than this.
	 */
	public static int maxcount = 200; // max number of photos(default=200)
	/**
	 * Both maps are keyed by folder name. This one holds each folder's SparseBooleanArray of
	 * checked cursor positions; map_selectedImage holds the matching ArrayList of file paths. The
	 * positions only fit a cursor with the same query and ordering.
	 */
	public HashMap map_sparseBooArray; // holding checked or not information per
										// folder
	public HashMap map_selectedImage; // holds selected photos as arraylist per
										// folder selected.

	private DisplayImageOptions options;
	/**
	 * Shows selectedCount plus selectedImageCount, so the figure is the total over all folders.
	 */
	private TextView tex_imageCount;

	// Layout stuff
	ImageButton spinner_select; // dropdownlist that is not using spinner
	Button btn_selectAll;
	Button btn_selectNone;
	Button btn_confirm;
	Button btn_back;
	GridView grid;
	GridView gridView; // Variable of grid view
	ImageLoader imageLoader; // imageloader used for thumbnails

	/*
	 * This variable keeps track of images selected in the other folders.
	 */
	int selectedImageCount;
	Resources res;
	boolean isAnimatable;

	/**
	 * Gates the Log calls in bindView, getCheckedItems and complain.
	 */
	Boolean debug = false;
	/**
	 * Indexed by the same positions as the folder list rows, so a row click maps straight to a
	 * folder name.
	 */
	ArrayList<String> list_FolderNames = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imagepickerv2);
		res = getResources();
		// animate() needs Honeycomb MR1 or later. The @SuppressLint on onClick depends on this flag
		// guarding it and setAlpha.
		isAnimatable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
		// View lookups must follow setContentView, or findViewById returns null.
		setupViews();

		String str_folderName = null;
		ArrayList<String> list_urlOffolderIcons = null;
		map_selectedImage = new HashMap();
		map_sparseBooArray = new HashMap();

		// retrieving passed information that contained from whatever app
		// accessing this.

		Bundle extras = getIntent().getExtras();

		// Without extras, str_folderName stays null and the first query matches the pattern
		// "%null%".
		if (extras != null) {
			str_folderName = extras.getString("FOLDERARRAY");
			list_urlOffolderIcons = extras.getStringArrayList("listoffoldericon");
			list_FolderNames = extras.getStringArrayList("listoffoldernames") ;
			// Both the starting folder and the icon list are required. If either is missing, the
			// result code is RESULTCODE_FOLDERACTIVITY. With no extras at all, nothing is checked here.
			if (str_folderName == null || list_urlOffolderIcons == null) {
				setResult(FolderSelectActivity.RESULTCODE_FOLDERACTIVITY);
				finish();
				return;
			}
		}

		// Setting up configuration for universal image loader
		imageLoader = ImageLoader.getInstance();

		// ImageLoader is a process-wide singleton, so it is only configured the first time. It
		// uses three threads below normal priority, a 2 MB LRU memory cache, and cached bitmaps of
		// at most 100x100.
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).threadPoolSize(3)
					.memoryCacheExtraOptions(100, 100).threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 1)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
					.memoryCacheSize(2 * 1024 * 1024)
					.defaultDisplayImageOptions(options).build();
			// Initialize ImageLoader with configuration.
			imageLoader.init(config);
		}

		// Initializing image Adapter with cursor from first item first folder
		SparseBooleanArray array_selectedImage = new SparseBooleanArray();
		{
			// The first folder starts with an empty selection, and the adapter keeps this array as
			// its live list_checked.
			imageAdapter = 
					new CImageAdapter(this,
							getCursorForFolder(str_folderName), array_selectedImage);
			imageAdapter.folderName = str_folderName;
		}
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(imageAdapter);

		// The view's tag is the ImageView stored in newView, so the click handler reaches the
		// thumbnail without a lookup.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				imageAdapter
						.onItemClicked((ImageView) view.getTag(), position);
			}
		});

		final ListView folder_list = (ListView) findViewById(R.id.listView1);
		// The icon list sets the row count, and the names list is read at the same positions.
		folder_list.setAdapter(new MyArrayAdapter(this,
				R.layout.item_gallerypicker_foldericon,
				list_urlOffolderIcons, list_FolderNames));
		folder_list.setDividerHeight(0);
		folder_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saves the folder being left, recounts all saved selections, then rebinds the
				// adapter to the chosen folder.
				CImageAdapter adt = (CImageAdapter) gridView
						.getAdapter();

				// store the selection of the folder being left
				map_sparseBooArray.put(adt.folderName, adt.getCheckedList());
				map_selectedImage.put(adt.folderName, adt.getCheckedItems());

				// recount the images selected over all folders
				selectedImageCount = 0;
				// Example: with A (3 paths, just saved) and B (2 saved), the sum is 5. If B is
				// opened next, swapCursor subtracts B's 2, leaving 3 as the other-folder count.
				Iterator it = map_selectedImage.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry pairs = (Map.Entry) it.next();
					ArrayList<String> value = (ArrayList<String>) pairs.getValue();
					if (value != null) {
						selectedImageCount += value.size();
					}
				}

				String nextFolderName = list_FolderNames.get(position);

				SparseBooleanArray array_boo;

				array_boo = (SparseBooleanArray) (map_sparseBooArray
						.get(nextFolderName));
				// On a first visit to a folder, nothing is checked yet.
				if (array_boo == null) {
					array_boo = new SparseBooleanArray();
				}

				// resetAdapter must run before swapCursor, because swapCursor counts checks
				// against list_checked, which must already be the next folder's array.
				adt.resetAdapter(nextFolderName, array_boo);
				adt.swapCursor(getCursorForFolder(nextFolderName));
			}
		});

	}

	/**
	 * Returns an activity-managed cursor of path and id, newest DATE_TAKEN first, for every image
	 * whose path contains the folder string anywhere.
	 */
	public Cursor getCursorForFolder(String lastFolder) {
		final String[] columns = { Media.DATA, Media._ID };
		final String que = Media.DATA + " LIKE ?";
		final String[] queArgs = { "%" + lastFolder + "%" };

		return managedQuery(Media.EXTERNAL_CONTENT_URI, columns,
				que, queArgs, Media.DATE_TAKEN + " DESC");
	}

	/**
	 * Runs the same query as getCursorForFolder and copies every DATA value into a list in cursor
	 * order.
	 */
	ArrayList<String> getImgDirFromFolder(String lastFolder) {

		ArrayList<String> imageUrls = new ArrayList<String>(30);
		final String[] columns = { Media.DATA, Media._ID };
		final String que = Media.DATA + " LIKE ?";
		final String[] queArgs = { "%" + lastFolder + "%" };

		Cursor imagecursor = managedQuery(Media.EXTERNAL_CONTENT_URI, columns,
				que, queArgs, Media.DATE_TAKEN + " DESC");
		int dataColumnIndex = imagecursor.getColumnIndex(Media.DATA);
		for (int i = 0; i < imagecursor.getCount(); i++) {
			imagecursor.moveToPosition(i);
			imageUrls.add(imagecursor.getString(dataColumnIndex));
		}

		return imageUrls;
	}

	/**
	 * Concatenates every path list in the map into one array and removes each entry as it goes, so
	 * the map passed in ends up empty.
	 */
	public String[] getMappedStrings(HashMap map) {
		ArrayList<String> result = new ArrayList<String>(30);
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			ArrayList<String> value = (ArrayList<String>) pairs.getValue();
			for (String ss : value) {
				result.add(ss);
			}
			it.remove();
		}
		complain(result.size() + " is the how many url selected");
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Binds the header controls and routes all five clicks to onClick.
	 */
	private void setupViews() {
		btn_confirm = (Button) findViewById(R.id.imageButton2);
		btn_back = (Button) findViewById(R.id.imageButton1);
		spinner_select = (ImageButton) findViewById(R.id.imageButton3);
		btn_selectAll = (Button) findViewById(R.id.btn_selectAll);
		btn_selectNone = (Button) findViewById(R.id.btn_selectNone);
		tex_imageCount = (TextView) findViewById(R.id.textView1);

		ArrayAdapter<CharSequence> sAdapter = ArrayAdapter.createFromResource(
				this, R.array.spinner_items, R.layout.my_spinner_style_withtext);
		sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner_select.setOnClickListener(this);
		btn_selectAll.setOnClickListener(this);
		btn_selectNone.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		if (v == btn_back) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == spinner_select) {
			// The drop-down toggles: a visible Select All hides both buttons, and a hidden one
			// shows them, faded in over 300 ms when supported.
			if (btn_selectAll.getVisibility() == View.VISIBLE) {
				btn_selectAll.setVisibility(View.GONE);
				btn_selectNone.setVisibility(View.GONE);
			} else {
				if (isAnimatable) {
					btn_selectAll.setAlpha(0);
					btn_selectNone.setAlpha(0);
					btn_selectAll.setVisibility(View.VISIBLE);
					btn_selectNone.setVisibility(View.VISIBLE);
					btn_selectAll.animate().alpha(1).setDuration(300);
					btn_selectNone.animate().alpha(1).setDuration(300);
				} else {
					btn_selectAll.setVisibility(View.VISIBLE);
					btn_selectNone.setVisibility(View.VISIBLE);
				}
			}
		} else if (v == btn_selectAll) {
			btn_selectAll.setVisibility(View.GONE);
			btn_selectNone.setVisibility(View.GONE);
			imageAdapter.checkAll();
		} else if (v == btn_selectNone) {
			btn_selectAll.setVisibility(View.GONE);
			btn_selectNone.setVisibility(View.GONE);
			imageAdapter.checkNone();
		} else if (v == btn_confirm) {

			// Saves the shown folder's paths first, because that folder's map entry is only
			// refreshed on a folder switch.
			SparseBooleanArray array_boo = imageAdapter
					.getCheckedList();

			if (array_boo != null) {
				map_selectedImage.put(imageAdapter.folderName, imageAdapter
						.getCheckedItems());
			}

			String[] result;

			// A copy, so a refused confirm keeps the other folders' selections.
			result = getMappedStrings(new HashMap(map_selectedImage));

			// Accepts 1 to maxcount paths. With the default of 200, 0 or 201 shows the toast and
			// the activity stays open.
			if (result.length != 0 && result.length <= maxcount) {
				Intent data = new Intent();
				data.putExtra("addresses", result);
				setResult(RESULT_OK, data);
				finish();
			} else {
				Toast.makeText(this,
						"Please select more than 1 and less than maxcount picture.",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	private CImageAdapter imageAdapter;

	/**
	 * A CursorAdapter over one folder's query. Check state is kept by cursor position in
	 * list_checked; selectedCount counts this folder's checks and the outer selectedImageCount
	 * counts the others.
	 */
	class CImageAdapter extends CursorAdapter {
		public String folderName;
		/**
		 * mContext is set by the CursorAdapter constructor, which runs before this field
		 * initializer.
		 */
		private LayoutInflater mInflater = LayoutInflater.from(mContext);
		private int imageDataColumnIndex;
		private int selectedCount;
		private SparseBooleanArray list_checked;
		private RelativeLayout.LayoutParams normal; //relative layout params
		private RelativeLayout.LayoutParams selected; // to reduce new operator called by OS when it doing something with grid view.

		public CImageAdapter(Context context, Cursor c,
				SparseBooleanArray list_checked) {
			super(context, c);
			// The index is read once. Every folder query uses the same column list, so it stays
			// valid after swapCursor.
			imageDataColumnIndex = c.getColumnIndex(Media.DATA);
			this.list_checked = list_checked;
			
			//Setting up layoutparams for normal and selected thumbnails.
			float density = getResources().getDisplayMetrics().density; 
			// Sizes are in dp: at density 2.0, normal is 240x160 px and selected is 280x170 px.
			// All thumbnails share these two objects.
			normal = new RelativeLayout
					.LayoutParams((int) (120F*density),(int)(80F*density));
			selected = new RelativeLayout
					.LayoutParams((int) (140F*density),(int)(85F*density));
			
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Restores the check look from list_checked for this row, since recycled views carry
			// the last row's state.
			String address = cursor.getString(imageDataColumnIndex);
			if (debug)
				Log.v("bindView", address);
			ImageView thumb = (ImageView) view.getTag();
			setSelection(list_checked.get(cursor.getPosition()),thumb);
			// Clears the recycled image so the previous thumbnail does not show while the file
			// loads asynchronously.
			thumb.setImageResource(R.drawable.shape_white);
			if (imageLoader.isInited()) {

				imageLoader.displayImage("file://" + address, thumb, options,
						new SimpleImageLoadingListener());
			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Caches the ImageView as the row's tag for bindView and onItemClicked.
			final View v = mInflater.inflate(R.layout.row_multiphoto_item,
					null);
			ImageView thumb = (ImageView) v.findViewById(R.id.imageView1);
			v.setTag(thumb);
			return v;
		}

		public void onItemClicked(ImageView imageView, int position) {
			// Unchecking is always allowed, but a new check is refused once the total reaches
			// maxcount. Example: with 150 in other folders and 50 here, a check is refused and an
			// uncheck drops this folder to 49.
			Boolean state = !list_checked.get(position);
			if (selectedCount + selectedImageCount >= maxcount && state) {
				if (maxcount == 1) {
					Toast.makeText(MultiSelectActivity.this,
							res.getString(R.string.message_overImageLimitOne),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MultiSelectActivity.this,
							res.getString(R.string.message_overImageLimit),
							Toast.LENGTH_LONG).show();
				}
			} else {
				setSelection(state, imageView);
				list_checked.put(position, state);
				if (state == true) {
					selectedCount++;
				} else {
					selectedCount--;
				}
				int totalImageCount = selectedCount + selectedImageCount;
				tex_imageCount.setText(totalImageCount
						+ " pictures selected");
			}
		}

		/**
		 * Swaps both the background and the size, so checked thumbnails look larger.
		 */
		public void setSelection(Boolean state, ImageView thumb) {
			if (state) {
				thumb.setBackgroundResource(R.drawable.gallerypicker_ver3_selected);
				thumb.setLayoutParams(selected);
			} else {
				thumb.setBackgroundResource(R.drawable.gallerypicker_ver3_unselected);
				thumb.setLayoutParams(normal);
			}
		}

		/**
		 * Counts true entries only for positions 0 to c.getCount()-1, so stale positions past the
		 * end of the cursor are ignored.
		 */
		public int getCurrentlySelected(Cursor c) {
			int size = c.getCount();
			int total = 0;
			for (int i = 0; i < size; i++) {
				if (list_checked.get(i) == true) {
					total++;
				}
			}
			return total;
		}

		/**
		 * Maps checked positions to paths by moving mCursor, so the result follows the current
		 * cursor's order.
		 */
		public ArrayList<String> getCheckedItems() {
			int size = mCursor.getCount();
			ArrayList<String> checkedItems = new ArrayList<String>(40);
			if (debug)
				Log.v("debug", "size is " + size);
			for (int i = 0; i < size; i++) {
				if (list_checked.get(i) == true) {
					if (debug)
						Log.v("debug", "i is: " + i);
					mCursor.moveToPosition(i);
					checkedItems.add(mCursor.getString(imageDataColumnIndex));
				}
			}
			return checkedItems;
		}

		/**
		 * Returns the live array, not a copy. Once saved in map_sparseBooArray, later changes
		 * still show through the map.
		 */
		public SparseBooleanArray getCheckedList() {
			return list_checked;
		}

		/**
		 * Keeps the checks already made and checks the rest from position 0, stopping once this
		 * folder plus other folders reach maxcount. Off-screen items take their state from
		 * list_checked in bindView.
		 */
		public void checkAll() {
			int size = mCursor.getCount();
			selectedCount = getCurrentlySelected(mCursor);
			for (int i = 0; i < size; i++) {
				if (list_checked.get(i)) continue;
				if (selectedCount + selectedImageCount < maxcount) {
					list_checked.put(i, true);
					// Converts an adapter position to a child index. Example: first visible 12 and
					// i 15 gives child 3; off-screen rows give null and are restyled later in
					// bindView.
					View v = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
					if (v != null) {
						setSelection(true, (ImageView) v.getTag());
					}
					selectedCount++;
				} else {
					if (maxcount == 1) {
						Toast.makeText(MultiSelectActivity.this,
								res.getString(R.string.message_overImageLimitOne),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(MultiSelectActivity.this,
								res.getString(R.string.message_overImageLimit),
								Toast.LENGTH_LONG).show();
					}
					break;
				}

			}
			int totalImageCount = selectedCount + selectedImageCount;
			tex_imageCount.setText(totalImageCount
					+ " pictures selected");
		}

		/**
		 * Writes an explicit false for each position up to the cursor size, and restyles any
		 * thumbnail that is on screen.
		 */
		public void checkNone() {
			int size = mCursor.getCount();
			// Subtracts this folder's checks before they are cleared below, because
			// getCurrentlySelected reads list_checked.
			selectedCount -= getCurrentlySelected(mCursor);
			int totalImageCount = selectedCount + selectedImageCount;
			tex_imageCount.setText(totalImageCount
					+ " pictures selected");
			for (int i = 0; i < size; i++) {
				list_checked.put(i, false);
				View v = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
				if (v != null) {
					setSelection(false, (ImageView) v.getTag());
				}
			}
		}

		/**
		 * Only swaps state; the caller must follow with swapCursor to load the folder's rows and
		 * recount.
		 */
		public void resetAdapter(String folderName, SparseBooleanArray array) {
			selectedCount = 0;
			this.folderName = folderName;
			list_checked = array;
		}

		@Override
		public Cursor swapCursor(Cursor newCursor) {
			// selectedCount takes the checks already in the new folder's array, and those are
			// removed from selectedImageCount so it holds only the other folders.
			selectedCount = getCurrentlySelected(newCursor);
			selectedImageCount -= selectedCount;
			return super.swapCursor(newCursor);
		}
	}

	/**
	 * Position 0 clears the current folder, and any other position checks all of it, through the
	 * same paths as the buttons.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (position == 0) {
			imageAdapter.checkNone();
		} else {
			imageAdapter.checkAll();
		}

	}

	/**
	 * Uses the same 0 = none, else = all mapping as onItemClick.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		complain("onitemselect called");
		if (position == 0) {
			imageAdapter.checkNone();
		} else {
			imageAdapter.checkAll();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Logs only when debug is true.
	 */
	void complain(String s) {
		if (debug)
			Log.v("debug", s);
	}

	/**
	 * The side list of folders: each row shows the icon path's thumbnail and a shortened folder
	 * label.
	 */
	class MyArrayAdapter extends ArrayAdapter implements android.view.View.OnClickListener {

		ArrayList<String> list_icon;
		ArrayList<String> list_foldernames;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int layout;

		public MyArrayAdapter(Context context, int resource,
				ArrayList<String> objects, ArrayList<String> foldernames) {
			super(context, resource, objects);
			layout = resource;
			list_icon = objects;
			list_foldernames = foldernames;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates once per row and caches the views in a ViewHolder, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(layout, null);
				convertView.setTag(new ViewHolder(
						(ImageView) convertView.findViewById(R.id.imageView1),
						(TextView) convertView.findViewById(R.id.textView1)));
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (imageLoader.isInited()) {
				imageLoader.displayImage(
						"file://" + list_icon.get(position), holder.thumb,
						options, new SimpleImageLoadingListener());
			}
			String str = list_foldernames.get(position);
			// The label starts at the last "/" and keeps at most 10 characters. Example:
			// "/sdcard/DCIM/Camera" gives "/Camera", and "/sdcard/Pictures/Screenshots" gives
			// "/Screensho".
			int pos = str.lastIndexOf("/");

			if (str.length() < pos + 10) {
				str = str.substring(pos, str.length());
			} else {
				str = str.substring(pos, pos + 10);
			}
			holder.text.setText(str);

			return convertView;
		}

		/**
		 * Holds the icon and label views of one recycled row.
		 */
		class ViewHolder {
			public ImageView thumb;
			public TextView text;

			public ViewHolder(ImageView thumb, TextView text) {
				this.thumb = thumb;
				this.text = text;
			}
		}

		@Override
		public void onClick(View v) {
		}

	}

}
