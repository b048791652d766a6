/*
 * Loads a morphed photo from external storage, shows it under a face overlay chosen from a grid
 * and an overlay style chosen from a gallery, then saves a screenshot of the image view as a JPEG
 * and opens a share screen. Two fields pick the overlay together: selectedAnimal names the face
 * and selectedIndex (0 to 9) names the style, and layerDrawable keeps the current
 * photo-plus-overlay composite so back navigation can show it again. Two interstitial ads surround
 * saving and sharing, and native ads feed a pulsing popup button. While that popup is open,
 * adPopupShowing makes the done, face and style buttons ignore taps. onCreate must decode the
 * photo and find the views before setupLayeredPreview, and must call initAds before it attaches
 * the popup button's listener, because initAds assigns popupButton.
 */
package com.evnonex.FaceMorph;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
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
import java.util.List;
import java.util.UUID;

public class PartActivity extends Activity {
	/**
	 * Pixel size of the default display, written in onCreate. Being static, these hold the values
	 * from the most recently created instance.
	 */
	public static int screenWidth;
	public static int screenHeight;
		
	/**
	 * Style index shared by the gallery and the grid, valid from 0 to 9 because each overlay array
	 * has ten entries. Indexes 0 to 4 are the semi styles s1 to s5 and 5 to 9 are the filled
	 * styles f1 to f5. The default 4 matches the s5 overlay that setupLayeredPreview shows first.
	 */
	int selectedIndex = 4;
	RelativeLayout toolsLayout;
	/**
	 * Bottom layer of every composite. It is decoded once in onCreate, and each overlay change
	 * wraps this same bitmap in a new BitmapDrawable.
	 */
	Bitmap photoBitmap;
	Bitmap mouthBitmap;
	Button doneButton;
	Display display;
	RelativeLayout mainLayout;
	ImageView mainImageView;
	Resources resources;
	LinearLayout ownPhotoLayout;
	
	Bitmap cachedBitmap = null;
	/**
	 * Latest composite shown in mainImageView. The face button replaces the image with the plain
	 * photo, and onBackPressed sets this drawable again when the grid closes.
	 */
	LayerDrawable layerDrawable;
		
	// interstitial ad 
	private InterstitialAd doneInterstitialAd;
	/**
	 * Loaded in onCreate through loadAdRequest and loaded again from its onAdClosed callback, so
	 * every shown ad is followed by a new request.
	 */
	private InterstitialAd shareInterstitialAd;
	
	/**
	 * Set from Build.VERSION.SDK_INT in onCreate; deleteDirectory chooses its media scan calls by
	 * comparing it with JELLY_BEAN_MR2 (API 18).
	 */
	int sdkVersion;
	GridView gridView;
	Gallery effectGallery;
	
	/**
	 * Bitmap returned by sizeView's drawing cache. captureDrawingCache recycles the previous one
	 * before taking a new capture, and saveBitmap compresses it to a JPEG.
	 */
	Bitmap drawingCache;
	View sizeView;
	Button styleButton;
	Button faceButton;
	
	// Mobile ads
	private NativeAppInstallAd appInstallAd;
	/**
	 * Last content ad delivered by loadNativeAds. The popup renders either this one or
	 * appInstallAd, depending on isAppInstallAd.
	 */
	private NativeContentAd contentAd;
	FrameLayout popupAdPlaceholder;
	LinearLayout layoutContainer;
	/**
	 * Loaded in initAds with infinite repeat, so the popup button pulses from when an ad loads
	 * until the button's tap handler cancels and resets it.
	 */
	Animation scaleAnimation;
	ImageView popUpImageView;
	private LinearLayout popupButton;
	
	// Determine whether native ad is app install ad(true) or content ad(false)
	boolean isAppInstallAd;
	/**
	 * True from the popup button tap until a close button or back hides the popup. While it is
	 * true, the done, face and style handlers return without acting.
	 */
	private boolean adPopupShowing = false;
	
	/**
	 * Fourteen thumbnails for the face grid. The grid listener maps positions to names in this
	 * order, from 0 for "tiger" to 13 for "boy1", so a reorder here must be made there too.
	 */
	Integer[] animalThumbs = {
			R.drawable.tiger,
			R.drawable.w_tiger,
			R.drawable.monkey,
			R.drawable.lion,			
			R.drawable.cat,
			R.drawable.dog,
			R.drawable.leopard,
			R.drawable.owl,
			R.drawable.boy,
			R.drawable.girl,
			R.drawable.girl2,
			R.drawable.baby1,
			R.drawable.baby2,
			R.drawable.boy2
			
	}; 
	
	/**
	 * Ten style thumbnails for the gallery. The gallery position becomes selectedIndex, so
	 * position 0 is semi style 1 and position 9 is filled style 5.
	 */
	Integer[] effectThumbs = {
			R.drawable.semi1,
			R.drawable.semi2,
			R.drawable.semi3,
			R.drawable.semi4,
			R.drawable.semi5,
			R.drawable.filled1,
			R.drawable.filled2,
			R.drawable.filled3,
			R.drawable.filled4,
			R.drawable.filled5
	};
	
	/**
	 * Per-face overlay arrays all use one layout that matches effectThumbs: index i holds style
	 * s(i+1) for i below 5 and f(i-4) from 5 on. For example, tigerOverlays[6] is t_f2. The grid
	 * listener indexes these arrays with selectedIndex, and the gallery's if-chains must pick the
	 * same resources.
	 */
	Integer[] tigerOverlays = {
			R.drawable.t_s1, 
			R.drawable.t_s2,
			R.drawable.t_s3,
			R.drawable.t_s4,
			R.drawable.t_s5,
			R.drawable.t_f1,
			R.drawable.t_f2,
			R.drawable.t_f3,
			R.drawable.t_f4,
			R.drawable.t_f5
	};
	
	Integer[] whiteTigerOverlays = {
			R.drawable.w_s1, 
			R.drawable.w_s2,
			R.drawable.w_s3,
			R.drawable.w_s4,
			R.drawable.w_s5,
			R.drawable.w_f1,
			R.drawable.w_f2,
			R.drawable.w_f3,
			R.drawable.w_f4,
			R.drawable.w_f5
	};
	
	Integer[] monkeyOverlays = {
			R.drawable.m_s1, 
			R.drawable.m_s2,
			R.drawable.m_s3,
			R.drawable.m_s4,
			R.drawable.m_s5,
			R.drawable.m_f1,
			R.drawable.m_f2,
			R.drawable.m_f3,
			R.drawable.m_f4,
			R.drawable.m_f5
	};
	
	Integer[] lionOverlays = {
			R.drawable.l_s1, 
			R.drawable.l_s2,
			R.drawable.l_s3,
			R.drawable.l_s4,
			R.drawable.l_s5,
			R.drawable.l_f1,
			R.drawable.l_f2,
			R.drawable.l_f3,
			R.drawable.l_f4,
			R.drawable.l_f5
	};
	
	Integer[] catOverlays = {
			R.drawable.c_s1, 
			R.drawable.c_s2,
			R.drawable.c_s3,
			R.drawable.c_s4,
			R.drawable.c_s5,
			R.drawable.c_f1,
			R.drawable.c_f2,
			R.drawable.c_f3,
			R.drawable.c_f4,
			R.drawable.c_f5
	};
	
	Integer[] dogOverlays = {
			R.drawable.d_s1, 
			R.drawable.d_s2,
			R.drawable.d_s3,
			R.drawable.d_s4,
			R.drawable.d_s5,
			R.drawable.d_f1,
			R.drawable.d_f2,
			R.drawable.d_f3,
			R.drawable.d_f4,
			R.drawable.d_f5
	};
	
	Integer[] leopardOverlays = {
			R.drawable.lep_s1, 
			R.drawable.lep_s2,
			R.drawable.lep_s3,
			R.drawable.lep_s4,
			R.drawable.lep_s5,
			R.drawable.lep_f1,
			R.drawable.lep_f2,
			R.drawable.lep_f3,
			R.drawable.lep_f4,
			R.drawable.lep_f5
	};
	
	Integer[] owlOverlays = {
			R.drawable.owl_s1, 
			R.drawable.owl_s2,
			R.drawable.owl_s3,
			R.drawable.owl_s4,
			R.drawable.owl_s5,
			R.drawable.owl_f1,
			R.drawable.owl_f2,
			R.drawable.owl_f3,
			R.drawable.owl_f4,
			R.drawable.owl_f5
	};
	
	Integer[] boyOverlays = {
			R.drawable.b_s1, 
			R.drawable.b_s2,
			R.drawable.b_s3,
			R.drawable.b_s4,
			R.drawable.b_s5,
			R.drawable.b_f1,
			R.drawable.b_f2,
			R.drawable.b_f3,
			R.drawable.b_f4,
			R.drawable.b_f5
	};
	
	Integer[] girlOverlays = {
			R.drawable.g_s1, 
			R.drawable.g_s2,
			R.drawable.g_s3,
			R.drawable.g_s4,
			R.drawable.g_s5,
			R.drawable.g_f1,
			R.drawable.g_f2,
			R.drawable.g_f3,
			R.drawable.g_f4,
			R.drawable.g_f5
	};
	
	/**
	 * Holds the girl1_* resources; the grid listener uses it when selectedAnimal is "girl2".
	 */
	Integer[] girl2Overlays = {
			R.drawable.girl1_s1, 
			R.drawable.girl1_s2,
			R.drawable.girl1_s3,
			R.drawable.girl1_s4,
			R.drawable.girl1_s5,
			R.drawable.girl1_f1,
			R.drawable.girl1_f2,
			R.drawable.girl1_f3,
			R.drawable.girl1_f4,
			R.drawable.girl1_f5
	};
	
	
	Integer[] baby1Overlays = {
			R.drawable.b1_s1, 
			R.drawable.b1_s2,
			R.drawable.b1_s3,
			R.drawable.b1_s4,
			R.drawable.b1_s5,
			R.drawable.b1_f1,
			R.drawable.b1_f2,
			R.drawable.b1_f3,
			R.drawable.b1_f4,
			R.drawable.b1_f5
	};
	
	Integer[] baby2Overlays = {
			R.drawable.b2_s1, 
			R.drawable.b2_s2,
			R.drawable.b2_s3,
			R.drawable.b2_s4,
			R.drawable.b2_s5,
			R.drawable.b2_f1,
			R.drawable.b2_f2,
			R.drawable.b2_f3,
			R.drawable.b2_f4,
			R.drawable.b2_f5
	};
	
	/**
	 * Holds the boy2_* resources; the grid listener uses it when selectedAnimal is "boy1".
	 */
	Integer[] boy1Overlays = {
			R.drawable.boy2_s1, 
			R.drawable.boy2_s2,
			R.drawable.boy2_s3,
			R.drawable.boy2_s4,
			R.drawable.boy2_s5,
			R.drawable.boy2_f1,
			R.drawable.boy2_f2,
			R.drawable.boy2_f3,
			R.drawable.boy2_f4,
			R.drawable.boy2_f5
	};
	
	
	/**
	 * The overlay chains compare this field with ==. That works because every value assigned to it
	 * is a string literal, and equal literals share one interned object. Text with equal content
	 * built at runtime would match no branch.
	 */
	String selectedAnimal = "tiger";	// default	
	/**
	 * Saves the bitmap as a JPEG with a random UUID name in the album folder under the external
	 * storage root, for example <root>/FaceMorph/<uuid>.jpg. quality runs from 0 to 100 and the
	 * done handler passes 100. The media scanner is then asked to index the file. The returned
	 * path names the intended file whether or not it was written, so callers must check that the
	 * file exists.
	 */
	private String saveBitmap(String albumName, int quality, Bitmap bitmap) {
		
		String saved = null;

		// mkdirs creates any missing parents and returns false when the folder already exists. Its
		// result is ignored, so a folder that cannot be created shows up only when the stream
		// below fails to open.
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator + albumName + File.separator);
		
		// Make sure that folder exists
		folder.mkdirs();
		
		try {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 5;
						
			// A fresh UUID makes a name collision, and so the delete-and-recreate branch below,
			// very unlikely.
			File file = new File(folder.toString() + File.separator + UUID.randomUUID().toString() + ".jpg" );
			// The path is assigned before any bytes are written. A later FileNotFoundException or
			// IOException still returns this path, and no file is left there.
			saved = file.toString();
			
			// Both branches leave an empty file at the path. createNewFile failures are only
			// printed, and FileOutputStream creates the file anyway when it can.
			if (!file.exists()) {
			    try {
			        file.createNewFile();
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
			} else {
				// Delete file if exists
				file.delete();
			    try {
			        file.createNewFile();
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
			}		

			// Throws FileNotFoundException when the folder or file cannot be opened. The outer
			// catch then returns the path, and no file exists there.
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream  stream = new BufferedOutputStream(fos);
			
			// A null bitmap (for example, no drawing cache) throws NullPointerException here. It
			// is caught, the zero-length JPEG is removed and the stream still closes.
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		        stream.flush();
			} 
			catch (NullPointerException e) {
				file.delete();
			}
			finally {
				// Closing in finally releases the file handle even when compress throws. An
				// IOException from close reaches the outer catch, which deletes the file.
				stream.close();
			}
			
			// Scan the media
			MediaScannerConnection.scanFile( this, 
			new String[] { file.toString() }, 
			null, 
			new MediaScannerConnection.OnScanCompletedListener() {
				// The scan runs in the background with an empty callback, so this method returns
				// before indexing finishes.
				public void onScanCompleted(String path, Uri uri) {
				}
			});

		
		
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			// With the partial file removed, the done handler's exists() check fails and
			// shareImage receives a null Uri.
			new File(saved).delete();
		}  
		// On success this is the absolute path of the written JPEG, which the done handler turns
		// into a file Uri.
		return saved;
	}
	
	/**
	 * Builds the first composite, the photo under the s5 overlay (index 4) of selectedAnimal, and
	 * keeps it in layerDrawable. onCreate calls it while selectedAnimal is still "tiger", so the
	 * first preview is t_s5, the same image that gallery position 4 gives.
	 */
	private void setupLayeredPreview() {
				
		Resources resources = getResources();				
		// Index 0 is drawn first and index 1 on top, so the overlay covers the photo.
		Drawable[] myDrawable = new Drawable[2];			
		
		// Photo as the bottom layer
		myDrawable[0] = new BitmapDrawable(getResources(), photoBitmap);
		
		/**
		 * set overlay based on the selected Animal
		 */
		
		if (selectedAnimal == "tiger") {
			myDrawable[1] = resources.getDrawable(R.drawable.t_s5);
		} else if (selectedAnimal == "whitetiger") {
			myDrawable[1] = resources.getDrawable(R.drawable.w_s5);
		} else if (selectedAnimal == "monkey") {
			myDrawable[1] = resources.getDrawable(R.drawable.m_s5);	
		} else if (selectedAnimal == "lion") {
			myDrawable[1] = resources.getDrawable(R.drawable.l_s5);
		} else if (selectedAnimal == "cat") {
			myDrawable[1] = resources.getDrawable(R.drawable.c_s5);	
		} else if (selectedAnimal == "dog") {
			myDrawable[1] = resources.getDrawable(R.drawable.d_s5);
		} else if (selectedAnimal == "boy") {
			myDrawable[1] = resources.getDrawable(R.drawable.b_s5);
		} else if (selectedAnimal == "girl") {
			myDrawable[1] = resources.getDrawable(R.drawable.g_s5);
		} else if (selectedAnimal == "owl") {
			myDrawable[1] = resources.getDrawable(R.drawable.owl_s5);
		} else if (selectedAnimal == "leopard") {
			myDrawable[1] = resources.getDrawable(R.drawable.lep_s5);
		} else if (selectedAnimal == "baby1") {
			myDrawable[1] = resources.getDrawable(R.drawable.b1_s5);
		} else if (selectedAnimal == "baby2") {
			myDrawable[1] = resources.getDrawable(R.drawable.b2_s5);
		} else if (selectedAnimal == "girl2") {
			myDrawable[1] = resources.getDrawable(R.drawable.girl1_s5);
		} else if (selectedAnimal == "boy1") {
			myDrawable[1] = resources.getDrawable(R.drawable.boy2_s5);
		}
		
			
		// The composite is kept in the field as well as shown, so onBackPressed can show it again
		// after the face grid closes.
		layerDrawable = new LayerDrawable(myDrawable);
		mainImageView.setImageDrawable(layerDrawable);
					
	}
	
	/**
	 * Fills an inflated install-ad view: it registers each asset view, wires the close button,
	 * copies headline, body, call to action, icon and first image, and binds the ad last. The
	 * close handler empties the placeholder, hides the popup, clears adPopupShowing and requests a
	 * new native ad, whose load callback shows the pulsing button again.
	 */
	private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView){
		 // Register the asset views of the ad layout
		 adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		 adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
		 adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		 adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		 adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
		
		 // Close button hides the popup ad
		 adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Remove the ad view
				popupAdPlaceholder.removeAllViews();
				
				// hide the layout container	
				layoutContainer.setVisibility(View.GONE);
				adPopupShowing = false;
				
				// Load another native ads
				loadNativeAds();
			}
		});
		
		// Populate the ad views
		((TextView)adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView)adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		// The call-to-action view is made visible before it gets the ad text.
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button)adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView)adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
		
		// Only the first image is shown. With an empty list the image view keeps whatever its
		// layout gives it.
		List<NativeAd.Image> images = nativeAppInstallAd.getImages();
		if (images.size() > 0) {
			((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}				
		
		// Binding comes after the asset views are registered and filled, so the bound view already
		// carries the ad's content.
		adView.setNativeAd(nativeAppInstallAd);
		
	}
	
	/**
	 * Does for content ads what populateAppInstallAd does for install ads, with a logo instead of
	 * an icon. Its close button runs the same close sequence: it clears the placeholder, hides the
	 * popup, clears the flag and loads a new native ad.
	 */
	private void populateContentAd(NativeContentAd contentAd, NativeContentAdView adView){

		// Set ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
		adView.setImageView(adView.findViewById(R.id.contentAdsImage));
		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
		
		// Close button hides the popup ad
		adView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Remove the ad view
				popupAdPlaceholder.removeAllViews();
				
				// hide the layout container	
				layoutContainer.setVisibility(View.GONE);
				adPopupShowing = false;
				
				// Load another native ads
				loadNativeAds();
			}
		});

		((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());

		((TextView) adView.getBodyView()).setText(contentAd.getBody());

		// Button is a TextView subclass, so both casts below succeed on the call-to-action view
		// and both set the same text.
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(contentAd.getCallToAction());
		((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
		
		// The logo is optional, so a null logo hides its view and any other logo is shown with
		// visibility set explicitly.
		NativeAd.Image logo = contentAd.getLogo();
		if(logo == null){
			adView.getLogoView().setVisibility(View.GONE);
		}
		else {
			((ImageView)adView.getLogoView()).setImageDrawable(logo.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		
		// As with install ads, only the first image is used, and an empty list leaves the image
		// view untouched.
		if(contentAd.getImages().size() > 0){
			((ImageView)adView.getImageView()).setImageDrawable(contentAd.getImages().get(0).getDrawable());
		}

		// Bind the native ad to its view
		adView.setNativeAd(contentAd);
	}
	
	/**
	 * Requests a new share interstitial. onCreate calls it once, and each onAdClosed calls it
	 * again, so a later share can show an ad when the request has finished loading.
	 */
	private void loadAdRequest() {
		AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
        .build();
		
		// Loading runs in the background; isLoaded() in shareImage stays false until it completes.
		shareInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Takes a bitmap of the view with id imgview_size, the same view as mainImageView, so the
	 * capture is the composite as displayed. The result goes into drawingCache for the done
	 * handler to save.
	 */
	private void captureDrawingCache() {

		// Release the previous drawing cache
		if (sizeView != null) {
			// sizeView is null on the first call and later holds the view captured last time.
			sizeView.destroyDrawingCache();
		}
		
		// recycle the bitmap if available
		if (drawingCache != null && !drawingCache.isRecycled()) {
			// Recycling frees the previous capture's pixel memory, and nulling the field means no
			// later code reads a recycled bitmap. System.gc() only asks the runtime to collect.
			drawingCache.recycle();
			drawingCache = null;
			System.gc();	
		}
		
		// Get the image view
		sizeView = findViewById(R.id.imgview_size);

		// Capture the drawing cache (screenshot) of the view
		sizeView.setDrawingCacheEnabled(true);
		// With the cache enabled, getDrawingCache renders the view's current appearance into a
		// bitmap owned by the view.
		drawingCache = sizeView.getDrawingCache();
	}
		
	/**
	 * Initializes Mobile Ads, finds the popup views, sizes the popup icon, hides the popup
	 * container, sets the pulse to repeat and requests the first native ad. It must run before
	 * onCreate attaches popupButton's listener, because popupButton is assigned here.
	 */
	@SuppressWarnings("deprecation")
	private void initAds(){
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        
        popupButton = (LinearLayout) findViewById(R.id.popupButton);
        popupAdPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
        
        // The done drawable is decoded only to read its width for sizing the popup icon.
        Bitmap buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.done);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width and height both come from the bitmap width, which gives a square. A 120 by 80
        // pixel done image gives a 120 by 120 icon.
        buttonParams.width = buttonBitmap.getWidth();
        buttonParams.height = buttonBitmap.getWidth();
        popUpImageView.setLayoutParams(buttonParams);
        
        // INVISIBLE keeps the container's layout space at start. The close paths later use GONE.
        layoutContainer.setVisibility(View.INVISIBLE);   
        
        // INFINITE repeat keeps the button pulsing until its tap handler cancels and clears the
        // animation.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        
        loadNativeAds();
        
	}
	
	/**
	 * Requests one native ad that may arrive as either an install ad or a content ad. Each loaded
	 * callback records the type, stores the ad, puts its image on the popup icon and shows the
	 * enabled, pulsing button. The failure callback does nothing, so the button keeps its current
	 * state. initAds, both close buttons and onBackPressed call this method.
	 */
	@SuppressWarnings("deprecation")
	private void loadNativeAds(){
		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
					
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd install) {
				
				// The flag records the type of the most recent load, and the popup tap handler
				// reads it to choose which stored ad to render.
				isAppInstallAd = true;
				
				// The install ad's icon drawable must be a BitmapDrawable for this cast.
				Bitmap bitmap = ((BitmapDrawable)install.getIcon().getDrawable()).getBitmap();           
		        popUpImageView.setImageBitmap(bitmap);
		        appInstallAd = install;     
				
		        popupButton.setVisibility(View.VISIBLE);
		        popupButton.setEnabled(true);
		        popupButton.startAnimation(scaleAnimation);
			}
		});
		
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd) {
				
				// Uses the logo's bitmap when the logo is a BitmapDrawable and falls back to the
				// bundled ads icon otherwise. A missing logo takes the explicit null path.
				isAppInstallAd = false;
				Bitmap bitmap = null;
				
				try {					
					if(contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null){
						bitmap = ((BitmapDrawable)contentAd.getLogo().getDrawable()).getBitmap();
					}
					else {
						bitmap = null;
					}			
							        
					if(bitmap == null){
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}     
				}
				catch (Exception e){					
					if(bitmap == null){
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					} 
				}
				
				popUpImageView.setImageBitmap(bitmap);
				// The qualified name is needed because the parameter hides the field contentAd.
				PartActivity.this.contentAd = contentAd;     
						
				popupButton.setVisibility(View.VISIBLE);
				popupButton.setEnabled(true);
				popupButton.startAnimation(scaleAnimation);
			}
		});
		
		// The listener's empty onAdFailedToLoad means a failed request leaves the popup button as
		// it was, with no retry.
		AdLoader adLoader = builder.withAdListener(
				new AdListener() {
					@Override
					public void onAdFailedToLoad(int error) {
					}
				}).build();
		
		// This request has no test device entry, unlike the share interstitial's request.
		AdRequest adRequest = new AdRequest.Builder().build();
		adLoader.loadAd(adRequest);

	}
	
	/**
	 * Opens Photoshare for imageUri, which may be null if the save produced no file. When
	 * shareInterstitialAd.isLoaded() is true, Photoshare starts only from the listener's onAdClosed() callback,
	 * after loadAdRequest. Otherwise it starts at once.
	 */
	public void shareImage(final Uri imageUri) {
		if( shareInterstitialAd.isLoaded() ) {
        	shareInterstitialAd.show();
			// The listener is attached after show() is called. The share screen and the next ad
			// request both depend on this listener's onAdClosed() callback.
			shareInterstitialAd.setAdListener(new AdListener(){
				@Override
				public void onAdClosed(){
			   
					// The next share ad starts loading before the share screen opens, so it may be
					// ready when the user returns.
					loadAdRequest();
					   
					// imageUri may be null when the save produced no file, and the intent is
					// started either way.
					Intent intent = new Intent(PartActivity.this, Photoshare.class);
					intent.setData(imageUri);
					   
					// pass app name
					intent.putExtra("appname", "FaceMorph");
					     
					// pass native ad placement id
					intent.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
					   
					startActivity(intent);
					// Only a request to the runtime to collect garbage.
					System.gc();
				}
			});
			   
			} else {	
				// This branch builds the same intent as onAdClosed does, so any change to the data
				// or extras must be made in both places.
				Intent intent = new Intent(PartActivity.this, Photoshare.class);
				intent.setData(imageUri);
				   
				// pass app name
				intent.putExtra("appname", "FaceMorph");
				     
				// pass native ad placement id
				intent.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
			   
				startActivity(intent);
				System.gc();
			}
	}
		
	/**
	 * Deletes each direct child of path and then the directory itself, then tells the media
	 * scanner about the change. Children are deleted with File.delete, which fails on a directory
	 * that is not empty, so nested content stays, and in that case the parent directory stays too.
	 * onBackPressed and the done handler call it with AppState.currentName.
	 */
	public void deleteDirectory(String path) {	

	    File directory = new File(path);
	    
		 // A path that does not exist leaves the method with no action.
		 if(directory.exists()){		 
			 String[] children = directory.list();
			 for (int i = 0; i < children.length; i++) {
			        File file = new File(directory, children[i]);
			        // The delete result is not acted on; a failed delete goes on to the scan calls
			        // like a successful one.
			        if (file.delete()) {
			        }
			        
			        // This block runs only on API 19 and above. It runs once per child, so three
			        // children cause three scans of the whole external root and three scan
			        // broadcasts.
			        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			        	MediaScannerConnection.scanFile(this, new String[] { Environment.getExternalStorageDirectory().toString() }, null,
			        		    new MediaScannerConnection.OnScanCompletedListener() {
			        		        // Logging is the only action of the scan callback.
			        		        public void onScanCompleted(String path, Uri uri) {
			        		            Log.i("ExternalStorage", "Scanned " + path + ":");
			        		            Log.i("ExternalStorage", "-> uri=" + uri);
			        		        }
			        	
			        		    });    		    
			        	    		    
			        	    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			       		 	intent.setData(Uri.fromFile(file));
			       		 	sendBroadcast(intent);
			        }	             
			    
			 } 
			 
			 directory.delete();	         
			 // Runs once, after the directory delete. Below API 18 it broadcasts
			 // ACTION_MEDIA_MOUNTED for the external root, and from 18 on it asks for a scan of
			 // the directory. On exactly 18 the loop above made no scans, so this directory
			 // broadcast is the only notice.
			 if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			     }
			    else{	      
			        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			        intent.setData(Uri.fromFile(directory));
			        sendBroadcast(intent);
			    }
			 
			}
		}
	
	/**
	 * Every back press first deletes the directory named by AppState.currentName, even when back
	 * only closes the grid or the popup. After that exactly one branch runs: an open face grid
	 * returns to the editor, an open ad popup closes, and otherwise the default behaviour finishes
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
		// Delete the current bitmap
		if(!AppState.currentName.isEmpty()) {
			deleteDirectory(AppState.currentName);	
		}		
		
		// The face button swapped in the plain photo, so setting layerDrawable again shows the
		// last composite when the user backs out without picking a face.
		if (gridView.getVisibility() == View.VISIBLE) {
			gridView.setVisibility(View.GONE);
			effectGallery.setVisibility(View.VISIBLE);
			toolsLayout.setVisibility(View.VISIBLE);
			mainImageView.setVisibility(View.VISIBLE);
			
			if(layerDrawable != null)
				mainImageView.setImageDrawable(layerDrawable);
				
		}
		else if(layoutContainer.getVisibility() == View.VISIBLE){
			
			// Load another native ads if user opens the ad view
			loadNativeAds();
			popupAdPlaceholder.removeAllViews();
			
			layoutContainer.setVisibility(View.GONE);
			adPopupShowing = false;
		}
		else {		
			// The default Activity behaviour finishes this screen.
			super.onBackPressed();
		}
	}
	
	/**
	 * Sets up, in this order: the layout, both interstitials, the screen size and views, the
	 * decoded photo, both adapters, the gallery listener and the done, face and style handlers.
	 * After that come the first composite, the ads and the popup button listener. Each of the last
	 * three steps uses fields assigned by an earlier one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_part);
				
		// Create an ad request
		AdRequest.Builder adRequestBuilderDone = new AdRequest.Builder();
		
		doneInterstitialAd = new InterstitialAd(PartActivity.this);
		doneInterstitialAd.setAdUnitId("YOUR_DONE_INTERSTITIAL_AD_UNIT_ID");			
		doneInterstitialAd.loadAd(adRequestBuilderDone.build());
		
		// get android sdkVersion
		sdkVersion = Build.VERSION.SDK_INT;
		
		shareInterstitialAd = new InterstitialAd(PartActivity.this);
		shareInterstitialAd.setAdUnitId("YOUR_SHARE_INTERSTITIAL_AD_UNIT_ID");	
        
        loadAdRequest();
		        
        // Get screen dimensions
		display = getWindowManager().getDefaultDisplay(); 
		// Plain pixel dimensions of the default display, stored in the static fields.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		resources = this.getResources();
				
		// Set main layout
		mainLayout = (RelativeLayout) findViewById(R.id.mainrelativelayout);		
		toolsLayout = (RelativeLayout) findViewById(R.id.relativelayout);

		// Main image view
		mainImageView = (ImageView) findViewById(R.id.imgview_size);
	
		// load the latest morphed bitmap	
		photoBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/FaceMorph/Temp/" + AppState.baseName + ".jpg");
		mouthBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.mouth);

		// Show it
		mainImageView.setImageBitmap(photoBitmap);

		effectGallery = (Gallery) findViewById(R.id.effect);		
		// Set drawable resources to gridView
		gridView = (GridView) findViewById(R.id.gridview);
		// The grid starts hidden until the face button shows it, and each grid position
		// corresponds to one entry of animalThumbs.
		gridView.setAdapter(new GridImageAdapter(this, animalThumbs));

		ownPhotoLayout = (LinearLayout) findViewById(R.id.ownphoto);
		
		// Set effect selection Gallery
		effectGallery.setAdapter(new GalleryImageAdapter(this));		
		// Every tap writes the gallery position to selectedIndex and rebuilds the composite from
		// the photo and the overlay that style has for selectedAnimal. Positions 0 to 4 choose
		// <face>_s1 to _s5 and 5 to 9 choose <face>_f1 to _f5; for example, cat at position 7
		// gives c_f3. Each chain picks the resource that the face's Overlays array holds at that
		// index, so adding a face or a style means editing both places.
		effectGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				// Position 0 is the first semi style, for example t_s1 for "tiger".
				if (position == 0) {
					// Set drawable overlay based on the selected Animal	
					selectedIndex = 0;
					Resources resources = getResources();

					Drawable[] myDrawable = new Drawable[2];			
					
					myDrawable[0] = new BitmapDrawable(getResources(), photoBitmap);
					
					if (selectedAnimal == "tiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.t_s1);
					} else if (selectedAnimal == "whitetiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.w_s1);
					} else if (selectedAnimal == "monkey") {
						myDrawable[1] = resources.getDrawable(R.drawable.m_s1);	
					} else if (selectedAnimal == "lion") {
						myDrawable[1] = resources.getDrawable(R.drawable.l_s1);
					} else if (selectedAnimal == "cat") {
						myDrawable[1] = resources.getDrawable(R.drawable.c_s1);	
					} else if (selectedAnimal == "dog") {
						myDrawable[1] = resources.getDrawable(R.drawable.d_s1);
					} else if (selectedAnimal == "boy") {
						myDrawable[1] = resources.getDrawable(R.drawable.b_s1);
					} else if (selectedAnimal == "girl") {
						myDrawable[1] = resources.getDrawable(R.drawable.g_s1);
					} else if (selectedAnimal == "owl") {
						myDrawable[1] = resources.getDrawable(R.drawable.owl_s1);
					} else if (selectedAnimal == "leopard") {
						myDrawable[1] = resources.getDrawable(R.drawable.lep_s1);
					} else if (selectedAnimal == "baby1") {
						myDrawable[1] = resources.getDrawable(R.drawable.b1_s1);
					} else if (selectedAnimal == "baby2") {
						myDrawable[1] = resources.getDrawable(R.drawable.b2_s1);
					} else if (selectedAnimal == "girl2") {
						myDrawable[1] = resources.getDrawable(R.drawable.girl1_s1);
					} else if (selectedAnimal == "boy1") {
						myDrawable[1] = resources.getDrawable(R.drawable.boy2_s1);
					}
									
					layerDrawable = new LayerDrawable(myDrawable);
					mainImageView.setImageDrawable(layerDrawable);
				}
				// Position 1 is the second semi style, for example m_s2 for "monkey".
				if (position == 1) {
					// Set drawable overlay based on the selected Animal	
					selectedIndex = 1;
					Resources resources = getResources();

					Drawable[] myDrawable = new Drawable[2];			
					
					myDrawable[0] = new BitmapDrawable(getResources(), photoBitmap);
					
					if (selectedAnimal == "tiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.t_s2);
					} else if (selectedAnimal == "whitetiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.w_s2);
					} else if (selectedAnimal == "monkey") {
						myDrawable[1] = resources.getDrawable(R.drawable.m_s2);	
					} else if (selectedAnimal == "lion") {
						myDrawable[1] = resources.getDrawable(R.drawable.l_s2);
					} else if (selectedAnimal == "cat") {
						myDrawable[1] = resources.getDrawable(R.drawable.c_s2);	
					} else if (selectedAnimal == "dog") {
						myDrawable[1] = resources.getDrawable(R.drawable.d_s2);
					} else if (selectedAnimal == "boy") {
						myDrawable[1] = resources.getDrawable(R.drawable.b_s2);
					} else if (selectedAnimal == "girl") {
						myDrawable[1] = resources.getDrawable(R.drawable.g_s2);
					} else if (selectedAnimal == "owl") {
						myDrawable[1] = resources.getDrawable(R.drawable.owl_s2);
					} else if (selectedAnimal == "leopard") {
						myDrawable[1] = resources.getDrawable(R.drawable.lep_s2);
					} else if (selectedAnimal == "baby1") {
						myDrawable[1] = resources.getDrawable(R.drawable.b1_s2);
					} else if (selectedAnimal == "baby2") {
						myDrawable[1] = resources.getDrawable(R.drawable.b2_s2);
					} else if (selectedAnimal == "girl2") {
						myDrawable[1] = resources.getDrawable(R.drawable.girl1_s2);
					} else if (selectedAnimal == "boy1") {
						myDrawable[1] = resources.getDrawable(R.drawable.boy2_s2);
					}
									
					layerDrawable = new LayerDrawable(myDrawable);
					mainImageView.setImageDrawable(layerDrawable);
				}
				// Position 2 is the third semi style, for example l_s3 for "lion".
				if (position == 2) {
					// Set drawable overlay based on the selected Animal		
					selectedIndex = 2;
					Resources resources = getResources();
					
					Drawable[] myDrawable = new Drawable[2];			
					
					myDrawable[0] = new BitmapDrawable(getResources(), photoBitmap);
					
					if (selectedAnimal == "tiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.t_s3);
					} else if (selectedAnimal == "whitetiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.w_s3);
					} else if (selectedAnimal == "monkey") {
						myDrawable[1] = resources.getDrawable(R.drawable.m_s3);	
					} else if (selectedAnimal == "lion") {
						myDrawable[1] = resources.getDrawable(R.drawable.l_s3);
					} else if (selectedAnimal == "cat") {
						myDrawable[1] = resources.getDrawable(R.drawable.c_s3);	
					} else if (selectedAnimal == "dog") {
						myDrawable[1] = resources.getDrawable(R.drawable.d_s3);
					} else if (selectedAnimal == "boy") {
						myDrawable[1] = resources.getDrawable(R.drawable.b_s3);
					} else if (selectedAnimal == "girl") {
						myDrawable[1] = resources.getDrawable(R.drawable.g_s3);
					} else if (selectedAnimal == "owl") {
						myDrawable[1] = resources.getDrawable(R.drawable.owl_s3);
					} else if (selectedAnimal == "leopard") {
						myDrawable[1] = resources.getDrawable(R.drawable.lep_s3);
					} else if (selectedAnimal == "baby1") {
						myDrawable[1] = resources.getDrawable(R.drawable.b1_s3);
					} else if (selectedAnimal == "baby2") {
						myDrawable[1] = resources.getDrawable(R.drawable.b2_s3);
					} else if (selectedAnimal == "girl2") {
						myDrawable[1] = resources.getDrawable(R.drawable.girl1_s3);
					} else if (selectedAnimal == "boy1") {
						myDrawable[1] = resources.getDrawable(R.drawable.boy2_s3);
					}
									
					layerDrawable = new LayerDrawable(myDrawable);
					mainImageView.setImageDrawable(layerDrawable);
				}
				// Position 3 is the fourth semi style, for example d_s4 for "dog".
				if (position == 3) {
					// Set drawable overlay based on the selected Animal		
					selectedIndex = 3;
					Resources resources = getResources();
					
					Drawable[] myDrawable = new Drawable[2];			
					
					myDrawable[0] = new BitmapDrawable(getResources(), photoBitmap);
					
					if (selectedAnimal == "tiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.t_s4);
					} else if (selectedAnimal == "whitetiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.w_s4);
					} else if (selectedAnimal == "monkey") {
						myDrawable[1] = resources.getDrawable(R.drawable.m_s4);	
					} else if (selectedAnimal == "lion") {
						myDrawable[1] = resources.getDrawable(R.drawable.l_s4);
					} else if (selectedAnimal == "cat") {
						myDrawable[1] = resources.getDrawable(R.drawable.c_s4);	
					} else if (selectedAnimal == "dog") {
						myDrawable[1] = resources.getDrawable(R.drawable.d_s4);
					} else if (selectedAnimal == "boy") {
						myDrawable[1] = resources.getDrawable(R.drawable.b_s4);
					} else if (selectedAnimal == "girl") {
						myDrawable[1] = resources.getDrawable(R.drawable.g_s4);
					} else if (selectedAnimal == "owl") {
						myDrawable[1] = resources.getDrawable(R.drawable.owl_s4);
					} else if (selectedAnimal == "leopard") {
						myDrawable[1] = resources.getDrawable(R.drawable.lep_s4);
					} else if (selectedAnimal == "baby1") {
						myDrawable[1] = resources.getDrawable(R.drawable.b1_s4);
					} else if (selectedAnimal == "baby2") {
						myDrawable[1] = resources.getDrawable(R.drawable.b2_s4);
					} else if (selectedAnimal == "girl2") {
						myDrawable[1] = resources.getDrawable(R.drawable.girl1_s4);
					} else if (selectedAnimal == "boy1") {
						myDrawable[1] = resources.getDrawable(R.drawable.boy2_s4);
					}
									
					layerDrawable = new LayerDrawable(myDrawable);
					mainImageView.setImageDrawable(layerDrawable);
				}
				// Position 4 gives the same s5 overlay that setupLayeredPreview shows at start.
				if (position == 4) {
					// Set drawable overlay based on the selected Animal		
					selectedIndex = 4;
					Resources resources = getResources();
					
					Drawable[] myDrawable = new Drawable[2];			
					
					myDrawable[0] = new BitmapDrawable(getResources(), photoBitmap);
					
					if (selectedAnimal == "tiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.t_s5);
					} else if (selectedAnimal == "whitetiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.w_s5);
					} else if (selectedAnimal == "monkey") {
						myDrawable[1] = resources.getDrawable(R.drawable.m_s5);	
					} else if (selectedAnimal == "lion") {
						myDrawable[1] = resources.getDrawable(R.drawable.l_s5);
					} else if (selectedAnimal == "cat") {
						myDrawable[1] = resources.getDrawable(R.drawable.c_s5);	
					} else if (selectedAnimal == "dog") {
						myDrawable[1] = resources.getDrawable(R.drawable.d_s5);
					} else if (selectedAnimal == "boy") {
						myDrawable[1] = resources.getDrawable(R.drawable.b_s5);
					} else if (selectedAnimal == "girl") {
						myDrawable[1] = resources.getDrawable(R.drawable.g_s5);
					} else if (selectedAnimal == "owl") {
						myDrawable[1] = resources.getDrawable(R.drawable.owl_s5);
					} else if (selectedAnimal == "leopard") {
						myDrawable[1] = resources.getDrawable(R.drawable.lep_s5);
					} else if (selectedAnimal == "baby1") {
						myDrawable[1] = resources.getDrawable(R.drawable.b1_s5);
					} else if (selectedAnimal == "baby2") {
						myDrawable[1] = resources.getDrawable(R.drawable.b2_s5);
					} else if (selectedAnimal == "girl2") {
						myDrawable[1] = resources.getDrawable(R.drawable.girl1_s5);
					} else if (selectedAnimal == "boy1") {
						myDrawable[1] = resources.getDrawable(R.drawable.boy2_s5);
					}
									
					layerDrawable = new LayerDrawable(myDrawable);
					mainImageView.setImageDrawable(layerDrawable);
				}
				// Position 5 is the first filled style, for example owl_f1 for "owl".
				if (position == 5) {
					// Set drawable overlay based on the selected Animal		
					selectedIndex = 5;
					Resources resources = getResources();
					
					Drawable[] myDrawable = new Drawable[2];			
					
					myDrawable[0] = new BitmapDrawable(getResources(), photoBitmap);
					
					if (selectedAnimal == "tiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.t_f1);
					} else if (selectedAnimal == "whitetiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.w_f1);
					} else if (selectedAnimal == "monkey") {
						myDrawable[1] = resources.getDrawable(R.drawable.m_f1);	
					} else if (selectedAnimal == "lion") {
						myDrawable[1] = resources.getDrawable(R.drawable.l_f1);
					} else if (selectedAnimal == "cat") {
						myDrawable[1] = resources.getDrawable(R.drawable.c_f1);	
					} else if (selectedAnimal == "dog") {
						myDrawable[1] = resources.getDrawable(R.drawable.d_f1);
					} else if (selectedAnimal == "boy") {
						myDrawable[1] = resources.getDrawable(R.drawable.b_f1);
					} else if (selectedAnimal == "girl") {
						myDrawable[1] = resources.getDrawable(R.drawable.g_f1);
					} else if (selectedAnimal == "owl") {
						myDrawable[1] = resources.getDrawable(R.drawable.owl_f1);
					} else if (selectedAnimal == "leopard") {
						myDrawable[1] = resources.getDrawable(R.drawable.lep_f1);
					} else if (selectedAnimal == "baby1") {
						myDrawable[1] = resources.getDrawable(R.drawable.b1_f1);
					} else if (selectedAnimal == "baby2") {
						myDrawable[1] = resources.getDrawable(R.drawable.b2_f1);
					} else if (selectedAnimal == "girl2") {
						myDrawable[1] = resources.getDrawable(R.drawable.girl1_f1);
					} else if (selectedAnimal == "boy1") {
						myDrawable[1] = resources.getDrawable(R.drawable.boy2_f1);
					}
									
					layerDrawable = new LayerDrawable(myDrawable);
					mainImageView.setImageDrawable(layerDrawable);
				}	
				// Position 6 is the second filled style, for example lep_f2 for "leopard".
				if (position == 6) {
					// Set drawable overlay based on the selected Animal		
					selectedIndex = 6;
					Resources resources = getResources();
					
					Drawable[] myDrawable = new Drawable[2];			
					
					myDrawable[0] = new BitmapDrawable(getResources(), photoBitmap);
					
					if (selectedAnimal == "tiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.t_f2);
					} else if (selectedAnimal == "whitetiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.w_f2);
					} else if (selectedAnimal == "monkey") {
						myDrawable[1] = resources.getDrawable(R.drawable.m_f2);	
					} else if (selectedAnimal == "lion") {
						myDrawable[1] = resources.getDrawable(R.drawable.l_f2);
					} else if (selectedAnimal == "cat") {
						myDrawable[1] = resources.getDrawable(R.drawable.c_f2);	
					} else if (selectedAnimal == "dog") {
						myDrawable[1] = resources.getDrawable(R.drawable.d_f2);
					} else if (selectedAnimal == "boy") {
						myDrawable[1] = resources.getDrawable(R.drawable.b_f2);
					} else if (selectedAnimal == "girl") {
						myDrawable[1] = resources.getDrawable(R.drawable.g_f2);
					} else if (selectedAnimal == "owl") {
						myDrawable[1] = resources.getDrawable(R.drawable.owl_f2);
					} else if (selectedAnimal == "leopard") {
						myDrawable[1] = resources.getDrawable(R.drawable.lep_f2);
					} else if (selectedAnimal == "baby1") {
						myDrawable[1] = resources.getDrawable(R.drawable.b1_f2);
					} else if (selectedAnimal == "baby2") {
						myDrawable[1] = resources.getDrawable(R.drawable.b2_f2);
					} else if (selectedAnimal == "girl2") {
						myDrawable[1] = resources.getDrawable(R.drawable.girl1_f2);
					} else if (selectedAnimal == "boy1") {
						myDrawable[1] = resources.getDrawable(R.drawable.boy2_f2);
					}
									
					layerDrawable = new LayerDrawable(myDrawable);
					mainImageView.setImageDrawable(layerDrawable);
				}
				// Position 7 is the third filled style, for example b1_f3 for "baby1".
				if (position == 7) {
					// Set drawable overlay based on the selected Animal		
					selectedIndex = 7;
					Resources resources = getResources();
					
					Drawable[] myDrawable = new Drawable[2];			
					
					myDrawable[0] = new BitmapDrawable(getResources(), photoBitmap);
					
					if (selectedAnimal == "tiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.t_f3);
					} else if (selectedAnimal == "whitetiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.w_f3);
					} else if (selectedAnimal == "monkey") {
						myDrawable[1] = resources.getDrawable(R.drawable.m_f3);	
					} else if (selectedAnimal == "lion") {
						myDrawable[1] = resources.getDrawable(R.drawable.l_f3);
					} else if (selectedAnimal == "cat") {
						myDrawable[1] = resources.getDrawable(R.drawable.c_f3);	
					} else if (selectedAnimal == "dog") {
						myDrawable[1] = resources.getDrawable(R.drawable.d_f3);
					} else if (selectedAnimal == "boy") {
						myDrawable[1] = resources.getDrawable(R.drawable.b_f3);
					} else if (selectedAnimal == "girl") {
						myDrawable[1] = resources.getDrawable(R.drawable.g_f3);
					} else if (selectedAnimal == "owl") {
						myDrawable[1] = resources.getDrawable(R.drawable.owl_f3);
					} else if (selectedAnimal == "leopard") {
						myDrawable[1] = resources.getDrawable(R.drawable.lep_f3);
					} else if (selectedAnimal == "baby1") {
						myDrawable[1] = resources.getDrawable(R.drawable.b1_f3);
					} else if (selectedAnimal == "baby2") {
						myDrawable[1] = resources.getDrawable(R.drawable.b2_f3);
					} else if (selectedAnimal == "girl2") {
						myDrawable[1] = resources.getDrawable(R.drawable.girl1_f3);
					} else if (selectedAnimal == "boy1") {
						myDrawable[1] = resources.getDrawable(R.drawable.boy2_f3);
					}
									
					layerDrawable = new LayerDrawable(myDrawable);
					mainImageView.setImageDrawable(layerDrawable);
				}
				// Position 8 is the fourth filled style, for example girl1_f4 for "girl2".
				if (position == 8) {
					// Set drawable overlay based on the selected Animal		
					selectedIndex = 8;
					Resources resources = getResources();
					
					Drawable[] myDrawable = new Drawable[2];			
					
					myDrawable[0] = new BitmapDrawable(getResources(), photoBitmap);
					
					if (selectedAnimal == "tiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.t_f4);
					} else if (selectedAnimal == "whitetiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.w_f4);
					} else if (selectedAnimal == "monkey") {
						myDrawable[1] = resources.getDrawable(R.drawable.m_f4);	
					} else if (selectedAnimal == "lion") {
						myDrawable[1] = resources.getDrawable(R.drawable.l_f4);
					} else if (selectedAnimal == "cat") {
						myDrawable[1] = resources.getDrawable(R.drawable.c_f4);	
					} else if (selectedAnimal == "dog") {
						myDrawable[1] = resources.getDrawable(R.drawable.d_f4);
					} else if (selectedAnimal == "boy") {
						myDrawable[1] = resources.getDrawable(R.drawable.b_f4);
					} else if (selectedAnimal == "girl") {
						myDrawable[1] = resources.getDrawable(R.drawable.g_f4);
					} else if (selectedAnimal == "owl") {
						myDrawable[1] = resources.getDrawable(R.drawable.owl_f4);
					} else if (selectedAnimal == "leopard") {
						myDrawable[1] = resources.getDrawable(R.drawable.lep_f4);
					} else if (selectedAnimal == "baby1") {
						myDrawable[1] = resources.getDrawable(R.drawable.b1_f4);
					} else if (selectedAnimal == "baby2") {
						myDrawable[1] = resources.getDrawable(R.drawable.b2_f4);
					} else if (selectedAnimal == "girl2") {
						myDrawable[1] = resources.getDrawable(R.drawable.girl1_f4);
					} else if (selectedAnimal == "boy1") {
						myDrawable[1] = resources.getDrawable(R.drawable.boy2_f4);
					}
									
					layerDrawable = new LayerDrawable(myDrawable);
					mainImageView.setImageDrawable(layerDrawable);		
				}
				// Position 9 is the last filled style, for example boy2_f5 for "boy1".
				if (position == 9) {
					// Set drawable overlay based on the selected Animal	
					selectedIndex = 9;
					Resources resources = getResources();
					
					Drawable[] myDrawable = new Drawable[2];			
					
					myDrawable[0] = new BitmapDrawable(getResources(), photoBitmap);
					
					if (selectedAnimal == "tiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.t_f5);
					} else if (selectedAnimal == "whitetiger") {
						myDrawable[1] = resources.getDrawable(R.drawable.w_f5);
					} else if (selectedAnimal == "monkey") {
						myDrawable[1] = resources.getDrawable(R.drawable.m_f5);	
					} else if (selectedAnimal == "lion") {
						myDrawable[1] = resources.getDrawable(R.drawable.l_f5);
					} else if (selectedAnimal == "cat") {
						myDrawable[1] = resources.getDrawable(R.drawable.c_f5);	
					} else if (selectedAnimal == "dog") {
						myDrawable[1] = resources.getDrawable(R.drawable.d_f5);
					} else if (selectedAnimal == "boy") {
						myDrawable[1] = resources.getDrawable(R.drawable.b_f5);
					} else if (selectedAnimal == "girl") {
						myDrawable[1] = resources.getDrawable(R.drawable.g_f5);
					} else if (selectedAnimal == "owl") {
						myDrawable[1] = resources.getDrawable(R.drawable.owl_f5);
					} else if (selectedAnimal == "leopard") {
						myDrawable[1] = resources.getDrawable(R.drawable.lep_f5);
					} else if (selectedAnimal == "baby1") {
						myDrawable[1] = resources.getDrawable(R.drawable.b1_f5);
					} else if (selectedAnimal == "baby2") {
						myDrawable[1] = resources.getDrawable(R.drawable.b2_f5);
					} else if (selectedAnimal == "girl2") {
						myDrawable[1] = resources.getDrawable(R.drawable.girl1_f5);
					} else if (selectedAnimal == "boy1") {
						myDrawable[1] = resources.getDrawable(R.drawable.boy2_f5);
					}
									
					layerDrawable = new LayerDrawable(myDrawable);
					mainImageView.setImageDrawable(layerDrawable);
				}
			}
			
		});
		
		// Unless the ad popup is open, the done tap shows the done interstitial if one is loaded,
		// without waiting for it to close. It then captures the image view, saves the capture,
		// hands a Uri to shareImage and deletes the AppState.currentName directory.
		doneButton = (Button) findViewById(R.id.done);			
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!adPopupShowing){
				
					if (doneInterstitialAd.isLoaded() ) {				    	
						doneInterstitialAd.show();
					} 
					
					Uri downloadUri = null;
					
					// Capture screenshot of the image view
					captureDrawingCache();
					
					// Save selected photo to sdcard
					String imgPath = saveBitmap("FaceMorph", 100, drawingCache);
					
					// saveBitmap returns a path even after a failed write, so the existence check
					// decides between a file Uri and null.
					File imgFile = new  File(imgPath);
					
					if(imgFile.exists()){
					    downloadUri = Uri.fromFile(imgFile);
					}
			
					// Share the image
					shareImage(downloadUri);
					
					// Delete current directory
					if (AppState.currentName != null && !AppState.currentName.isEmpty()) {
						deleteDirectory(AppState.currentName);
					}
					System.gc();
				}
			}
		});
		
		// Unless the ad popup is open, shows the face grid in place of the editor and puts the
		// plain photo back on the image view. Each tap installs a new grid listener, which
		// replaces the previous one.
		faceButton = (Button) findViewById(R.id.face);			
		faceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!adPopupShowing){
				
					mainImageView.setImageBitmap(photoBitmap);
					
					gridView.setVisibility(View.VISIBLE);
					effectGallery.setVisibility(View.GONE);
					toolsLayout.setVisibility(View.GONE);
					mainImageView.setVisibility(View.GONE);
					
					// A grid tap sets selectedAnimal from the position, hides the grid, shows the
					// tools and the image, and layers the photo under that face's overlay at the
					// current selectedIndex. For example, with selectedIndex 6, position 3 gives
					// lionOverlays[6], which is l_f2. The effect gallery stays hidden until the
					// style button or back shows it.
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
							// Position 0 matches the first grid thumbnail and sets the default
							// face name "tiger".
							if (position == 0) {
								// Set drawable overlay based on the selected Animal			
								selectedAnimal = "tiger";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {
										new BitmapDrawable(getResources(), photoBitmap),
										resources.getDrawable(tigerOverlays[selectedIndex])
								};
												
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);
							}									
							// The name "whitetiger" must match the literal used in the gallery
							// chains and in setupLayeredPreview.
							if (position == 1) {
								// Set drawable overlay based on the selected Animal
								selectedAnimal = "whitetiger";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();	
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap),
										resources.getDrawable(whiteTigerOverlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);
							}	
							if (position == 2) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "monkey";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(monkeyOverlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							}
							if (position == 3) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "lion";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(lionOverlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							}
							if (position == 4) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "cat";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(catOverlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							}
							if (position == 5) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "dog";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(dogOverlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							} 	
							// Position 6 is the leopard thumbnail, so the name "leopard" and
							// leopardOverlays go together here.
							if (position == 6) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "leopard";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(leopardOverlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							} 	
							if (position == 7) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "owl";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(owlOverlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							}
							if (position == 8) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "boy";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(boyOverlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							}
							if (position == 9) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "girl";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(girlOverlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							}
							// Position 10 shows the girl2 thumbnail and reads girl2Overlays, whose
							// entries are the girl1_* resources.
							if (position == 10) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "girl2";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(girl2Overlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							}
							if (position == 11) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "baby1";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(baby1Overlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							}
							if (position == 12) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "baby2";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(baby2Overlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							}
							// The last position, 13, shows the boy2 thumbnail but sets the name
							// "boy1", which the gallery chains also use for the boy2_* overlays.
							if (position == 13) {
								// Set drawable overlay based on the selected Animal		
								selectedAnimal = "boy1";
								gridView.setVisibility(View.GONE);
								toolsLayout.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								Resources resources = getResources();
								
								Drawable[] myDrawable = {new BitmapDrawable(getResources(), photoBitmap), 
										resources.getDrawable(boy1Overlays[selectedIndex])};
								
								layerDrawable = new LayerDrawable(myDrawable);
								mainImageView.setImageDrawable(layerDrawable);	
							}	
								
						}
					});
				}
			}
		});
		
		// Unless the ad popup is open, switches from the grid to the style gallery. The tools
		// layout and the image view keep whatever visibility they already have.
		styleButton = (Button) findViewById(R.id.style);	
		styleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!adPopupShowing){
				
					effectGallery.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				}
			}
		});
		
		// Runs after photoBitmap and mainImageView are set. With the defaults, "tiger" and index
		// 4, the first composite is t_s5.
		setupLayeredPreview();
		
		// initAds assigns popupButton, scaleAnimation and the popup views, so it must come before
		// the listener below. That tap handler stops the pulse, hides and disables the button,
		// opens the popup and renders the stored ad of the type named by isAppInstallAd.
		initAds();
		
		// Set listener to pop ad
		popupButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {										
				
				// Cancel and reset rewind the shared animation, and clearAnimation detaches it
				// from the button, so the next loaded ad starts the pulse from the beginning.
				scaleAnimation.cancel();
				scaleAnimation.reset();
				
				// Stop the animation
				popupButton.clearAnimation();
				
				// hide the popup button
				popupButton.setVisibility(View.INVISIBLE);
				popupButton.setEnabled(false);
				
				// Finally, show popup view
				layoutContainer.setVisibility(View.VISIBLE);
				// From here on the done, face and style handlers ignore taps until a close path
				// clears the flag.
				adPopupShowing = true;
				
				// show the full ad layout view
				if(layoutContainer.getVisibility() == View.VISIBLE){
					// A new ad view is inflated on every tap, and removeAllViews keeps exactly one
					// ad view in the placeholder.
					if(isAppInstallAd) {
						NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
						populateAppInstallAd(appInstallAd, adView);	
						popupAdPlaceholder.removeAllViews();
						popupAdPlaceholder.addView(adView);
					}
					else {
						NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
						populateContentAd(contentAd, adView);	
						popupAdPlaceholder.removeAllViews();
						popupAdPlaceholder.addView(adView);						
					}
				}
						
			}
		});
	}
	
	// Adapter for Grid	 
	class GridImageAdapter extends BaseAdapter{
		
		private Context context;
		private Integer[] imageIds;
		int itemBackground;
		
		/**
		 * Reads the gallery item background resource id from the theme, with 2 as the fallback.
		 * The TypedArray is recycled right after the read, as the platform requires.
		 */
		public GridImageAdapter(Context context, Integer[] imgIds){
			this.context = context;
			this.imageIds = imgIds;
			
			TypedArray a = obtainStyledAttributes(AttrIds.Styleable.GalleryTheme);
		    itemBackground = a.getResourceId(AttrIds.Styleable.GalleryTheme_android_galleryItemBackground, 2);
		    a.recycle();
		}

		//---returns the number of images---
		public int getCount() {
			// Fourteen for animalThumbs; the grid asks for views at positions 0 to 13.
			return imageIds.length;
		}

		//---returns the ID of an item---
		public Object getItem(int position) {
			// The position doubles as the item and its id; the click listeners work from the
			// position alone.
			return position;
		}
		
		//---returns the ID of an item---
		public long getItemId(int position) {
			return position;
		}
		
		//---returns an item view---
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// The inflater is used only when no recycled view is passed in.
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View gridItemView = convertView;
			
			// A new view is inflated only when none is recycled; either way it gets the image of
			// this position.
			if (convertView == null) {  // if it's not recycled, initialize some attributes
				gridItemView = li.inflate(R.layout.row_grid, null);
			} 
			ImageView imageView = (ImageView) gridItemView.findViewById(R.id.grid_image);
			imageView.setImageResource(imageIds[position]);
			
			return gridItemView;
		}		
	}
	
	// Adapter for Gallery
	class GalleryImageAdapter extends BaseAdapter {
	     
	    private Context context;
	    int itemBackground;
	  
	    /**
	     * Reads the same theme attribute as the grid adapter, with the same fallback of 2.
	     */
	    public GalleryImageAdapter(Context context) {
	        this.context = context;
	    
	        // Read the item background from the GalleryTheme styleable
	        TypedArray a = obtainStyledAttributes(AttrIds.Styleable.GalleryTheme);
	        itemBackground = a.getResourceId(AttrIds.Styleable.GalleryTheme_android_galleryItemBackground, 2);
	        a.recycle();
	    }
	 
	    
		//---returns the number of images---
		public int getCount() {
			// Ten styles, so gallery positions, and with them selectedIndex, range from 0 to 9.
			return effectThumbs.length;
		}
	
		//---returns the ID of an item---
		public Object getItem(int position) {
			return position;
		}
		
		//---returns the ID of an item---
		public long getItemId(int position) {
			return position;
		}
	
		//---returns an ImageView view---
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is created for every item
			ImageView imageView = new ImageView(context);
			// Every call builds a new ImageView, and WRAP_CONTENT sizes each one to its thumbnail.
			imageView.setImageResource(effectThumbs[position]);
			Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(lp);
			
			return imageView;
		}
	}
	

}
