// Stand-in for the AdMob SDK's interstitial: a load makes an ad ready at once, show() uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			Log.d("InterstitialAd", "shown: " + adUnitId);
			loaded = false;
		}
	}
}
