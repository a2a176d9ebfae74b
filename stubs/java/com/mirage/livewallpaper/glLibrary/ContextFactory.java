package com.mirage.livewallpaper.glLibrary;

/** Stand-in for the renderer library's EGL context factory (no GL here). */
public class ContextFactory {
	public ContextFactory(int glesVersion) {
	}
}
