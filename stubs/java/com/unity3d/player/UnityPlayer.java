package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import org.fmod.FMODAudioDevice;

/**
 * Stand-in for the Unity engine's player (the engine is not part of this project). It draws
 * nothing; it logs every message sent to the scene under the tag "Unity" as object.method(arg),
 * so a run shows what the wallpaper tells Unity; resume, pause, quit and touches are logged under "UnityPlayer".
 */
public class UnityPlayer {
	public static final String TAG = "Unity";
	private final Bundle settings = new Bundle();
	private FMODAudioDevice s = new FMODAudioDevice();

	public UnityPlayer(Context context) {
	}

	/**
	 * Only logs; Unity delivers the call to the named object's method in its scene.
	 */
	public static void UnitySendMessage(String object, String method, String arg) {
		Log.i(TAG, object + "." + method + "(" + arg + ")");
	}

	public Bundle getSettings() {
		return settings;
	}

	public void resume() {
		Log.i("UnityPlayer", "resume");
	}

	public void pause() {
		Log.i("UnityPlayer", "pause");
	}

	public void quit() {
		Log.i("UnityPlayer", "quit");
	}

	public boolean onTouchEvent(MotionEvent event) {
		Log.i("UnityPlayer", "onTouchEvent " + MotionEvent.actionToString(event.getAction()));
		return true;
	}
}
