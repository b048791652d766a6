/*
 * Checks the blend screen under Robolectric. Each test opens it through Screens.openMode and waits
 * for a background blend to reach the result ImageView. It then presses the mode, face and done
 * buttons and compares the pixel at (160, 80) with Screens.blend of red, the face colour and the
 * mode in use. assertBlend is the gate every step passes through: it returns only once a new blend
 * is both stored and shown, so each click is judged on its own result. The last test calls
 * blendImages directly to check how the canvas is sized.
 */
package com.evnonex.FaceMorph;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.evnonex.FaceMorph.FaceSplitTest.MONKEY;
import static com.evnonex.FaceMorph.FaceSplitTest.TIGER;
import static com.evnonex.FaceMorph.Screens.assertColour;
import static com.evnonex.FaceMorph.Screens.blend;
import static com.evnonex.FaceMorph.Screens.openMode;
import static com.evnonex.FaceMorph.Screens.photo;
import static com.evnonex.FaceMorph.Screens.pick;
import static com.evnonex.FaceMorph.Screens.placedPhoto;
import static com.evnonex.FaceMorph.Screens.shared;
import static com.evnonex.FaceMorph.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BlendingActivityTest {

	/**
	 * Returns null instead of throwing while the ImageView has no drawable yet, so waitFor can
	 * poll it before the first blend arrives.
	 */
	private static Bitmap shown(BlendingActivity blending) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) blending.findViewById(R.id.result)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	/** Waits for a blend other than before to be shown and checks the red photo under face in mode. */
	private static Bitmap assertBlend(BlendingActivity blending, Bitmap before, int face, Mode mode)
			throws InterruptedException {
		// All three conditions are needed: blendedBitmap must be set, be the very object on
		// screen, and differ by identity from before. Comparing by identity means the wait ends on
		// a new bitmap object even when its colours match the old one.
		waitFor(() -> blending.blendedBitmap != null && shown(blending) == blending.blendedBitmap
				&& blending.blendedBitmap != before);
		Bitmap blend = shown(blending);
		// The placed photo is a 320 px square, and (160, 80) lies in its red upper half.
		assertEquals(320, blend.getWidth());
		assertColour(blend(Color.RED, face, mode), blend.getPixel(160, 80));
		return blend;
	}

	@Test
	public void opensWithTheTigerInScreenAndTheModeButtonsBlendAgain() throws Exception {
		BlendingActivity blending = openMode(R.id.faceblend, BlendingActivity.class);
		Bitmap blend = assertBlend(blending, null, TIGER, Mode.SCREEN);

		blending.findViewById(R.id.blend).performClick();
		// Pressing blend must reveal the mode panel before any mode button is pressed.
		assertEquals(View.VISIBLE, blending.findViewById(R.id.blendtypelayout).getVisibility());
		// Buttons and modes are paired by index. The loop ends on R.id.one with SCREEN, back at
		// the opening mode, and that step still needs a fresh bitmap.
		int[] buttons = { R.id.two, R.id.three, R.id.four, R.id.one };
		Mode[] modes = { Mode.OVERLAY, Mode.LIGHTEN, Mode.ADD, Mode.SCREEN };
		for (int i = 0; i < buttons.length; i++) {
			blending.findViewById(buttons[i]).performClick();
			blend = assertBlend(blending, blend, TIGER, modes[i]);
		}
	}

	@Test
	public void aPickedFaceBlendsInTheCurrentModeAndBackShowsTheLastBlend() throws Exception {
		BlendingActivity blending = openMode(R.id.faceblend, BlendingActivity.class);
		Bitmap blend = assertBlend(blending, null, TIGER, Mode.SCREEN);
		// Switching to LIGHTEN before picking a face shows that a pick keeps the current mode
		// rather than resetting it to SCREEN.
		blending.findViewById(R.id.three).performClick();
		blend = assertBlend(blending, blend, TIGER, Mode.LIGHTEN);
		GridView faces = blending.findViewById(R.id.gridview);

		blending.findViewById(R.id.face).performClick();
		assertEquals(View.VISIBLE, faces.getVisibility());
		assertEquals(14, faces.getAdapter().getCount());
		// Back only closes the open face grid. The activity stays alive and the same bitmap object
		// stays shown, so no re-blend took place.
		blending.onBackPressed();
		assertEquals(View.GONE, faces.getVisibility());
		assertSame(blend, shown(blending));
		assertFalse(blending.isFinishing());

		blending.findViewById(R.id.face).performClick();
		// Cell 2 of the grid is the face whose colour is MONKEY.
		pick(faces, 2);
		assertEquals(View.GONE, faces.getVisibility());
		assertBlend(blending, blend, MONKEY, Mode.LIGHTEN);
	}

	@Test
	public void doneSharesTheBlend() throws Exception {
		BlendingActivity blending = openMode(R.id.faceblend, BlendingActivity.class);
		assertBlend(blending, null, TIGER, Mode.SCREEN);
		Screens.idle();
		blending.findViewById(R.id.done).performClick();
		// The shared image is held to the same colour rule as the shown blend at the same point.
		Bitmap saved = shared(blending);
		assertEquals(320, saved.getWidth());
		assertColour(blend(Color.RED, TIGER, Mode.SCREEN), saved.getPixel(160, 80));
	}

	@Test
	public void theCanvasTakesTheLargerWidthAndHeight() throws Exception {
		// Builds the activity directly after placing a photo, then waits for its first blend so
		// that background work cannot overwrite the URIs set below.
		placedPhoto();
		BlendingActivity blending = Robolectric.buildActivity(BlendingActivity.class).setup().get();
		waitFor(() -> blending.blendedBitmap != null);
		File wide = photo("wide.jpg", 200, 100, android.media.ExifInterface.ORIENTATION_NORMAL);
		File tall = photo("tall.jpg", 50, 300, android.media.ExifInterface.ORIENTATION_NORMAL);
		blending.firstUri = Uri.fromFile(wide);
		blending.secondUri = Uri.fromFile(tall);
		// 200x100 and 50x300 give 200x300: the width of one photo and the height of the other, the
		// larger value in each dimension.
		Bitmap blend = blending.blendImages();
		assertEquals(200, blend.getWidth());
		assertEquals(300, blend.getHeight());
	}
}
