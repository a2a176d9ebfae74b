package com.mirage.livewallpaper.glLibrary;

/** Stand-in for the renderer library's EGL context factory; it keeps the GLES version. */
public class ContextFactory {
	public final int glesVersion;

	public ContextFactory(int glesVersion) {
		this.glesVersion = glesVersion;
	}
}
