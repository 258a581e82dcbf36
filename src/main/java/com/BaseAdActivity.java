/*
 * An Activity base class that, when a subclass calls initAds, hands itself to a Prm object and
 * then fills an optional on-screen list with promoted apps. startMyAppWall fetches a JSON app
 * catalog in a background task, picks up to three entries without repeats and downloads each icon.
 * It hands each result to showApp, which posts the row-building to the UI thread. readUrl and
 * getBitmapFromURL block on the network, so they must run off the UI thread, as the task does.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.baakqp.hqazn822017.Prm;
import com.garviro.livewallpaper.dancinggirl.BuildConfig;
import com.garviro.livewallpaper.dancinggirl.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseAdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initAds(){
		Prm prm = new Prm(this, null, false);
		prm.run360Ad(this,0, false, null);
		// The app list is found by id in the current layout, so initAds must be called after the
		// content view is set, or the list is silently skipped.
		startMyAppWall(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	// Loads three random apps from the server and adds them to the apps list, if the layout has one
	private static void startMyAppWall(final Activity thisActivity) {
		final LinearLayout appsList;
		if((appsList = (LinearLayout)thisActivity.findViewById(R.id.howto_apps)) != null) {

			// All network and JSON work happens in doInBackground. The first exception, such as a
			// missing key, ends the whole loop, so rows already posted stay while later picks are
			// dropped.
			AsyncTask task = new AsyncTask() {
				@Override
				protected Object doInBackground(Object... arg0) {
					try {
						String api = BuildConfig.APPS_SERVER + "/api/apps.php";
						JSONObject jsonObject = new JSONObject(readUrl(api));
						JSONArray arrayApps = jsonObject.getJSONArray("apps");
						if(arrayApps != null) {
							// indexes holds the positions not yet picked, so no app is shown
							// twice. With 5 apps the picks come from 5, then 4, then 3 positions;
							// with 2 apps the loop stops after two because the list empties.
							List<Integer> indexes = new ArrayList<Integer>();
							for (int i = 0; i < arrayApps.length(); i++)
								indexes.add(i);
							for (int i = 0; i < 3 && !indexes.isEmpty(); i++) {
								Random r = new Random();
								// remove(int) with a primitive int removes by position and returns
								// the stored Integer, which is the catalog index.
								int index = indexes.remove(r.nextInt(indexes.size()));
								JSONObject objectApp = arrayApps.getJSONObject(index);

								objectApp = objectApp.getJSONObject("app");
								String id = objectApp.getString("id");
								String urlImage = BuildConfig.APPS_SERVER + "/images/" + id + ".png";
								// This may be null if the download fails or the data can't be
								// decoded, and the row is then built with no icon.
								Bitmap image = getBitmapFromURL(urlImage);

								String uriApp = "market://details?id=" + objectApp.getString("package");
								String title = objectApp.getString("title");
								String desc = objectApp.getString("desc");

								showApp(thisActivity,appsList,uriApp,image,title,desc);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					return null;
				}
			};

			task.execute();
		}
	}

	private static void showApp(final Activity thisActivity, final LinearLayout appsList, final String urlApp, final Bitmap image, final String appTitle, final String appDesc) {

		// Views may only be changed on the UI thread, and showApp is called from the background
		// task.
		thisActivity.runOnUiThread(new Runnable() {
			public void run() {
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				layoutParams.setMargins(10, 10, 10, 10);
				layoutParams.addRule(RelativeLayout.BELOW, R.id.howto_linearlayout);

				// This runs on every row with the same values and places the list below
				// howto_linearlayout, so the list's parent must be a RelativeLayout.
				appsList.setLayoutParams(layoutParams);

				final RelativeLayout  layout = new RelativeLayout (thisActivity);
				RelativeLayout.LayoutParams rp =
						new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(rp);
				layout.setPadding(10, 0, 10, 15);

				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						try {

							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp));

							thisActivity.startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

				layout.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// The pressed colour is set on ACTION_DOWN and is not reset anywhere in
						// this code. Returning false lets the view's default touch handling run as
						// well.
						if (event.getAction() == MotionEvent.ACTION_DOWN)
							layout.setBackgroundColor(Color.rgb(6, 19, 54));

						if (event.getAction() == MotionEvent.ACTION_UP)
							v.performClick();

						return false;
					}
				});

				ImageView imageView = new ImageView(thisActivity);
				// The views need ids so that the RIGHT_OF and BELOW rules below can refer to the
				// icon and the title.
				imageView.setId(new Random().nextInt());
				imageView.setImageBitmap(image);
				LayoutParams bp = new RelativeLayout.LayoutParams(72, 72);
				bp.setMargins(4,0,10,0);
				bp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				imageView.setLayoutParams(bp);

				TextView textAppTitle = new TextView(thisActivity);
				textAppTitle.setId(new Random().nextInt());
				RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				tp.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				textAppTitle.setLayoutParams(tp);
				textAppTitle.setTextAppearance(thisActivity, R.style.NotificationTitle);
				textAppTitle.setText(appTitle);

				TextView textAppDesc = new TextView(thisActivity);
				RelativeLayout.LayoutParams dp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				dp.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				dp.addRule(RelativeLayout.BELOW, textAppTitle.getId());
				textAppDesc.setLayoutParams(dp);
				textAppDesc.setTextAppearance(thisActivity, R.style.NotificationText);
				textAppDesc.setText(appDesc);

				layout.addView(imageView);
				layout.addView(textAppTitle);
				layout.addView(textAppDesc);


				appsList.addView(layout);

			}
		});
	}

	/**
	 * Reads the whole response body into one string in 1024-char chunks, using the platform
	 * default charset. Any failure is thrown to the caller, and the finally block closes the
	 * reader in both cases.
	 */
	public static String readUrl(String urlString) throws Exception {
		BufferedReader reader = null;
		try {
			URL url = new URL(urlString);
			reader = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuffer buffer = new StringBuffer();
			int read;
			char[] chars = new char[1024];
			while ((read = reader.read(chars)) != -1)
				buffer.append(chars, 0, read);

			return buffer.toString();
		} finally {
			if (reader != null)
				reader.close();
		}
	}

	/**
	 * Returns null when an IOException occurs or when the stream isn't a decodable image. The
	 * connection is disconnected in every case.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;

		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return bitmap;

	}
}
