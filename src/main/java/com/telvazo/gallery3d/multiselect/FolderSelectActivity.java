package com.telvazo.gallery3d.multiselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvazo.gallery3d.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Shows one grid cell per folder holding images. Tapping a cell opens MultiSelectActivity, and its
 * picked addresses are handed back to this activity's caller.
 */
public class FolderSelectActivity extends Activity{
	GridView grid;
	ImageLoader imageLoader;
	public static final int RESULTCODE_FOLDERACTIVITY = 123123;
	public static final String KEY_FOLDERIMAGEADDRESS = "FOLDERARRAY";
	public static final String KEY_LISTFOLDERICON = "listoffoldericon";
	public static final String KEY_LISTFOLDERNAMES = "listoffoldernames";
	public ArrayList<String> imageAddress;
	ArrayList<Integer> imageCount;
	ArrayList<String> folderName;
	Button btn_back;

	Boolean debug = false;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle data = getIntent().getExtras();
		if (data != null){
			// The limit is stored in a static field that MultiSelectActivity reads. Without a
			// "maxcount" extra it becomes 0, and with no extras at all it keeps its previous
			// value.
			MultiSelectActivity.maxcount = data.getInt("maxcount");
			if(debug)Log.v("debug","set maxcount"+MultiSelectActivity.maxcount);
		} else{
			if(debug)Log.v("debug","data is null");
		}
		// Must run before the adapter is built, because the adapter and cells read the lists it
		// fills.
		setupActivity();
		
		if (folderName.size()==0){
			finish();
		}
		setContentView(R.layout.folder_grid);

		btn_back = (Button) this.findViewById(R.id.imageButton1);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.showStubImage(R.drawable.icon)
				.showImageOnFail(R.drawable.icon)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(3)
				.memoryCacheExtraOptions(100, 100)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).defaultDisplayImageOptions(options)
				.build();

		// Configures the shared singleton. onDestroy destroys it so that a later onCreate can
		// initialise it again.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter(this, imageAddress));

	}

	@Override
	protected void onDestroy() {
		if(debug)Log.v("debug","ondestroy called");
		imageLoader.clearMemoryCache();
		imageLoader.destroy();
		imageLoader = null;
		super.onDestroy();
		System.gc();
	}

	/**
	 * Fills three parallel lists where index i describes one folder: its path, its first image and
	 * its image count. They must grow and change together or cells will mix up data.
	 */
	private void setupActivity() {
		imageAddress = new ArrayList<String>(20);
		imageCount = new ArrayList<Integer>(20);
		folderName = new ArrayList<String>(20);

		String[] columns = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID };
		// Sorting by "datetaken DESC" makes each folder's first-seen image, its thumbnail, the
		// newest one.
		Cursor imagecursor = managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, "datetaken DESC");
		// A null cursor leaves all three lists empty.
		if (imagecursor != null) {
			imagecursor.moveToFirst();
			for (int i = 0; i < imagecursor.getCount(); i++) {
				imagecursor.moveToPosition(i);
				int dataColumnIndex = imagecursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				String address = imagecursor.getString(dataColumnIndex);

				// The folder is the path up to the last slash, e.g. "/sdcard/DCIM/Camera/a.jpg"
				// gives "/sdcard/DCIM/Camera". Paths with no slash are skipped.
				int lastIndex = address.lastIndexOf("/");
				if (lastIndex != -1) {
					String FName = address.substring(0, lastIndex);
					if (folderName.size() != 0) {
						int equalCount = 0;
						// Linear search for a known folder, so the cost grows with images times
						// folders.
						for (int j = folderName.size() - 1; j >= 0; j--) {
							if (folderName.get(j).equals(FName)) {
								imageCount.set(j, imageCount.get(j) + 1);
								equalCount++;
								break;
							}
						}
						if (equalCount == 0) {
							// not in the array so add
							folderName.add(FName);
							imageAddress.add(address);
							imageCount.add(1);
						}
					} else {
						// firsttime add to array
						folderName.add(FName);
						imageAddress.add(address);
						imageCount.add(1);
					}
				}
			}
		} else {

			return;
		}

	}


	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is forwarded and closes this screen. A cancel leaves the folder grid
		// open.
		if(resultCode == RESULT_OK){
			String [] img;
			img = data.getStringArrayExtra("addresses");
			if(debug)Log.v("debug","onactivityresult arraylength: "+img.length);
			setResult(RESULT_OK, new Intent()
			.putExtra("addresses", img));
			finish();
		}
	}

	public class ImageAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		ArrayList<String> mList;

		ArrayList<String> mThumbIds;

		/** Simple constructor to save the inflater and the list of image paths */
		public ImageAdapter(Context c,ArrayList<String> aList) {
			mInflater = LayoutInflater.from(c);
			mList = aList;
		}

		/**
		 * This method should return the number of elements in the list
		 */
		public int getCount() {
			return mList.size();
		}

		/**
		 * No reason to implement this method so just return null.
		 */
		public Object getItem(int position) {
			return null;
		}

		/**
		 * No reason to implement this method so just return the position.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * This is where the single cell View items within the grid get their
		 * data. This method should return a single cell view given a position
		 * and a container(the parent grid)
		 * 
		 * @param position
		 *            The position of the cell in the grid
		 * @param convertView
		 *            The old View object(null if it doesn't exist)
		 * @param parent
		 *            The grid that the cell item exists in(used in case the view
		 *            layout param fails)
		 * @return The View Object to be put in the cell.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// check what we are given, create nedded widgets
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.folder_item, null);

				convertView.setTag(new ViewHolder(
						(ImageView) convertView.findViewById(R.id.imageView1),
						(TextView) convertView.findViewById(R.id.textView1),
						(TextView) convertView.findViewById(R.id.textView2)));
				
			}
			/** ViewHolder pattern - minimize the calls to "findViewById" */
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// E.g. a count of 12 shows "12pics".
			holder.numberOfPic.setText(new StringBuilder()
			.append(imageCount.get(position)).append("pics").toString());
			// Shows only the last path segment, e.g. "/sdcard/DCIM/Camera" shows "Camera".
			String[] fn = folderName.get(position).split("/");
			holder.folderName.setText(fn[fn.length - 1]);

			// Skips thumbnail loading when the shared loader is not initialised.
			if (imageLoader.isInited()) {
				imageLoader.displayImage("file://"+mList.get(position), holder.thumb,
						options, new SimpleImageLoadingListener());
			}

			// A fresh listener on every bind makes recycled cells open the folder now at this
			// position.
			convertView.setOnClickListener(new onViewClickListener(position));
			return convertView;
		}

		/** Holds the views of a single grid cell */
		class ViewHolder {
			public ImageView thumb;
			public TextView folderName;
			public TextView numberOfPic;
			public ViewHolder(ImageView image,TextView aFolderName,TextView aNumberOfPic){
				thumb = image;
				folderName = aFolderName;
				numberOfPic = aNumberOfPic;
			}
		}

		class onViewClickListener implements View.OnClickListener{
			int position;
			onViewClickListener(int pposition){
				position=pposition;
			}
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FolderSelectActivity.this,
						MultiSelectActivity.class);
				// Passes the chosen folder path along with the full icon and name lists.
				i.putExtra(KEY_FOLDERIMAGEADDRESS,folderName.get(position));
				i.putExtra(KEY_LISTFOLDERICON, imageAddress);
				i.putExtra(KEY_LISTFOLDERNAMES, folderName);
				startActivityForResult(i,RESULTCODE_FOLDERACTIVITY);
			}
		}
	}

}
