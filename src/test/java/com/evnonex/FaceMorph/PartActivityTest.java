/*
 * Robolectric tests for the part-face screen, reached through the real launcher, editor and mode
 * screens or built directly over a placed photo. Each test checks that the preview is a two-layer
 * LayerDrawable: the activity's own photo bitmap, then an overlay resource whose name joins a face
 * prefix with a style suffix. The face grid picks the prefix and the style gallery picks the
 * suffix. Each choice keeps the other one. The Done button saves the preview and hands it to the
 * share screen.
 */
package com.evnonex.FaceMorph;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evnonex.FaceMorph.Screens.assertRecycledCellShows;
import static com.evnonex.FaceMorph.Screens.assertColour;
import static com.evnonex.FaceMorph.Screens.assertRed;
import static com.evnonex.FaceMorph.Screens.blend;
import static com.evnonex.FaceMorph.Screens.openMode;
import static com.evnonex.FaceMorph.Screens.pick;
import static com.evnonex.FaceMorph.Screens.placedPhoto;
import static com.evnonex.FaceMorph.Screens.shared;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PartActivityTest {
	/** The overlays' name prefixes in the order of the face grid. */
	private static final String[] FACES = { "t", "w", "m", "l", "c", "d", "lep", "owl", "b", "g", "girl1", "b1",
			"b2", "boy2" };

	/** Checks that the preview is the placed photo under the named overlay. */
	private static void assertPreview(PartActivity part, String overlay) {
		Drawable shown = ((ImageView) part.findViewById(R.id.imgview_size)).getDrawable();
		assertTrue(shown instanceof LayerDrawable);
		LayerDrawable layers = (LayerDrawable) shown;
		// assertSame checks identity, not pixels: the bottom layer must draw the very bitmap held
		// in photoBitmap, not a copy of it.
		assertSame(part.photoBitmap, ((BitmapDrawable) layers.getDrawable(0)).getBitmap());
		int id = part.getResources().getIdentifier(overlay, "drawable", part.getPackageName());
		Bitmap expected = BitmapFactory.decodeResource(part.getResources(), id);
		// The overlay is compared pixel by pixel, because decoding the resource again gives a new
		// bitmap; the overlay name doubles as the failure message.
		assertTrue(overlay, expected.sameAs(((BitmapDrawable) layers.getDrawable(1)).getBitmap()));
	}

	@Test
	public void opensWithTheTigersFifthSemiOverlayAndAStylePickChangesIt() throws Exception {
		PartActivity part = openMode(R.id.partface, PartActivity.class);
		// openMode picks a photo 240 wide and 320 tall, so a width of 320 shows that the screen
		// holds the image the editor placed, not the picked file.
		assertEquals(320, part.photoBitmap.getWidth());
		assertPreview(part, "t_s5");

		part.findViewById(R.id.style).performClick();
		Gallery styles = part.findViewById(R.id.effect);
		assertEquals(View.VISIBLE, styles.getVisibility());
		assertEquals(10, styles.getAdapter().getCount());
		// Selecting 7 first brings its cell into view, and pick needs that, since it asserts the
		// tapped cell is shown.
		styles.setSelection(7);
		pick(styles, 7);
		// Gallery position 7 maps to style f3 by the rule traced in the last test: 7 is not below
		// 5, so the suffix is f plus 7 minus 4.
		assertPreview(part, "t_f3");
	}

	@Test
	public void aPickedFaceKeepsTheStyleAndBackRestoresThePreview() throws Exception {
		PartActivity part = openMode(R.id.partface, PartActivity.class);
		GridView faces = part.findViewById(R.id.gridview);

		part.findViewById(R.id.face).performClick();
		assertEquals(View.VISIBLE, faces.getVisibility());
		assertEquals(14, faces.getAdapter().getCount());
		// Builds cell 5 from cell 0's recycled view, so the adapter must replace the image on a
		// reused view rather than keep the old one.
		assertRecycledCellShows(faces, 5, R.drawable.dog);
		// Back pressed while the grid is open only closes the grid: the preview returns unchanged
		// and the activity does not finish.
		part.onBackPressed();
		assertEquals(View.GONE, faces.getVisibility());
		assertEquals(View.VISIBLE, part.findViewById(R.id.imgview_size).getVisibility());
		assertPreview(part, "t_s5");
		assertFalse(part.isFinishing());

		part.findViewById(R.id.face).performClick();
		// Position 2 is the m prefix, and the style stays s5 from the opening state, so the
		// preview becomes m_s5.
		pick(faces, 2);
		assertEquals(View.GONE, faces.getVisibility());
		assertPreview(part, "m_s5");
	}

	@Test
	public void doneSharesThePreview() throws Exception {
		PartActivity part = openMode(R.id.partface, PartActivity.class);
		part.findViewById(R.id.done).performClick();
		Bitmap saved = shared(part);
		assertEquals(320, saved.getWidth());
		// (50, 40) lies in the photo's red top half, and the photo still shows there after the
		// overlay is drawn and the JPEG is saved.
		assertRed(saved.getPixel(50, 40));
		// At (160, 80) the expected pixel is 0x80FF7F00, half opaque by its alpha, drawn over red
		// by blend; assertColour allows a difference under 40 per channel.
		assertColour(blend(Color.RED, 0x80FF7F00, PorterDuff.Mode.SRC_OVER), saved.getPixel(160, 80));
	}

	@Test
	public void eachFaceAndStylePicksItsOverlay() throws Exception {
		// Writes the image the screen reads, so the activity can be built directly without passing
		// through the earlier screens.
		placedPhoto();
		PartActivity part = Robolectric.buildActivity(PartActivity.class).setup().get();
		GridView faces = part.findViewById(R.id.gridview);
		Gallery styles = part.findViewById(R.id.effect);
		// style is kept across faces: the first face is checked with s5, and every later one with
		// f5, the style left by position 9, proving that a face pick keeps the style.
		String style = "s5";
		for (int face = 0; face < FACES.length; face++) {
			part.findViewById(R.id.face).performClick();
			// Passing a null view means no cell has to be laid out, unlike pick, which taps a
			// shown child.
			faces.performItemClick(null, face, face);
			assertPreview(part, FACES[face] + "_" + style);
			for (int position = 0; position < 10; position++) {
				styles.performItemClick(null, position, position);
				// Positions 0 to 4 give s1 to s5 and 5 to 9 give f1 to f5; for example, 4 gives s5
				// and 5 gives f1.
				style = position < 5 ? "s" + (position + 1) : "f" + (position - 4);
				assertPreview(part, FACES[face] + "_" + style);
			}
		}
	}
}
