/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it serves no ad.
 */
package com.google.android.gms.ads;

/**
 * Receives the outcome of an ad request. Callers override only what they need.
 */
public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
