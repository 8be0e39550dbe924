// Stand-in for the ad service's listener (no ads here): no ad loads, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
