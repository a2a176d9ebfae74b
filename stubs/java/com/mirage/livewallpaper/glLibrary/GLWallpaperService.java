package com.mirage.livewallpaper.glLibrary;

import android.service.wallpaper.WallpaperService;

/**
 * Stand-in for the GL wallpaper renderer library: the engine keeps what it is given and draws
 * nothing (no GL here).
 */
public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends Engine {
		ContextFactory contextFactory;
		ConfigChooser configChooser;
		GLES20Unity renderer;
		int renderMode;

		public GLEngine(GLWallpaperService service) {
		}

		public void setEGLContextFactory(ContextFactory factory) {
			contextFactory = factory;
		}

		public void setEGLConfigChooser(ConfigChooser chooser) {
			configChooser = chooser;
		}

		public void setRenderer(GLES20Unity renderer) {
			this.renderer = renderer;
		}

		public void setRenderMode(int renderMode) {
			this.renderMode = renderMode;
		}
	}
}
