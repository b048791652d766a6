/*
 * Checks the face-split screen, which lays the photo out as tiles in one row, each blended with a
 * growing list of modes over the chosen face. It also holds the face colours and the per-count
 * mode table shared with EyeSplitTest. Tests wait for each new adapter through
 * Screens.adapterAfter, then check column count, tile size and the colour of each tile with
 * assertTiles. The last test calls createSplitBlend3 to createSplitBlend6 directly to check each
 * index's single mode.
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
public class FaceSplitTest {
	/**
	 * Solid colours the tests expect at face pixels: the face shown first and the one in grid cell
	 * 2.
	 */
	static final int TIGER = 0xFFFF7F00, MONKEY = 0xFF8B4513;
	/**
	 * Row count - 3 serves 3 to 6 tiles or slices, with entry i the mode of index i. Every row
	 * starts with DST, the PorterDuff mode that leaves the destination as it is.
	 */
	static final Mode[][] MODES = {
			{ Mode.DST, Mode.DARKEN, Mode.SCREEN },
			{ Mode.DST, Mode.LIGHTEN, Mode.DARKEN, Mode.SCREEN },
			{ Mode.DST, Mode.LIGHTEN, Mode.OVERLAY, Mode.DARKEN, Mode.SCREEN },
			{ Mode.DST, Mode.LIGHTEN, Mode.OVERLAY, Mode.DARKEN, Mode.DARKEN, Mode.SCREEN } };

	/** Checks count tiles in a row, each showing the red photo under the face in modes 0 to i. */
	private static void assertTiles(GridView grid, ListAdapter tiles, int count, int face) {
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(count, tiles.getCount());
		// The grid has one column per tile, so all tiles share a single row.
		assertEquals(count, grid.getNumColumns());
		for (int i = 0; i < count; i++) {
			Bitmap tile = (Bitmap) tiles.getItem(i);
			// Integer division, so six tiles are 53 px wide each.
			assertEquals(320 / count, tile.getWidth());
			// Tiles are 320 px tall for three or four and 220 px for five or six.
			assertEquals(count < 5 ? 320 : 220, tile.getHeight());
			// Tile i is checked against the first i + 1 modes of its row, applied in order.
			Mode[] modes = java.util.Arrays.copyOf(MODES[count - 3], i + 1);
			assertColour(blend(Color.RED, face, modes), tile.getPixel(tile.getWidth() / 2, 80));
		}
	}

	@Test
	public void opensWithThreeTilesBlendedWithTheTigerAndTheCountsSplitAgain() throws Exception {
		FaceSplit split = openMode(R.id.facesplit, FaceSplit.class);
		GridView grid = split.findViewById(R.id.gridview);
		ListAdapter tiles = adapterAfter(grid, null);
		assertTiles(grid, tiles, 3, TIGER);

		split.findViewById(R.id.split).performClick();
		assertEquals(View.VISIBLE, split.findViewById(R.id.relativelayout1).getVisibility());
		// Ends on three, so the opening count is also checked after a change.
		int[] buttons = { R.id.four, R.id.five, R.id.six, R.id.three };
		for (int button : buttons) {
			split.findViewById(button).performClick();
			tiles = adapterAfter(grid, tiles);
			int count = button == R.id.three ? 3 : button == R.id.four ? 4 : button == R.id.five ? 5 : 6;
			assertTiles(grid, tiles, count, TIGER);
		}
	}

	@Test
	public void aPickedFaceSplitsAgainWithTheCurrentCount() throws Exception {
		FaceSplit split = openMode(R.id.facesplit, FaceSplit.class);
		GridView grid = split.findViewById(R.id.gridview), faces = split.findViewById(R.id.gridview1);
		ListAdapter tiles = adapterAfter(grid, null);
		// Four tiles are chosen before the pick, and the re-split must keep four.
		split.findViewById(R.id.four).performClick();
		tiles = adapterAfter(grid, tiles);

		split.findViewById(R.id.face).performClick();
		assertEquals(View.VISIBLE, faces.getVisibility());
		assertEquals(14, faces.getAdapter().getCount());
		// Back closes only the face grid. The tiles show again and the screen is not finishing.
		split.onBackPressed();
		assertEquals(View.GONE, faces.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertFalse(split.isFinishing());

		split.findViewById(R.id.face).performClick();
		pick(faces, 2);
		assertEquals(View.GONE, faces.getVisibility());
		assertTiles(grid, adapterAfter(grid, tiles), 4, MONKEY);
	}

	@Test
	public void doneSharesTheTiles() throws Exception {
		FaceSplit split = openMode(R.id.facesplit, FaceSplit.class);
		adapterAfter(split.findViewById(R.id.gridview), null);
		Screens.idle();
		split.findViewById(R.id.done).performClick();
		Bitmap saved = shared(split);
		assertEquals(320, saved.getWidth());
		// x = 53 falls in the first of three 106 px tiles, whose mode list is DST alone.
		assertRed(saved.getPixel(53, 80));
		// Done must remove the Temp folder with the placed photo.
		assertFalse("the placed photo is cleaned up", externalFile("FaceMorph/Temp").exists());
	}

	@Test
	public void eachTileIndexTakesItsMode() throws Exception {
		placedPhoto();
		FaceSplit split = Robolectric.buildActivity(FaceSplit.class).setup().get();
		adapterAfter(split.findViewById(R.id.gridview), null);
		Bitmap base = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		base.eraseColor(Color.rgb(60, 120, 180));
		for (int count = 3; count <= 6; count++) {
			for (int i = 0; i < count; i++) {
				// Reset before every call so each index starts from the same flat base.
				split.originalBitmap = base;
				Bitmap blended = count == 3 ? split.createSplitBlend3(i) : count == 4 ? split.createSplitBlend4(i)
						: count == 5 ? split.createSplitBlend5(i) : split.createSplitBlend6(i);
				// The centre pixel takes only the single mode of index i, compared exactly.
				assertEquals(blend(base.getPixel(0, 0), TIGER, MODES[count - 3][i]), blended.getPixel(160, 160));
			}
		}
	}
}
