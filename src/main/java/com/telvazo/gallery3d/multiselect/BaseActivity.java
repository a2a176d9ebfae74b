/*
 * Abstract activity base that gives each subclass the shared image loader singleton through a
 * protected field.
 */
package com.telvazo.gallery3d.multiselect;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
}
