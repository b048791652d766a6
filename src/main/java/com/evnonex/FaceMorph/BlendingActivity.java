/*
 * Blends a photo saved on external storage with one of the bundled face drawables using a
 * Porter-Duff transfer mode, shows the result, and saves and shares it. onCreate decodes the
 * stored photo, points secondUri at the first face and starts ImageBlendTask. The mode buttons
 * change blendMode and the grid items change secondUri, and each reruns the task, which writes
 * blendedBitmap for the result view. The done button snapshots the image layout, saves it as a
 * JPEG, hands the file's uri to the share screen and cleans a media folder. Native and
 * interstitial ads run alongside; while the native ad popup is open, adPopupShown makes the face,
 * blend and done buttons do nothing.
 */
package com.evnonex.FaceMorph;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import java.util.List;
import java.util.UUID;

public class BlendingActivity extends Activity implements View.OnClickListener {

	ImageView resultView;    
    Uri firstUri;
    Uri secondUri;
    Bitmap originalBitmap;
    Bitmap blendedBitmap;
    /**
     * Drawables in grid order; onItemClick maps positions 0 to 13 to these same resources by
     * index, so reordering this array means changing those branches too.
     */
    private static final Integer[] faceImages = { R.drawable.tiger,R.drawable.w_tiger,R.drawable.monkey,R.drawable.lion,R.drawable.cat,R.drawable.dog,R.drawable.leopard,R.drawable.owl ,R.drawable.boy,R.drawable.girl,R.drawable.girl2,R.drawable.baby1,R.drawable.baby2,R.drawable.boy2};
    GridView gridView;
    String selectedName = "tiger";
    RelativeLayout homeLayout;
    RelativeLayout topLayout;
    RelativeLayout bottomLayout;
    /**
     * Owned by captureView's drawing cache; captureDrawingCache recycles it before taking the next
     * one.
     */
    Bitmap drawingCache;
    View captureView;
    LinearLayout blendTypeLayout;
    /**
     * Mode name read by blendImages; a value that matches none of its branches leaves the DST
     * mode.
     */
    String blendMode;
    LinearLayout imageLayout; 
    Context context;    
    int sdkVersion;
	
	
	  
	private LinearLayout popupButton;
	private InterstitialAd interstitialAd;
	private InterstitialAd shareInterstitialAd;
	
	/**
	 * Requests a new ad for the share interstitial with a test-device request; it is called again
	 * after each share ad closes.
	 */
	private void loadTestAd() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		shareInterstitialAd.loadAd(adRequest);
	}
	
	
	/**
	 * True while the native ad popup is open. The popup button sets it; the close buttons and the
	 * back key clear it.
	 */
	boolean adPopupShown=false;
	/*Ads*/
	private NativeAppInstallAd appInstallAd;
	private NativeContentAd contentAd;
	private FrameLayout popupAdPlaceholder;	
	private LinearLayout layoutContainer;	
	Animation scaleAnimation;
	ImageView popUpImageView;
	/**
	 * Records which native ad type loaded last, so the popup button knows whether to inflate and
	 * fill the app install layout or the content layout.
	 */
	boolean hasAppInstallAd;	
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_blend);
        
        AdRequest.Builder adRequestBuilder=new AdRequest.Builder();
        
      	// Interstitial shown when the done button is pressed, if it has finished loading.
      	interstitialAd=new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.loadAd(adRequestBuilder.build());
    	
		// Separate interstitial that shareImage shows before opening the share screen.
		shareInterstitialAd=new InterstitialAd(this);
    	shareInterstitialAd.setAdUnitId("YOUR_SHARE_INTERSTITIAL_AD_UNIT_ID");
        loadTestAd();   
        
        sdkVersion = Build.VERSION.SDK_INT;     
        
        context = this;
        resultView = (ImageView)findViewById(R.id.result);
        homeLayout = (RelativeLayout)findViewById(R.id.home);
        topLayout = (RelativeLayout)findViewById(R.id.toplayout);
        bottomLayout = (RelativeLayout)findViewById(R.id.bottomlayout);
        
        Button blendScreenButton = (Button) findViewById(R.id.one);
        Button blendOverlayButton = (Button) findViewById(R.id.two);        
        Button blendLightenButton = (Button) findViewById(R.id.three);
        Button blendAddButton = (Button) findViewById(R.id.four);        
        Button faceButton = (Button) findViewById(R.id.face);
        Button blendButton = (Button) findViewById(R.id.blend);  
        Button doneButton = (Button) findViewById(R.id.done);
        blendScreenButton.setOnClickListener(this);
        blendOverlayButton.setOnClickListener(this);
        blendLightenButton.setOnClickListener(this);
       
        blendAddButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        blendButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        
        
        imageLayout = (LinearLayout)findViewById(R.id.imagelayout);
        blendTypeLayout = (LinearLayout)findViewById(R.id.blendtypelayout);
        
      
        
    	// The same file feeds originalBitmap, decoded directly, and blendImages, through firstUri
    	// and the content resolver.
    	String imagePath = Environment.getExternalStorageDirectory() + "/FaceMorph/Temp/" + AppState.baseName + ".jpg";
    	File imageFile = new File(imagePath);
    	firstUri = Uri.fromFile(imageFile);
    	// Starts with the resource at grid position 0, so the first blend uses the first face.
    	secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.tiger);
      
        
        originalBitmap = BitmapFactory.decodeFile(imagePath);
        resultView.setImageBitmap(originalBitmap);
        
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new ImageGridAdapter(BlendingActivity.this, faceImages));  
        
        // SCREEN is the initial mode, the same one that button R.id.one selects.
        blendMode = "SCREEN";
        
        if(firstUri!=null && secondUri!=null)
        {
        	ImageBlendTask blendTask = new ImageBlendTask();
        	blendTask.execute();  
        }
        
      

    	shareInterstitialAd=new InterstitialAd(this);
    	shareInterstitialAd.setAdUnitId("YOUR_SHARE_INTERSTITIAL_AD_UNIT_ID");
        loadTestAd();
        
       
        
        // initViews assigns popupButton, layoutContainer and the ad views, so it must run before
        // the listener below is attached.
        initViews();
        popupButton.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {								
				
				// The scale animation repeats forever, so it is cancelled and cleared before the
				// button is hidden and disabled.
				scaleAnimation.cancel();
				scaleAnimation.reset();
				popupButton.clearAnimation();
				popupButton.setVisibility(View.INVISIBLE);
				popupButton.setEnabled(false);
				
				layoutContainer.setVisibility(LinearLayout.VISIBLE);
				adPopupShown=true;
				if(layoutContainer.getVisibility()==LinearLayout.VISIBLE)
				{
					// hasAppInstallAd picks the layout and the populate method that match the ad
					// stored by loadNativeAds.
					if(hasAppInstallAd)
					{
						NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
						populateAppInstallAd(appInstallAd, adView);
						popupAdPlaceholder.removeAllViews();
				        popupAdPlaceholder.addView(adView);  	
						
						
					}
					else
					{
						NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
						populateContentAd(contentAd, adView);
						popupAdPlaceholder.removeAllViews();
	                    popupAdPlaceholder.addView(adView);  	
					}
				}
				
			}
		});
        
    }
    
    /**
     * Every back press first cleans the folder named by AppState.currentName. It then closes the
     * face grid and restores the blended image, or closes the ad popup, and only when neither is
     * showing does it leave the activity.
     */
    @Override
	public void onBackPressed() {
		
     	
      	if(!AppState.currentName.isEmpty()){
    		cleanMediaFolder(AppState.currentName);
    	}
    	
    	
    	if(gridView.getVisibility()==View.VISIBLE){    		
    		gridView.setVisibility(View.GONE);
    		topLayout.setVisibility(View.VISIBLE);
    		bottomLayout.setVisibility(View.VISIBLE);
    		resultView.setVisibility(View.VISIBLE);
    		if(blendedBitmap!=null){
    		resultView.setImageBitmap(blendedBitmap);
    		}
    	}
    	else if(layoutContainer.getVisibility()==LinearLayout.VISIBLE)
    	{
    		// Requests a fresh native ad so the popup button can appear again after the popup is
    		// dismissed.
    		loadNativeAds();
			popupAdPlaceholder.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			adPopupShown=false;			
    	}
    	else
    	{
    	 super.onBackPressed();
    	}
	}
    
    /**
     * Feeds the face grid from an array of drawable ids. The item at a position is the resource id
     * at the same index.
     */
    public class ImageGridAdapter extends BaseAdapter {
		 
		/**
		 * The activity whose LayoutInflater builds each grid cell.
		 */
		private Activity context;
		public Integer[] images;
 
		public ImageGridAdapter(BlendingActivity localActivity, Integer[] images) {
			super();
			this.context = localActivity;
			this.images = images;
		}
 
		@Override
		public int getCount() {
			return images.length;
		}
 
		@Override
		public Object getItem(int position) {
			return images[position];
		}
 
		@Override
		public long getItemId(int position) {
			return 0;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
 
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
			View rowView = convertView;
 
			if (convertView == null) {
 
				rowView = inflater.inflate(R.layout.row_grid, null);
			
			}
 
			// Recycled rows get the image of their new position too
			ImageView imgView = (ImageView) rowView.findViewById(R.id.grid_image);
			imgView.setImageResource(images[position]);
 
			return rowView;
		}
	}

    
    
    /**
     * Writes the bitmap as JPEG under a random UUID name in the given folder on external storage.
     * The returned path is set before any writing, so it is returned even when writing failed,
     * with no file at it. Callers must check that the file exists.
     */
    private String saveBitmap(String storageFolder, int quality, Bitmap bitmap) {
		String filePath = null;
		// Folder under the external storage root. With "FaceMorph" the JPEG goes to
		// <root>/FaceMorph/<uuid>.jpg.
		String folderPath = Environment.getExternalStorageDirectory() + File.separator + storageFolder + File.separator;
		
		File f = new File(folderPath);
		// Creates the folder and its missing parents; if the folder already exists, nothing
		// changes.
		f.mkdirs();
		try {
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();

			bitmapFactoryOptions.inSampleSize = 5;
			filePath = folderPath + UUID.randomUUID().toString() + ".jpg";
			File file = new File(filePath);
			
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				file.delete();
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// A FileNotFoundException here skips writing and scanning, but the path built above is
			// still returned.
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			
			try {
				// A null bitmap raises the caught NullPointerException, and the empty file at the
				// returned path is removed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			} catch (NullPointerException e) {
				e.printStackTrace();
				file.delete();
			} finally {
				bos.close();
			}
			// Asks the media scanner to index the new file so it appears in media apps; the
			// completion callback does nothing.
			MediaScannerConnection.scanFile(BlendingActivity.this, new String[] { file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					
				}
			});

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			new File(filePath).delete();
		}

		return filePath;
	}
    
    /**
     * Builds a fresh bitmap of the image layout's rendering into drawingCache. The old cache is
     * destroyed and its bitmap recycled first, so the image saved by done shows the current screen
     * and not an earlier one.
     */
    private void captureDrawingCache()
    {
    	if(captureView!=null)
    	{
    		captureView.destroyDrawingCache();
    	}
    	
    	// Recycling frees the previous capture's pixel memory before a new cache is built.
    	if(this.drawingCache!=null && !this.drawingCache.isRecycled())
    	{
    		this.drawingCache.recycle();
    		this.drawingCache=null;
    		System.gc();
    	}
    	
    	captureView = findViewById(R.id.imagelayout);
    	// Enabling the cache makes getDrawingCache render the view into a bitmap that the view
    	// keeps.
    	captureView.setDrawingCacheEnabled(true);
        drawingCache = captureView.getDrawingCache();      	
    }
    
    
	
	// Asks the media scanner to refresh the folder's files and deletes the folder.
	public void cleanMediaFolder(String folderName){
		
		// Does nothing when the folder does not exist.
		File dir = new File(folderName);	
   		if (dir.exists()) {
    		String[] children = dir.list();
    		for (int i = 0; i < children.length; i++) {
    			File file = new File(dir, children[i]);
    			// Per-file scans run only above JELLY_BEAN_MR2. At JELLY_BEAN_MR2 itself the loop
    			// does nothing, and only the folder-level broadcast below is sent.
    			if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
	    			MediaScannerConnection.scanFile(this,new String[] { Environment.getExternalStorageDirectory().toString() }, null,    
	    					 new MediaScannerConnection.OnScanCompletedListener() {
	    		        	@Override    
	    		        	public void onScanCompleted(String path, Uri uri) {
	    					Log.i("ExternalStorage", "Scanned "+ path +":");
	    					Log.i("ExternalStorage", "-> uri="+ uri);
	    		        	}
	    		      	});
	    			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    			mediaScanIntent.setData(Uri.fromFile(file));
	    			sendBroadcast(mediaScanIntent);
    			}
    		}
   			dir.delete();
			// Below JELLY_BEAN_MR2 a media-mounted broadcast for the whole storage root triggers a
			// rescan. From JELLY_BEAN_MR2 on, a single scan request for the folder is sent.
			if(sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2){
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}
			else{
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(Uri.fromFile(dir));
				sendBroadcast(mediaScanIntent);
			}
   		}
	
	}
    
    /**
     * Opens the Photoshare screen with the given uri as intent data and extras for the app name
     * and native ad id. The uri is null when the save in done failed. If the share interstitial is
     * loaded, the screen opens only after that ad is closed.
     */
    public void shareImage(Uri uri){    
       if(shareInterstitialAd.isLoaded())
		{
    		shareInterstitialAd.show();
    		shareInterstitialAd.setAdListener(new AdListener() {
	
				@Override
				public void onAdClosed() {
					// Reloads the share interstitial so the next share can show an ad again.
					loadTestAd();
					Intent i = new Intent(BlendingActivity.this, Photoshare.class);
			    	i.setData(uri);
			    	i.putExtra("appname", "FaceMorph");
			    	i.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
			    	startActivity(i);
			    	 System.gc();
				}
			});
		}
		else
		{
			 Intent i = new Intent(this, Photoshare.class);
		    	i.setData(uri);
		    	i.putExtra("appname", "FaceMorph");
		    	i.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
		    	startActivity(i);
		    	 System.gc();
		}
       
    }
    
    
    /**
     * Decodes both images, makes a canvas as large as the larger width and the larger height,
     * draws the first image unscaled, then draws the second image stretched to the canvas with the
     * chosen transfer mode. Returns null if opening either stream throws IOException, and
     * ImageBlendTask then keeps the old image on screen.
     */
    public Bitmap blendImages()
    {
    	Bitmap bitmap = null;
    	try {
    		
			InputStream firstStream = getContentResolver().openInputStream(firstUri);
			Bitmap firstBitmap = BitmapFactory.decodeStream(firstStream);
			firstStream.close();
			InputStream secondStream = getContentResolver().openInputStream(secondUri);
			Bitmap secondBitmap = BitmapFactory.decodeStream(secondStream);
			secondStream.close();
			 
			int width=0;
			int height=0;
			
			// Width and height are chosen separately. With an 800x600 photo and a 640x900 face,
			// the canvas is 800x900.
			if ( firstBitmap.getWidth() >= secondBitmap.getWidth() )
			{
			    width = firstBitmap.getWidth();
			}
			else
			{
			    width = secondBitmap.getWidth();
			}
			
			

			if (firstBitmap.getHeight() >= secondBitmap.getHeight() )
			{
			    height = firstBitmap.getHeight();
			}
			else
			{
			    height = secondBitmap.getHeight();
			}
			
			// getConfig returns null for some bitmaps, so ARGB_8888 is used as the fallback.
			Bitmap.Config config = firstBitmap.getConfig();
			if (config == null) 
			{
			    config = Bitmap.Config.ARGB_8888;
			}
			 
			
				
				bitmap = Bitmap.createBitmap(width, height, config);
				 
				 
				Canvas canvas = new Canvas(bitmap);
				 
				// The first image is not scaled. In the 800x600 on 800x900 example, the bottom 300
				// rows get no photo pixels.
				canvas.drawBitmap(firstBitmap, 0, 0, null);
				Paint paint = new Paint();
		
				// DST keeps the destination, so the face would leave the photo unchanged; it is
				// the result when blendMode matches no branch.
				PorterDuff.Mode mode = PorterDuff.Mode.DST;
				
				if(this.blendMode=="ADD")
				{
					mode = PorterDuff.Mode.ADD;
				}
				else if(this.blendMode=="DST")
				{
					mode = PorterDuff.Mode.DST;
				}
				else if(this.blendMode=="SCREEN")
				{
					mode = PorterDuff.Mode.SCREEN;
				}
				else if(this.blendMode=="LIGHTEN")
				{
					mode = PorterDuff.Mode.LIGHTEN;
				}
				else if(this.blendMode=="OVERLAY")
				{
					mode = PorterDuff.Mode.OVERLAY;
				}
				else if(this.blendMode=="MULTIPLY")
				{
					mode = PorterDuff.Mode.MULTIPLY;
				}
				
				paint.setXfermode(new PorterDuffXfermode(mode));
				
				// Stretches the face to the full canvas without keeping its aspect ratio. The
				// 640x900 face becomes 800x900 and is blended over every pixel drawn so far.
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(secondBitmap, width, height, true);
											
				canvas.drawBitmap(resizedBitmap, 0, 0, paint);
			
			
			} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	 
    	return bitmap;
    	
    }
    
    /**
     * Runs blendImages off the UI thread behind a non-cancelable progress dialog. Since one
     * AsyncTask instance runs only once, each caller makes a new task.
     */
    class ImageBlendTask extends AsyncTask<Void, Void, Void>
    {
    	ProgressDialog progressDialog;
		@Override
		protected Void doInBackground(Void... v) {
		   	// Writes the shared field from the background thread; onPostExecute reads it on the UI
		   	// thread after the work ends.
		   	blendedBitmap=blendImages();
			
			return null;
		}		
		
		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			
			// A null result leaves the image already on screen.
			if(blendedBitmap!=null)
			{					
			resultView.setImageBitmap(blendedBitmap);
			}
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is not cancelable, which keeps the blend buttons from being pressed while
			// a blend is running.
			progressDialog = ProgressDialog.show(BlendingActivity.this, "", "Loading...");
			progressDialog.setCancelable(false);
			
			super.onPreExecute();
		}
    	
    }

	@Override
	public void onClick(View v) {
		
		 // The mode buttons rerun the blend with the current secondUri. Face opens the grid, blend
		 // shows the mode buttons, and done saves and shares the result. Face, blend and done do
		 // nothing while the ad popup is open.
		 switch(v.getId()){
		 
		 	// Selects SCREEN and reblends the current face.
		 	case R.id.one:   		
	    		
	    			blendMode = "SCREEN";
	    			if(firstUri!=null && secondUri!=null)
	    			{
	    				new ImageBlendTask().execute();
	    			}
		        
	        	break;
	        case R.id.three:        	
	        	
	        		blendMode = "LIGHTEN";
	        		if(firstUri!=null && secondUri!=null)
	        		{
	        			new ImageBlendTask().execute();
	        		}
	        	
	        	break;
	        
	        // This button selects OVERLAY; SCREEN comes from R.id.one.
	        case R.id.two:
	        	blendMode = "OVERLAY";
	        	if(firstUri!=null && secondUri!=null)
	        	{
	        		new ImageBlendTask().execute();
	        	}
	        	break;
	        case R.id.four:        	
	        	
	        		blendMode = "ADD";
	        		if(firstUri!=null && secondUri!=null)
	        		{
	        			new ImageBlendTask().execute();
	        		}
	        	
	        	break;
	        
	        // Hides the controls and the result, and shows the face grid. The item listener is set
	        // again on each press and replaces the earlier one.
	        case R.id.face:
	        	
	        	if(adPopupShown)
	        	{
	        		return;
	        	}
	        	
	        	topLayout.setVisibility(View.INVISIBLE);
	        	gridView.setVisibility(View.VISIBLE);
	        	
	        	blendTypeLayout.setVisibility(View.GONE);
	        	bottomLayout.setVisibility(View.GONE);
	        	resultView.setVisibility(View.GONE);
	        	
	        	// Puts back the unblended photo. The back key shows blendedBitmap again if the
	        	// grid is closed without a choice.
	        	resultView.setImageBitmap(originalBitmap);
	        	
	        	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        		
	    			@Override
	    			public void onItemClick(AdapterView<?> parent, View v, int position,
	    					long id) {
	    				
	    				// Each position sets secondUri to the drawable at the same index of
	    				// faceImages, restores the controls and the result view, and reblends with
	    				// the current blendMode. For example, position 5 selects the dog resource.
	    				if(position==0)
	    				{
	    					selectedName="tiger";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.tiger);	    					
	    					topLayout.setVisibility(View.VISIBLE);
	    					gridView.setVisibility(View.GONE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}
	    				
	    				if(position==1)
	    				{
	    					selectedName="whitetiger";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.w_tiger);	    					
	    					topLayout.setVisibility(View.VISIBLE);
	    					gridView.setVisibility(View.GONE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}
	    				if(position==2)
	    				{
	    					selectedName="monkey";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.monkey);	    					
	    					topLayout.setVisibility(View.VISIBLE);
	    					gridView.setVisibility(View.GONE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    					
	    				}
	    				
	    				
					if(position==3)
	    				{
	    					selectedName="lion";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.lion);	    					
	    					topLayout.setVisibility(View.VISIBLE);
	    					gridView.setVisibility(View.GONE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    					
	    				}
	    				
	    				if(position==4)
	    				{
	    					selectedName="cat";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.cat);	    					
	    					topLayout.setVisibility(View.VISIBLE);
	    					gridView.setVisibility(View.GONE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);    					
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}
	    				
	    				
	    				
	    				if(position==5)
	    				{
	    					selectedName="dog";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.dog);
	    					gridView.setVisibility(View.GONE);
	    					topLayout.setVisibility(View.VISIBLE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);    	        	
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}
	    				
	    				if(position==6)
	    				{
	    					selectedName="leopard";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.leopard);
	    					gridView.setVisibility(View.GONE);
	    					topLayout.setVisibility(View.VISIBLE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);    	        	
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}
	    				
	    				if(position==7)
	    				{
	    					selectedName="owl";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.owl);
	    					gridView.setVisibility(View.GONE);
	    					topLayout.setVisibility(View.VISIBLE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);    	        	
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}
	    				
	    				if(position==8)
	    				{
	    					selectedName="boy";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.boy);
	    					gridView.setVisibility(View.GONE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					topLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);    	        	
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}
	    				
	    				if(position==9)
	    				{
	    					selectedName="girl";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.girl);
	    					gridView.setVisibility(View.GONE);
	    					topLayout.setVisibility(View.VISIBLE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);    	        	
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}	   
	    				
	    				if(position==10)
	    				{
	    					selectedName="girl2";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.girl2);
	    					gridView.setVisibility(View.GONE);
	    					topLayout.setVisibility(View.VISIBLE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);    	        	
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}
	    				
	    				if(position==11)
	    				{
	    					selectedName="baby1";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.baby1);
	    					gridView.setVisibility(View.GONE);
	    					topLayout.setVisibility(View.VISIBLE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);    	        	
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}
	    				
	    				if(position==12)
	    				{
	    					selectedName="baby2";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.baby2);
	    					gridView.setVisibility(View.GONE);
	    					topLayout.setVisibility(View.VISIBLE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);    	        	
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}
	    				
	    				if(position==13)
	    				{
	    					selectedName="baby2";
	    					secondUri = Uri.parse("android.resource://com.evnonex.FaceMorph/" + R.drawable.boy2);
	    					gridView.setVisibility(View.GONE);
	    					topLayout.setVisibility(View.VISIBLE);
	    					bottomLayout.setVisibility(View.VISIBLE);
	    					resultView.setVisibility(View.VISIBLE);    	        	
	    					ImageBlendTask blendTask = new ImageBlendTask();
				            blendTask.execute();
	    				}
	    				
	    				
	    			}
	    		});
	        	
	        	break;
	            // Shows the row of blend mode buttons; the mode buttons themselves start the
	            // reblend.
	            case R.id.blend:
	            	
	            	if(adPopupShown)
		        	{
		        		return;
		        	}
	            	
	            	blendTypeLayout.setVisibility(View.VISIBLE);	
	            	
	            	break;
	     
	            // Saves what the image layout shows and shares it. The interstitial, if loaded, is
	            // shown first, but saving and starting the share run right away without waiting
	            // for it to close.
	            case R.id.done:
	            	
	            	if(adPopupShown)
		        	{
		        		break;
		        	}
		       
	            	if(interstitialAd.isLoaded())
	        		{
	            		interstitialAd.show();
	        		}	   
	            	
	                captureDrawingCache();
	                // Quality 100 is the top JPEG quality. The bitmap is the drawing cache just
	                // captured.
	                String filePath = saveBitmap("FaceMorph", 100, drawingCache);
	                // saveBitmap can return a path where no file exists, so the uri is made only
	                // when the file is present and otherwise stays null.
	                File file = new File(filePath);
	                Uri uri = null;
	    	     	if (file.exists()) {
	    	     		uri = Uri.fromFile(file);
	    	     	}
				    
	    	     shareImage(uri);
	    	     
	    	    
	    	     // The folder is cleaned only when the name is neither null nor empty.
	    	     if(AppState.currentName !=null && !AppState.currentName.isEmpty()){
	        	    		cleanMediaFolder(AppState.currentName);
	        	  }
	    	     
	    	         	     
	    	     System.gc();
	       
	            break;
	        
	            default:
	            break;
	      
		 }
	}

	 /**
	  * Binds the app install ad's headline, body, call to action, icon and first image to the
	  * popup layout, and wires its close button to hide the popup and load a new ad.
	  */
	 private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd,
				NativeAppInstallAdView adView) {
			adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
			adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
			adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
			adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
			adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));			
			// Closing removes the ad view, hides the container, clears adPopupShown and requests
			// the next native ad.
			View closeAdView=adView.findViewById(R.id.close_ad_popup);
			closeAdView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupAdPlaceholder.removeAllViews();
					layoutContainer.setVisibility(View.GONE);	
					adPopupShown=false;	
					loadNativeAds();					
				}
			});
			
			// Populate the appinstall ad view with data using the Native Ad object.
			((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
			((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
			((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon()
					.getDrawable());

			// The main image is set only when the ad has at least one image; otherwise the
			// layout's image view keeps its default content.
			List<NativeAd.Image> images = nativeAppInstallAd.getImages();
			if(images.size()>0)
			{
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
			}
			
			// Called after all asset views are set and filled, so the ad is registered with the
			// finished view.
			adView.setNativeAd(nativeAppInstallAd);
		}
	 
	 /**
	  * Same layout steps as the app install ad. When getLogo() returns null the logo view is hidden
	  * instead of left empty.
	  */
	 private void populateContentAd(NativeContentAd nativeContentAd,
				NativeContentAdView adView) {
			adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
			adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
			adView.setImageView(adView.findViewById(R.id.contentAdsImage));
			adView.setCallToActionView(adView.findViewById(R.id.contentAction));
			adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
			
			View closeAdView=adView.findViewById(R.id.close_ad_content);
			closeAdView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupAdPlaceholder.removeAllViews();
					layoutContainer.setVisibility(View.GONE);		
					adPopupShown=false;	
					loadNativeAds();				
				}
			});
			
			((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
			((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
			((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
			
			NativeAd.Image adChoiceImage=nativeContentAd.getLogo();
			
			if(adChoiceImage==null)
			{
				adView.getLogoView().setVisibility(View.GONE);
			}
			else
			{
				((ImageView) adView.getLogoView()).setImageDrawable(adChoiceImage.getDrawable());
				adView.getLogoView().setVisibility(View.VISIBLE);
			}
			
			
			List<NativeAd.Image> images = nativeContentAd.getImages();
			if(images.size()>0)
			{
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
			}
			

			// Assign native ad object to the native view.
			adView.setNativeAd(nativeContentAd);
	}

	 
	 
	 /**
	  * Looks up the popup views, loads the looping scale animation and starts the first native ad
	  * request. Must run before anything uses popupButton, layoutContainer or popUpImageView.
	  */
	 private void initViews()
	 {		 
		 
			/* Initialize the SDK before executing any other operations */
			MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		   
			popupButton = (LinearLayout) findViewById(R.id.popupButton);	  
			popupAdPlaceholder = (FrameLayout)findViewById(R.id.popup_adplaceholder);
			layoutContainer = (LinearLayout)findViewById(R.id.layoutContainer);
			
			scaleAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
			popUpImageView=(ImageView) findViewById(R.id.popUpImageView);
			Bitmap doneIcon=BitmapFactory.decodeResource(getResources(), R.drawable.done);			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);			
			// Width and height both take the done icon's width, so the popup image is a square of
			// that size.
			params.width=doneIcon.getWidth();
			params.height=doneIcon.getWidth();
			popUpImageView.setLayoutParams(params);
			
			
			// INVISIBLE keeps the container's space in the layout while it is hidden; the popup
			// button makes it visible.
			layoutContainer.setVisibility(View.INVISIBLE);	
			
			// The animation repeats until the popup button's click handler cancels it.
			scaleAnimation.setRepeatCount(Animation.INFINITE);
			loadNativeAds();
	 }
	 
	 /**
	  * Requests one native ad that can come back as either an app install ad or a content ad.
	  * Whichever arrives is stored, hasAppInstallAd is set to match, and the popup button becomes
	  * visible and enabled, pulses, and shows the ad's icon.
	  */
	 private void loadNativeAds()
	 {
		 AdLoader.Builder builder = new AdLoader.Builder(
					getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");
	 
			builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				@Override
				public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
					
					hasAppInstallAd=true;
					
					// The icon drawable is used as a BitmapDrawable; its bitmap becomes the popup
					// button image.
					Bitmap adIcon=((BitmapDrawable)appInstallAd.getIcon().getDrawable()).getBitmap();
					popUpImageView.setImageBitmap(adIcon);
					BlendingActivity.this.appInstallAd=appInstallAd;				
					popupButton.setVisibility(View.VISIBLE);
					popupButton.setEnabled(true);
					popupButton.startAnimation(scaleAnimation);
				}
			});
			builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
				@Override
				public void onContentAdLoaded(NativeContentAd contentAd) {
					hasAppInstallAd=false;
					
					Bitmap adIcon = null;
					
					// A missing logo or missing drawable gives the bundled ad icon. The catch also
					// falls back to it if reading the logo throws, such as a drawable that is not
					// a BitmapDrawable.
					try
					{
						if(contentAd.getLogo()==null || contentAd.getLogo().getDrawable()==null)
						{
							adIcon=null;
						}
						else
						{
							adIcon=((BitmapDrawable)contentAd.getLogo().getDrawable()).getBitmap();
						}
						
						if(adIcon==null)
						{
					   adIcon=BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
						}
					}
					catch(Exception e)
					{
						if(adIcon==null)
						{
					   adIcon=BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
						}
					}
					
					
					popUpImageView.setImageBitmap(adIcon);	
					BlendingActivity.this.contentAd=contentAd;					
					popupButton.setVisibility(View.VISIBLE);
					popupButton.setEnabled(true);
					popupButton.startAnimation(scaleAnimation);
				}
			});
			
			AdLoader adLoader = builder
					.withAdListener(new AdListener() {
						// A failed load does nothing, so the popup button stays in whatever state
						// it was left.
						@Override
						public void onAdFailedToLoad(int errorCode) {
						}
					})
					.build();

			AdRequest adRequest = new AdRequest.Builder().build();

			adLoader.loadAd(adRequest);
	 }
	 
	 
}
