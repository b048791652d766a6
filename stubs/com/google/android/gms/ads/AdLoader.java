/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it serves no ad.
 * Every load reports a failed load (no fill) to the loader's AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
	private static final int ERROR_CODE_NO_FILL = 3;

	private final AdListener adListener;

	private AdLoader(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Unlike the real loader, which requests an ad, every load here fails at once with no fill.
	 */
	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
		}
	}

	public static class Builder {
		private AdListener adListener;

		public Builder(Context context, String adUnitId) {
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(adListener);
		}
	}
}
