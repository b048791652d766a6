/*
 * Checks the editor that every mode passes through. It covers choosing a mode, placing the gallery
 * photo and saving a 320 px square to FaceMorph/Temp/Image.jpg before the mode's own screen opens.
 * It also covers the save failing, and Back on the mode screen clearing the chooser's folder.
 * ImageStore stands in as the media store, so a deleted image row can be seen.
 */
package com.evnonex.FaceMorph;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static com.evnonex.FaceMorph.Screens.externalFile;
import static com.evnonex.FaceMorph.Screens.next;
import static com.evnonex.FaceMorph.Screens.photo;
import static com.evnonex.FaceMorph.Screens.pickFromGallery;
import static com.evnonex.FaceMorph.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest {

	@Test
	public void eachModeOpensTheEditorAndDoneSavesThePlacedPhotoForItsScreen() throws IOException {
		// The three arrays are paired by index: the button, the operation MorphType records, and
		// the screen that Done must open.
		int[] buttons = { R.id.facemorph, R.id.facesplit, R.id.eyesplit, R.id.partface, R.id.faceblend };
		String[] operations = { "morph", "splitface", "eyesplit", "part", "blend" };
		Class<?>[] screens = { MyActivity.class, FaceSplit.class, EyeSplit.class, PartActivity.class,
				BlendingActivity.class };

		LauncherActivity launcher = start();
		pickFromGallery(launcher, Uri.fromFile(photo("photo.jpg", 240, 320, ExifInterface.ORIENTATION_NORMAL)));
		MorphType morphType = next(launcher, MorphType.class);
		for (int i = 0; i < buttons.length; i++) {
			morphType.findViewById(buttons[i]).performClick();
			assertEquals(operations[i], MorphType.operation);
			ImageEditor editor = next(morphType, ImageEditor.class);
			// Deleted before Done so that the file decoded below is the one this pass wrote.
			File saved = externalFile("FaceMorph/Temp/Image.jpg");
			saved.delete();

			editor.findViewById(R.id.done).performClick();
			// asSubclass gives the Class<? extends Activity> that Screens.next takes.
			next(editor, screens[i].asSubclass(Activity.class));

			// The 240x320 photo sits in the middle of the 320 px square: red above, blue below.
			Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
			assertNotNull(jpeg);
			assertEquals(320, jpeg.getWidth());
			assertEquals(320, jpeg.getHeight());
			int top = jpeg.getPixel(160, 80), bottom = jpeg.getPixel(160, 240), side = jpeg.getPixel(10, 160);
			assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
			assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60);
			// x = 10 is in the side margin, (320 - 240) / 2 = 40 px wide, so it is neither red nor
			// blue.
			assertTrue(Color.red(side) < 60 && Color.blue(side) < 60);
		}
	}

	@Test
	public void whenThePlacedPhotoCannotBeSavedTheEditorSaysSoAndStays() throws IOException {
		LauncherActivity launcher = start();
		pickFromGallery(launcher, Uri.fromFile(photo("photo.jpg", 240, 320, ExifInterface.ORIENTATION_NORMAL)));
		MorphType morphType = next(launcher, MorphType.class);
		morphType.findViewById(R.id.facemorph).performClick();
		ImageEditor editor = next(morphType, ImageEditor.class);
		// The storage fails: the FaceMorph folder is a plain file.
		assertTrue(externalFile("FaceMorph").createNewFile());

		editor.findViewById(R.id.done).performClick();
		// No next screen must start, and a toast must carry the message instead.
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertEquals("The image could not be saved", ShadowToast.getTextOfLatestToast());
	}

	/** The host's media store with the images in rows: deleting an image's row removes it. */
	public static class ImageStore extends Screens.EmptyMediaStore {
		/**
		 * Static, so rows persist across instances and across tests in the same JVM until removed.
		 * Maps row id to file path.
		 */
		static final Map<Long, String> images = new HashMap<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Uses the projection as the cursor's columns and puts only the id in each row, so it
			// fits a one-column projection. Ignores the selection and matches paths against
			// args[0] alone.
			MatrixCursor rows = new MatrixCursor(projection);
			for (Map.Entry<Long, String> image : images.entrySet()) {
				if (image.getValue().equals(args[0])) {
					rows.addRow(new Object[] { image.getKey() });
				}
			}
			return rows;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Counts a delete only when the uri is the external images uri with that id and the id
			// had a row; any other uri returns 0.
			long id = ContentUris.parseId(uri);
			boolean image = uri.equals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
			return image && images.remove(id) != null ? 1 : 0;
		}
	}

	@Test
	public void backOnTheModeScreenClearsTheChoosersFolder() throws IOException {
		// Registers ImageStore under the media store authority, so the app's media queries and
		// deletes go to it.
		Robolectric.setupContentProvider(ImageStore.class, MediaStore.AUTHORITY);
		LauncherActivity launcher = start();
		pickFromGallery(launcher, Uri.fromFile(photo("photo.jpg", 240, 320, ExifInterface.ORIENTATION_NORMAL)));
		MorphType morphType = next(launcher, MorphType.class);
		File folder = externalFile("bichooser");
		assertFalse("the copy is cleared on create", folder.exists());

		// Recreates the folder with one file and a media row for its path, so Back must remove
		// both.
		folder.mkdirs();
		assertTrue(new File(folder, "left.jpg").createNewFile());
		ImageStore.images.put(7L, new File(folder, "left.jpg").getPath());
		morphType.onBackPressed();
		assertFalse(folder.exists());
		assertTrue("its media row is gone too", ImageStore.images.isEmpty());
		assertTrue(morphType.isFinishing());
	}
}
