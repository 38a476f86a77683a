package com.obvora.drcheckers;

import com.google.android.gms.ads.AdListener;

public class AdStatusListener extends AdListener {
	/**
	 * Set once an ad has loaded; nothing here resets it.
	 */
	public boolean bHasAd=false;
    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
    	bHasAd=true;
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }
}
