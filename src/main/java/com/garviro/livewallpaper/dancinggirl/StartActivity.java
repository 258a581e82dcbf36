/*
 * Shows a how-to screen for setting the live wallpaper, or a not-supported screen when the device
 * lacks the live wallpaper feature or any activity for the chooser action. On the supported path,
 * orientation picks the landscape or portrait layout, and three buttons close the screen, open the
 * system live wallpaper chooser with a toast naming the app, or open Settings. initAds is called
 * once the layout and listeners are in place.
 */
package com.garviro.livewallpaper.dancinggirl;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.BaseAdActivity;
import com.garviro.livewallpaper.Settings;

import java.util.List;

public class StartActivity extends BaseAdActivity
{
	Context context;
	protected int APP_NAME = R.string.app_name;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// check if live wallpapers are supported
		boolean wallpapersSupported = ((getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER))
				&& (isIntentAvailable(this, WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)));

		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above must come before setContentView, which Android requires for
		// window features.
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		// check if wallpapers supported
		if (wallpapersSupported)
		{
			// set content view
			setContentView((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? R.layout.howto_landscape : R.layout.howto);

			// setup close button
			Button b = (Button) this.findViewById(R.id.button_close);
			b.setOnClickListener(new ButtonCloseListener());

			// setup take me button
			b = (Button) this.findViewById(R.id.button_takeme);
			b.setOnClickListener(new ButtonTakeMeListener());

			// setup upgrade button
			b = (Button) this.findViewById(R.id.button_upgrade);
			// This button opens the Settings preference screen through ButtonUpgradeListener.
			b.setOnClickListener(new ButtonUpgradeListener());

			TextView tv = (TextView) this.findViewById(R.id.howto_description);
			tv.setText(R.string.howto_text1);
		}
		else
		{
			// set content view
			setContentView(R.layout.howto_nosupport);

			// setup close button
			Button b = (Button) this.findViewById(R.id.button_close);
			b.setOnClickListener(new ButtonCloseListener());

		}
		
		// Stored for ButtonTakeMeListener, which builds its toast from this context's resources;
		// it is set before any click can reach the listener.
		context = this.getBaseContext();

		initAds();
	}

	private class ButtonUpgradeListener implements OnClickListener
	{
		public void onClick(View v)
		{
			Intent intent = new Intent(StartActivity.this, Settings.class);
			startActivity(intent);
		}
	}

	private class ButtonTakeMeListener implements OnClickListener
	{
		public void onClick(View v)
		{
			Resources resources = context.getResources();
			// show instructions
			String msg = resources.getString(R.string.howto_toast1) + " " + "\"" + resources.getString(APP_NAME) + "\" " + resources.getString(R.string.howto_toast2);
			// The message is toast1, a space, the app name in quotes, then toast2, e.g. pieces
			// "Select" and "from the list" give: Select "Name" from the list.
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			// Keeps centre gravity but halves the default x offset and shifts the toast 200 px
			// down.
			toast.setGravity(Gravity.CENTER, (toast.getXOffset() / 2), 200);
			toast.show();
			startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		}
	}

	private class ButtonCloseListener implements OnClickListener
	{
		public void onClick(View v)
		{
			finish();
		}
	}

	/**
	 * True only when at least one activity answers the action as a default match; combined with
	 * the feature check so the chooser button is offered only where it can launch.
	 */
	public static boolean isIntentAvailable(Context context, String action)
	{
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfo.size() > 0;
	}
}
