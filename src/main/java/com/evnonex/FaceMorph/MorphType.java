/*
 * Shows the shared AppState bitmap in a square preview, loads a banner ad and an interstitial ad,
 * and lets the user pick an edit mode. Each mode button writes its name into the static operation
 * field and then starts ImageEditor. On create and on back, the bichooser folder under external
 * storage is deleted depth-first. Each child's MediaStore image row is removed; when no row
 * matches, the file is deleted and a rescan is requested.
 */
package com.evnonex.FaceMorph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

@SuppressLint("NewApi")
public class MorphType extends Activity implements View.OnClickListener { 
	ImageView previewImage;
	private Button faceMorphButton;
	private Button faceSplitButton;
	private Button eyeSplitButton;
	private Button partFaceButton;
	private Button faceBlendButton;
	int screenWidth,screenHeight,previewSize,sdkVersion;
	private InterstitialAd interstitialAd;
	/**
	 * Static, so it outlives this instance. onClick sets it to morph, splitface, eyesplit, blend
	 * or part just before starting ImageEditor.
	 */
	static String operation;
	
	static Bitmap bitmap = null;


	/**
	 * Needs setContentView and screenWidth set first, since it looks up views by id and sizes the
	 * preview from screenWidth. onCreate does both before calling it.
	 */
	private void initViews() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		interstitialAd.loadAd(request);
		previewImage =(ImageView)findViewById(R.id.imgview_size);
		faceMorphButton = (Button)findViewById(R.id.facemorph);
		faceSplitButton = (Button)findViewById(R.id.facesplit);
		eyeSplitButton = (Button)findViewById(R.id.eyesplit);
		partFaceButton = (Button)findViewById(R.id.partface);
		faceBlendButton = (Button)findViewById(R.id.faceblend);

		faceMorphButton.setOnClickListener(this);
		faceSplitButton.setOnClickListener(this);
		eyeSplitButton.setOnClickListener(this);
		partFaceButton.setOnClickListener(this);
		faceBlendButton.setOnClickListener(this);

		// Both sides take screenWidth, so the preview is square; a 720-pixel-wide screen gives 720
		// by 720.
		previewImage.getLayoutParams().height = screenWidth;
		previewImage.getLayoutParams().width = screenWidth;

		previewImage.setImageBitmap(AppState.bitmap);
	}
	public class MediaScanHelper {

		/**
		 * Picks the scan method from the sdkInt argument, not the running version. Above
		 * JELLY_BEAN_MR2 it calls scanFile and also broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for
		 * the file. Otherwise it broadcasts ACTION_MEDIA_MOUNTED for the external storage root. A
		 * path that does not exist does nothing.
		 */
		@SuppressLint("NewApi")
		public void refreshMediaFile(Context context, String imagePath, int sdkInt) {
			File f = new File(imagePath);
			if (f.exists()){
				//Android 4.4 KitKat 
				if( sdkInt > Build.VERSION_CODES.JELLY_BEAN_MR2) {
					MediaScannerConnection.scanFile(context,
							new String[] { f.toString() }, null,
							new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(f);
					mediaScanIntent.setData(contentUri);
					context.sendBroadcast(mediaScanIntent);
				}
				if(sdkInt <=Build.VERSION_CODES.JELLY_BEAN_MR2){ // This one for < Kitkat
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
				}
			}
		}

	}
	/**
	 * Deletes children before their directory, since File.delete cannot remove a non-empty
	 * directory, and clears each child's MediaStore entry; the starting path gets no entry
	 * removal. If listFiles returns null the loop throws, and both callers catch it.
	 */
	private void deleteRecursively(File f) {
	    if (f.isDirectory())
	        for (File child : f.listFiles()) {
	            deleteRecursively(child);
	            deleteMediaEntry(child.getPath());
	        }

	    f.delete();
	}
	/**
	 * Finds image rows whose DATA column equals the path, and only the first match is deleted by
	 * its _ID. With no match, the file is deleted directly and a rescan is requested, passing
	 * LOLLIPOP so the scanFile branch is taken.
	 */
	private void deleteMediaEntry(String imagePath) {
	    String[] projection = { MediaStore.Images.Media._ID };
	    String[] selectionArgs = { imagePath };
	    Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	    ContentResolver contentResolver = getContentResolver();
	    Cursor cursor = contentResolver.query(images, projection,
	            MediaStore.Images.Media.DATA + " = ?", selectionArgs, null);

	    if (cursor.moveToFirst()) {
	        long id = cursor.getLong(cursor
	                .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
	        contentResolver.delete(ContentUris.withAppendedId(
	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null,
	                null);
	    } else {
	        File file = new File(imagePath);
	        file.delete();
			new MediaScanHelper().refreshMediaFile(MorphType.this, imagePath, Build.VERSION_CODES.LOLLIPOP);
		}
		cursor.close();
	}

	/**
	 * Folder cleanup runs after super.onBackPressed, and its errors are ignored so leaving is
	 * never blocked; the shared progress flag is then cleared.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();	
		try{
			deleteRecursively(new File(Environment.getExternalStorageDirectory()+"/bichooser"));
		}catch(Exception e){}
		AppState.inProgress =false;

	}

	/**
	 * Ids matched by no branch do nothing.
	 */
	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.facemorph){
			operation = "morph";
			startActivity(new Intent(MorphType.this, ImageEditor.class));		
		}else if(v.getId() == R.id.facesplit){
			operation = "splitface";
			startActivity(new Intent(MorphType.this, ImageEditor.class));	
		}else if(v.getId() == R.id.eyesplit){
			operation = "eyesplit";
			startActivity(new Intent(MorphType.this, ImageEditor.class));	
		}else if(v.getId() == R.id.faceblend){
			operation = "blend";
			startActivity(new Intent(MorphType.this, ImageEditor.class));	
		}else if(v.getId() == R.id.partface){
			operation = "part";
			startActivity(new Intent(MorphType.this, ImageEditor.class));	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morph_type);
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metrics );
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		previewSize = screenWidth;
		// previewSize caps the screen width at 550: a 1080-pixel width gives 550, while 480 stays
		// 480.
		if(previewSize > 550) previewSize = 550;
		initViews();
		try{
			deleteRecursively(new File(Environment.getExternalStorageDirectory()+"/bichooser"));
		}catch(Exception e){}		
	}
}
