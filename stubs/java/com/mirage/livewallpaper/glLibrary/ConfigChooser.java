package com.mirage.livewallpaper.glLibrary;

/** Stand-in for the renderer library's EGL config chooser; it keeps the bit sizes asked for. */
public class ConfigChooser {
	public final int[] sizes;

	public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
		sizes = new int[] { red, green, blue, alpha, depth, stencil };
	}
}
