/*
 * Opens both preference screens against the apps server and checks that their targetCategory lists
 * the served apps, and that the wallpaper screen's fps choice reaches LWPainting.
 */
package com.garviro.livewallpaper;

import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.garviro.livewallpaper.dancinggirl.LWPainting;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void startAppsServer() throws Exception {
		AppsServer.start();
	}

	/**
	 * One thread runs queued tasks in order, so a task that blocks first holds back every task
	 * queued after it.
	 */
	private final ExecutorService background = Executors.newSingleThreadExecutor();

	/** Opens the screen with its background tasks held until it is set up; once they have run, the list is still left to the main thread. */
	private <T extends PreferenceActivity> T open(Class<T> screen) throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background);
		CountDownLatch created = new CountDownLatch(1);
		// Queued before setup, this waits up to 5 s for the latch, so tasks the screen starts
		// during setup cannot run until countDown.
		background.submit(() -> created.await(5, TimeUnit.SECONDS));
		T settings = Robolectric.buildActivity(screen).setup().get();
		created.countDown();
		// Waiting on an empty task returns only after every earlier task on the single thread has
		// run.
		background.submit(() -> {}).get();
		// Still empty, as results posted back to the main looper are not run until it idles.
		assertEquals(0, ((PreferenceCategory) settings.findPreference("targetCategory")).getPreferenceCount());
		return settings;
	}

	@Test
	public void moreAppsListsEveryServedAppAndTheirIconsThatTheServerHas() throws Exception {
		Settings settings = open(Settings.class);
		AppsServer.assertAppsListed(settings, AppsServer.apps().size());
	}

	@Test
	public void wallpaperSettingsSetTheFpsAndListTheFirstSixApps() throws Exception {
		Settings1 settings = open(Settings1.class);
		((ListPreference) settings.findPreference("preference_fps")).setValue("30");
		assertEquals(30, LWPainting.fps);
		AppsServer.assertAppsListed(settings, 6);
	}
}
