/*
 * Answers image queries from an in-memory list that jpeg() fills. Each row holds the file path, an
 * id counting up from 1 and the time taken, in that column order. install() clears the list and
 * registers the provider under the "media" authority, so it runs before a test's jpeg() calls.
 * query() filters rows by path, optionally sorts them newest first, then copies the requested
 * columns into a MatrixCursor.
 */
package com.telvazo.gallery3d;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Test stand-in for Android's media store (the host's): a provider for the "media" authority that
 * answers image queries (_data, _id, datetaken, "_data LIKE ?", "datetaken DESC") from real image
 * files a test makes with jpeg().
 */
public class Media extends ContentProvider {
	/**
	 * Static, so every provider instance and query sees the same list; list order is id order.
	 */
	static final List<Object[]> images = new ArrayList<Object[]>();

	/** Installs the provider with no images. */
	public static void install() {
		images.clear();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** Writes a real JPEG of the given size and lists it in the media store, taken at the given time. */
	public static String jpeg(File file, int width, int height, long taken) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The colour depends on the time taken, so pictures differ: time 1 gives red 40, time 2
		// gives 80, and time 7 wraps to 280 % 256 = 24.
		bitmap.eraseColor(Color.rgb((int) taken * 40 % 256, 120, 200));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The id is the list size before adding, plus one, so the first image gets id 1.
		images.add(new Object[] { file.getAbsolutePath(), (long) images.size() + 1, taken });
		return file.getAbsolutePath();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] image : images)
			if (selection == null || ((String) image[0]).contains(args[0].replace("%", "")))
				rows.add(image);
		// Only the exact order "datetaken DESC" sorts, newest first; any other order keeps
		// insertion order.
		if ("datetaken DESC".equals(sortOrder))
			rows.sort(Comparator.comparing((Object[] image) -> (Long) image[2]).reversed());
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] image : rows) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				row[i] = image[List.of("_data", "_id", "datetaken").indexOf(projection[i])];
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
