// Stand-in for the ad network's SDK, which is not to be had: only the members the app calls.
// It shows no ad and computes nothing.
package com.baakqp.hqazn822017;

import android.app.Activity;

public class Prm {

	public Prm(Activity activity, Object listener, boolean caching) {
	}

	public void run360Ad(Activity activity, int adType, boolean showAd, Object listener) {
	}
}
