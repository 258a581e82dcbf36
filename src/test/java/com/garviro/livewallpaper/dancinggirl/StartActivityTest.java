/*
 * Drives StartActivity as launched from the manifest, with and without a host that supports live
 * wallpapers, and checks its how-to text, its buttons' toast and started intents, its landscape
 * layout, and the app wall it fills from the apps server. supportLiveWallpapers is called before
 * launch so the host's features are in place when the activity sets up its views.
 */
package com.garviro.livewallpaper.dancinggirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviro.livewallpaper.AppsServer;
import com.garviro.livewallpaper.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Starts the app as the launcher does: the MAIN/LAUNCHER activity from the manifest. */
	private StartActivity launch() {
		// Resolves the MAIN/LAUNCHER entry from the manifest, so the assertion checks that
		// StartActivity is that entry.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
	}

	/** The host's part of a device with live wallpapers: the feature and a live wallpaper chooser. */
	private void supportLiveWallpapers() {
		ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
		// Both the feature flag and a resolvable chooser intent are supplied; the package and
		// class names only need to make that intent resolve.
		packageManager.setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "com.android.wallpaper.livepicker";
		chooser.activityInfo.name = "LiveWallpaperChooser";
		packageManager.addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
	}

	@Test
	public void startScreenShowsHowtoAndItsButtonsWork() {
		supportLiveWallpapers();
		StartActivity activity = launch();
		assertEquals(context.getString(R.string.howto_text1),
				((TextView) activity.findViewById(R.id.howto_description)).getText().toString());

		activity.findViewById(R.id.button_takeme).performClick();
		// The toast is the two string resources joined around the quoted wallpaper name.
		assertEquals(context.getString(R.string.howto_toast1) + " \"Dancing Girl\" " + context.getString(R.string.howto_toast2),
				ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity hands out started intents one at a time in order, so each check
		// sees the intent from the click just before it.
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		activity.findViewById(R.id.button_upgrade).performClick();
		assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.button_close).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * The land qualifier makes the resources resolve as landscape, so the horizontal howto layout
	 * is expected.
	 */
	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTheLandscapeHowto() {
		supportLiveWallpapers();
		StartActivity activity = launch();
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.howto_linearlayout)).getOrientation());
		assertEquals(context.getString(R.string.howto_text1),
				((TextView) activity.findViewById(R.id.howto_description)).getText().toString());
	}

	@Test
	public void withoutLiveWallpapersOnlyCloseIsOffered() {
		// With no live wallpaper feature and no chooser, the take-me button and the app wall are
		// absent from the layout, so findViewById gives null.
		StartActivity activity = launch();
		assertNull(activity.findViewById(R.id.button_takeme));
		assertNull(activity.findViewById(R.id.howto_apps));
		activity.findViewById(R.id.button_close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void appWallShowsThreeServedAppsThatOpenTheirMarketPages() throws Exception {
		// The server is started before launch so the fetch the activity begins can reach it.
		AppsServer.start();
		supportLiveWallpapers();
		StartActivity activity = launch();
		LinearLayout apps = activity.findViewById(R.id.howto_apps);
		AppsServer.waitFor(() -> apps.getChildCount() == 3);
		assertEquals(3, apps.getChildCount());
		for (int i = 0; i < 3; i++) {
			ViewGroup shown = (ViewGroup) apps.getChildAt(i);
			// Each shown entry holds the icon, title and description as children 0, 1 and 2.
			String title = ((TextView) shown.getChildAt(1)).getText().toString();
			JSONObject app = null;
			// The served app is matched by title, since the wall's order need not follow the
			// server's; with duplicate titles the last one wins.
			for (JSONObject served : AppsServer.apps())
				if (served.getString("title").equals(title))
					app = served;
			assertEquals(app.getString("desc"), ((TextView) shown.getChildAt(2)).getText().toString());
			// The ImageView's drawable must be a BitmapDrawable; its bitmap is present exactly
			// when the server has images/<id>.png.
			assertEquals(AppsServer.hasIcon(app), ((BitmapDrawable) ((ImageView) shown.getChildAt(0)).getDrawable()).getBitmap() != null);
			shown.performClick();
			assertEquals(Uri.parse("market://details?id=" + app.getString("package")), shadowOf(activity).getNextStartedActivity().getData());
		}
	}
}
