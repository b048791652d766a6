/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: a plain frame that
 * keeps the asset views the app registers on it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
	private View logoView;

	public NativeContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the view, unlike the library, which registers it as an ad asset.
	 */
	public void setLogoView(View view) {
		logoView = view;
	}

	public View getLogoView() {
		return logoView;
	}
}
