/*
 * Test helpers that walk the app through its screens under Robolectric. Each step taps a real
 * button, reads the intent the activity started, builds the next activity from that intent, and
 * idles the main looper so posted work runs. The helpers also play the outside parts the app
 * relies on. photo writes two-colour JPEGs into the cache dir, and Gallery serves them under
 * content: URIs. EmptyMediaStore answers media queries with nothing. shared decodes what the Done
 * button saved. The colour asserts allow for JPEG loss, so tests compare pixels by threshold
 * rather than exactly.
 */
package com.evnonex.FaceMorph;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app through its screens as a user would: the test plays only the parts of the
 * gallery, the camera and the host.
 */
final class Screens {
	private Screens() {
	}

	/** Starts the app from the launch intent in its manifest. */
	static LauncherActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evnonex.FaceMorph");
		assertNotNull("the manifest has a launcher activity", launch);
		// Fails early if the manifest's launcher entry stops naming LauncherActivity, rather than
		// letting a later screen check fail.
		assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
		idle();
		return activity;
	}

	/** Lets the main thread run what is due, frames included. */
	static void idle() {
		// Advances the paused main looper's clock by 50 ms and runs everything due by then,
		// including delayed posts within that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Waits for background work (the screens' AsyncTasks) to report back on the main thread. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// A 30 second wall-clock deadline; fail throws an AssertionError, which ends the loop.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Sleeping gives background threads time to finish, and idle then runs the results
			// they posted to the main thread.
			Thread.sleep(10);
			idle();
		}
	}

	/** Waits for the screen's background task to show a list other than before; returns it. */
	static ListAdapter adapterAfter(AdapterView<ListAdapter> list, ListAdapter before) throws InterruptedException {
		// Compares by identity, so an adapter that is still the old one, or still null, does not
		// count as new.
		waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
		return list.getAdapter();
	}

	/** Opens the screen that from started last, as Android would, and checks that it is screen. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so successive calls on the same
		// activity read successive starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen was started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the started intent passes its data and extras to the new screen, as a real
		// launch would.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Taps Gallery and hands back the picture as the gallery would. */
	static void pickFromGallery(LauncherActivity launcher, Uri picture) {
		launcher.findViewById(R.id.btnGallery).performClick();
		ShadowActivity.IntentForResult pick = request(launcher);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The reply goes to the launcher's onActivityResult with the same request intent and a
		// data URI, which is how a gallery answers.
		shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		idle();
	}

	/** The request the launcher made of the gallery or the camera. */
	static ShadowActivity.IntentForResult request(LauncherActivity launcher) {
		// Discards the plain started-activity entry that the same request also left, so a later
		// next(launcher, ...) reads the screen started after it.
		shadowOf(launcher).getNextStartedActivity();
		return shadowOf(launcher).getNextStartedActivityForResult();
	}

	/** From the start: picks the photo, chooses a mode and places it; returns the mode's screen. */
	static <T extends Activity> T openMode(int modeButton, Class<T> screen) throws IOException {
		LauncherActivity launcher = start();
		// A 240 by 320 upright photo is passed as a file: URI, so this path needs no content
		// provider.
		pickFromGallery(launcher, Uri.fromFile(photo("photo.jpg", 240, 320, ExifInterface.ORIENTATION_NORMAL)));
		MorphType morphType = next(launcher, MorphType.class);
		morphType.findViewById(modeButton).performClick();
		ImageEditor editor = next(morphType, ImageEditor.class);
		// Done in the editor must start the mode screen; next then checks that it is the requested
		// class.
		editor.findViewById(R.id.done).performClick();
		return next(editor, screen);
	}

	/**
	 * Writes a JPEG whose top half is red and bottom half blue, with the given EXIF orientation.
	 */
	static File photo(String name, int width, int height, int orientation) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		// Dividing by 2f keeps the split exact for odd heights: at height 321 the boundary falls
		// at 160.5.
		canvas.drawRect(0, 0, width, height / 2f, paint);
		paint.setColor(Color.BLUE);
		canvas.drawRect(0, height / 2f, width, height, paint);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 95 is lossy, so the colours read back only near pure red and blue;
			// assertRed and assertBlue allow for that.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// EXIF is written only for other orientations, so an upright photo carries no orientation
		// tag at all.
		if (orientation != ExifInterface.ORIENTATION_NORMAL) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif.saveAttributes();
		}
		return file;
	}

	/** Taps the cell at position of a grid or gallery that the screen shows. */
	static void pick(AdapterView<?> grid, int position) {
		// Idling first lets the view lay out its children, because getChildAt sees only cells that
		// are attached.
		idle();
		// Child indices count from the first shown cell: position 7 with cell 5 first shown is
		// child 2.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		assertNotNull("the cell is shown", cell);
		grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
		idle();
	}

	/** Checks that the first cell of a face grid, reused for position, shows the drawable. */
	static void assertRecycledCellShows(AdapterView<ListAdapter> grid, int position, int drawable) {
		// getView(0, null) makes a fresh cell, which is then passed back as convertView for
		// position, as the grid does when it scrolls.
		View cell = grid.getAdapter().getView(position, grid.getAdapter().getView(0, null, grid), grid);
		Bitmap expected = BitmapFactory.decodeResource(cell.getResources(), drawable);
		ImageView image = cell.findViewById(R.id.grid_image);
		assertTrue(expected.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
	}

	static void assertRed(int pixel) {
		// Red above 200 and blue below 60 tolerates JPEG noise while still telling the red half
		// from the blue half.
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
	}

	static void assertBlue(int pixel) {
		assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60);
	}

	/** Asserts that pixel is colour, give or take what JPEG and scaling do to it. */
	static void assertColour(int colour, int pixel) {
		// Alpha is not compared, and each channel may differ by up to 39.
		assertTrue(Integer.toHexString(pixel) + " is not " + Integer.toHexString(colour),
				Math.abs(Color.red(colour) - Color.red(pixel)) < 40
						&& Math.abs(Color.green(colour) - Color.green(pixel)) < 40
						&& Math.abs(Color.blue(colour) - Color.blue(pixel)) < 40);
	}

	/** Blends face over base in each mode in turn, as Skia does: what the screens should show. */
	static int blend(int base, int face, PorterDuff.Mode... modes) {
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Bitmap over = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		pixel.eraseColor(base);
		over.eraseColor(face);
		Canvas canvas = new Canvas(pixel);
		// Each mode draws face again over the result of the previous mode, on one pixel, so the
		// modes apply in order.
		for (PorterDuff.Mode mode : modes) {
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(mode));
			canvas.drawBitmap(over, 0, 0, paint);
		}
		return pixel.getPixel(0, 0);
	}

	/** Puts a photo where the mode screens read the placed one, for tests that open them directly. */
	static void placedPhoto() throws IOException {
		// A 320 by 320 photo copied to FaceMorph/Temp/Image.jpg under external storage, replacing
		// any earlier copy.
		copy(photo("placed.jpg", 320, 320, ExifInterface.ORIENTATION_NORMAL), externalFile("FaceMorph/Temp/Image.jpg"));
	}

	static void copy(File from, File to) throws IOException {
		// Creates the missing folders, because Files.copy does not create parent directories.
		to.getParentFile().mkdirs();
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Checks that from opened the share screen with a JPEG saved under FaceMorph; returns it. */
	static Bitmap shared(Activity from) {
		Intent share = shadowOf(from).getNextStartedActivity();
		assertEquals("com.photo.sharekit.Photoshare", share.getComponent().getClassName());
		// The saved file's path comes from the intent's data URI.
		File saved = new File(share.getData().getPath());
		// The file must sit directly in the FaceMorph folder, not in a subfolder of it.
		assertEquals(externalFile("FaceMorph"), saved.getParentFile());
		assertTrue(saved.getName().endsWith(".jpg"));
		return BitmapFactory.decodeFile(saved.getPath());
	}

	static File externalFile(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** The gallery's part: it hands out photo under a content: uri without a file name. */
	static Uri galleryUri(File photo) {
		// Registers the provider under the authority gallery; a URI with that authority then
		// resolves to Gallery.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		return Uri.parse("content://gallery/images/" + photo.getName().replace(".jpg", ""));
	}

	public static class Gallery extends EmptyMediaStore {
		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Reverses galleryUri: the segment photo plus .jpg, looked up in the cache dir where
			// photo writes its files.
			File photo = new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".jpg");
			// Read-only; a name with no file behind it throws FileNotFoundException back to the
			// caller.
			return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	/** The host's media store, which Robolectric lacks: it knows no image and deletes none. */
	public static class EmptyMediaStore extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// An empty cursor with the requested columns, so a query finds no row but can still
			// read column indices.
			return new MatrixCursor(projection);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns null, so nothing is inserted and no row URI is given back.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Reports zero rows deleted, whatever the selection.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
