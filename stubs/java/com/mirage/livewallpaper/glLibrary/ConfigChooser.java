package com.mirage.livewallpaper.glLibrary;

/** Stand-in for the renderer library's EGL config chooser (no GL here). */
public class ConfigChooser {
	public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
	}
}
