/*
 * Checks the morph screen. A face bitmap is cut and clipped over the photo as the layered
 * background of the main SeekBar, and the secondary SeekBar sets the cut. The tests cover the
 * opening cut, picking a face, the four cut directions, saving and sharing, a failed save, and
 * calling the cut methods directly. layer reads the photo or face bitmap back out of the
 * LayerDrawable, so pixel checks see the cut itself.
 */
package com.evnonex.FaceMorph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;

import com.photo.sharekit.Photoshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import static com.evnonex.FaceMorph.Screens.assertRecycledCellShows;
import static com.evnonex.FaceMorph.Screens.assertColour;
import static com.evnonex.FaceMorph.Screens.assertRed;
import static com.evnonex.FaceMorph.Screens.externalFile;
import static com.evnonex.FaceMorph.Screens.next;
import static com.evnonex.FaceMorph.Screens.openMode;
import static com.evnonex.FaceMorph.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
	/**
	 * Private copies of the colours FaceSplitTest declares.
	 */
	private static final int TIGER = 0xFFFF7F00, MONKEY = 0xFF8B4513;

	/** The photo (0) or the cut face (1) that the main bar shows. */
	private static Bitmap layer(MyActivity activity, int index) {
		// Layer 0 is the photo's BitmapDrawable. Layer 1 is a ClipDrawable wrapping the face, so
		// index 1 unwraps the clip to reach the face bitmap with its transparent part.
		LayerDrawable shown = (LayerDrawable) activity.findViewById(R.id.seekbar).getBackground();
		return index == 0 ? ((BitmapDrawable) shown.getDrawable(0)).getBitmap()
				: ((BitmapDrawable) ((ClipDrawable) shown.getDrawable(1)).getDrawable()).getBitmap();
	}

	@Test
	public void opensWithThePhotoAndTheTigerCutAtHalf() throws IOException {
		MyActivity morph = openMode(R.id.facemorph, MyActivity.class);
		assertEquals(320, layer(morph, 0).getWidth());
		assertRed(layer(morph, 0).getPixel(160, 60));
		// At first the face keeps x = 225 and drops x = 75, and the slider stands at 150, half of
		// the 300 px face.
		assertEquals(TIGER, layer(morph, 1).getPixel(225, 150));
		assertEquals(0, Color.alpha(layer(morph, 1).getPixel(75, 150)));
		assertEquals(150, ((SeekBar) morph.findViewById(R.id.seekbarsecondary)).getProgress());
	}

	@Test
	public void faceOpensTheGridAndAPickReturnsWithThatFace() throws IOException {
		MyActivity morph = openMode(R.id.facemorph, MyActivity.class);
		GridView grid = morph.findViewById(R.id.gridview1);

		morph.findViewById(R.id.face).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(14, grid.getAdapter().getCount());
		// Cell 5 must show the dog drawable even when a cell view is reused.
		assertRecycledCellShows(grid, 5, R.drawable.dog);
		morph.onBackPressed();
		assertEquals(View.GONE, grid.getVisibility());
		// Back closes only the grid and brings back the top layout without finishing.
		assertEquals(View.VISIBLE, morph.findViewById(R.id.toplayout).getVisibility());
		assertFalse(morph.isFinishing());

		morph.findViewById(R.id.face).performClick();
		pick(grid, 2);
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, morph.findViewById(R.id.seekbar).getVisibility());
		assertEquals(MONKEY, layer(morph, 1).getPixel(225, 150));
	}

	@Test
	public void styleChoosesTheDirectionAndTheSliderMovesTheCut() throws IOException {
		MyActivity morph = openMode(R.id.facemorph, MyActivity.class);
		morph.findViewById(R.id.style).performClick();
		assertEquals(View.VISIBLE, morph.findViewById(R.id.typelayout).getVisibility());
		assertEquals(View.VISIBLE, morph.findViewById(R.id.seekbarlayout).getVisibility());
		SeekBar slider = morph.findViewById(R.id.seekbarsecondary);
		SeekBar main = morph.findViewById(R.id.seekbar);

		// Each direction, cut at 100 of the 300 px face: a point that it keeps, one that it drops.
		int[] buttons = { R.id.right, R.id.up, R.id.down, R.id.left };
		// kept and dropped are paired with buttons by index. Each direction keeps the side it
		// names: right keeps x = 200, up keeps y = 50.
		int[][] kept = { { 200, 150 }, { 150, 50 }, { 150, 200 }, { 50, 150 } };
		int[][] dropped = { { 50, 150 }, { 150, 200 }, { 150, 50 }, { 200, 150 } };
		for (int i = 0; i < buttons.length; i++) {
			morph.findViewById(buttons[i]).performClick();
			// Set to 0 first so that setting 100 is a real change and triggers a redraw even when
			// the slider already stood at 100.
			slider.setProgress(0);
			slider.setProgress(100);
			assertEquals(TIGER, layer(morph, 1).getPixel(kept[i][0], kept[i][1]));
			assertEquals(0, Color.alpha(layer(morph, 1).getPixel(dropped[i][0], dropped[i][1])));
			// The main bar follows the slider offset by 320, so 100 gives 420.
			assertEquals(320 + 100, main.getProgress());
		}
	}

	@Test
	public void doneSavesTheMorphAndTheShareScreenSendsIt() throws IOException {
		MyActivity morph = openMode(R.id.facemorph, MyActivity.class);
		morph.findViewById(R.id.done).performClick();
		Photoshare share = next(morph, Photoshare.class);

		File saved = new File(share.getIntent().getData().getPath());
		assertEquals(externalFile("FaceMorph"), saved.getParentFile());
		// The name is 36 characters of hex digits and dashes, the shape of a UUID string.
		assertTrue(saved.getName().matches("[0-9a-f-]{36}\\.jpg"));
		assertFalse("the placed photo is cleaned up", externalFile("FaceMorph/Temp").exists());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(320, jpeg.getWidth());
		assertRed(jpeg.getPixel(60, 40));
		// Photo red at the top left and face colour at the lower right, read after a JPEG round
		// trip.
		assertColour(TIGER, jpeg.getPixel(240, 160));

		ViewGroup shown = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
		// The Share button is the first child of the share screen's content root.
		Button shareButton = (Button) shown.getChildAt(0);
		assertEquals("Share", shareButton.getText().toString());
		shareButton.performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a SEND intent that streams the saved file as image/jpeg.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void whenTheSaveFailsTheShareScreenSaysSoAndCloses() throws IOException {
		MyActivity morph = openMode(R.id.facemorph, MyActivity.class);
		// The storage fails: the FaceMorph folder is a plain file now.
		File folder = externalFile("FaceMorph");
		// Temp must be emptied first, because File.delete does not remove a directory that still
		// holds files.
		for (File file : new File(folder, "Temp").listFiles()) {
			assertTrue(file.delete());
		}
		// The folder is then replaced by a plain file, so the save cannot create it.
		assertTrue(new File(folder, "Temp").delete() && folder.delete() && folder.createNewFile());

		morph.findViewById(R.id.done).performClick();
		Photoshare share = next(morph, Photoshare.class);
		// With no saved uri, the share screen shows a toast and finishes.
		assertNull(share.getIntent().getData());
		assertTrue(share.isFinishing());
		assertEquals("The image could not be saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachCutKeepsThePartItsNameSaysAndLeavesTheRestTransparent() {
		MyActivity morph = Robolectric.buildActivity(MyActivity.class).setup().get();
		Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.GREEN);

		// On a 200 px face cut at 100, each cut keeps the half it names and leaves the other
		// transparent: blurLeft keeps x = 50 and drops x = 150.
		assertCut(morph.blurLeft(face, 100), 50, 100, 150, 100);
		assertCut(morph.blurRight(face, 100), 150, 100, 50, 100);
		assertCut(morph.blurTop(face, 100), 100, 50, 100, 150);
		assertCut(morph.blurBottom(face, 100), 100, 150, 100, 50);

		// A cut of 0 keeps nothing, checked on a 5 px grid across the whole face.
		Bitmap none = morph.blurLeft(face, 0);
		for (int x = 0; x < 200; x += 5) {
			for (int y = 0; y < 200; y += 5) {
				assertEquals(0, Color.alpha(none.getPixel(x, y)));
			}
		}
	}

	private static void assertCut(Bitmap cut, int keptX, int keptY, int droppedX, int droppedY) {
		// The cut keeps the 200 px width, and kept pixels must be exactly green, with no partial
		// alpha.
		assertEquals(200, cut.getWidth());
		assertEquals(Color.GREEN, cut.getPixel(keptX, keptY));
		assertEquals(0, Color.alpha(cut.getPixel(droppedX, droppedY)));
	}
}
