package com.garviro.livewallpaper;

import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;

import com.garviro.livewallpaper.dancinggirl.LWPainting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void startAppsServer() throws Exception {
		AppsServer.start();
	}

	@Test
	public void moreAppsListsEveryServedAppAndTheirIconsThatTheServerHas() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		AppsServer.assertAppsListed(settings, AppsServer.apps().size());
	}

	@Test
	public void wallpaperSettingsSetTheFpsAndListTheFirstSixApps() throws Exception {
		Settings1 settings = Robolectric.buildActivity(Settings1.class).setup().get();
		((ListPreference) settings.findPreference("preference_fps")).setValue("30");
		assertEquals(30, LWPainting.fps);
		AppsServer.assertAppsListed(settings, 6);
	}
}
