/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: a plain frame that
 * keeps the asset views the app registers on it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The asset views that both native ad views hold.
 */
public class NativeAdView extends FrameLayout {
	private View headlineView, imageView, bodyView, callToActionView;

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setImageView(View view) {
		imageView = view;
	}

	public View getImageView() {
		return imageView;
	}

	public void setBodyView(View view) {
		bodyView = view;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	/**
	 * Ignores the ad; the real view binds it to the registered asset views to track clicks.
	 */
	public void setNativeAd(NativeAd ad) {
	}
}
