/*
 * Shows a square preview of the shared picture, then saves it and opens a follow-up screen, while
 * a native ad is offered through a pulsing popup button. onCreate reads the screen size, sizes the
 * preview area to a screenWidth square, places a TransformView built from AppState.bitmap, and
 * starts loading an ad. Tapping done runs navigateToMode: captureImage snapshots the preview
 * container, saveBitmap writes it as a JPEG under FaceMorph/Temp on external storage, and the
 * activity chosen from MorphType.operation is started. Opening the ad panel sets isAdVisible,
 * which blocks done until the panel is closed by its close button or by back.
 */
package com.evnonex.FaceMorph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class ImageEditor extends Activity implements View.OnClickListener {

	/**
	 * Drawing-cache bitmap of the preview container taken by captureImage; each capture recycles
	 * the previous one first.
	 */
	Bitmap bitmap;
	int sdkVersion;

	int screenHeight, screenWidth, imageSize;

	Button doneButton;
	/**
	 * Full path of the last JPEG written by saveBitmap; it stays null until a save gets past file
	 * creation.
	 */
	String savedImagePath = null;
	RelativeLayout sizeLayout;
	FrameLayout ontopLayout;
	private View drawingView;
	/**
	 * Stays null when AppState.bitmap is null, and then the preview container is left without a
	 * child.
	 */
	TransformView previewView = null;
	private RelativeLayout imageContainer;
	/**
	 * Copied once from MorphType.operation in setupImageViews; navigateToMode chooses the next
	 * activity by it.
	 */
	String editMode;

	/* Popup Related */
	private LinearLayout popupButton;
	FrameLayout adPlaceholder;
	LinearLayout adContainer;
	Animation scaleAnimation;
	ImageView popUpImage;
	/**
	 * Set by whichever load callback ran last, so the popup shows the matching stored ad,
	 * appInstallAd or contentAd.
	 */
	boolean mIsAppInstallAd;
	private NativeAppInstallAd appInstallAd;
	private NativeContentAd contentAd;
	/**
	 * True while the ad panel is open; onClick ignores the done button during that time.
	 */
	private boolean isAdVisible = false;

	/**
	 * Sends done clicks to this activity's onClick.
	 */
	private void setupDoneButton() {
		doneButton = (Button) findViewById(R.id.done);
		doneButton.setOnClickListener(this);
	}

	/* Helper methods */

	private boolean saveBitmap(int quality, Bitmap bitmap) {

		// The path ends with a separator, so a file name can be appended to it directly.
		String newPath = Environment.getExternalStorageDirectory()
				+ File.separator + "FaceMorph" + File.separator + "Temp"
				+ File.separator;

		File folder = new File(newPath);
		// The result is not checked; if the folder cannot be made, creating the output stream
		// throws FileNotFoundException, which is caught below and leads to false.
		folder.mkdirs();
		FileOutputStream out = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 5;
		try {
			// The name comes from AppState: fallbackName while inProgress, otherwise baseName, so
			// a later save with the same name overwrites the earlier file.
			if (AppState.inProgress) {
				savedImagePath = newPath + AppState.fallbackName + ".jpg";
			} else {
				savedImagePath = newPath + AppState.baseName + ".jpg";
			}

			final File newFile = new File(savedImagePath);

			out = new FileOutputStream(newFile);
			BufferedOutputStream bos = new BufferedOutputStream(out);

			try {
				// A null bitmap throws here; it is caught so that the stream is still closed and
				// the method goes on to return true.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			} catch (NullPointerException e) {

			} finally {
				// Closing the buffered stream also closes the FileOutputStream it wraps.
				bos.close();
			}

			// Asks the media scanner to index the new file so that it shows up in media queries;
			// the completion callback does nothing.
			MediaScannerConnection.scanFile(this,
					new String[] { newFile.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						}
					});

			// Stores the folder path, not the full file path held in savedImagePath.
			AppState.currentName = newPath;
			return true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		// The placed photo was not written, so the mode screen is not opened.
		Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Binds the app-install asset views of the inflated layout, fills them from the ad, and wires
	 * the close button to clear the placeholder, hide the panel, clear isAdVisible and request a
	 * fresh ad.
	 */
	private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd,
			NativeAppInstallAdView adView) {
		adView.setHeadlineView(adView
				.findViewById(R.id.popup_appinstall_headline));
		adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView
				.findViewById(R.id.popup_appinstall_call_to_action));

		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

		adView.findViewById(R.id.close_ad_popup).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						adPlaceholder.removeAllViews();
						adContainer.setVisibility(View.GONE);
						isAdVisible = false;
						loadAd();
					}
				});

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd
				.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
				.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd
				.getIcon().getDrawable());

		List<NativeAd.Image> images = nativeAppInstallAd
				.getImages();

		// Only the first image is shown; with an empty list the image view keeps whatever the
		// layout gives it.
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
					.getDrawable());
		}

		// Registers the ad with the view after every asset view is set and filled.
		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Same binding as populateAppInstallAd for a content ad, with an optional logo in place of the
	 * app icon.
	 */
	private void populateContentAd(NativeContentAd nativeContentAd,
			NativeContentAdView adView) {

		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
		adView.setImageView(adView.findViewById(R.id.contentAdsImage));
		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
		adView.findViewById(R.id.close_ad_content).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						adPlaceholder.removeAllViews();
						adContainer.setVisibility(View.GONE);
						isAdVisible = false;
						loadAd();
					}
				});
		((TextView) adView.getHeadlineView()).setText(nativeContentAd
				.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeContentAd
				.getCallToAction());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd
				.getCallToAction());

		NativeAd.Image logoImage = nativeContentAd
				.getLogo();

		// The logo may be absent; its view is then hidden so no empty space is left.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage
					.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		List<NativeAd.Image> images = nativeContentAd
				.getImages();

		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
					.getDrawable());
		}

		adView.setNativeAd(nativeContentAd);
	}

	/**
	 * Sizes the image container and the overlay on top of it to a screenWidth square, e.g. 1080 x
	 * 1080 on a screen 1080 pixels wide, so screenWidth must already be set.
	 */
	private void setupImageViews() {
		imageContainer = (RelativeLayout) findViewById(R.id.imgview_size);
		ViewGroup.LayoutParams params = imageContainer
				.getLayoutParams();
		params.width = screenWidth;
		params.height = screenWidth;
		imageContainer.setLayoutParams(params);

		ontopLayout = (FrameLayout) findViewById(R.id.imgview_ontop);
		ViewGroup.LayoutParams params1 = ontopLayout
				.getLayoutParams();
		params1.width = screenWidth;
		params1.height = screenWidth;
		ontopLayout.setLayoutParams(params1);

		editMode = MorphType.operation;

		// The preview is only built when a shared bitmap exists.
		if (AppState.bitmap != null) {
			previewView = new TransformView(getApplicationContext(),
					AppState.bitmap);
		}
		if (previewView != null) {
			imageContainer.addView(previewView);
		}

	}

	/**
	 * Snapshots the preview container, with the TransformView inside it, into bitmap through the
	 * view drawing cache.
	 */
	private void captureImage() {
		// Drops the old cache so that getDrawingCache rebuilds it from the view's current state.
		if (drawingView != null)
			drawingView.destroyDrawingCache();
		if (bitmap != null && (bitmap.isRecycled() == false)) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}

		drawingView = findViewById(R.id.imgview_size);
		drawingView.setDrawingCacheEnabled(true);
		bitmap = drawingView.getDrawingCache();
	}

	/**
	 * One capture and save always happens first. "blend" uses only that save. The other modes
	 * capture and save again before starting their activity. Any other mode value writes the file
	 * but starts nothing, and neither does a failed save.
	 */
	private void navigateToMode() {

		Intent i;
		captureImage();
		if (!saveBitmap(100, bitmap))
			return;

		if (editMode == "morph") {
			captureImage();
			if (!saveBitmap(100, bitmap))
				return;
			i = new Intent(this, MyActivity.class);
			startActivity(i);
		} else if (editMode == "splitface") {
			captureImage();
			if (!saveBitmap(100, bitmap))
				return;
			i = new Intent(this, FaceSplit.class);
			startActivity(i);
		} else if (editMode == "eyesplit") {
			captureImage();
			if (!saveBitmap(100, bitmap))
				return;
			i = new Intent(this, EyeSplit.class);
			startActivity(i);
		} else if (editMode == "blend") {
			i = new Intent(this, BlendingActivity.class);
			startActivity(i);
		} else if (editMode == "part") {
			captureImage();
			if (!saveBitmap(100, bitmap))
				return;
			i = new Intent(this, PartActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Starts the ads SDK, finds the popup views, sizes the popup icon, hides the ad panel and
	 * requests the first ad.
	 */
	private void setupAds() {

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		popupButton = (LinearLayout) findViewById(R.id.popupButton);
		adPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
		adContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		scaleAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.scale);
		popUpImage = (ImageView) findViewById(R.id.popUpImageView);

		Bitmap doneBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.done);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both sides use the width of the done drawable, so the icon is square, e.g. 96 x 96 for a
		// drawable 96 pixels wide.
		params.width = doneBitmap.getWidth();
		params.height = doneBitmap.getWidth();
		popUpImage.setLayoutParams(params);

		// INVISIBLE hides the panel but keeps its layout space.
		adContainer.setVisibility(View.INVISIBLE);
		// Makes the popup button pulse until the animation is cancelled on tap.
		scaleAnimation.setRepeatCount(Animation.INFINITE);

		loadAd();
	}

	/**
	 * Asks for one native ad that may be either an app-install or a content ad; whichever arrives
	 * is stored, its image is put on the popup button, and the button is shown, enabled and
	 * animated.
	 */
	private void loadAd() {
		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
				"YOUR_AD_UNIT_ID");

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				mIsAppInstallAd = true;
				// The icon drawable is cast to BitmapDrawable to get a bitmap for the popup
				// button.
				Bitmap adIcon = ((BitmapDrawable) ad.getIcon()
						.getDrawable()).getBitmap();
				popUpImage.setImageBitmap(adIcon);
				appInstallAd = ad;

				popupButton.setVisibility(View.VISIBLE);
				popupButton.setEnabled(true);
				popupButton.startAnimation(scaleAnimation);
			}
		});

		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				mIsAppInstallAd = false;

				// Uses the logo bitmap when there is one, and otherwise the bundled ic_action_ads
				// image; the catch also falls back to it, for example if the logo drawable is not
				// a BitmapDrawable.
				Bitmap adIcon = null;
				try {
					if (ad.getLogo() == null || ad.getLogo().getDrawable() == null) {

					} else {
						adIcon = ((BitmapDrawable) ad.getLogo()
								.getDrawable()).getBitmap();
					}
					if (adIcon == null) {
						adIcon = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_action_ads);
					}
				} catch (Exception ex) {
					if (adIcon == null) {
						adIcon = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_action_ads);
					}
				}

				popUpImage.setImageBitmap(adIcon);
				contentAd = ad;

				popupButton.setVisibility(View.VISIBLE);
				popupButton.setEnabled(true);
				popupButton.startAnimation(scaleAnimation);
			}
		});

		// No retry is made after a failed load, so the popup button is left as it was.
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {

			}
		}).build().loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onBackPressed() {
		// While the ad panel is showing, back closes it and requests a new ad instead of leaving
		// the activity.
		if (adContainer.getVisibility() == View.VISIBLE) {
			loadAd();
			adPlaceholder.removeAllViews();
			adContainer.setVisibility(View.GONE);
			isAdVisible = false;
		} else {
			super.onBackPressed();
		}
	}

	/* Listeners */
	@Override
	public void onClick(View v) {
		// Only the done button is handled here.
		switch (v.getId()) {
		case R.id.done:
			if (isAdVisible == false) {
				navigateToMode();
			}
			break;
		}
	}

	/* Lifecycle methods */

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain every view id looked up by the setup methods.
		setContentView(R.layout.ee);

		sdkVersion = android.os.Build.VERSION.SDK_INT;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		// Capped at 550 pixels: a width of 1080 gives 550, while 480 stays 480.
		imageSize = screenWidth;
		// Maximum size, incase large screen
		if (imageSize > 550) {
			imageSize = 550;
		}

		// Same view as the image container found in setupImageViews.
		sizeLayout = (RelativeLayout) findViewById(R.id.imgview_size);

		/* Initialize views and modes */
		setupDoneButton();
		// setupImageViews needs screenWidth from above, and setupAds must run before the popup
		// listener below because it assigns popupButton.
		setupImageViews();
		setupAds();

		/* Popup Listeners */
		popupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pulse is stopped and cleared before the button is hidden and disabled.
				scaleAnimation.cancel();
				scaleAnimation.reset();
				popupButton.clearAnimation();

				popupButton.setVisibility(View.INVISIBLE);
				popupButton.setEnabled(false);

				// Shows the panel and sets isAdVisible so that done is ignored until the panel is
				// closed.
				adContainer.setVisibility(View.VISIBLE);
				isAdVisible = true;

				if (adContainer.getVisibility() == View.VISIBLE) {
					// A new ad view is inflated on each tap and the placeholder is emptied first,
					// so only one ad view is ever inside it.
					if (mIsAppInstallAd) {
						NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
								.inflate(R.layout.ad_app_install_popup, null);
						populateAppInstallAd(appInstallAd, adView);
						adPlaceholder.removeAllViews();
						adPlaceholder.addView(adView);
					} else {
						NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
								.inflate(R.layout.native_content_ads, null);
						populateContentAd(contentAd, adView);
						adPlaceholder.removeAllViews();
						adPlaceholder.addView(adView);
					}
				}
			}
		});

	}

}
