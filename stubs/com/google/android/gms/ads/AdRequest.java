// Stand-in for the ad service's request (no ads here): built empty, as the screens build it.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
