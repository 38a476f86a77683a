// Stand-in for AdMob's AdListener (AdMob is not served here): the callbacks a banner reports.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
