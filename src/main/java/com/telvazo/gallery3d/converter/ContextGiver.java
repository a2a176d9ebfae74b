/*
 * An empty Application subclass that adds nothing to android.app.Application.
 */
package com.telvazo.gallery3d.converter;

import android.app.Application;

public class ContextGiver extends Application {
    }
