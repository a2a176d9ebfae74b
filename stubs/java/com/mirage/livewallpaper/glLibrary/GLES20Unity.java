package com.mirage.livewallpaper.glLibrary;

import com.unity3d.player.UnityPlayer;

/** Stand-in for the renderer that lets the Unity player draw; it draws nothing. */
public class GLES20Unity {
	public GLES20Unity(UnityPlayer player, int glesVersion) {
	}
}
