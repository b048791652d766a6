/*
 * Builds eye-strip collages from a base photo that is decoded from a temp JPEG into a hidden
 * ImageView. A background task blends a chosen eye-strip image onto that photo 3 to 6 times, each
 * time with a different Porter-Duff mode, and cuts one horizontal slice after each blend; the
 * slices are shown in a one-column grid. A thumbnail picker sets which strip resource imageUri
 * points at and reruns the task, and the numbered buttons set gridSize and rerun it. The done
 * button captures the ownphoto view, writes it as a JPEG under external storage and hands its URI
 * to a share screen, possibly after an interstitial. A native-ad popup runs alongside:
 * loadNativeAd stores the ad and shows an animated button, and popupOpen blocks the main buttons
 * while the ad panel is open.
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
import java.util.UUID;

public class EyeSplit extends Activity implements View.OnClickListener {
	/**
	 * captureBitmap holds the ownphoto view's drawing cache taken in refreshCaptureBitmap;
	 * scaledBitmap is the image that the next blendSliceN call draws onto, set by sliceBitmap just
	 * before each call; tempBitmap is the base photo decoded in onCreate.
	 */
	Bitmap captureBitmap, scaledBitmap, tempBitmap;
	/**
	 * Replaced by a new list on every sliceBitmap run, so a ResultAdapter built earlier keeps
	 * pointing at the previous run's slices.
	 */
	ArrayList<Bitmap> resultBitmaps = new ArrayList<Bitmap>(10);
	ImageView sourceImage;
	GridView	resultGrid, faceGrid;
	LinearLayout	controlLayout;
	RelativeLayout	homeLayout, topLayout;
	RelativeLayout	bottomLayout;
	LinearLayout	imageLayout;
	LinearLayout	ownPhotoLayout, adContainer;
	/**
	 * Content URI of the eye-strip image that every blendSliceN call decodes; it starts at the
	 * t_eyes resource and is changed by the face picker.
	 */
	Uri imageUri;
	/**
	 * Read in onCreate and compared with API levels in rescanFolder, so onCreate must run before
	 * any rescan.
	 */
	int sdkVersion;
	
	/*------ Interstitial ads ----------*/
	private InterstitialAd interstitialAd, photoInterstitialAd;
	
	/*------ Native ad popup ----------*/
    private LinearLayout popupButton;
    Animation popupAnimation;
    FrameLayout adPlaceholder;	
    ImageView popUpImage;

    /**
     * True when the most recent native ad loaded was an app-install ad, false after a content ad;
     * the popup button reads it to choose which layout to inflate and which stored ad to bind.
     */
    boolean appInstallAdLoaded;
    private NativeAppInstallAd nativeAppInstallAd;
    private NativeContentAd nativeContentAd;
    /**
     * Set while the ad panel is shown; the split, face and done handlers do nothing while it is
     * true.
     */
    private boolean popupOpen	 = false;
	
	/**
	 * Number of slices the next CollageTask produces; sliceBitmap divides by it, so it must be
	 * non-zero when a task runs.
	 */
	int gridSize = 0;
	View ownPhotoView;
	
	/**
	 * Thumbnail order must match the positions handled in the face picker listener: position 0
	 * maps to t_eyes, 1 to w_eyes, and so on up to 13 for boy2_eyes.
	 */
	private static final Integer[] thumbnailResIds = new Integer[] {
				R.drawable.t_eyestrip,
				R.drawable.w_eyestrip,
				R.drawable.m_eyestrip,
				R.drawable.l_eyestrip,
				R.drawable.c_eyestrip,
				R.drawable.d_eyestrip,
				R.drawable.lep_eyestrip,
				R.drawable.owl_eyestrip,
				R.drawable.b_eyestrip,
				R.drawable.g_eyestrip,
				R.drawable.girl1_eyestrip,
				R.drawable.b1_eyestrip,
				R.drawable.b2_eyestrip,
				R.drawable.boy2_eyestrip
	};
	
	/**
	 * Feeds the face picker grid one thumbnail per entry of thumbnailResIds, reusing recycled row
	 * views.
	 */
	class ThumbnailAdapter extends BaseAdapter {
		private Context context;
		int itemBackground;

		public ThumbnailAdapter(Context context) {
			this.context = context;

			// Reads the gallery item background from the activity's theme; the TypedArray is
			// recycled straight after, as the framework requires.
			TypedArray typedArray = obtainStyledAttributes(AttrIds.Styleable.GalleryTheme);
			// Falls back to the value 2 when the theme does not define the attribute.
			this.itemBackground = typedArray.getResourceId(AttrIds.Styleable.GalleryTheme_android_galleryItemBackground, 2);
			typedArray.recycle();
		}

		@Override
		public int getCount() {
			return thumbnailResIds.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is just the boxed position; the picker's click listener works from the
			// position, not from this object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View gridView;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A recycled row is reused as is, and only its image is reset below, so no state from
			// a previous position can leak into the new one.
			if (convertView == null) {
				gridView = inflater.inflate(R.layout.row_grid, null);
			} else {
				gridView = convertView;
			}
			ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_image);
			imageView.setImageResource(thumbnailResIds[position]);
			return gridView;
		}
	}
	
	/**
	 * Writes the bitmap as a JPEG at the given quality into a folder under the external storage
	 * root, creating the folder if needed, and asks the media scanner to index the new file.
	 */
	private String saveBitmap(String backupFolder, int quality, Bitmap currentBitmap){
		// For backupFolder "FaceMorph" the folder is the storage root, then "/FaceMorph/"; the
		// trailing separator lets a file name be appended directly.
		String destinationPath = Environment.getExternalStorageDirectory() + File.separator + backupFolder + File.separator;
		File destination = new File(destinationPath);
		String imagePath = null;
		if(!destination.exists()){
			destination.mkdirs();
		}
		
		try{
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inSampleSize = 5;
			// A random UUID name makes a clash with an existing file unlikely, so the
			// delete-and-recreate branch below handles only that rare case.
			imagePath = destinationPath +UUID.randomUUID().toString()+ ".jpg";
			File file = new File(imagePath);
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else {
				file.delete();
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
			// FileNotFoundException here skips the write and the scan, and the method still
			// returns the path.
			FileOutputStream fileOutputStream = new FileOutputStream(file);
	        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
	        try{
	        	currentBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		        bos.flush();
	        }catch (NullPointerException e) {
	        	 e.printStackTrace();
	        	 // No capture: the empty file is removed.
	        	 file.delete();
	        }finally {
	        	bos.close();
	        }
	        // Scanning makes the new JPEG visible to gallery apps; the completion callback does
	        // nothing.
	        MediaScannerConnection.scanFile(this, new String[] {file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                        
            public void onScanCompleted(String path, Uri uri) { 
            }
        });
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
			new File(imagePath).delete();
		}
		// The path is assigned before writing, so it is returned even when writing failed, with
		// no file at it. The caller checks that the file exists.
		return imagePath;
	}
	
	// Each slice is cut from the result of blending onto the previous one.
	private void sliceBitmap(ImageView srcImage, int count) {
		// Runs on the CollageTask worker thread; the new list is created before slicing, so a
		// failure part-way leaves only the slices made so far.
		resultBitmaps = new ArrayList<Bitmap>(count);
		Bitmap bitmap = ((BitmapDrawable) srcImage.getDrawable()).getBitmap();
		Bitmap temp = null;
		try{
		// temp seeds the chain: it is the first image blended, and each later blend result
		// replaces it.
		temp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		try {
			int top = 0;
			int left = 0;
			int width = bitmap.getWidth();
			// Integer division: for a 600-pixel-high image and count 3, each slice is 200 pixels
			// high and spans the full width.
			int sliceHeight = (bitmap.getHeight() / count);
			for (int i = 0; i < count; i++) {
				// Only counts 3 to 6 have a branch; any other count runs the loop without adding
				// slices.
				if (count == 3) {
					// The top offset is height / (2 × count): for 600 pixels and count 3 it is
					// 100, so the slice covers rows 100 to 299.
					top = bitmap.getHeight() / 6;
					scaledBitmap = temp;
					// The loop index becomes the blend mode, so slice 0 uses the mode-0 blend,
					// slice 1 the mode-1 blend, and so on, each drawn over the previous result.
					temp = blendSlice3(i);
					resultBitmaps.add(Bitmap.createBitmap(temp, left, top, width, sliceHeight));
					top = top + (bitmap.getHeight() / 6);
				}
				if (count == 4) {
					top = bitmap.getHeight() / 8;
					scaledBitmap = temp;
					temp = blendSlice4(i);
					resultBitmaps.add(Bitmap.createBitmap(temp, left, top, width, sliceHeight));
					top = top + (bitmap.getHeight() / 8);
				}
				if (count == 5) {
					top = bitmap.getHeight() / 10;
					scaledBitmap = temp;
					temp = blendSlice5(i);
					resultBitmaps.add(Bitmap.createBitmap(temp, left, top, width, sliceHeight));
					top = top + (bitmap.getHeight() / 10);
				}
				if (count == 6) {
					top = bitmap.getHeight() / 12;
					scaledBitmap = temp;
					temp = blendSlice6(i);
					resultBitmaps.add(Bitmap.createBitmap(temp, left, top, width, sliceHeight));
					top = top + (bitmap.getHeight() / 12);
				}
			}
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wires the app-install ad's asset views into the ad view, fills them from the ad, and binds
	 * the ad last so the SDK knows every registered asset view.
	 */
	private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd,
            NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // Closing the panel clears the placeholder, hides the container, clears popupOpen and
        // requests a new ad, so the popup button can reappear.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adPlaceholder.removeAllViews();
				adContainer.setVisibility(View.GONE);
				popupOpen = false;
				loadNativeAd();
			}
		});
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());
        
       
        java.util.List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // The main image is set only when the ad supplies at least one image; otherwise the view
        // keeps its layout default.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        
        // Must come after the asset views are registered above, since binding uses those
        // registrations.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Does the same for a content ad as populateAppInstallAd does for an app-install ad, but also
     * shows or hides a logo view depending on whether the ad has a logo.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView nativeContentAdView) {
    		nativeContentAdView.setHeadlineView(nativeContentAdView.findViewById(R.id.contentAdsTitle));
    		nativeContentAdView.setBodyView(nativeContentAdView.findViewById(R.id.contentAdsBody));
    		nativeContentAdView.setImageView(nativeContentAdView.findViewById(R.id.contentAdsImage));
    		nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.contentAction));
    		nativeContentAdView.setLogoView(nativeContentAdView.findViewById(R.id.contentAdsLogo));
    		 nativeContentAdView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {
 				public void onClick(View v) {
 					adPlaceholder.removeAllViews();
 					adContainer.setVisibility(View.GONE);
 					popupOpen = false;
					loadNativeAd();
 				}
 			});
    		((TextView) nativeContentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
    		((TextView) nativeContentAdView.getBodyView()).setText(nativeContentAd.getBody());
            nativeContentAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeContentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
            ((TextView) nativeContentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
            NativeAd.Image logo = nativeContentAd.getLogo();
            // A content ad may come without a logo; the logo view is then removed from the layout
            // instead of showing an empty image.
            if (logo == null) {
            	nativeContentAdView.getLogoView().setVisibility(View.GONE);
            } else {
                ((ImageView) nativeContentAdView.getLogoView()).setImageDrawable(
                        logo.getDrawable());
                nativeContentAdView.getLogoView().setVisibility(View.VISIBLE);
            }
            java.util.List<NativeAd.Image> images = nativeContentAd.getImages();
            if (images.size() > 0) {
                ((ImageView) nativeContentAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
    		nativeContentAdView.setNativeAd(nativeContentAd);
    }

	/**
	 * Loads the share interstitial. It runs in onCreate and again after each share ad closes, so a
	 * fresh ad can be ready for the next share.
	 */
	private void requestInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		photoInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Replaces captureBitmap with a new drawing-cache snapshot of the ownphoto view, recycling the
	 * previous bitmap first if it is still live.
	 */
	private void refreshCaptureBitmap() {
		// Dropping the old cache forces getDrawingCache below to render the view's current content
		// rather than return an earlier snapshot.
		if(ownPhotoView!=null)ownPhotoView.destroyDrawingCache();
		if(captureBitmap!=null){
			if(captureBitmap.isRecycled() == false){
				captureBitmap.recycle();
				captureBitmap = null;
				System.gc();
			}
		}
		ownPhotoView = findViewById(R.id.ownphoto);
		// Without the cache enabled, getDrawingCache can return null, and saveBitmap would then
		// write nothing.
		ownPhotoView.setDrawingCacheEnabled(true);
		captureBitmap = ownPhotoView.getDrawingCache();
	}
	
	/* Slices the source image in the background, then shows the slices */
	class CollageTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Modal, non-cancelable dialog that blocks input while slicing runs, so the buttons cannot
		 * start a second task over the shared fields.
		 */
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(EyeSplit.this, "", "Loading...");
			progressDialog.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread and reads gridSize, imageUri and the source image's bitmap,
			// which the UI thread set before execute().
			sliceBitmap(sourceImage, gridSize);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after slicing, hides the image layout and swaps in a new
			// adapter over the freshly built list.
			progressDialog.dismiss();
			imageLayout.setVisibility(View.GONE);
			resultGrid.setVisibility(View.VISIBLE);
			resultGrid.setAdapter(new ResultAdapter(EyeSplit.this, resultBitmaps));
			// One column stacks the slices vertically in blend order.
			resultGrid.setNumColumns(1);
			super.onPostExecute(result);
		}
	}

	/**
	 * Shows each bitmap in a plain ImageView sized from the first bitmap, so all slices are laid
	 * out at the same size.
	 */
	public class ResultAdapter extends BaseAdapter {
		private Context context;
		private int itemWidth, itemHeight;
		private ArrayList<Bitmap> bitmaps;

		public ResultAdapter(Context c, ArrayList<Bitmap> bitmaps) {
			context = c;
			this.bitmaps = bitmaps;
			// The list must hold at least one bitmap: an empty list makes get(0) throw
			// IndexOutOfBoundsException here.
			itemWidth = bitmaps.get(0).getWidth();
			itemHeight = bitmaps.get(0).getHeight();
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
				// Each cell is 10 pixels narrower than the slice and exactly as tall; for a
				// 400×200 slice the cell is 390×200.
				imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth - 10, itemHeight));
				imageView.setPadding(0, 0, 0, 0);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageBitmap(bitmaps.get(position));
			 	return imageView;
		}
	}
	
	// Blends the chosen eye strip over the upper half of the current image.
	public Bitmap blendSlice3(int mode) {
		// Stays null if the strip cannot be opened or read, and that null is returned.
		Bitmap bmOverlay = null;
		try {
			Bitmap srcImage, stripBitmap;
			// scaledBitmap must already be set by sliceBitmap; this method has no other input
			// image.
			srcImage = scaledBitmap;
			// The strip is decoded again on every call, so a change to imageUri applies from the
			// next blend on.
			InputStream stripStream = getContentResolver().openInputStream(imageUri);
			stripBitmap = BitmapFactory.decodeStream(stripStream);
			stripStream.close();
			int w, h;
			// The canvas is as large as the bigger of the two images in each direction: a 400×600
			// photo and a 300×200 strip give a 400×600 canvas.
			w = srcImage.getWidth() >= stripBitmap.getWidth() ? srcImage.getWidth() : stripBitmap.getWidth();
			h = srcImage.getHeight() >= stripBitmap.getHeight() ? srcImage.getHeight() : stripBitmap.getHeight();
			// getConfig can return null for some bitmap formats, and ARGB_8888 is used in that
			// case.
			Bitmap.Config config = srcImage.getConfig();
			if (config == null) {
				config =Bitmap.Config.ARGB_8888;
			}
			bmOverlay = Bitmap.createBitmap(w, h, config);
			
			Canvas canvas = new Canvas(bmOverlay);
			// The photo is drawn first, unblended, so the strip's transfer mode then acts on it as
			// the destination.
			canvas.drawBitmap(srcImage, 0, 0, null);
			Paint paint = new Paint();
			// Modes 0 to 2 map to DST, DARKEN and SCREEN, and any other value keeps DST; DST
			// leaves the destination unchanged, so mode 0 adds nothing to the image.
			PorterDuff.Mode m = PorterDuff.Mode.DST;
			if(mode == 0){
 				m = PorterDuff.Mode.DST;
 			}if(mode == 1){
 				m = PorterDuff.Mode.DARKEN;
 			}if(mode == 2){
 				m = PorterDuff.Mode.SCREEN;
 			}
			paint.setXfermode(new PorterDuffXfermode(m));
			// The strip is stretched to the canvas width and half the photo's height and drawn at
			// the top-left corner, so only the upper half is blended: a 600-pixel-high photo gets
			// a 300-pixel-high strip.
			canvas.drawBitmap(Bitmap.createScaledBitmap(stripBitmap, w, (srcImage.getHeight() / 2), true), 0, 0, paint);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmOverlay;
	}
	
	/**
	 * Opens the share screen for the given URI, which is null when saving failed; if the share
	 * interstitial is ready, the screen opens only after the ad is closed.
	 */
	public void shareImage(final Uri uriToImage) {
		if (photoInterstitialAd.isLoaded()) {
			photoInterstitialAd.show();
			// When the ad closes, another ad is requested before the share screen starts, so the
			// next share can show one too.
			photoInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					requestInterstitial();
					Intent socialShare = new Intent(EyeSplit.this, Photoshare.class);
					socialShare.setData(uriToImage);
					socialShare.putExtra("appname", "FaceMorph");
					socialShare.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
					startActivity(socialShare);
					System.gc();
				}
			});
		} else {
			// No ad is ready, so the share screen starts at once with the same extras as the ad
			// path.
			Intent socialShare = new Intent(EyeSplit.this, Photoshare.class);
			socialShare.setData(uriToImage);
			socialShare.putExtra("appname", "FaceMorph");
			socialShare.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
			startActivity(socialShare);
			System.gc();
		}
	}
	
	/**
	 * Deletes and scans each file in the folder, deletes the folder, then broadcasts for the folder
	 * or for all storage, depending on API level.
	 */
	public void rescanFolder(String directoryPath) {
		String[] childArray;
		File dir = new File(directoryPath);
		// A missing directory is ignored, and nothing is deleted or broadcast.
		if (dir.exists()) {
			childArray = dir.list();
			// Each child is deleted; on API levels above 18, the storage root is scanned and a
			// scan broadcast is sent for each deleted file.
			for (int i = 0; i < childArray.length; i++) {
				File file = new File(dir, childArray[i]);
				file.delete();
				// On API 18 exactly, no per-file broadcasts are sent, but the directory broadcast
				// in the else branch below still runs.
				if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
					MediaScannerConnection.scanFile(EyeSplit.this,
							new String[] { Environment.getExternalStorageDirectory().toString() }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {
									Log.i("ExternalStorage", "Scanned " + path + ":");
									Log.i("ExternalStorage", "-> uri=" + uri);
								}
							});
					final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(file));
					sendBroadcast(intent);
				}
			}
			// File.delete removes a directory only when it is empty, as it is now.
			dir.delete();
			// Below API 18, a media-mounted broadcast for the whole storage root triggers a full
			// rescan; from 18 on, a single scan broadcast for the directory is sent instead.
			if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
			} else {
				final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(dir));
				sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Same steps as blendSlice3; only the mode table differs. Modes 0 to 3 map to DST, LIGHTEN,
	 * DARKEN and SCREEN, used for the four-slice split.
	 */
	public Bitmap blendSlice4(int mode) {
		Bitmap bmOverlay = null;
		try {
			Bitmap srcImage, stripBitmap;
			srcImage = scaledBitmap;
			InputStream stripStream = getContentResolver().openInputStream(imageUri);
			stripBitmap = BitmapFactory.decodeStream(stripStream);
			stripStream.close();
			int w, h;
			w = srcImage.getWidth() >= stripBitmap.getWidth() ? srcImage.getWidth() : stripBitmap.getWidth();
			h = srcImage.getHeight() >= stripBitmap.getHeight() ? srcImage.getHeight() : stripBitmap.getHeight();
			Bitmap.Config config = srcImage.getConfig();
			if (config == null) {
				config =Bitmap.Config.ARGB_8888;
			}
			bmOverlay = Bitmap.createBitmap(w, h, config);
			
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(srcImage, 0, 0, null);
			Paint paint = new Paint();
			// Any mode above 3 keeps DST, which leaves the photo unchanged.
			PorterDuff.Mode m = PorterDuff.Mode.DST;
			if(mode == 0){
 				m = PorterDuff.Mode.DST;
 			}if(mode == 1){
 				m = PorterDuff.Mode.LIGHTEN;
 			}if(mode == 2){
 				m = PorterDuff.Mode.DARKEN;
 			}if(mode == 3){
 				m = PorterDuff.Mode.SCREEN;
 			}
			paint.setXfermode(new PorterDuffXfermode(m));
			canvas.drawBitmap(Bitmap.createScaledBitmap(stripBitmap, w, (srcImage.getHeight() / 2), true), 0, 0, paint);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmOverlay;
	}
	
	/**
	 * Same steps as blendSlice3, with a five-entry mode table for the five-slice split.
	 */
	public Bitmap blendSlice5(int mode) {
		Bitmap bmOverlay = null;
		try {
			Bitmap srcImage, stripBitmap;
			srcImage = scaledBitmap;
			InputStream stripStream = getContentResolver().openInputStream(imageUri);
			stripBitmap = BitmapFactory.decodeStream(stripStream);
			stripStream.close();
			int w, h;
			w = srcImage.getWidth() >= stripBitmap.getWidth() ? srcImage.getWidth() : stripBitmap.getWidth();
			h = srcImage.getHeight() >= stripBitmap.getHeight() ? srcImage.getHeight() : stripBitmap.getHeight();
			Bitmap.Config config = srcImage.getConfig();
			if (config == null) {
				config =Bitmap.Config.ARGB_8888;
			}
			bmOverlay = Bitmap.createBitmap(w, h, config);
			
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(srcImage, 0, 0, null);
			Paint paint = new Paint();
			// Modes 0 to 4 map to DST, LIGHTEN, OVERLAY, DARKEN and SCREEN; any other value keeps
			// DST.
			PorterDuff.Mode m = PorterDuff.Mode.DST;
			if(mode == 0){
 				m = PorterDuff.Mode.DST;
 			}if(mode == 1){
 				m = PorterDuff.Mode.LIGHTEN;
 			}if(mode == 2){
 				m = PorterDuff.Mode.OVERLAY;
 			}if(mode == 3){
 				m = PorterDuff.Mode.DARKEN;
 			}if(mode == 4){
 				m = PorterDuff.Mode.SCREEN;
 			}
			paint.setXfermode(new PorterDuffXfermode(m));
			canvas.drawBitmap(Bitmap.createScaledBitmap(stripBitmap, w, (srcImage.getHeight() / 2), true), 0, 0, paint);
		 
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmOverlay;
	}
	
	/**
	 * Same steps as blendSlice3, with a six-entry mode table for the six-slice split.
	 */
	public Bitmap blendSlice6(int mode) {
		Bitmap bmOverlay = null;
		try {
			Bitmap srcImage, stripBitmap;
			srcImage = scaledBitmap;
			InputStream stripStream = getContentResolver().openInputStream(imageUri);
			stripBitmap = BitmapFactory.decodeStream(stripStream);
			stripStream.close();
			int w, h;
			w = srcImage.getWidth() >= stripBitmap.getWidth() ? srcImage.getWidth() : stripBitmap.getWidth();
			h = srcImage.getHeight() >= stripBitmap.getHeight() ? srcImage.getHeight() : stripBitmap.getHeight();
			Bitmap.Config config = srcImage.getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			bmOverlay = Bitmap.createBitmap(w, h, config);
			
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(srcImage, 0, 0, null);
			Paint paint = new Paint();
			// Modes 0 to 5 map to DST, LIGHTEN, OVERLAY, DARKEN, DARKEN and SCREEN; any other
			// value keeps DST.
			PorterDuff.Mode m = PorterDuff.Mode.DST;
			if(mode == 0){
 				m = PorterDuff.Mode.DST;
 			}if(mode == 1){
 				m = PorterDuff.Mode.LIGHTEN;
 			}if(mode == 2){
 				m = PorterDuff.Mode.OVERLAY;
 			}if(mode == 3){
 				m = PorterDuff.Mode.DARKEN;
 			}if(mode == 4){
 				m = PorterDuff.Mode.DARKEN;
 			}if(mode == 5){
 				m = PorterDuff.Mode.SCREEN;
 			}
			paint.setXfermode(new PorterDuffXfermode(m));
			canvas.drawBitmap(Bitmap.createScaledBitmap(stripBitmap, w, (srcImage.getHeight() / 2), true), 0, 0, paint);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmOverlay;
	}
	
	/**
	 * Back first clears the folder named in AppState.currentName, then steps back one level: from
	 * the face picker to the main screen, from the open ad panel to the main screen, and otherwise
	 * out of the activity.
	 */
	@Override
	public void onBackPressed() {
		// This runs on every back press, before the visibility checks below.
		if (AppState.currentName.isEmpty() == false) {
			rescanFolder(AppState.currentName);
		}
		// The picker is open, so every layout it hid is restored and the activity stays open.
		if (faceGrid.getVisibility() == View.VISIBLE) {
            resultGrid.setVisibility(View.VISIBLE);
            faceGrid.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
            ownPhotoLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
        } else if(adContainer.getVisibility() == View.VISIBLE) {
        		loadNativeAd();
        		adPlaceholder.removeAllViews();
				adContainer.setVisibility(View.GONE);
				popupOpen = false;
        	} else {
        		super.onBackPressed();
        	}
	}
	
	/**
	 * Dispatches the activity's buttons by view id; ids with no case are ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		// Shows the split-count controls unless the ad panel is open.
		case R.id.split:
			if (popupOpen == false) {
				controlLayout.setVisibility(View.VISIBLE);
			}
			break;
		// Each count button sets gridSize before starting a new task, because the task reads the
		// field when it runs.
		case R.id.three:			
			gridSize=3;
			(new CollageTask()).execute();
			break;
		case R.id.four:
			gridSize=4;
			(new CollageTask()).execute();
			break;
		case R.id.five:
			gridSize=5;
			(new CollageTask()).execute();
			break;
		case R.id.six:
			gridSize=6;
			(new CollageTask()).execute();
			break;
		// Hides the results and controls and shows the thumbnail grid. The item listener is set
		// again on every open, replacing the previous one.
		case R.id.face:
			if (popupOpen == false) {
				resultGrid.setVisibility(View.GONE);
				faceGrid.setVisibility(View.VISIBLE);
				controlLayout.setVisibility(View.GONE);
				ownPhotoLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				imageLayout.setVisibility(View.VISIBLE);
				// Each thumbnail position maps to the full-size eye image of the same name via an
				// android.resource URI, restores the main layouts and reslices with the current
				// gridSize.
				faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Positions outside 0 to 13 match no branch and do nothing.
						if (position == 0) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.t_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 1) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.w_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 2) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.m_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 3) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.l_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 4) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.c_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 5) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.d_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 6) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.lep_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 7) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.owl_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 8) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.b_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 9) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.g_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 10) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.girl1_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 11) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.b1_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 12) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.b2_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
						if (position == 13) {
							imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/"+ R.drawable.boy2_eyes);
							ownPhotoLayout.setVisibility(View.VISIBLE);
							faceGrid.setVisibility(View.GONE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							(new CollageTask()).execute();
						}
					}
				});
			}
			break;
		// Capture, save and share run only when the ad panel is closed.
		case R.id.done:
			if (popupOpen == false) {
				// The done interstitial is shown only if it has already loaded; the save and share
				// below run either way.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				refreshCaptureBitmap();
				// The capture is written at JPEG quality 100 into the FaceMorph folder under
				// external storage.
				String imagePath = saveBitmap("FaceMorph", 100, captureBitmap);
				Uri uri = null;
				// The URI stays null unless the file was actually written, because saveBitmap
				// returns a path even when writing failed.
				if (imagePath != null) {
					File file = new File(imagePath);
					if(file.exists()) {
						uri = Uri.fromFile(file);
					}
				}
				shareImage(uri);
				// Unlike onBackPressed, this checks AppState.currentName for null before
				// rescanning.
				if (AppState.currentName != null && !AppState.currentName.isEmpty()) {
					rescanFolder(AppState.currentName);
				}
				System.gc();
				break;
			}
		}
	}
	
	/**
	 * Sets up the ads and views, loads the base photo, slices it once with three slices using the
	 * t_eyes strip, and wires the ad popup.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyesplit);
		
		// This interstitial is the one the done button shows.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd =  new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.loadAd(adRequest);

		// Must be set before anything can call rescanFolder, which compares against it.
		sdkVersion = Build.VERSION.SDK_INT;
		photoInterstitialAd = new InterstitialAd(this);
		photoInterstitialAd.setAdUnitId("YOUR_SHARE_INTERSTITIAL_AD_UNIT_ID");
		requestInterstitial();
		
		// The base photo is read from the Temp folder under FaceMorph, named by AppState.baseName;
		// decodeFile returns null if the file is missing.
		tempBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/FaceMorph/Temp/"+AppState.baseName+".jpg");

		Button threeButton = (Button) findViewById(R.id.three);
		Button fourButton = (Button) findViewById(R.id.four);
		Button fiveButton = (Button) findViewById(R.id.five);
		Button sixButton = (Button) findViewById(R.id.six);
		Button doneButton = (Button) findViewById(R.id.done);
		homeLayout =(RelativeLayout) findViewById(R.id.home);
		controlLayout = (LinearLayout) findViewById(R.id.relativelayout1);
		resultGrid = (GridView) findViewById(R.id.gridview);
		bottomLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		topLayout = (RelativeLayout) findViewById(R.id.toplayout);
		imageLayout	= (LinearLayout) findViewById(R.id.imagelayout);

		Button faceButton = (Button) findViewById(R.id.face);
		Button splitButton = (Button) findViewById(R.id.split);
		faceButton.setOnClickListener(this);
		splitButton.setOnClickListener(this);
		threeButton.setOnClickListener(this);
		fourButton.setOnClickListener(this);
		fiveButton.setOnClickListener(this);
		sixButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		
		// The source view stays hidden: it only holds the bitmap that sliceBitmap reads through
		// its drawable.
		sourceImage = (ImageView) findViewById(R.id.source_image);
		sourceImage.setImageBitmap(tempBitmap);
		sourceImage.setVisibility(View.GONE);
		
		faceGrid = (GridView) findViewById(R.id.gridView1);
		faceGrid.setAdapter(new ThumbnailAdapter(EyeSplit.this));
		
		// The default strip, matching thumbnail position 0, so the first task has an image to
		// blend.
		imageUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.t_eyes);
		
		ownPhotoLayout = (LinearLayout) findViewById(R.id.ownphoto);
		
		// The first task starts with three slices; gridSize and imageUri must be set before
		// execute because the task reads both.
		gridSize = 3;
		(new CollageTask()).execute();
		
		// The share interstitial is created and requested a second time here; the instance created
		// above is replaced.
		photoInterstitialAd = new InterstitialAd(this);
		photoInterstitialAd.setAdUnitId("YOUR_SHARE_INTERSTITIAL_AD_UNIT_ID");
		requestInterstitial();
		
		// Must run before the listener below, since it assigns popupButton, adContainer and the
		// other popup views.
		initPopup();	
		
		// Opening the popup stops the button's animation, disables the button, shows the ad panel,
		// sets popupOpen and fills the placeholder with the most recently loaded ad.
		popupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupAnimation.cancel();
				popupAnimation.reset();
				popupButton.clearAnimation();
				popupButton.setVisibility(View.INVISIBLE);
				popupButton.setEnabled(false);
				adContainer.setVisibility(View.VISIBLE);	
				popupOpen = true;
				if (adContainer.getVisibility() == View.VISIBLE) {
					// The flag chooses the layout: the app-install layout for an app-install ad,
					// otherwise the content layout with nativeContentAd; the button is shown and
					// enabled only by the load callbacks, which also store the ad.
					if(appInstallAdLoaded){
		            	NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
		            	populateAppInstallAd(nativeAppInstallAd, adView);
		        		adPlaceholder.removeAllViews();
		        		adPlaceholder.addView(adView);
		            }
		        	else {
		        		NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
		                        .inflate(R.layout.native_content_ads, null);
		        		populateContentAd(nativeContentAd, adView);
		        		adPlaceholder.removeAllViews();
		        		adPlaceholder.addView(adView);
		        	}
				}
			}
		});
	}
	
	 /**
	  * Initialises the ads SDK, finds the popup views, sizes the popup icon, hides the ad panel
	  * and starts the first native-ad load.
	  */
	 private void initPopup() {
	        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
	        popupButton = (LinearLayout) findViewById(R.id.popupButton);
	        adPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
	        adContainer = (LinearLayout) findViewById(R.id.layoutContainer);
	        popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
	        popUpImage = (ImageView) findViewById(R.id.popUpImageView);
	        Bitmap doneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.done);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        // Both sides use the done image's width, so the icon is square: a 96-pixel-wide image
	        // gives a 96×96 view.
	        params.width = doneBitmap.getWidth();
	        params.height = doneBitmap.getWidth();
	        popUpImage.setLayoutParams(params);
	        // INVISIBLE keeps the panel's space in the layout while hiding it until the popup
	        // button is tapped.
	        adContainer.setVisibility(View.INVISIBLE);
	        popupAnimation.setRepeatCount(Animation.INFINITE);
	        loadNativeAd();
	    }
	 
	 /**
	  * Requests one native ad that may be an app-install or a content ad; whichever type arrives
	  * stores itself, sets the icon and shows the animated popup button.
	  */
	 private void loadNativeAd() {
	        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");
	        // The app icon becomes the popup image; the cast assumes the icon drawable is a
	        // BitmapDrawable.
	        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
	            @Override
	            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
	            	// The flag is set first so the popup button binds this ad type.
	            	appInstallAdLoaded = true;
	            	Bitmap adIcon = ((BitmapDrawable)nativeAppInstallAd.getIcon().getDrawable()).getBitmap();
					popUpImage.setImageBitmap(adIcon);
	                EyeSplit.this.nativeAppInstallAd = nativeAppInstallAd;
	                popupButton.setVisibility(View.VISIBLE);
	                popupButton.setEnabled(true);
	                popupButton.startAnimation(popupAnimation);
	            }
	        });
	        // A content ad uses its logo as the popup image, and the bundled ads icon when there
	        // is no logo or no drawable.
	        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
	            @Override
	            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
	            	appInstallAdLoaded = false;
	            	Bitmap adIcon = null;
	            	try{
	            		// Both the logo and its drawable are checked, because either can be null.
	            		if (nativeContentAd.getLogo() != null) {
	            			if (nativeContentAd.getLogo().getDrawable() != null) {
	            				adIcon = ((BitmapDrawable)nativeContentAd.getLogo().getDrawable()).getBitmap();
							} 
	            		}
	            		if(adIcon == null){
							adIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
						}
	            	}catch (Exception e) {
						// Any exception while reading the logo, such as a drawable that is not a
						// BitmapDrawable, also falls back to the bundled icon.
						if(adIcon == null){
							adIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
						}
					}
					popUpImage.setImageBitmap(adIcon);
	                EyeSplit.this.nativeContentAd = nativeContentAd;
	                popupButton.setVisibility(View.VISIBLE);
	                popupButton.setEnabled(true);
	                popupButton.startAnimation(popupAnimation);
	            }
	        });
	        
	        // A failed load is ignored: the popup button keeps its current state until a later
	        // load succeeds.
	        AdListener adListener = new AdListener() {
	            @Override
	            public void onAdFailedToLoad(int errorCode) {}
	        };

	        // A fresh loader and request are built on every call, so each panel close or back
	        // press asks for a new ad.
	        AdLoader adLoader = builder.withAdListener(adListener).build();
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adLoader.loadAd(adRequest);
	    }
}
