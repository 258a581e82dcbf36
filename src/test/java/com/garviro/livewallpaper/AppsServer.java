/*
 * Runs python3's http.server over a local directory at the address BuildConfig.APPS_SERVER names,
 * and reads that directory's files to know what the app should show. start makes the server
 * reachable, apps and hasIcon read the expected entries and icons from disk, and assertAppsListed
 * uses waitFor to drive the main looper before checking a PreferenceCategory and the market
 * intents its clicks fire.
 */
package com.garviro.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garviro.livewallpaper.dancinggirl.BuildConfig;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.net.ContentHandler;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

/** Starts the stand-in apps server (python3's http.server over stubs/apps-server) at the address the build hands the app. */
public final class AppsServer {

	/**
	 * Relative to the test process's working directory; the server serves it, and apps and hasIcon
	 * read it.
	 */
	private static final File ROOT = new File("stubs/apps-server");

	public static void start() throws Exception {
		// The host's part: Android's URLConnection.getContent gives the body's stream, where the JDK's makes images into ImageProducers
		try {
			// A JVM accepts this factory only once and throws an Error on any later call, which is
			// caught below so start can run before every test.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
		URL url = new URL(BuildConfig.APPS_SERVER);
		if (isUp(url))
			return;
		// The URL needs an explicit port, since getPort gives -1 when it has none.
		Process server = new ProcessBuilder("python3", "-m", "http.server", "--bind", url.getHost(),
				"--directory", ROOT.getPath(), String.valueOf(url.getPort())).redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
		// The server outlives single tests and is killed when the JVM exits, so later start calls
		// find it up and return early.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls at most 100 times at 100 ms, about 10 s, and returns quietly if the port never
		// opens; tests then fail at their own assertions.
		for (int i = 0; i < 100 && !isUp(url); i++)
			Thread.sleep(100);
	}

	private static boolean isUp(URL url) {
		// Up means a TCP connection opens; the socket is closed straight away.
		try (Socket socket = new Socket(url.getHost(), url.getPort())) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The apps that the server lists, in its order. */
	public static List<JSONObject> apps() throws Exception {
		// Reads api/apps.php from disk as JSON: an object whose apps array holds entries, each
		// wrapping its fields under app.
		JSONArray apps = new JSONObject(new String(Files.readAllBytes(new File(ROOT, "api/apps.php").toPath()), "UTF-8")).getJSONArray("apps");
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < apps.length(); i++)
			list.add(apps.getJSONObject(i).getJSONObject("app"));
		return list;
	}

	public static boolean hasIcon(JSONObject app) {
		return new File(ROOT, "images/" + app.optString("id") + ".png").exists();
	}

	/** Runs the main looper until the condition holds, while the app's background tasks work. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s, with no error on timeout, so callers assert
		// after it; each idle runs tasks posted to the main thread, such as results the background
		// work hands back.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The first count served apps stand under targetCategory with their titles, summaries and icons, and open their market pages. */
	public static void assertAppsListed(PreferenceActivity activity, int count) throws Exception {
		PreferenceCategory category = (PreferenceCategory) activity.findPreference("targetCategory");
		// count must not exceed the number of served apps, or subList throws.
		List<JSONObject> apps = apps().subList(0, count);
		// Icons can land after the entries, so it waits until each icon's presence matches the
		// served files, not just for the count.
		waitFor(() -> {
			if (category.getPreferenceCount() < count)
				return false;
			for (int i = 0; i < count; i++)
				if (hasIcon(apps.get(i)) != (category.getPreference(i).getIcon() != null))
					return false;
			return true;
		});
		assertEquals(count, category.getPreferenceCount());
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < count; i++) {
			JSONObject app = apps.get(i);
			Preference preference = category.getPreference(i);
			assertEquals(app.getString("title"), preference.getTitle());
			assertEquals(app.getString("desc"), preference.getSummary());
			assertEquals(hasIcon(app), preference.getIcon() != null);
			// Adapter positions need not equal category indexes, so the preference's position is
			// found by identity before the click.
			for (int position = 0; position < adapter.getCount(); position++)
				if (adapter.getItem(position) == preference)
					list.performItemClick(null, position, adapter.getItemId(position));
			assertEquals(Uri.parse("market://details?id=" + app.getString("package")),
					shadowOf(activity).getNextStartedActivity().getData());
		}
	}
}
