/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it serves no ad, so
 * no native ad is ever handed to the app.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Lacks the library's store, price and star-rating getters.
 */
public abstract class NativeAppInstallAd extends NativeAd {
	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}

	public abstract CharSequence getHeadline();

	public abstract List<NativeAd.Image> getImages();

	public abstract CharSequence getBody();

	public abstract NativeAd.Image getIcon();

	public abstract CharSequence getCallToAction();
}
