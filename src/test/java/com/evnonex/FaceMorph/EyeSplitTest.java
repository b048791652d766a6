/*
 * Checks the eye-split screen, which stacks the photo as horizontal slices in one column. Each
 * slice carries the eye strip blended with a growing list of modes. Tests wait for each new
 * adapter through Screens.adapterAfter and then check slice count, size and colour with
 * assertSlices. The mode table, TIGER and MONKEY come from FaceSplitTest, so both split screens
 * are held to the same per-index modes. The last test calls blendSlice3 to blendSlice6 directly on
 * a flat colour to check each index alone.
 */
package com.evnonex.FaceMorph;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evnonex.FaceMorph.FaceSplitTest.MODES;
import static com.evnonex.FaceMorph.FaceSplitTest.MONKEY;
import static com.evnonex.FaceMorph.FaceSplitTest.TIGER;
import static com.evnonex.FaceMorph.Screens.adapterAfter;
import static com.evnonex.FaceMorph.Screens.assertColour;
import static com.evnonex.FaceMorph.Screens.assertRed;
import static com.evnonex.FaceMorph.Screens.blend;
import static com.evnonex.FaceMorph.Screens.externalFile;
import static com.evnonex.FaceMorph.Screens.openMode;
import static com.evnonex.FaceMorph.Screens.pick;
import static com.evnonex.FaceMorph.Screens.placedPhoto;
import static com.evnonex.FaceMorph.Screens.shared;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class EyeSplitTest {

	/** Checks count slices one under another, each with the strip over the red photo in modes 0 to i. */
	private static void assertSlices(GridView grid, ListAdapter slices, int count, int face) {
		// Slices are always full width and 320 / count tall, for example 64 px each for five. y =
		// 2 sits just inside the top edge of each slice.
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(count, slices.getCount());
		assertEquals(1, grid.getNumColumns());
		for (int i = 0; i < count; i++) {
			Bitmap slice = (Bitmap) slices.getItem(i);
			assertEquals(320, slice.getWidth());
			assertEquals(320 / count, slice.getHeight());
			// Slice i is checked against modes 0 to i of its row, applied in turn. For four slices
			// and i = 2 that is DST, LIGHTEN, DARKEN.
			Mode[] modes = java.util.Arrays.copyOf(MODES[count - 3], i + 1);
			assertColour(blend(Color.RED, face, modes), slice.getPixel(160, 2));
		}
	}

	@Test
	public void opensWithThreeSlicesUnderTheTigersEyesAndTheCountsSliceAgain() throws Exception {
		EyeSplit eyes = openMode(R.id.eyesplit, EyeSplit.class);
		GridView grid = eyes.findViewById(R.id.gridview);
		// A null previous adapter waits for the first one. Passing the last adapter waits for a
		// replacement, so every check sees the slices the latest click produced.
		ListAdapter slices = adapterAfter(grid, null);
		assertSlices(grid, slices, 3, TIGER);

		eyes.findViewById(R.id.split).performClick();
		assertEquals(View.VISIBLE, eyes.findViewById(R.id.relativelayout1).getVisibility());
		// The order ends on three, returning to the opening count after every other count has been
		// tried.
		int[] buttons = { R.id.four, R.id.five, R.id.six, R.id.three };
		for (int button : buttons) {
			eyes.findViewById(button).performClick();
			slices = adapterAfter(grid, slices);
			// Maps the pressed button back to its slice count for the check.
			int count = button == R.id.three ? 3 : button == R.id.four ? 4 : button == R.id.five ? 5 : 6;
			assertSlices(grid, slices, count, TIGER);
		}
	}

	@Test
	public void aPickedEyeStripSlicesAgainWithTheCurrentCount() throws Exception {
		EyeSplit eyes = openMode(R.id.eyesplit, EyeSplit.class);
		GridView grid = eyes.findViewById(R.id.gridview), strips = eyes.findViewById(R.id.gridView1);
		ListAdapter slices = adapterAfter(grid, null);
		// Five slices are set before the pick, so the repeated slicing must keep five rather than
		// fall back to three.
		eyes.findViewById(R.id.five).performClick();
		slices = adapterAfter(grid, slices);

		eyes.findViewById(R.id.face).performClick();
		assertEquals(View.VISIBLE, strips.getVisibility());
		assertEquals(14, strips.getAdapter().getCount());
		// Back only closes the strip grid. The slices return and the screen stays open.
		eyes.onBackPressed();
		assertEquals(View.GONE, strips.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertFalse(eyes.isFinishing());

		eyes.findViewById(R.id.face).performClick();
		// Strip 2 is the one whose colour is MONKEY.
		pick(strips, 2);
		assertEquals(View.GONE, strips.getVisibility());
		assertSlices(grid, adapterAfter(grid, slices), 5, MONKEY);
	}

	@Test
	public void doneSharesTheSlices() throws Exception {
		EyeSplit eyes = openMode(R.id.eyesplit, EyeSplit.class);
		adapterAfter(eyes.findViewById(R.id.gridview), null);
		Screens.idle();
		eyes.findViewById(R.id.done).performClick();
		Bitmap saved = shared(eyes);
		assertEquals(320, saved.getWidth());
		// Only checks that the photo's red survives at (160, 80) of the saved image; the exact
		// blend is not checked here.
		assertRed(saved.getPixel(160, 80));
		// Done must also remove the Temp folder that held the placed photo.
		assertFalse("the placed photo is cleaned up", externalFile("FaceMorph/Temp").exists());
	}

	@Test
	public void eachSliceIndexTakesItsModeOverTheUpperHalf() throws Exception {
		placedPhoto();
		EyeSplit eyes = Robolectric.buildActivity(EyeSplit.class).setup().get();
		adapterAfter(eyes.findViewById(R.id.gridview), null);
		Bitmap base = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// A flat colour makes every pixel equal, so one sample fully describes the base.
		base.eraseColor(Color.rgb(60, 120, 180));
		for (int count = 3; count <= 6; count++) {
			for (int i = 0; i < count; i++) {
				// Reassigned before every call so that no call starts from a bitmap an earlier
				// call produced.
				eyes.scaledBitmap = base;
				Bitmap blended = count == 3 ? eyes.blendSlice3(i) : count == 4 ? eyes.blendSlice4(i)
						: count == 5 ? eyes.blendSlice5(i) : eyes.blendSlice6(i);
				// Here the upper half takes only its own entry MODES[count - 3][i], not the
				// running list of modes, and the lower half at y = 240 must keep the base colour
				// exactly.
				assertEquals(blend(base.getPixel(0, 0), TIGER, MODES[count - 3][i]), blended.getPixel(160, 80));
				assertEquals(base.getPixel(0, 0), blended.getPixel(160, 240));
			}
		}
	}
}
