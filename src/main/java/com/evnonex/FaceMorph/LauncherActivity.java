/*
 * Serves as the launch screen: it sizes the share and store buttons, shows a web banner when a
 * network is up, lets the user pick a photo by camera or gallery, and hands a scaled, rotated
 * bitmap to the MorphType screen through AppState.bitmap. Picking goes through the helper object:
 * startPicker creates it, onActivityResult passes it the returned intent (rebuilding it from
 * pickedPath if the field is null), and the two a(...) overrides below receive what comes back.
 * loadImage then reads the EXIF rotation, computes the target size, decodes, and shows an
 * interstitial first if one is ready. Alongside this a native ad is loaded into a pulsing popup
 * button; tapping it fills adContainer, and closing the popup or pressing back requests the next
 * ad.
 */
package com.evnonex.FaceMorph;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * The two a(...) overrides come from com.a.a.a.f; this instance is passed to helper.a(this) and is
 * also the click listener for the six buttons wired in onCreate.
 */
public class LauncherActivity extends Activity implements OnClickListener, com.a.a.a.f {

    /**
     * Created per pick in startPicker, or rebuilt in createHelper when a result arrives while it
     * is null; a(requestCode, intent) is called on it only after the progress dialog is shown.
     */
    private com.a.a.a.g helper;
    Button cameraButton, galleryButton, moreButton, freeButton, instagramButton, emailButton;
    WebView webView;
    /**
     * Loaded into webView only when isNetworkAvailable reports a connection during onCreate.
     */
    String adUrl = "http://www.adserver.example/BadgeAd/Android/startad.php?id=com.evnonex.FaceMorph";
    Context context;
    private static int defaultValue = 1;
    private int displayWidth;
    /**
     * Screen width clamped to at most 450 px, e.g. 1080 gives 450 and 320 gives 320.
     */
    int maxWidth = 0;
    /**
     * Real pixel size from DisplayMetrics; screenHeight sizes the four small buttons and
     * screenWidth is the long-side target in computeSize.
     */
    private int screenHeight, screenWidth;
    RelativeLayout rootLayout;
    int sdkVersion;
    /**
     * Request codes handed to the helper and matched in onActivityResult; they must differ so the
     * two result branches stay apart.
     */
    protected final static int GALLERY_PICTURE = 291;
    public static final int CAMERA_PICTURE = 294;
    protected static Uri imageUri = null;
    /**
     * Static, so it is shared by every instance; set in the a(c) callback and again in loadImage
     * once decoding has succeeded.
     */
    public static String imagePath;
    FrameLayout adContainer;
    private LinearLayout popupButton;
    LinearLayout popupContainer;
    Animation popupAnimation;
    ImageView popupImageView;
    protected static final String AD_UNIT_ID = "YOUR_NATIVE_AD_UNIT_ID";


    private NativeAppInstallAd appInstallAd;
    private NativeContentAd contentAd;
    private InterstitialAd interstitialAd;
    /**
     * Says which of appInstallAd or contentAd arrived last; the popup click uses it to choose the
     * layout and the populate method.
     */
    boolean isAppInstallAd;
    /**
     * True while the ad popup is open; set on the popup click and cleared on every close path.
     */
    private boolean popupShown = false;
    /**
     * Target bitmap size written by computeSize and read by decodeScaledBitmap, so computeSize
     * must run first.
     */
    int imageWidth, imageHeight;
    /**
     * EXIF rotation in degrees (0, 90, 180 or 270), set before decodeScaledBitmap, which applies
     * it after scaling.
     */
    float rotation;

    /**
     * String returned by helper.d() in startPicker; kept so createHelper can give it to a new
     * helper when the field is null at result time.
     */
    private String pickedPath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, otherwise the window rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sdkVersion = Build.VERSION.SDK_INT;
        setContentView(R.layout.main_activity);
        rootLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        // Resets the flag shared through AppState each time the launcher is created.
        AppState.inProgress = false;
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        // A quarter of the display height pads the start buttons down, e.g. a height of 1920 gives
        // 480 px of top padding.
        displayWidth = display.getWidth();
        int height = display.getHeight();
        int topPadding = height / 4;
        context = LauncherActivity.this;
        moreButton = (Button) findViewById(R.id.btnMore);
        freeButton = (Button) findViewById(R.id.btnFree);
        instagramButton = (Button) findViewById(R.id.btnInstaGram);
        emailButton = (Button) findViewById(R.id.btnEmail);
        cameraButton = (Button) findViewById(R.id.btnCamera);
        galleryButton = (Button) findViewById(R.id.btnGallery);


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Square buttons 6% of the screen height, e.g. 1920 px gives (int) 115.2 = 115 px per
        // side.
        moreButton.getLayoutParams().height = (int) (screenHeight * 0.06);
        moreButton.getLayoutParams().width = (int) (screenHeight * 0.06);
        freeButton.getLayoutParams().height = (int) (screenHeight * 0.06);
        freeButton.getLayoutParams().width = (int) (screenHeight * 0.06);
        emailButton.getLayoutParams().height = (int) (screenHeight * 0.06);
        emailButton.getLayoutParams().width = (int) (screenHeight * 0.06);
        instagramButton.getLayoutParams().height = (int) (screenHeight * 0.06);
        instagramButton.getLayoutParams().width = (int) (screenHeight * 0.06);
        moreButton.setOnClickListener(this);
        freeButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        LinearLayout startButtonLayout = (LinearLayout) findViewById(R.id.startbuttonlayout);
        startButtonLayout.setPadding(0, topPadding, 0, 0);

        webView = (WebView) findViewById(R.id.webView);
        if (screenWidth > 450) {
            maxWidth = 450;
        } else {
            maxWidth = screenWidth;
        }
        // Any exception from the banner setup is only logged, so the launcher still opens without
        // it.
        try {
            if (isNetworkAvailable()) {
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                // Banner height is 66% of the width in integer math, e.g. 1080 * 66 / 100 = 712
                // px.
                params.height = displayWidth * 66 / 100;
                webView.setLayoutParams(params);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.loadUrl(adUrl);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the banner setup but before ads and popup wiring, so an instance that is
        // not its task's root closes without requesting any ads.
        if (!isTaskRoot()) {
            // Not the root of its task, so just quietly finish.
            finish();
            return;
        }
        // Requested now so it may be ready by the time a photo is chosen; loadImage shows it only
        // if isLoaded() is true.
        interstitialAd = new InterstitialAd(LauncherActivity.this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        requestInterstitialAd();

        // Must run before the listener below, because it assigns popupButton, popupContainer,
        // adContainer and popupAnimation that the listener uses.
        setupViews();
        popupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop and clear the repeating scale animation so the button can be hidden and
                // disabled until loadNativeAd shows it again.
                popupAnimation.cancel();
                popupAnimation.reset();
                popupButton.clearAnimation();
                popupButton.setVisibility(View.INVISIBLE);
                popupButton.setEnabled(false);
                popupContainer.setVisibility(View.VISIBLE);
                popupShown = true;

                if (popupContainer.getVisibility() == View.VISIBLE) {
                    if (isAppInstallAd) {
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(
                                R.layout.ad_app_install_popup, null);
                        populateAppInstallAd(appInstallAd, adView);

                        // Old ad views are removed first so adContainer holds only one ad at a
                        // time.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    } else {
                        NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater().inflate(
                                R.layout.native_content_ads, null);
                        populateContentAd(contentAd, contentAdView);
                        adContainer.removeAllViews();
                        adContainer.addView(contentAdView);
                    }
                }
            }
        });
    }

    /**
     * Registers each asset view with the ad view, fills it from the ad, and calls setNativeAd
     * last, after every asset view is set and filled.
     */
    private void populateAppInstallAd(NativeAppInstallAd adInst, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // Closing hides the popup and at once requests a new ad, whose load callback re-enables
        // and animates popupButton.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adContainer.removeAllViews();
                popupContainer.setVisibility(View.GONE);
                popupShown = false;
                loadNativeAd();
            }
        });


        ((TextView) adView.getHeadlineView()).setText(adInst.getHeadline());
        ((TextView) adView.getBodyView()).setText(adInst.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(adInst.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(adInst.getIcon().getDrawable());

        // Only the first image is shown; with an empty list the image view keeps what the layout
        // gives it.
        List<NativeAd.Image> images = adInst.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(adInst);
    }

    /**
     * Same steps as populateAppInstallAd, but with a logo view in place of an icon.
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

        adView.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adContainer.removeAllViews();
                popupContainer.setVisibility(View.GONE);
                popupShown = false;
                loadNativeAd();
            }
        });


        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        // An ad without a logo hides the logo view instead of leaving it empty.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        if (nativeContentAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView())
                    .setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
        }
        adView.setNativeAd(nativeContentAd);
    }


    /**
     * A first back press (repeat count 0) closes an open popup and requests the next ad; with no
     * popup open it shows the exit dialog and returns true, so the default back handling does not
     * also finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // popupContainer starts INVISIBLE and becomes VISIBLE only from the popup click, so
            // this branch runs only while an ad is shown.
            if (popupContainer.getVisibility() == View.VISIBLE) {
                loadNativeAd();
                adContainer.removeAllViews();
                popupContainer.setVisibility(View.GONE);
                popupShown = false;
                return false;
            }
            showExitDialog("Thanks for using this app", "Would you like to try more?", "No",
                    "Yes", keyCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true if any network the system reports is CONNECTED; a missing service, a null array
     * or any exception gives false.
     */
    private boolean isNetworkAvailable() {
        Boolean isAvailable = false;
        try {
            ConnectivityManager connectivityMgr = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityMgr != null) {
                NetworkInfo[] networkInfo = connectivityMgr.getAllNetworkInfo();
                if (networkInfo != null) {
                    for (int i = 0; i < networkInfo.length; i++) {
                        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            isAvailable = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return isAvailable;
    }


    /**
     * Creates a new dialog on each call and stores it in progressDialog; it cannot be closed by
     * touch or back, so it stays until dismissProgressDialog runs.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Downloading file");
        progressDialog.setMessage("please wait.");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Builds a new helper for the given request code, registers this activity with it, and keeps
     * the string from helper.d() in pickedPath; exceptions are logged and leave pickedPath
     * unchanged.
     */
    protected void startPicker(int requestCode) {
        helper = new com.a.a.a.g(this, requestCode, false);

        helper.a(this);
        helper.c();
        try {
            pickedPath = helper.d();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until showProgressDialog runs for the first time.
     */
    private ProgressDialog progressDialog;


    /**
     * Closes the progress dialog, then passes the string from currentFile.a() to loadImage as the
     * chosen image path.
     */
    @Override
    public void a(com.a.a.a.c currentFile) {
        dismissProgressDialog();
        imagePath = currentFile.a();
        loadImage(imagePath);

    }

    /**
     * Closes the dialog and posts the generic not-found toast through runOnUiThread, so it works
     * from any thread; the error text is not shown.
     */
    @Override
    public void a(String error) {
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "image path not found..", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Every exception is swallowed, including the NullPointerException when no dialog was ever
     * created, so callers need not check first.
     */
    private void dismissProgressDialog() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * A null path or a .gif/.GIF name shows the not-found toast; a file that isImageFile rejects
     * does nothing more; otherwise the image is decoded and MorphType is started.
     */
    private void loadImage(final String selectedImagePath) {

        if (selectedImagePath != null) {
            if (isGif(selectedImagePath)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "image path not found..", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                if (isImageFile(selectedImagePath)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Order matters: rotation and imageWidth/imageHeight must be set
                                // before decodeScaledBitmap reads them.
                                rotation = getImageRotation(selectedImagePath);
                                computeSize(selectedImagePath);
                                // The decoded bitmap reaches MorphType only through the static
                                // AppState.bitmap; the intent carries no extras.
                                AppState.bitmap = decodeScaledBitmap(selectedImagePath);
                                imagePath = selectedImagePath;
                                final Intent intentPic = new Intent(LauncherActivity.this, MorphType.class);
                                // With an interstitial ready it is shown first and MorphType
                                // starts only when it closes, after a new interstitial is
                                // requested; otherwise MorphType starts at once.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            requestInterstitialAd();
                                            startActivity(intentPic);
                                            System.gc();
                                        }
                                    });

                                } else {
                                    startActivity(intentPic);
                                    System.gc();
                                }



                            } catch (Exception e) {
                                // Any exception during decoding or starting the next screen ends
                                // in the not-found toast instead.
                                e.printStackTrace();
                                Toast.makeText(context, "image path not found..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "image path not found..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees for Matrix.postRotate; a missing tag defaults to
     * normal, and any other value or an IOException gives 0.
     */
    private float getImageRotation(String filename) {
        float degrees = 0f;

        try {
            ExifInterface ei = new ExifInterface(filename);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90f;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180f;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270f;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degrees;
    }

    /**
     * Starts an asynchronous load into interstitialAd; called at startup and again after each
     * shown interstitial closes.
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Initializes the Mobile Ads SDK, finds the popup views, sizes the popup image square at 5 px
     * less than the width of the decoded more drawable (e.g. 96 px gives 91 x 91), and starts the
     * first native ad load.
     */
    private void setupViews() {
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        popupButton = (LinearLayout) findViewById(R.id.popupButton);
        adContainer = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        popupContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popupImageView = (ImageView) findViewById(R.id.popUpImageView);
        Bitmap popupButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.more);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = popupButtonBitmap.getWidth() - 5;
        params.height = popupButtonBitmap.getWidth() - 5;
        popupImageView.setLayoutParams(params);

        // Hidden but still taking layout space until a popup click shows it; the close paths later
        // use GONE.
        popupContainer.setVisibility(View.INVISIBLE);

        // Repeat the popup button animation indefinitely.
        popupAnimation.setRepeatCount(Animation.INFINITE);

        // Comes last because the load callbacks use popupImageView, popupButton and popupAnimation
        // assigned above.
        loadNativeAd();
    }


    /**
     * Reads only the header for the source size, then fits the long side to screenWidth and keeps
     * the aspect ratio. Example with screenWidth 1080: 4000 x 3000 gives ratio 1.333, so 1080 x
     * 810; 3000 x 4000 gives 810 x 1080; a square image takes the else branch and gives 1080 x
     * 1080.
     */
    private void computeSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float srcWidth = options.outWidth;
        float srcHeight = options.outHeight;
        float ratio = srcWidth / srcHeight;
        float newSize = screenWidth;

        if (ratio > 1.0f) {
            srcWidth = newSize;
            srcHeight = srcWidth / ratio;
        } else {
            srcHeight = newSize;
            srcWidth = srcHeight * ratio;
        }
        imageWidth = (int) srcWidth;
        imageHeight = (int) srcHeight;
    }

    /**
     * Decodes in two passes, bounds first and then a subsampled decode, then scales exactly and
     * rotates through a Matrix. Returns null if a stream fails to open or close; a null decode
     * result makes createBitmap throw, which loadImage's catch turns into a toast.
     */
    private Bitmap decodeScaledBitmap(String path) {
        Bitmap scaledBitmap = null;

        try {
            // Decode to bounds to determine scaling factor.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(path);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            int destWidth = imageWidth, destHeight = imageHeight;

            // Find a power-of-two sample size for the destination width.
            int scale = 1;
            // Halves while one more halving would still stay above destWidth, so the sample stays
            // at least as wide as the target. Example: 4000 wide, target 1080: 2000 > 1080 gives
            // 2000 and scale 2; 1000 is not > 1080, so inSampleSize is 2.
            while (srcWidth / 2 > destWidth) {
                srcWidth /= 2;
                srcHeight /= 2;
                scale *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = scale;
            // With density scaling off, the decoded size depends only on inSampleSize.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream imageStream = new FileInputStream(path);
            Bitmap sampledSrcBitmap = BitmapFactory
                    .decodeStream(imageStream, null, options);
            imageStream.close();

            // Resize the bitmap to the required destination size.
            Matrix matrix = new Matrix();
            // Factors use the halved sizes from the loop, e.g. 1080 / 2000 = 0.54 and 810 / 1500 =
            // 0.54 take a 2000 x 1500 sample to 1080 x 810; rotation comes after scaling, so a 90
            // degree image ends up 810 x 1080.
            matrix.postScale((float) destWidth / srcWidth, (float) destHeight / srcHeight);
            matrix.postRotate(rotation);
            scaledBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(),
                    sampledSrcBitmap.getHeight(), matrix, true);

        } catch (IOException e) {
        }
        return scaledBitmap;

    }

    /**
     * Each call builds a new loader that accepts either an app-install or a content ad; whichever
     * arrives stores itself, sets isAppInstallAd, puts an image on popupImageView and shows
     * popupButton with its repeating animation. Load failures are ignored, leaving the button as
     * it was.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), AD_UNIT_ID);

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                isAppInstallAd = true;
                // The icon drawable is cast to BitmapDrawable so its bitmap can serve as the popup
                // button image.
                Bitmap bitmap = ((BitmapDrawable) appInstallAd.getIcon().getDrawable()).getBitmap();
                popupImageView.setImageBitmap(bitmap);
                LauncherActivity.this.appInstallAd = appInstallAd;

                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);
                popupButton.startAnimation(popupAnimation);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                isAppInstallAd = false;
                Bitmap bitmap = null;
                try {
                    // Falls back to the bundled ads icon when the logo is missing, has no
                    // drawable, or is not a BitmapDrawable, since that ClassCastException lands in
                    // the catch below.
                    if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
                        bitmap = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
                    } else {
                        bitmap = null;
                    }
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                } catch (Exception ex) {
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                }

                popupImageView.setImageBitmap(bitmap);
                LauncherActivity.this.contentAd = contentAd;

                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);

                popupButton.startAnimation(popupAnimation);
            }
        });

        builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int error) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        builder.build().loadAd(adRequest);
    }


    /**
     * Decodes only the header and accepts the path if the width or height is nonzero; if the file
     * cannot be opened no decode runs, both stay 0, and the result is false.
     */
    private boolean isImageFile(String path) {
        boolean isImage = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            FileInputStream imageStream = new FileInputStream(path);
            BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (options.outWidth != 0 || options.outHeight != 0) {
            isImage = true;
        }
        return isImage;
    }

    /**
     * Matches only an all-lower or all-upper .gif suffix; the file content is not checked.
     */
    private boolean isGif(String path) {
        return path.endsWith(".GIF") || path.endsWith(".gif");
    }

    /**
     * Fills the custom dialog: message goes to the header, msg2 to the body, neg to the
     * pic_dialog_yes view and pos to the pic_dialog_no view. The neg view closes and finishes; the
     * pos view opens a store search through openUrl, then finishes. Both keyCode branches finish.
     */
    public void showExitDialog(final String message, final String msg2, final String neg,
                               final String pos, final int keyCode) {

        final Dialog dialog = new Dialog(LauncherActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.pic_reset_dialog);
        TextView txt = (TextView) dialog.findViewById(R.id.pic_reset_txt);
        TextView header = (TextView) dialog.findViewById(R.id.pic_reset_confirm);
        txt.setText(msg2);
        header.setText(message);
        TextView yes = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
        TextView no = (TextView) dialog.findViewById(R.id.pic_dialog_no);
        yes.setText(neg);
        no.setText(pos);
        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        break;
                    default:
                        finish();
                        break;

                }
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                openUrl("market://search?q=pub:Example Studio");
                finish();
            }
        });


        dialog.show();
    }


    /**
     * Only RESULT_OK with one of the two request codes is handled, so a cancelled pick does
     * nothing. If helper is null here it is rebuilt from pickedPath, and the progress dialog is
     * shown before the intent is passed on so the callback's dismiss has a dialog to close.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == RESULT_OK) {
            if (requestCode == GALLERY_PICTURE) {
                try {
                    if (helper == null) {
                        createHelper(GALLERY_PICTURE);
                    }
                    showProgressDialog();
                    helper.a(requestCode, imageReturnedIntent);

                } catch (Exception e) {
                    Toast.makeText(context, "image path not found..", Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == CAMERA_PICTURE) {
                try {
                    if (helper == null) {
                        createHelper(CAMERA_PICTURE);
                    }
                    showProgressDialog();
                    helper.a(requestCode, imageReturnedIntent);

                } catch (Exception e) {
                    Toast.makeText(context, "image path not found..", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Same setup as startPicker, except that it gives the new helper the kept pickedPath instead
     * of reading a new one.
     */
    private void createHelper(int requestCode) {
        helper = new com.a.a.a.g(this, requestCode, false);
        helper.a(this);
        helper.a(pickedPath);
    }

    /**
     * Dispatches by view id; exceptions from startPicker are swallowed so a failed picker launch
     * leaves the screen as it was.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExit:
                finish();
                break;
            case R.id.btnOk:
                openUrl("market://search?q=pub:Example Studio");
                finish();
                break;
            case R.id.btnCamera:
                try {
                    startPicker(CAMERA_PICTURE);
                } catch (Exception e1) {
                }
                break;
            case R.id.btnGallery:
                try {
                    startPicker(GALLERY_PICTURE);
                } catch (Exception e1) {
                }
                break;
            case R.id.btnMore:
                // Store and web links all go through openUrl, which checks the network first.
                openUrl("market://search?q=pub:Jane+Doe");
                break;
            case R.id.btnFree:
                openUrl("market://search?q=pub:Example Studio");
                break;
            case R.id.btnInstaGram:
                openUrl("http://www.instagram.com/examplestudio");
                break;
            case R.id.btnEmail:
                openUrl("http://www.examplestudio.example/newsletter");
                break;
        }
    }

    /**
     * Opens the address with an ACTION_VIEW intent only when isNetworkAvailable is true, otherwise
     * shows a connection toast; if no activity can handle the intent, startActivity throws and
     * that is swallowed.
     */
    private void openUrl(String url) {
        if (isNetworkAvailable()) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(context, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }
}
