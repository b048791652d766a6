/*
 * Loads a saved photo, blends a chosen face picture over it through a chain of Porter-Duff modes,
 * and shows one vertical strip cut from each blend side by side in a grid. The Three to Six
 * buttons set splitCount, and the face grid sets facePhotoUri. Either change starts a SplitTask:
 * its background step runs splitImage, and its UI step rebuilds the strip grid from splitBitmaps.
 * Done captures the on-screen photo layout, saves it as a JPEG and opens the share screen.
 * Interstitial and native ads run alongside, and popupShowing blocks the editing buttons while the
 * native ad popup is open.
 */
package com.evnonex.FaceMorph;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.photo.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FaceSplit extends Activity implements View.OnClickListener {
	/**
	 * Drawing-cache capture of photoView; refreshPhotoBitmap replaces it before each save.
	 */
	Bitmap photoBitmap;
	View photoView;
	RelativeLayout homeLayout;
	LinearLayout photoLayout, controlLayout, imageLayout;
	/**
	 * Platform API level, compared against API 18 in rescanFolder.
	 */
	int sdkVersion;
	/**
	 * tempBitmap is the decoded source photo. originalBitmap is the input each createSplitBlend
	 * method draws first, and splitImage reassigns it before every pass.
	 */
	Bitmap tempBitmap, originalBitmap;
	ImageView sourceImage;
	RelativeLayout topLayout,actionLayout;
	/**
	 * Strips shown in the grid, in blend order. splitImage replaces the list on every run, so the
	 * adapter built afterwards sees only the latest strips.
	 */
	private ArrayList<Bitmap> splitBitmaps = new ArrayList<Bitmap>(10);
	GridView gridView, faceGrid;
	/**
	 * Resource URI of the face drawn over the photo. The blend methods read it on the background
	 * thread, so it must be set before a SplitTask starts.
	 */
	Uri facePhotoUri;
	/**
	 * Thumbnails of the face grid; index i matches the face chosen at grid position i in the item
	 * listener inside onClick.
	 */
	Integer[] thumbnailResIds = new Integer[] { R.drawable.tiger, R.drawable.w_tiger, R.drawable.monkey, R.drawable.lion, R.drawable.cat, R.drawable.dog, R.drawable.leopard, R.drawable.owl, R.drawable.boy, R.drawable.girl,
			R.drawable.girl2, R.drawable.baby1, R.drawable.baby2, R.drawable.boy2 };
	/**
	 * Number of strips, set to 3, 4, 5 or 6 before each SplitTask.
	 */
	int splitCount = 0;
	/**
	 * Shown on Done when it has loaded; it is loaded only once, in onCreate.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Shown by sharePhoto before the share screen, and reloaded through requestInterstitial when
	 * it closes.
	 */
	private InterstitialAd pendingInterstitialAd;
	// SHOW POPUP ADS CODE
	private LinearLayout popupButton;
	FrameLayout adContainer;
	private NativeAppInstallAd appInstallAd;
	private NativeContentAd contentAd;
	LinearLayout adLayout;
	/**
	 * Scale animation that pulses popupButton while a loaded native ad waits to be opened.
	 */
	Animation popupAnimation;
	ImageView popupImage;
	/**
	 * True while the native ad popup is open; Split, Face and Done do nothing while it is set.
	 */
	private boolean popupShowing = false;
	/**
	 * Which native ad type loaded last, and so which layout the popup button inflates.
	 */
	boolean popupIsAppInstall;
	// SHOW POPUP ADS CODE
	private String saveBitmapToFile(String folderName, int compression, Bitmap bitmapToSave) {
		// Writes bitmapToSave as a JPEG with a random UUID name into folderName under external
		// storage and returns that path. compression is the JPEG quality from 0 to 100, and Done
		// passes 100. mkdirs creates the folder if needed and simply returns false when it already
		// exists.
		String filePath = null;
		String appExtPath = Environment.getExternalStorageDirectory() + File.separator + folderName + File.separator;
		File folder = new File(appExtPath);
		folder.mkdirs();
		try {
			FileOutputStream out = null;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 5;
			filePath = appExtPath + UUID.randomUUID().toString() + ".jpg";
			File f = new File(filePath);
			// A fresh UUID name almost never exists, but if it does, the old file is removed and
			// recreated so the write starts from an empty file.
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Delete and Recreate
				f.delete();
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// An IOException from flushing or closing passes through the finally block to the
			// outer catch, which deletes the file.
			out = new FileOutputStream(f);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			try {
				// A null bitmap throws here, and the empty file at the returned path is removed.
				bitmapToSave.compress(Bitmap.CompressFormat.JPEG, compression, bos);
				bos.flush();
			} catch (NullPointerException e) {
				f.delete();
			} finally {
				bos.close();
			}
			// Asks the media scanner to index the new file so gallery apps can list it; the
			// completion callback does nothing.
			MediaScannerConnection.scanFile(FaceSplit.this, new String[] { f.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
				}
			});
		} catch (final FileNotFoundException ex) {
			// the path is returned even when writing failed, with no file at it
		} catch (final IOException ex) {
			new File(filePath).delete();
		}
		return filePath;
	}

	// ********* AD MOB *******************
	private void requestInterstitial() {
		// Loads the next ad into pendingInterstitialAd, whose ad unit must already be set, as
		// onCreate does before each call.
		AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		pendingInterstitialAd.loadAd(interstitialRequest);
	}

	/**
	 * Runs on the SplitTask background thread. For each i below piecesNo, it blends the face over
	 * the result of the previous pass and cuts one strip of that blend into splitBitmaps, so strip
	 * i shows every blend up to pass i stacked together. Only 3 to 6 pieces produce strips; any
	 * other count leaves the list empty.
	 */
	private void splitImage(ImageView image, int piecesNo) {
		splitBitmaps = new ArrayList<Bitmap>(piecesNo);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		Bitmap blendBitmap = null;
		try {
			// The bitmap scaled to the source's own size seeds the chain as the input of the first
			// pass.
			blendBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
		} catch (NullPointerException np) {
		}

		// A piecesNo of zero throws ArithmeticException at the width division; the exception is
		// swallowed and splitBitmaps stays empty.
		try {
			int x = 0;
			int rowSize = 1;
			// rowSize is 1, so every tile spans the full source height (100 px less for 5 and 6
			// pieces).
			int height = bitmap.getHeight() / rowSize;
			// Worked example for a 600 px wide source: 3 pieces give width 200 and x = 3 * 200 / 2
			// = 300, so each strip covers x 300 to 500; 6 pieces give width 100 and x 300, so
			// strips cover 300 to 400. For every count, x works out near half the width, and every
			// strip of one run is cut at that same x.
			int width = bitmap.getWidth() / piecesNo;
			int xCoord = 0;
			for (int i = 0; i < piecesNo; i++) {
				if (piecesNo == 3) {
					x = 3 * width / 2;
					// Order matters here: originalBitmap must hold the previous result before the
					// blend call reads it, and that is what chains the passes together.
					originalBitmap = blendBitmap;
					blendBitmap = createSplitBlend3(i);
					splitBitmaps.add(Bitmap.createBitmap(blendBitmap, x, 0, width, height));
					xCoord = x - 3 * width / 2;
				}
				if (piecesNo == 4) {
					x = 4 * width / 2;
					originalBitmap = blendBitmap;
					blendBitmap = createSplitBlend4(i);
					splitBitmaps.add(Bitmap.createBitmap(blendBitmap, x, 0, width, height));
					xCoord = x - (4 * width / 2);
				}
				if (piecesNo == 5) {
					x = 5 * width / 2;
					originalBitmap = blendBitmap;
					blendBitmap = createSplitBlend5(i);
					splitBitmaps.add(Bitmap.createBitmap(blendBitmap, x, 0, width, height - 100));
					xCoord = x - (5 * width / 2);
				}
				if (piecesNo == 6) {
					x = 6 * width / 2;
					originalBitmap = blendBitmap;
					blendBitmap = createSplitBlend6(i);
					splitBitmaps.add(Bitmap.createBitmap(blendBitmap, x, 0, width, height - 100));
					xCoord = x - (6 * width / 2);
				}
			}
		} catch (ArithmeticException ex) {
		}
	}

	/**
	 * Sets up ads, decodes the temp photo named by AppState.baseName into the hidden sourceImage,
	 * wires the buttons and starts the first split with the tiger face and three strips.
	 * setupViews must run before the popup listener is attached, because setupViews is what
	 * assigns popupButton.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facesplit);
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.loadAd(adRequestBuilder.build());
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		pendingInterstitialAd = new InterstitialAd(this);
		pendingInterstitialAd.setAdUnitId("YOUR_PENDING_INTERSTITIAL_AD_UNIT_ID");
		requestInterstitial();
		// decodeFile returns null when the file is missing or cannot be decoded, and sourceImage
		// then holds no bitmap for splitImage to read.
		tempBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + "FaceMorph" + "/Temp" + "/" + AppState.baseName + ".jpg");
		Button three = (Button) findViewById(R.id.three);
		Button four = (Button) findViewById(R.id.four);
		Button five = (Button) findViewById(R.id.five);
		Button six = (Button) findViewById(R.id.six);
		Button done = (Button) findViewById(R.id.done);
		homeLayout = (RelativeLayout) findViewById(R.id.home);
		controlLayout = (LinearLayout) findViewById(R.id.relativelayout1);
		imageLayout = (LinearLayout) findViewById(R.id.imagelayout);
		actionLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		topLayout = (RelativeLayout) findViewById(R.id.toplayout);
		gridView = (GridView) findViewById(R.id.gridview);
		Button face = (Button) findViewById(R.id.face);
		Button split = (Button) findViewById(R.id.split);
		face.setOnClickListener(this);
		split.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		done.setOnClickListener(this);
		// Default face, matching position 0 of the face grid, so the first split uses it.
		facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.tiger);
		sourceImage = (ImageView) findViewById(R.id.source_image);
		sourceImage.setImageBitmap(tempBitmap);
		// Kept hidden: it only carries the bitmap that splitImage reads.
		sourceImage.setVisibility(ImageView.GONE);
		photoLayout = (LinearLayout) findViewById(R.id.ownphoto);
		faceGrid = (GridView) findViewById(R.id.gridview1);
		faceGrid.setAdapter(new ThumbnailAdapter(this));
		splitCount = 3;
		new SplitTask().execute();
		pendingInterstitialAd = new InterstitialAd(this);
		pendingInterstitialAd.setAdUnitId("YOUR_PENDING_INTERSTITIAL_AD_UNIT_ID");
		requestInterstitial();
		setupViews();
		// Opens the native ad popup: it stops the pulsing button, shows adLayout and fills
		// adContainer with whichever ad type loaded last. popupShowing stays true until the ad's
		// close button or Back clears it.
		popupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupAnimation.cancel();
				popupAnimation.reset();
				popupButton.clearAnimation();
				popupButton.setVisibility(View.INVISIBLE);
				popupButton.setEnabled(false);
				adLayout.setVisibility(View.VISIBLE);
				popupShowing = true;
				if (adLayout.getVisibility() == View.VISIBLE) {
					if (popupIsAppInstall) {
						// Inflated fresh on each opening, replacing whatever adContainer held.
						NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
						populateAppInstallAd(appInstallAd, adView);

						adContainer.removeAllViews();
						adContainer.addView(adView);
					} else {
						NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
						populateContentAd(contentAd, adView);
						adContainer.removeAllViews();
						adContainer.addView(adView);
					}
				}
			}
		});
	}

	/**
	 * Binds the app-install ad's headline, body, call to action, icon and first image to the popup
	 * layout. Every asset view is registered with adView before setNativeAd, which comes last. The
	 * close button clears the popup, resets popupShowing and loads a fresh ad for the next
	 * opening.
	 */
	private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adContainer.removeAllViews();
				adLayout.setVisibility(View.GONE);
				popupShowing = false;
				loadNativeAds();
			}
		});
		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
		List<NativeAd.Image> images = nativeAppInstallAd.getImages();
		// Only the first image is shown; with none, the image view keeps what the layout gives it.
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}
		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Same binding for a content ad, with a logo in place of an icon; the logo view is hidden when
	 * the ad has none. The close button behaves as in populateAppInstallAd.
	 */
	private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		// 获取广告组件
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
		adView.setImageView(adView.findViewById(R.id.contentAdsImage));
		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
		adView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adContainer.removeAllViews();
				adLayout.setVisibility(View.GONE);
				popupShowing = false;
				loadNativeAds();
			}
		});
		// 取得广告的素材并且显示在视图上
		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		// 广告标志
		NativeAd.Image logoImage = nativeContentAd.getLogo();
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		// 主视窗图像
		if (nativeContentAd.getImages().size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
		}
		// 设置广告容器
		adView.setNativeAd(nativeContentAd);
	}

	/**
	 * Captures the current on-screen look of the ownphoto layout into photoBitmap for saving. The
	 * old cache is destroyed and the old bitmap recycled first, so the next getDrawingCache call
	 * renders the layout again instead of returning the earlier image. If the layout has no size,
	 * the cache can be null; saveBitmapToFile then deletes its empty file, and Done shares a null
	 * uri.
	 */
	private void refreshPhotoBitmap() {
		if (photoView != null) {
			photoView.destroyDrawingCache();
		}
		if (photoBitmap != null) {
			if (!photoBitmap.isRecycled()) {
				photoBitmap.recycle();
				photoBitmap = null;
				System.gc();
			}
		}
		photoView = findViewById(R.id.ownphoto);
		photoView.setDrawingCacheEnabled(true);
		photoBitmap = photoView.getDrawingCache();
	}

	/**
	 * Finds the popup views and starts the first native ad load, so it must run before anything
	 * touches popupButton, adLayout or popupImage. popupImage takes the width of the done drawable
	 * for both sides, so the image is square.
	 */
	private void setupViews() {
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		popupButton = (LinearLayout) findViewById(R.id.popupButton);
		adContainer = (FrameLayout) findViewById(R.id.popup_adplaceholder);
		adLayout = (LinearLayout) findViewById(R.id.layoutContainer);
		popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popupImage = (ImageView) findViewById(R.id.popUpImageView);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.done);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = bitmap.getWidth();
		params.height = bitmap.getWidth();
		popupImage.setLayoutParams(params);
		// The popup starts hidden and opens only through popupButton.
		adLayout.setVisibility(View.INVISIBLE);
		// Repeats while the button shows; the popup click cancels it.
		popupAnimation.setRepeatCount(Animation.INFINITE);
		loadNativeAds();
	}

	/**
	 * Requests one native ad, which may arrive as either an app-install ad or a content ad.
	 * Whichever callback fires stores the ad, sets popupIsAppInstall to match, and shows the
	 * pulsing popupButton with the ad's icon or logo. A failed load changes nothing, so the button
	 * keeps whatever state it last had.
	 */
	private void loadNativeAds() {
		// ********NATIVE AD
		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				popupIsAppInstall = true;
				Bitmap bitmap = ((BitmapDrawable) ad.getIcon().getDrawable()).getBitmap();
				popupImage.setImageBitmap(bitmap);
				appInstallAd = ad;
				popupButton.setVisibility(View.VISIBLE);
				popupButton.setEnabled(true);
				popupButton.startAnimation(popupAnimation);
			}
		});
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				popupIsAppInstall = false;
				Bitmap bitmap = null;
				try {
					// Falls back to the bundled ads icon when the logo is missing or has no
					// drawable, or when its drawable is not a BitmapDrawable and the cast throws.
					if (ad.getLogo() != null && ad.getLogo().getDrawable() != null) {
						bitmap = ((BitmapDrawable) ad.getLogo().getDrawable()).getBitmap();
					}
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				} catch (Exception e) {
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				}
				popupImage.setImageBitmap(bitmap);
				contentAd = ad;
				popupButton.setVisibility(View.VISIBLE);
				popupButton.setEnabled(true);
				popupButton.startAnimation(popupAnimation);
			}
		});
		AdListener adLoadListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		};
		AdLoader adLoader = builder.withAdListener(adLoadListener).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * uri may be null. When pendingInterstitialAd.isLoaded() is true, the share screen opens only from
	 * the listener's onAdClosed() callback, which also requests the next interstitial. Otherwise the share
	 * screen opens at once.
	 */
	public void sharePhoto(final Uri uri) {
		if (pendingInterstitialAd.isLoaded()) {
			pendingInterstitialAd.show();
			pendingInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					requestInterstitial();
					// The uri goes in as the intent data, and the app name and native ad id go in
					// as extras for the Photoshare screen.
					Intent intent = new Intent(FaceSplit.this, Photoshare.class);
					intent.setData(uri);
					intent.putExtra("appname", "FaceMorph");
					intent.putExtra("NativeAdId","YOUR_FACEBOOK_NATIVE_AD_ID");
					startActivity(intent);
					System.gc();
				}
			});
		} else {
			Intent intent = new Intent(FaceSplit.this, Photoshare.class);
			intent.setData(uri);
			intent.putExtra("appname", "FaceMorph");
			intent.putExtra("NativeAdId","YOUR_FACEBOOK_NATIVE_AD_ID");
			startActivity(intent);
			System.gc();
		}
	}

	/**
	 * directoryPath must name a directory, because list() returns null otherwise. Every file is
	 * deleted, and above API 18 it gets a scan broadcast plus a scan of the storage root. API 18
	 * itself skips the per-file scans.
	 */
	public void rescanFolder(String directoryPath) {
		File dir = new File(directoryPath);
		if (dir.exists()) {
			String[] files = dir.list();
			for (int j = 0; j < files.length; j++) {
				// files holds bare names, so each is resolved against dir before it is deleted.
				File fileToScan = new File(dir, files[j]);
				fileToScan.delete();
				// Rescan begin
				if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
					MediaScannerConnection.scanFile(this, new String[] { Environment.getExternalStorageDirectory().toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(fileToScan));
					sendBroadcast(intent);
				}
			}
			// File.delete removes a directory only when it is empty, as it is now.
			dir.delete();
			// Once the folder is gone, releases below API 18 broadcast a media-mounted intent for
			// the whole storage root, while API 18 and above send one scan broadcast for the
			// folder.
			if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} else {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(dir));
				sendBroadcast(intent);
			}
		}
	}

	// ******************** Blend Mode
	public Bitmap createSplitBlend3(int blendNo) {
		// Makes a canvas with the larger width and the larger height of originalBitmap and the
		// face picture, draws the photo at the top left, then draws the face stretched to the
		// canvas with the mode picked by blendNo: 0 is DST, which leaves the photo unchanged, 1 is
		// DARKEN and 2 is SCREEN. Any other blendNo falls back to DST. For example, a 600 x 800
		// photo and a 500 x 900 face give a 600 x 900 canvas. An IOException while reading the
		// face returns null.
		Bitmap masterImage = null;
		try {
			Bitmap srcImage = originalBitmap;
			InputStream faceStream = getContentResolver().openInputStream(facePhotoUri);
			Bitmap transparentBitmap = BitmapFactory.decodeStream(faceStream);
			faceStream.close();
			int targetWidth = srcImage.getWidth() >= transparentBitmap.getWidth() ? srcImage.getWidth() : transparentBitmap.getWidth();
			int targetHeight = srcImage.getHeight() >= transparentBitmap.getHeight() ? srcImage.getHeight() : transparentBitmap.getHeight();
			// getConfig returns null when the bitmap's format matches no Config value, so
			// ARGB_8888 is the fallback.
			Bitmap.Config config = srcImage.getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			masterImage = Bitmap.createBitmap(targetWidth, targetHeight, config);
			// Create Image
			Canvas canvas = new Canvas(masterImage);
			canvas.drawBitmap(srcImage, 0, 0, null);
			Paint paint = new Paint();
			PorterDuff.Mode mode = PorterDuff.Mode.DST;
			if (blendNo == 0) {
				mode = PorterDuff.Mode.DST;
			}
			if (blendNo == 1) {
				mode = PorterDuff.Mode.DARKEN;
			}
			if (blendNo == 2) {
				mode = PorterDuff.Mode.SCREEN;
			}
			paint.setXfermode(new PorterDuffXfermode(mode));
			// The face is stretched to the full canvas even when that changes its aspect ratio;
			// the mode decides how it mixes with the photo drawn first.
			canvas.drawBitmap(Bitmap.createScaledBitmap(transparentBitmap, targetWidth, targetHeight, true), 0, 0, paint);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return masterImage;
	}

	/**
	 * Same layering as createSplitBlend3, for four strips: 0 is DST, 1 LIGHTEN, 2 DARKEN and 3
	 * SCREEN, and any other value gives DST.
	 */
	public Bitmap createSplitBlend4(int blendNo) {
		Bitmap masterImage = null;
		try {
			Bitmap srcImage = originalBitmap;
			InputStream faceStream = getContentResolver().openInputStream(facePhotoUri);
			Bitmap transparentBitmap = BitmapFactory.decodeStream(faceStream);
			faceStream.close();
			int targetWidth = srcImage.getWidth() >= transparentBitmap.getWidth() ? srcImage.getWidth() : transparentBitmap.getWidth();
			int targetHeight = srcImage.getHeight() >= transparentBitmap.getHeight() ? srcImage.getHeight() : transparentBitmap.getHeight();
			Bitmap.Config config = srcImage.getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			masterImage = Bitmap.createBitmap(targetWidth, targetHeight, config);
			// Create Image
			Canvas canvas = new Canvas(masterImage);
			canvas.drawBitmap(srcImage, 0, 0, null);
			Paint paint = new Paint();
			PorterDuff.Mode mode = PorterDuff.Mode.DST;
			if (blendNo == 0) {
				mode = PorterDuff.Mode.DST;
			}
			if (blendNo == 1) {
				mode = PorterDuff.Mode.LIGHTEN;
			}
			if (blendNo == 2) {
				mode = PorterDuff.Mode.DARKEN;
			}
			if (blendNo == 3) {
				mode = PorterDuff.Mode.SCREEN;
			}
			paint.setXfermode(new PorterDuffXfermode(mode));
			canvas.drawBitmap(Bitmap.createScaledBitmap(transparentBitmap, targetWidth, targetHeight, true), 0, 0, paint);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return masterImage;
	}

	/**
	 * Same layering for five strips: 0 is DST, 1 LIGHTEN, 2 OVERLAY, 3 DARKEN and 4 SCREEN, and
	 * any other value gives DST.
	 */
	public Bitmap createSplitBlend5(int blendNo) {
		Bitmap masterImage = null;
		try {
			Bitmap srcImage = originalBitmap;
			InputStream faceStream = getContentResolver().openInputStream(facePhotoUri);
			Bitmap transparentBitmap = BitmapFactory.decodeStream(faceStream);
			faceStream.close();
			int targetWidth = srcImage.getWidth() >= transparentBitmap.getWidth() ? srcImage.getWidth() : transparentBitmap.getWidth();
			int targetHeight = srcImage.getHeight() >= transparentBitmap.getHeight() ? srcImage.getHeight() : transparentBitmap.getHeight();
			Bitmap.Config config = srcImage.getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			masterImage = Bitmap.createBitmap(targetWidth, targetHeight, config);
			// Create Image
			Canvas canvas = new Canvas(masterImage);
			canvas.drawBitmap(srcImage, 0, 0, null);
			Paint paint = new Paint();
			PorterDuff.Mode mode = PorterDuff.Mode.DST;
			if (blendNo == 0) {
				mode = PorterDuff.Mode.DST;
			}
			if (blendNo == 1) {
				mode = PorterDuff.Mode.LIGHTEN;
			}
			if (blendNo == 2) {
				mode = PorterDuff.Mode.OVERLAY;
			}
			if (blendNo == 3) {
				mode = PorterDuff.Mode.DARKEN;
			}
			if (blendNo == 4) {
				mode = PorterDuff.Mode.SCREEN;
			}
			paint.setXfermode(new PorterDuffXfermode(mode));
			canvas.drawBitmap(Bitmap.createScaledBitmap(transparentBitmap, targetWidth, targetHeight, true), 0, 0, paint);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return masterImage;
	}

	/**
	 * Same layering for six strips: 0 is DST, 1 LIGHTEN, 2 OVERLAY, 3 and 4 both DARKEN, and 5
	 * SCREEN, and any other value gives DST.
	 */
	public Bitmap createSplitBlend6(int blendNo) {
		Bitmap masterImage = null;
		try {
			Bitmap srcImage = originalBitmap;
			InputStream faceStream = getContentResolver().openInputStream(facePhotoUri);
			Bitmap transparentBitmap = BitmapFactory.decodeStream(faceStream);
			faceStream.close();
			int targetWidth = srcImage.getWidth() >= transparentBitmap.getWidth() ? srcImage.getWidth() : transparentBitmap.getWidth();
			int targetHeight = srcImage.getHeight() >= transparentBitmap.getHeight() ? srcImage.getHeight() : transparentBitmap.getHeight();
			Bitmap.Config config = srcImage.getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			masterImage = Bitmap.createBitmap(targetWidth, targetHeight, config);
			// Create Image
			Canvas canvas = new Canvas(masterImage);
			canvas.drawBitmap(srcImage, 0, 0, null);
			Paint paint = new Paint();
			PorterDuff.Mode mode = PorterDuff.Mode.DST;
			if (blendNo == 0) {
				mode = PorterDuff.Mode.DST;
			}
			if (blendNo == 1) {
				mode = PorterDuff.Mode.LIGHTEN;
			}
			if (blendNo == 2) {
				mode = PorterDuff.Mode.OVERLAY;
			}
			if (blendNo == 3) {
				mode = PorterDuff.Mode.DARKEN;
			}
			if (blendNo == 4) {
				mode = PorterDuff.Mode.DARKEN;
			}
			if (blendNo == 5) {
				mode = PorterDuff.Mode.SCREEN;
			}
			paint.setXfermode(new PorterDuffXfermode(mode));
			canvas.drawBitmap(Bitmap.createScaledBitmap(transparentBitmap, targetWidth, targetHeight, true), 0, 0, paint);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return masterImage;
	}

	/**
	 * Every Back press first clears the folder named by AppState.currentName when that name is
	 * non-empty. It then does one of three things: it closes the face grid and brings back the
	 * main screen, or it closes an open ad popup and loads a fresh ad, or, when neither is open,
	 * it leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		if (!AppState.currentName.isEmpty()) {
			rescanFolder(AppState.currentName);
		}
		if (faceGrid.getVisibility() == GridView.VISIBLE) {
			gridView.setVisibility(GridView.VISIBLE);
			faceGrid.setVisibility(GridView.GONE);
			controlLayout.setVisibility(View.VISIBLE);
			photoLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(LinearLayout.VISIBLE);
		} else if (adLayout.getVisibility() == View.VISIBLE) {
			loadNativeAds();
			adContainer.removeAllViews();
			adLayout.setVisibility(View.GONE);
			popupShowing = false;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Split and Face are ignored while the ad popup is open. Three to Six re-split with the new
	 * count whether or not the popup is open. Done saves and shares the captured photo.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.split:
			if (!popupShowing) {
				controlLayout.setVisibility(LinearLayout.VISIBLE);
			}
			break;
		case R.id.face:
			if (!popupShowing) {
				gridView.setVisibility(GridView.GONE);
				faceGrid.setVisibility(GridView.VISIBLE);
				// INVISIBLE, so the control row keeps its space while the face grid shows.
				controlLayout.setVisibility(View.INVISIBLE);
				topLayout.setVisibility(View.GONE);
				photoLayout.setVisibility(View.GONE);
				actionLayout.setVisibility(View.GONE);
				imageLayout.setVisibility(LinearLayout.VISIBLE);
				// Each position sets facePhotoUri to its face's resource URI and splits again with
				// the current splitCount. Positions 0 to 13 match the 14 entries of
				// thumbnailResIds; any other position does nothing.
				faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						if (position == 0) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.tiger);
							photoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(GridView.GONE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							// The background split reads facePhotoUri, so the URI is set before
							// the task starts. controlLayout is left INVISIBLE until Split shows
							// it again.
							new SplitTask().execute();
						}
						if (position == 1) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.w_tiger);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 2) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.monkey);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 3) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.lion);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 4) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.cat);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 5) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.dog);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 6) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.leopard);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 7) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.owl);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 8) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.boy);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 9) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.girl);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 10) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.girl2);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 11) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.baby1);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 12) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.baby2);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
						if (position == 13) {
							facePhotoUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.boy2);
							faceGrid.setVisibility(GridView.GONE);
							photoLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							actionLayout.setVisibility(View.VISIBLE);
							new SplitTask().execute();
						}
					}
				});
			}
			break;
		case R.id.three:
			// Each new task rebuilds splitBitmaps and the grid adapter from scratch with the new
			// count.
			splitCount = 3;
			new SplitTask().execute();
			break;
		case R.id.four:
			splitCount = 4;
			new SplitTask().execute();
			break;
		case R.id.five:
			splitCount = 5;
			new SplitTask().execute();
			break;
		case R.id.six:
			splitCount = 6;
			new SplitTask().execute();
			break;
		case R.id.done:
			if (!popupShowing) {
				// This interstitial shows only if it has already loaded; sharePhoto may still show
				// the pending one before the share screen.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				// Capture, save, share, then clean up, in that order: the save needs the fresh
				// capture, and the share needs the saved file's uri.
				refreshPhotoBitmap();
				String path = saveBitmapToFile("FaceMorph", 100, photoBitmap);
				File f = new File(path);
				Uri uri = null;
				// uri stays null when the save left no file behind.
				if (f.exists()) {
					uri = Uri.fromFile(f);
				}
				sharePhoto(uri);
				// Same folder cleanup as Back, with a null check added.
				if (AppState.currentName != null && !AppState.currentName.isEmpty()) {
					rescanFolder(AppState.currentName);
				}
				System.gc();
			}
			break;
		}
	}

	/**
	 * Runs splitImage off the UI thread behind a non-cancelable Loading dialog, then swaps the
	 * image area for the strip grid. Each task owns its own dialog, which it creates in
	 * onPreExecute and dismisses in onPostExecute.
	 */
	class SplitTask extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(FaceSplit.this, "", "Loading...");
			progressDialog.setCancelable(false);
			super.onPreExecute();
		}

		protected Void doInBackground(Void... unused) {
			splitImage(sourceImage, splitCount);
			return null;
		}

		protected void onPostExecute(Void unused) {
			progressDialog.dismiss();
			imageLayout.setVisibility(LinearLayout.GONE);
			gridView.setVisibility(GridView.VISIBLE);
			gridView.setAdapter(new BitmapGridAdapter(FaceSplit.this, splitBitmaps));
			// One column per strip keeps all the strips in a single row of 3 to 6 columns.
			gridView.setNumColumns(splitBitmaps.size());
			super.onPostExecute(unused);
		}

		ProgressDialog progressDialog;
	}

	/**
	 * Feeds the face picker grid one thumbnail for each thumbnailResIds entry; the item and the id
	 * are both the position itself.
	 */
	class ThumbnailAdapter extends BaseAdapter {
		private Context context;
		int itemBackground;

		public ThumbnailAdapter(Context c) {
			context = c;
			// Get the asset id for background
			TypedArray a = obtainStyledAttributes(AttrIds.Styleable.GalleryTheme);
			// Reads the gallery item background attribute from the current theme; a is recycled at
			// once, since only the id is kept.
			itemBackground = a.getResourceId(AttrIds.Styleable.GalleryTheme_android_galleryItemBackground, 2);
			a.recycle();
		}

		public int getCount() {
			return thumbnailResIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row is reused when one is given, so only its image needs resetting.
			if (convertView == null) {
				// if it's not recycled, get a new view
				view = inflater.inflate(R.layout.row_grid, null);
			}
			// put the thumbnail in
			ImageView imageView = (ImageView) view.findViewById(R.id.grid_image);
			imageView.setImageResource(thumbnailResIds[position]);
			return view;
		}
	}

	/**
	 * Shows splitBitmaps as image cells, each sized from the first strip at 10 px narrower and
	 * full height, so a 200 x 800 strip gets a 190 x 800 cell. The list must hold at least one
	 * bitmap, because the constructor reads the first one.
	 */
	public class BitmapGridAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Bitmap> bitmaps;
		private int tileHeight, tileWidth;

		public BitmapGridAdapter(Context c, ArrayList<Bitmap> bitmaps) {
			context = c;
			this.bitmaps = bitmaps;
			tileWidth = bitmaps.get(0).getWidth();
			tileHeight = bitmaps.get(0).getHeight();
		}

		public int getCount() {
			return bitmaps.size();
		}

		public Object getItem(int position) {
			return bitmaps.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				// Size is set only on new views. Reused cells keep their size, which is correct
				// because all cells of one adapter share one size.
				imageView.setLayoutParams(new AbsListView.LayoutParams(tileWidth - 10, tileHeight));
				imageView.setPadding(0, 0, 0, 0);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageBitmap(bitmaps.get(position));
			return imageView;
		}
	}
}
