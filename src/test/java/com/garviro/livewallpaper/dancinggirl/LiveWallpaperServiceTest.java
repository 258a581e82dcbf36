/*
 * Finds the wallpaper service through its manifest entry, hands its engine a 40x60 surface whose
 * canvas records each drawBitmap, then advances the main looper by frame periods to check which
 * frames are drawn while visible and that drawing stops once hidden.
 */
package com.garviro.livewallpaper.dancinggirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.garviro.livewallpaper.Settings1;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	private final List<Bitmap> drawn = new ArrayList<>();

	@Test
	public void engineDrawsTheFramesInTurnWhileVisible() throws Exception {
		// the wallpaper chooser finds the service and its settings as Android does
		Context context = RuntimeEnvironment.getApplication();
		// get(0) takes the first service that handles the wallpaper interface; WallpaperInfo reads
		// its meta-data, which names the settings activity.
		WallpaperInfo info = new WallpaperInfo(context, context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
		assertEquals(Settings1.class.getName(), info.getSettingsActivity());
		WallpaperService service = (WallpaperService) Robolectric.buildService(
				Class.forName(info.getServiceName()).asSubclass(WallpaperService.class)).create().get();

		// the host's part: a surface of 40x60 whose canvas records what is drawn on it
		Canvas canvas = new Canvas(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				// Each frame must be drawn over the whole surface.
				assertEquals(new Rect(0, 0, 40, 60), dst);
				drawn.add(bitmap);
			}
		};
		// Every SurfaceHolder call but lockCanvas returns null, so a method with a primitive
		// result would throw on unboxing.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 40, 60);
		engine.onVisibilityChanged(true);
		// Each tick is 1000 / fps ms in integer division, e.g. 33 ms at fps 30.
		for (int tick = 0; tick < 3; tick++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / LWPainting.fps));

		assertEquals(3, LWPainting.frame.size());
		assertEquals(5, drawn.size());
		for (int i = 0; i < drawn.size(); i++)
			assertSame(LWPainting.frame.get((i + 1) % 3), drawn.get(i));

		engine.onVisibilityChanged(false);
		// A whole second hidden adds no draws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(5, drawn.size());
	}
}
