/*
 * Provides the live wallpaper: every engine the system creates owns one LWPainting and passes the
 * surface size, visibility changes, teardown and touches on to it, so the drawing itself lives in
 * LWPainting.
 */
package com.garviro.livewallpaper.dancinggirl;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LiveWallpaperService extends WallpaperService
{
	@Override
	public Engine onCreateEngine()
	{
		return new LiveWallpaperEngine();
	}

	private class LiveWallpaperEngine extends Engine
	{
		/**
		 * Set in onCreate, which the host calls before the engine's other callbacks, so they use
		 * it without a null check.
		 */
		private LWPainting painting;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			painting = new LWPainting(surfaceHolder, LiveWallpaperService.this);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			painting.setSurfaceSize(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			if (visible)
				painting.resumePainting();
			else
				painting.pausePainting();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			// Both surface destruction and onDestroy stop the painting, so stopPainting may be
			// reached twice for one engine.
			painting.stopPainting();
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			painting.stopPainting();
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			painting.doTouchEvent(event);
		}
	}
}
