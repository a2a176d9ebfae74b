package com.mirage.livewallpaper.glLibrary;

import com.unity3d.player.UnityPlayer;

/** Stand-in for the renderer that lets the Unity player draw; it keeps the player and draws nothing. */
public class GLES20Unity {
	public final UnityPlayer player;
	public final int glesVersion;

	public GLES20Unity(UnityPlayer player, int glesVersion) {
		this.player = player;
		this.glesVersion = glesVersion;
	}
}
