// Stand-in for the ad service's interstitial (no ads, no network here): the request is logged
// and dropped, so the listener never hears of a loaded ad and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * The listener is ignored here, while the real interstitial keeps it to report load events.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "no network: interstitial " + adUnitId + " not loaded");
	}

	public void show() {
	}
}
