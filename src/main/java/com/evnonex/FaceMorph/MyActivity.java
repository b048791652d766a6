package com.evnonex.FaceMorph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.SeekBar;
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
import com.photo.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class MyActivity extends Activity {


    /*******************************************************MORPHING THING GOES HERE MY FRIENDS***********************************************/
    private static int requestCode = 1;
    /**
     * homeLayout and ownPhotoLayout are looked up in onCreate. topLayout, typeLayout,
     * seekBarLayout and morphLayout are looked up in setupMorphEditor, and the face and style
     * buttons, the grid and back then show or hide them.
     */
    RelativeLayout homeLayout;
    RelativeLayout morphLayout;
    LinearLayout ownPhotoLayout, typeLayout, seekBarLayout;
    RelativeLayout topLayout;
    /**
     * Assigned twice in onCreate. The second instance stays in the field, so it is the one
     * shareMorphedImage and loadInterstitialAd work with afterwards.
     */
    private InterstitialAd interstitialAd;
    //variables for upper layer
    Bitmap ownPhotoBitmap = null;
    /**
     * The ownphoto view whose drawing cache captureOwnPhoto turns into ownPhotoBitmap. It is kept
     * so the next capture can destroy the old cache first.
     */
    View ownPhotoView;

    //variables for morphing
    Bitmap selectedBitmap, scaledBitmap, tempBitmap;
    /**
     * seekBar shows the morph through its background and progress drawables, and it takes no
     * touches once the temp photo has loaded. seekBarSecondary is the slider the user drags; its
     * progress goes to a blur method as the pixel edge of the kept region.
     */
    SeekBar seekBar, seekBarSecondary;
    /**
     * Cached from Build.VERSION.SDK_INT in onCreate. It chooses between setBackgroundDrawable
     * below API 16 and setBackground from API 16 on, and it gates the media-scan paths in
     * deleteAndRescanFolder.
     */
    int sdkVersion;
    /**
     * Rebuilt on every change. morphedDrawable wraps scaledBitmap, and blurredDrawable wraps the
     * latest blur output.
     */
    Drawable morphedDrawable, blurredDrawable;
    /**
     * The same ClipDrawable instance goes into both layer lists built with it. The level the seek
     * bar sets through its progress drawable therefore also decides how much of it the background
     * shows. Levels run from 0 (nothing shown) to 10000 (all shown).
     */
    ClipDrawable clipDrawable;
    Button upButton, downButton, leftButton, rightButton, faceButton, doneButton, styleButton;


    /**
     * Taken from the default Display in onCreate. screenWidth is the side of scaledBitmap, the far
     * edge of every blur rectangle and the offset added to the main bar's progress.
     */
    int screenHeight;
    int screenWidth;
    /**
     * The thumbnail picker. Its positions follow the order of imageIds, and that same order is
     * repeated in the if chain of the face button's item listener.
     */
    GridView gridView;
    //for gridview
    int[] imageIds = new int[]{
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
    int progressOffset = 0;
    /**
     * The main bar's progress at the end of a drag. Subtracting screenWidth gives back the
     * secondary progress that produced it, because every secondary listener adds that offset.
     */
    int lastProgress = 0;
    /**
     * Chooses which blur method the secondary listeners in setupMorphEditor and applyUpMorph call:
     * 0 right, 1 bottom, 2 left, 3 top. Only these four values are ever assigned, one per
     * direction button.
     */
    int morphType = 0;

    /**
     * Returns a bitmap the size of bmp that is transparent except rows progress through
     * screenWidth of bmp, drawn with a Paint carrying a NORMAL BlurMaskFilter of radius 15. The
     * rectangle is measured against screenWidth, and the canvas on out clips it to bmp's size. For
     * example, a 400x400 bmp with screenWidth 1080 and progress 150 keeps rows 150 to 399 across
     * all 400 columns. Progress 0 keeps the whole picture.
     */
    public Bitmap blurBottom(Bitmap bmp, int progress) {

        // out starts fully transparent, so everything outside rect stays transparent in the
        // result.
        Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Paint p = new Paint();
        p.setAlpha(10);

        Paint blurpainter = new Paint();
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        blurpainter.setMaskFilter(blurMaskFilter);
        Rect rect = new Rect();
        rect.set(0, progress, screenWidth, screenWidth);

        // The source and destination rectangles are the same, so the kept pixels stay where they
        // were in bmp.
        c.drawBitmap(bmp, rect, rect, blurpainter);

        return Bitmap.createBitmap(out, 0, 0, bmp.getWidth(), bmp.getHeight());
    }

    /**
     * Works like blurBottom but keeps columns 0 to progress - 1 over the first screenWidth rows.
     * For example, progress 150 on a 400-wide picture keeps its left 150 columns. Progress 0
     * returns a fully transparent bitmap.
     */
    public Bitmap blurLeft(Bitmap bmp, int progress) {

        Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Paint p = new Paint();
        p.setAlpha(10);

        Paint blurpainter = new Paint();
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        blurpainter.setMaskFilter(blurMaskFilter);
        Rect rect = new Rect();
        rect.set(0, 0, progress, screenWidth);

        c.drawBitmap(bmp, rect, rect, blurpainter);

        return Bitmap.createBitmap(out, 0, 0, bmp.getWidth(), bmp.getHeight());
    }

    /**
     * Works like blurBottom but keeps rows 0 to progress - 1 across screenWidth columns. Progress
     * 150 on a 400-high picture keeps its top 150 rows, and progress 0 keeps nothing.
     */
    public Bitmap blurTop(Bitmap bmp, int progress) {

        Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Paint p = new Paint();
        p.setAlpha(10);

        Paint blurpainter = new Paint();
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        blurpainter.setMaskFilter(blurMaskFilter);
        Rect rect = new Rect();
        rect.set(0, 0, screenWidth, progress);

        c.drawBitmap(bmp, rect, rect, blurpainter);

        return Bitmap.createBitmap(out, 0, 0, bmp.getWidth(), bmp.getHeight());
    }

    /**
     * Works like blurBottom but keeps columns from progress to the right edge. The bottom of the
     * rectangle is screenWidth + progress, so it always spans at least screenWidth rows. For
     * example, progress 150 on a 400-wide picture keeps columns 150 to 399.
     */
    public Bitmap blurRight(Bitmap bmp, int progress) {

        Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Paint p = new Paint();
        p.setAlpha(10);

        Paint blurpainter = new Paint();
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        blurpainter.setMaskFilter(blurMaskFilter);
        Rect rect = new Rect();
        rect.set(progress, 0, screenWidth, screenWidth + progress);

        c.drawBitmap(bmp, rect, rect, blurpainter);

        return Bitmap.createBitmap(out, 0, 0, bmp.getWidth(), bmp.getHeight());
    }

    /**
     * Rebuilds the main bar's layers around a left-side cut of selectedBitmap and rewires both
     * bars for that side. The starting cut is half the picture's width. The secondary range is 0
     * to the picture width, so its progress maps one to one onto the column edge passed to
     * blurLeft. It reads selectedBitmap and scaledBitmap and replaces the three shared drawable
     * fields.
     */
    public void applyLeftMorph() {
        Bitmap modifiedBitmap = blurLeft(selectedBitmap, selectedBitmap.getWidth() / 2);

        blurredDrawable = new BitmapDrawable(getResources(), modifiedBitmap);
        morphedDrawable = new BitmapDrawable(getResources(), scaledBitmap);
        // The first clip is anchored at TOP and clips vertically. The listener below builds a clip
        // anchored at LEFT that clips horizontally, so the orientation changes with the first
        // drag.
        clipDrawable = new ClipDrawable(blurredDrawable, Gravity.TOP, ClipDrawable.VERTICAL);

        // The background puts the scaled photo under the clip. The progress drawable puts the full
        // blur output under the same clip instance.
        LayerDrawable bitMapLayerDrawable = new LayerDrawable(new Drawable[]{morphedDrawable, clipDrawable});
        LayerDrawable progressBarLayerDrawable = new LayerDrawable(new Drawable[]{blurredDrawable, clipDrawable});

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // The max is twice the picture width. Each redraw sets progress to screenWidth plus the
        // secondary progress, and ProgressBar clamps that to this max. For example, width 700 and
        // screenWidth 1080 give max 1400; a secondary progress of 200 then sets 1280, a level of
        // about 9142 out of 10000.
        seekBar.setMax(selectedBitmap.getWidth() * 2);
        Rect initialBounds = seekBar.getProgressDrawable().getBounds();

        // setBackground exists only from API 16 (JELLY_BEAN); older versions need
        // setBackgroundDrawable.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.setBackgroundDrawable(bitMapLayerDrawable);
        } else {
            seekBar.setBackground(bitMapLayerDrawable);
        }

        // A transparent thumb hides the slider knob, so only the layered images show.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        seekBar.setThumb(colorDrawable);

        seekBar.setProgressDrawable(progressBarLayerDrawable);

        seekBarSecondary = (SeekBar) findViewById(R.id.seekbarsecondary);
        // The secondary bar's max is the picture width, so any progress is a valid column inside
        // selectedBitmap.
        seekBarSecondary.setMax(selectedBitmap.getWidth());
        seekBarSecondary.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

                // Cuts selectedBitmap again at the dragged column and rebuilds every layer.
                // Nothing is reused between changes, so each step allocates a new bitmap the size
                // of selectedBitmap.
                Bitmap modifiedBitmap = blurLeft(selectedBitmap, progress);
                blurredDrawable = new BitmapDrawable(getResources(), modifiedBitmap);
                morphedDrawable = new BitmapDrawable(getResources(), scaledBitmap);
                // A LEFT-anchored horizontal clip shows the blur from the left edge, and more of
                // it as the level rises.
                clipDrawable = new ClipDrawable(blurredDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                LayerDrawable bitMapLayerDrawable = new LayerDrawable(new Drawable[]{morphedDrawable, clipDrawable});
                LayerDrawable progressBarLayerDrawable = new LayerDrawable(new Drawable[]{blurredDrawable, clipDrawable});

                // The bounds are read from the progress drawable still in place, so they can be
                // handed to its replacement.
                Rect initialBounds = seekBar.getProgressDrawable().getBounds();

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    seekBar.setBackgroundDrawable(bitMapLayerDrawable);
                } else {
                    seekBar.setBackground(bitMapLayerDrawable);
                }

                seekBar.setProgressDrawable(progressBarLayerDrawable);
                // A newly built drawable starts with empty bounds. Copying the old ones makes the
                // new progress drawable draw in the same area straight away.
                seekBar.getProgressDrawable().setBounds(initialBounds);
                // Adds screenWidth to the secondary progress. The stop-tracking handler removes
                // the offset again when it prints lastProgress.
                seekBar.setProgress(screenWidth + progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Only the end of a drag is handled: the progress is stored in lastProgress and printed
        // with the screenWidth offset removed.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastProgress = seekBar.getProgress();
                System.out.println("Progress bar" + (lastProgress - screenWidth));
            }
        });

    }

    /**
     * The mirror of applyLeftMorph for a cut taken from the right. blurRight keeps columns from
     * the dragged progress to the picture's right edge.
     */
    public void applyRightMorph() {
        Bitmap modifiedBitmap = blurRight(selectedBitmap, selectedBitmap.getWidth() / 2);

        blurredDrawable = new BitmapDrawable(getResources(), modifiedBitmap);
        morphedDrawable = new BitmapDrawable(getResources(), scaledBitmap);
        clipDrawable = new ClipDrawable(blurredDrawable, Gravity.TOP, ClipDrawable.VERTICAL);

        LayerDrawable bitMapLayerDrawable = new LayerDrawable(new Drawable[]{morphedDrawable, clipDrawable});
        LayerDrawable progressBarLayerDrawable = new LayerDrawable(new Drawable[]{blurredDrawable, clipDrawable});

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setMax(selectedBitmap.getWidth() * 2);
        Rect initialBounds = seekBar.getProgressDrawable().getBounds();

        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.setBackgroundDrawable(bitMapLayerDrawable);
        } else {
            seekBar.setBackground(bitMapLayerDrawable);
        }

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        seekBar.setThumb(colorDrawable);

        seekBar.setProgressDrawable(progressBarLayerDrawable);

        seekBarSecondary = (SeekBar) findViewById(R.id.seekbarsecondary);
        seekBarSecondary.setMax(selectedBitmap.getWidth());
        seekBarSecondary.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

                Bitmap modifiedBitmap = blurRight(selectedBitmap, progress);
                blurredDrawable = new BitmapDrawable(getResources(), modifiedBitmap);
                morphedDrawable = new BitmapDrawable(getResources(), scaledBitmap);
                // A RIGHT-anchored horizontal clip shows the blur from the right edge, and more of
                // it as the level rises.
                clipDrawable = new ClipDrawable(blurredDrawable, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
                LayerDrawable bitMapLayerDrawable = new LayerDrawable(new Drawable[]{morphedDrawable, clipDrawable});
                LayerDrawable progressBarLayerDrawable = new LayerDrawable(new Drawable[]{blurredDrawable, clipDrawable});

                Rect initialBounds = seekBar.getProgressDrawable().getBounds();

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    seekBar.setBackgroundDrawable(bitMapLayerDrawable);
                } else {
                    seekBar.setBackground(bitMapLayerDrawable);
                }

                seekBar.setProgressDrawable(progressBarLayerDrawable);
                seekBar.getProgressDrawable().setBounds(initialBounds);
                seekBar.setProgress(screenWidth + progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastProgress = seekBar.getProgress();
                System.out.println("Progress bar" + (lastProgress - screenWidth));
            }
        });

    }

    /**
     * Sets up the bars like the other apply methods, but its secondary listener picks the blur
     * method from morphType instead of fixing one, and keeps a TOP vertical clip in every case.
     * The up button sets morphType to 3 right after this returns, so later drags reach blurTop.
     */
    public void applyUpMorph() {
        Bitmap modifiedBitmap = blurTop(selectedBitmap, selectedBitmap.getWidth() / 2);

        blurredDrawable = new BitmapDrawable(getResources(), modifiedBitmap);
        morphedDrawable = new BitmapDrawable(getResources(), scaledBitmap);
        clipDrawable = new ClipDrawable(blurredDrawable, Gravity.TOP, ClipDrawable.VERTICAL);

        LayerDrawable bitMapLayerDrawable = new LayerDrawable(new Drawable[]{morphedDrawable, clipDrawable});
        LayerDrawable progressBarLayerDrawable = new LayerDrawable(new Drawable[]{blurredDrawable, clipDrawable});

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setMax(selectedBitmap.getWidth() * 2);
        Rect initialBounds = seekBar.getProgressDrawable().getBounds();

        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.setBackgroundDrawable(bitMapLayerDrawable);
        } else {
            seekBar.setBackground(bitMapLayerDrawable);
        }

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        seekBar.setThumb(colorDrawable);

        seekBar.setProgressDrawable(progressBarLayerDrawable);

        seekBarSecondary = (SeekBar) findViewById(R.id.seekbarsecondary);
        seekBarSecondary.setMax(selectedBitmap.getWidth());
        seekBarSecondary.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

                // Uses the same four codes the direction buttons assign. Because only 0 to 3 are
                // ever assigned, one branch always runs and modifiedBitmap is set.
                Bitmap modifiedBitmap = null;
                if (morphType == 0) {
                    modifiedBitmap = blurRight(selectedBitmap, progress);
                } else if (morphType == 1) {
                    modifiedBitmap = blurBottom(selectedBitmap, progress);
                } else if (morphType == 2) {
                    modifiedBitmap = blurLeft(selectedBitmap, progress);
                } else if (morphType == 3) {
                    modifiedBitmap = blurTop(selectedBitmap, progress);
                }
                blurredDrawable = new BitmapDrawable(getResources(), modifiedBitmap);
                morphedDrawable = new BitmapDrawable(getResources(), scaledBitmap);
                clipDrawable = new ClipDrawable(blurredDrawable, Gravity.TOP, ClipDrawable.VERTICAL);
                LayerDrawable bitMapLayerDrawable = new LayerDrawable(new Drawable[]{morphedDrawable, clipDrawable});
                LayerDrawable progressBarLayerDrawable = new LayerDrawable(new Drawable[]{blurredDrawable, clipDrawable});

                Rect initialBounds = seekBar.getProgressDrawable().getBounds();

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    seekBar.setBackgroundDrawable(bitMapLayerDrawable);
                } else {
                    seekBar.setBackground(bitMapLayerDrawable);
                }

                seekBar.setProgressDrawable(progressBarLayerDrawable);
                seekBar.getProgressDrawable().setBounds(initialBounds);
                seekBar.setProgress(screenWidth + progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastProgress = seekBar.getProgress();
                System.out.println("Progress bar" + (lastProgress - screenWidth));
            }
        });

    }

    /**
     * The mirror of applyLeftMorph for a cut taken from the bottom. blurBottom keeps rows from the
     * dragged progress downward.
     */
    public void applyDownMorph() {
        Bitmap modifiedBitmap = blurBottom(selectedBitmap, selectedBitmap.getWidth() / 2);

        blurredDrawable = new BitmapDrawable(getResources(), modifiedBitmap);
        morphedDrawable = new BitmapDrawable(getResources(), scaledBitmap);
        clipDrawable = new ClipDrawable(blurredDrawable, Gravity.TOP, ClipDrawable.VERTICAL);

        LayerDrawable bitMapLayerDrawable = new LayerDrawable(new Drawable[]{morphedDrawable, clipDrawable});
        LayerDrawable progressBarLayerDrawable = new LayerDrawable(new Drawable[]{blurredDrawable, clipDrawable});

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setMax(selectedBitmap.getWidth() * 2);
        Rect initialBounds = seekBar.getProgressDrawable().getBounds();

        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.setBackgroundDrawable(bitMapLayerDrawable);
        } else {
            seekBar.setBackground(bitMapLayerDrawable);
        }

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        seekBar.setThumb(colorDrawable);

        seekBar.setProgressDrawable(progressBarLayerDrawable);

        seekBarSecondary = (SeekBar) findViewById(R.id.seekbarsecondary);
        seekBarSecondary.setMax(selectedBitmap.getWidth());
        seekBarSecondary.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

                Bitmap modifiedBitmap = blurBottom(selectedBitmap, progress);
                blurredDrawable = new BitmapDrawable(getResources(), modifiedBitmap);
                morphedDrawable = new BitmapDrawable(getResources(), scaledBitmap);
                // A BOTTOM-anchored vertical clip shows the blur from the lower edge upward as the
                // level rises.
                clipDrawable = new ClipDrawable(blurredDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
                LayerDrawable bitMapLayerDrawable = new LayerDrawable(new Drawable[]{morphedDrawable, clipDrawable});
                LayerDrawable progressBarLayerDrawable = new LayerDrawable(new Drawable[]{blurredDrawable, clipDrawable});

                Rect initialBounds = seekBar.getProgressDrawable().getBounds();

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    seekBar.setBackgroundDrawable(bitMapLayerDrawable);
                } else {
                    seekBar.setBackground(bitMapLayerDrawable);
                }

                seekBar.setProgressDrawable(progressBarLayerDrawable);
                seekBar.getProgressDrawable().setBounds(initialBounds);
                seekBar.setProgress(screenWidth + progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastProgress = seekBar.getProgress();
                System.out.println("Progress bar" + (lastProgress - screenWidth));
            }
        });

    }

    /**
     * Builds the editor for the current selectedBitmap. It binds the thumbnail grid, loads the
     * temp photo, then sets up both bars as applyRightMorph does, except that the secondary
     * listener follows morphType. It runs from onCreate, from every grid pick and from back while
     * the grid is showing, and each call replaces both bars' listeners and drawables.
     * selectedBitmap must be set before the call, because the steps below read its width.
     */
    public void setupMorphEditor() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        // A new adapter is bound on every call. It always reads the same imageIds array, so the
        // grid's contents stay the same.
        ImageGridAdapter gridAdapter = new ImageGridAdapter(this, imageIds);

        gridView = (GridView) findViewById(R.id.gridview1);
        gridView.setAdapter(gridAdapter);

        topLayout = (RelativeLayout) findViewById(R.id.toplayout);
        typeLayout = (LinearLayout) findViewById(R.id.typelayout);
        seekBarLayout = (LinearLayout) findViewById(R.id.seekbarlayout);
        morphLayout = (RelativeLayout) findViewById(R.id.relativelayout);

        // The photo shown under the morph is read from FaceMorph/Temp/<AppState.baseName>.jpg on
        // external storage.
        String imageDir = Environment.getExternalStorageDirectory() + "/FaceMorph/Temp/" + AppState.baseName + ".jpg";
        Log.w("MyActivity.imageDir: ", "" + imageDir);
        tempBitmap = BitmapFactory.decodeFile(imageDir);
        // If decoding fails, scaledBitmap keeps whatever an earlier call left (null on the first
        // call), and this call adds no touch listener to the main bar.
        if (tempBitmap != null) {
            // The main bar is sized as a square whose side is the photo's width.
            seekBar.getLayoutParams().width = tempBitmap.getWidth();
            seekBar.getLayoutParams().height = tempBitmap.getWidth();

            // The photo is stretched to a screenWidth square without filtering. screenWidth is
            // also the size the blur rectangles are measured against.
            scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, screenWidth, screenWidth, false);

            // the main seek bar only displays the morph, so touches on it are swallowed
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // The editor opens with a right-side cut at half the picture width, matching the secondary
        // bar's starting progress set below.
        Bitmap modifiedBitmap = blurRight(selectedBitmap, selectedBitmap.getWidth() / 2);

        blurredDrawable = new BitmapDrawable(getResources(), modifiedBitmap);

        morphedDrawable = new BitmapDrawable(getResources(), scaledBitmap);

        clipDrawable = new ClipDrawable(blurredDrawable, Gravity.TOP, ClipDrawable.VERTICAL);

        LayerDrawable bitMapLayerDrawable = new LayerDrawable(new Drawable[]{morphedDrawable, clipDrawable});
        LayerDrawable progressBarLayerDrawable = new LayerDrawable(new Drawable[]{blurredDrawable, clipDrawable});

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setMax(selectedBitmap.getWidth() * 2);
        Rect initialBounds = seekBar.getProgressDrawable().getBounds();

        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.setBackgroundDrawable(bitMapLayerDrawable);
        } else {
            seekBar.setBackground(bitMapLayerDrawable);
        }

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        seekBar.setThumb(colorDrawable);

        seekBar.setProgressDrawable(progressBarLayerDrawable);

        seekBarSecondary = (SeekBar) findViewById(R.id.seekbarsecondary);
        seekBarSecondary.setMax(selectedBitmap.getWidth());
        // The progress is set before the new listener is attached. This change therefore reaches
        // only a listener left on the bar by an earlier call, if there is one.
        seekBarSecondary.setProgress(selectedBitmap.getWidth() / 2);
        seekBarSecondary.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

                // Uses the same morphType dispatch as applyUpMorph. Because morphType keeps its
                // value across grid picks, a new picture is cut from the last side chosen.
                Bitmap modifiedBitmap = null;
                if (morphType == 0) {
                    modifiedBitmap = blurRight(selectedBitmap, progress);
                } else if (morphType == 1) {
                    modifiedBitmap = blurBottom(selectedBitmap, progress);
                } else if (morphType == 2) {
                    modifiedBitmap = blurLeft(selectedBitmap, progress);
                } else if (morphType == 3) {
                    modifiedBitmap = blurTop(selectedBitmap, progress);
                }
                blurredDrawable = new BitmapDrawable(getResources(), modifiedBitmap);
                morphedDrawable = new BitmapDrawable(getResources(), scaledBitmap);
                clipDrawable = new ClipDrawable(blurredDrawable, Gravity.TOP, ClipDrawable.VERTICAL);

                LayerDrawable bitMapLayerDrawable = new LayerDrawable(new Drawable[]{morphedDrawable, clipDrawable});
                LayerDrawable progressBarLayerDrawable = new LayerDrawable(new Drawable[]{blurredDrawable, clipDrawable});

                Rect initialBounds = seekBar.getProgressDrawable().getBounds();

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    seekBar.setBackgroundDrawable(bitMapLayerDrawable);
                } else {
                    seekBar.setBackground(bitMapLayerDrawable);
                }

                seekBar.setProgressDrawable(progressBarLayerDrawable);
                seekBar.getProgressDrawable().setBounds(initialBounds);
                seekBar.setProgress(screenWidth + progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastProgress = seekBar.getProgress();
                System.out.println("Progress bar" + (lastProgress - screenWidth));
            }
        });

    }

    /**
     * Acts only on RESULT_OK with request code requestCode (1). The picked content URI is resolved
     * to a file path for LauncherActivity.imagePath, AppState.inProgress is raised, and MorphType
     * is opened with the same URI. A missing Intent or URI shows a short toast instead.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        if (resCode == RESULT_OK && reqCode == requestCode) {
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    LauncherActivity.imagePath = getRealPathFromUri(selectedImage);
                    AppState.inProgress = true;

                    Intent i = new Intent(this, MorphType.class);
                    i.setData(selectedImage);
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Image Format Not Supported", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Image Format Not Supported", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Queries the provider for the MediaStore DATA column of contentUri and returns the first
     * row's value. managedQuery ties the cursor to the activity's lifecycle, so it is not closed
     * here.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int columnIndex = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }


    /**
     * Opens the share screen for imageUri, which is null when the saved file was not found. When
     * interstitialAd.isLoaded() is true, the screen is opened from the onAdClosed() callback instead, after
     * loadInterstitialAd() issues a new request.
     */
    public void shareMorphedImage(final Uri imageUri) {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                    loadInterstitialAd();
                    // Photoshare receives the image URI as its data plus the extras appname and
                    // NativeAdId. Both branches build the same Intent.
                    Intent intent = new Intent(MyActivity.this, Photoshare.class);
                    intent.setData(imageUri);
                    intent.putExtra("appname", "FaceMorph");
                    intent.putExtra("NativeAdId", "YOUR_NATIVE_AD_ID");
                    startActivity(intent);
                    // System.gc only asks for a collection after control has been handed to the
                    // share screen.
                    System.gc();

                }
            });
        }

        else {
            Intent intent = new Intent(MyActivity.this, Photoshare.class);
            intent.setData(imageUri);
            intent.putExtra("appname", "FaceMorph");
            intent.putExtra("NativeAdId", "YOUR_NATIVE_AD_ID");
            startActivity(intent);
            System.gc();
        }

    }

    /**
     * Deletes each entry and tells the media scanner about it, then deletes the folder itself and
     * tells the scanner about that. Per-entry scans run only above SDK 18. A missing folder is a
     * no-op.
     */
    public void deleteAndRescanFolder(final String folder) {

        File directory = new File(folder);

        if (directory.exists()) {
            // Entries are removed one level deep; each one is deleted with a single File.delete
            // call.
            String[] files = directory.list();

            for (int i = 0; i < files.length; i++) {

                File dependentFile = new File(directory, files[i]);
                dependentFile.delete();

                //for android 4.4 and later
                if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {

                    // Each entry triggers a scan of the whole external storage root, not just the
                    // deleted file, along with a scan-file broadcast that names the entry.
                    MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {

                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(dependentFile));
                    sendBroadcast(intent);

                }

            }
            // The folder is deleted after its entries because File.delete removes a directory only
            // when it is empty.
            directory.delete();
            // Below API 18 the whole storage is announced as mounted, and from 18 on a single
            // scan-file broadcast names the folder. At exactly API 18 the per-entry scans above
            // are skipped, so this else branch is the only scan.
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } else {
                Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                i.setData(Uri.fromFile(directory));
                sendBroadcast(i);
            }
        }

    }


    /**
     * Supplies one row_grid cell per id in imageIds, showing that drawable in grid_image. getItem
     * returns null and getItemId returns 0, so clicks are handled by position alone.
     */
    class ImageGridAdapter extends BaseAdapter {
        private Context context;
        private final int[] imageIds;

        public ImageGridAdapter(Context context, int[] imageIds) {
            this.context = context;
            this.imageIds = imageIds;
        }

        @Override
        public int getCount() {
            // The cell count equals the number of ids, 14 with the array above.
            return imageIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View gridView = convertView;

            // A recycled convertView is reused as it is; only a missing cell is inflated.
            if (convertView == null) {

                gridView = inflater.inflate(R.layout.row_grid, null);

            }

            // set the thumbnail for this position, on new and recycled views alike
            ImageView imageView = (ImageView) gridView
                    .findViewById(R.id.grid_image);
            imageView.setImageResource(imageIds[position]);

            return gridView;
        }

    }
    /*******************************************************END MORPHING THING*******************************************************/

    boolean hasAppInstallAd;


    /**
     * adContainer receives the inflated native ad view while layoutContainer, the overlay, is
     * visible. popupButton is the animated button that opens the overlay, and popUpImageView shows
     * the ad's icon or logo on it.
     */
    FrameLayout adContainer;
    ImageView popUpImageView;
    private LinearLayout popupButton;
    Animation popupAnimation;
    /**
     * The last ad of each kind delivered by loadNativeAd. hasAppInstallAd is true only after the
     * app-install callback and false after the content callback, so it records which kind arrived
     * last.
     */
    private NativeAppInstallAd appInstallAd;
    private NativeContentAd contentAd;
    LinearLayout layoutContainer;


    /**
     * True while the ad overlay is open, and while it is true the face, style and done buttons do
     * nothing. It is cleared by either close button and by back.
     */
    private boolean popupOpen = false;

    /**
     * Writes bitmap as a JPEG (quality 0 to 100; the done button passes 100) under external
     * storage/folderName/ with a random UUID name, then has the media scanner index it.
     * fullImagePath is set before any step that can fail, so a path comes back even when the write
     * failed; a failed write leaves no file there, and the caller checks exists().
     */
    private String saveBitmapToFile(String folderName, int quality, Bitmap bitmap) {

        FileOutputStream fos;
        String fullImagePath = null;

        // set the path
        String path = Environment.getExternalStorageDirectory() + File.separator + folderName + File.separator;
        // create dir
        new File(path).mkdirs();
        try {

            // create the BitmapFactory Options
            BitmapFactory.Options options = new BitmapFactory.Options();
            // set the inSampleSize of our Options object
            options.inSampleSize = 5;

            // A random UUID name makes a clash unlikely. If the file does exist, it is deleted and
            // created again empty.
            fullImagePath = path + UUID.randomUUID().toString() + ".jpg";

            File repeatFile = new File(fullImagePath);

            if (!repeatFile.exists()) {

                try {
                    repeatFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                repeatFile.delete();

                try {
                    repeatFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Opening the stream overwrites the empty file created above.
            fos = new FileOutputStream(repeatFile);
            //To make image bufferized!
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            try {
                // A null bitmap throws here, and the catch removes the zero-byte file at
                // fullImagePath.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
            } catch (NullPointerException ex) {
                repeatFile.delete();
            } finally {
                // Closing in finally releases the stream on both paths. An IOException from close
                // reaches the outer catch, which deletes the file.
                bos.close();
            }
            // The media scanner indexes the new file so other apps can list it; the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{repeatFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                public void onScanCompleted(String path, Uri uri) {

                }
            });

        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            // An IOException from creating, writing or closing the file deletes it. A
            // FileNotFoundException from opening the stream is ignored. In both cases the path is
            // still returned.
            new File(fullImagePath).delete();
        }
        return fullImagePath;
    }

    /**
     * Binds a loaded app-install ad to a popup view. It registers the asset views by id, fills in
     * the headline, body, call to action, icon and first image, and then hands the ad to the view.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        // Set ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        // Closing removes the ad view, hides the overlay, unblocks the editing buttons and
        // requests the next ad. That request is what brings popupButton back.
        View closeButton = adView.findViewById(R.id.close_ad_popup);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                popupOpen = false;
                loadNativeAd();
            }
        });


        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());

        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());


        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Only the first image is used. An ad with no images leaves the image view as it was
        // inflated.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);


    }

    /**
     * The content-ad counterpart of populateAppInstallAd, which shows a logo in place of an icon.
     * The close button behaves the same way.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {


        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

        View closeButton = adView.findViewById(R.id.close_ad_content);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                popupOpen = false;
                loadNativeAd();
            }
        });


        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());

        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());


        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A null logo hides the logo view, so no empty slot is shown.
        if (logoImage == null) {

            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }


        // Only the first image is used; with none, the image view keeps its inflated content.
        if (nativeContentAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView())
                    .setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
        }


        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);


    }

    /**
     * Runs from onCreate and again from the onAdClosed() callback in shareMorphedImage.
     */
    private void loadInterstitialAd() {

        // Each call sends a new request on whichever instance interstitialAd currently holds. The
        // builder also registers a test-device entry.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Takes the ownphoto view's drawing cache as ownPhotoBitmap. That bitmap belongs to the view's
     * cache, so the previous one is released before a new capture. getDrawingCache can return
     * null, for example for a zero-size view, and saveBitmapToFile then leaves no file.
     */
    private void captureOwnPhoto() {

        // Destroying the old cache first makes the next getDrawingCache draw the view again.
        if (ownPhotoView != null)
            ownPhotoView.destroyDrawingCache();

        if (ownPhotoBitmap != null && !ownPhotoBitmap.isRecycled()) {
            ownPhotoBitmap.recycle();
            ownPhotoBitmap = null;
            System.gc();
        }

        ownPhotoView = findViewById(R.id.ownphoto);
        // Caching must be enabled before getDrawingCache builds the bitmap.
        ownPhotoView.setDrawingCacheEnabled(true);
        ownPhotoBitmap = ownPhotoView.getDrawingCache();

    }

    /**
     * Initializes the Mobile Ads SDK, looks up the popup views, sizes the icon slot from the done
     * drawable, hides the overlay and starts the first native ad load. It assigns popupButton, so
     * it must run before onCreate attaches popupButton's click listener.
     */
    private void setupPopupAd() {

        /******Setting up Ad Popup Button******/
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~ADMOB_APP_ID");
        popupButton = (LinearLayout) findViewById(R.id.popupButton);
        adContainer = (FrameLayout) findViewById(R.id.popup_adplaceholder);

        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

        popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);


        Bitmap doneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.done);


        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both sides use the done bitmap's width, so the icon slot is square.
        imageParams.width = doneBitmap.getWidth();
        imageParams.height = doneBitmap.getWidth();

        popUpImageView.setLayoutParams(imageParams);


        /*******************************************************/
        layoutContainer.setVisibility(View.INVISIBLE);
        // The infinite repeat keeps the button animating until its click cancels the animation.
        popupAnimation.setRepeatCount(Animation.INFINITE);

        loadNativeAd();


    }

    /**
     * Requests one native ad, which can come back as an app-install ad or a content ad. The
     * callback that runs stores the ad, sets hasAppInstallAd to match, puts a picture on
     * popUpImageView, and then reveals, enables and animates popupButton. A failed load does
     * nothing, so the button stays as it was.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-0000000000000000/NATIVE_AD_UNIT_ID");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            //app install case
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                hasAppInstallAd = true;

                // The icon drawable is cast straight to BitmapDrawable to get its bitmap for the
                // button.
                Bitmap adIcon = ((BitmapDrawable) appInstallAd.getIcon().getDrawable()).getBitmap();

                popUpImageView.setImageBitmap(adIcon);


                MyActivity.this.appInstallAd = appInstallAd;


                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);
                popupButton.startAnimation(popupAnimation);
            }


        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {


                // A content ad uses its logo as the button picture when the logo has a drawable,
                // and otherwise the bundled ic_action_ads image. The catch, which covers the
                // BitmapDrawable cast among other steps, falls back to the same image.
                Bitmap adIcon = null;
                hasAppInstallAd = false;
                try {
                    if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
                        adIcon = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
                    }
                    if (adIcon == null) {
                        adIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                } catch (Exception e) {
                    if (adIcon == null) {
                        adIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                }


                popUpImageView.setImageBitmap(adIcon);


                MyActivity.this.contentAd = contentAd;


                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);
                popupButton.startAnimation(popupAnimation);
            }


        });


        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Every back press first deletes the folder named by AppState.currentName when it is
     * non-empty. It then closes the topmost layer: the thumbnail grid (rebuilding the editor),
     * otherwise the ad overlay (requesting the next ad), otherwise the activity.
     */
    @Override
    public void onBackPressed() {

        if (!AppState.currentName.isEmpty()) {
            deleteAndRescanFolder(AppState.currentName);
        }

        if (gridView.getVisibility() == View.VISIBLE) {
            gridView.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            morphLayout.setVisibility(View.VISIBLE);
            // The grid can be left without a pick, so the editor is rebuilt for the selectedBitmap
            // already chosen.
            setupMorphEditor();
        } else if (layoutContainer.getVisibility() == View.VISIBLE) {
            loadNativeAd();
            adContainer.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            popupOpen = false;

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets things up in this order: layout, cached SDK level and screen size, the default picture,
     * the interstitial, the editor, the buttons, and finally the popup ad. setupMorphEditor needs
     * screenWidth and selectedBitmap set first, and popupButton's listener needs setupPopupAd to
     * have assigned the button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /****************************************MORPHING ON CREATE GOES HERE*****************************************************/
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sdkVersion = Build.VERSION.SDK_INT;
        // gets screen dimensions
        Display display = getWindowManager().getDefaultDisplay();
        // The display size is in pixels. Only screenWidth feeds the morph code.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        // The tiger is the default picture, the same one as grid position 0.
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tiger);
        ownPhotoLayout = (LinearLayout) findViewById(R.id.ownphoto);
        homeLayout = (RelativeLayout) findViewById(R.id.home);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID");


        loadInterstitialAd();


        setupMorphEditor();

        // Each direction button rebuilds the bars for its side and then records the code that the
        // morphType dispatch uses: right 0, up 3, down 1, left 2.
        rightButton = (Button) findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRightMorph();
                morphType = 0;
            }
        });

        upButton = (Button) findViewById(R.id.up);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyUpMorph();
                morphType = 3;
            }
        });

        downButton = (Button) findViewById(R.id.down);
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDownMorph();
                morphType = 1;
            }
        });

        leftButton = (Button) findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyLeftMorph();
                morphType = 2;
            }
        });

        faceButton = (Button) findViewById(R.id.face);
        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the thumbnail grid in place of the editor. Resetting the secondary
                // progress to 0 fires its current listener once with progress 0, and the item
                // listener is replaced each time the grid opens.
                if (!popupOpen) {
                    gridView.setVisibility(View.VISIBLE);
                    typeLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);
                    seekBarSecondary.setProgress(0);
                    morphLayout.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.GONE);

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Each branch decodes the drawable at the same index of imageIds,
                            // rebuilds the editor and swaps the grid back for it. typeLayout and
                            // seekBarLayout stay hidden until the style button is pressed. Adding
                            // a thumbnail needs both an imageIds entry and a branch here.
                            if (position == 0) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tiger);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 1) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.w_tiger);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 2) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.monkey);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 3) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lion);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 4) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cat);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 5) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dog);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 6) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.leopard);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 7) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.owl);
                                setupMorphEditor();
                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 8) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boy);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 9) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.girl);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 10) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.girl2);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 11) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.baby1);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 12) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.baby2);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                            if (position == 13) {
                                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boy2);
                                setupMorphEditor();

                                gridView.setVisibility(View.GONE);
                                topLayout.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                morphLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }
            }
        });

        styleButton = (Button) findViewById(R.id.style);
        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows typeLayout and seekBarLayout again after the face button has hidden them.
                if (!popupOpen) {
                    typeLayout.setVisibility(View.VISIBLE);
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the ownphoto view and saves it as FaceMorph/<uuid>.jpg at quality 100.
                // It shares the file's URI, or null when nothing was written, and then deletes the
                // folder in AppState.currentName. When the interstitial is shown, that deletion
                // happens before the share screen opens.
                if (!popupOpen) {
                    captureOwnPhoto();
                    String fileName = saveBitmapToFile("FaceMorph", 100, ownPhotoBitmap);
                    File savedFile = new File(fileName);
                    Uri imageUri = null;
                    if (savedFile.exists()) {
                        imageUri = Uri.fromFile(savedFile);
                    }
                    shareMorphedImage(imageUri);
                    if (AppState.currentName != null && !AppState.currentName.isEmpty()) {
                        deleteAndRescanFolder(AppState.currentName);
                    }
                }
            }
        });
        /****************************************END MORPING ON CREATE GOES HERE*****************************************************/




        /*******************Setting up InterstitialAd***************/
        interstitialAd = new InterstitialAd(this);
        // interstitialAd is created and loaded a second time, and this instance replaces the
        // earlier one in the field.
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID");

        loadInterstitialAd();

        // Must run before the listener below, because it is where popupButton is assigned.
        setupPopupAd();

        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The animation is stopped and cleared before the button is hidden and disabled.
                // Setting popupOpen then blocks the editing buttons until the overlay closes.
                popupAnimation.cancel();
                popupAnimation.reset();
                popupButton.clearAnimation();
                popupButton.setVisibility(View.INVISIBLE);
                popupButton.setEnabled(false);
                layoutContainer.setVisibility(View.VISIBLE);
                popupOpen = true;

                if (layoutContainer.getVisibility() == View.VISIBLE) {
                    // hasAppInstallAd picks the layout and populate method that match the kind of
                    // ad loaded last.
                    if (hasAppInstallAd) {

                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install_popup, null);

                        populateAppInstallAd(appInstallAd, adView);

                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                    } else {
                        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                                .inflate(R.layout.native_content_ads, null);
                        populateContentAd(contentAd, adView);

                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }


            }
        });


        /*******************Setting up Ad Popup Button******************/


    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
