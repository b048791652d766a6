/*
 * Checks the start screen: its buttons, how gallery and camera photos are loaded into
 * AppState.bitmap and passed to MorphType, how bad picks and cancels leave it in place, the link
 * buttons with and without a network, and the exit dialog. Photos come from Screens.photo, and
 * results are delivered through the Robolectric activity shadow.
 */
package com.evnonex.FaceMorph;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.evnonex.FaceMorph.Screens.assertBlue;
import static com.evnonex.FaceMorph.Screens.assertRed;
import static com.evnonex.FaceMorph.Screens.copy;
import static com.evnonex.FaceMorph.Screens.galleryUri;
import static com.evnonex.FaceMorph.Screens.idle;
import static com.evnonex.FaceMorph.Screens.next;
import static com.evnonex.FaceMorph.Screens.photo;
import static com.evnonex.FaceMorph.Screens.pickFromGallery;
import static com.evnonex.FaceMorph.Screens.request;
import static com.evnonex.FaceMorph.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Test
	public void startsAtTheLauncherWithGalleryAndCameraButtons() {
		LauncherActivity launcher = start();
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.btnGallery).getVisibility());
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.btnCamera).getVisibility());
		// isShown also requires every ancestor view to be visible.
		assertTrue(launcher.findViewById(R.id.btnGallery).isShown());
	}

	@Test
	public void aPortraitPhotoFromTheGalleryIsScaledTurnedAndShown() throws IOException {
		LauncherActivity launcher = start();
		File picture = photo("portrait.jpg", 200, 400, ExifInterface.ORIENTATION_ROTATE_90);
		pickFromGallery(launcher, galleryUri(picture));

		// 200x400 scaled to a 320 px screen is 160x320; turned by 90 degrees it is 320x160,
		// and the red top half of the photo is now on the right.
		Bitmap shown = AppState.bitmap;
		assertEquals(320, shown.getWidth());
		assertEquals(160, shown.getHeight());
		// x = 300 is on the right of the turned 320 px image and x = 20 on the left.
		assertRed(shown.getPixel(300, 80));
		assertBlue(shown.getPixel(20, 80));

		MorphType morphType = next(launcher, MorphType.class);
		ImageView preview = (ImageView) morphType.findViewById(R.id.imgview_size);
		// assertSame: the preview shows the AppState.bitmap object itself.
		assertSame(shown, ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap());
	}

	@Test
	public void aPhotoFromTheCameraIsShown() throws IOException {
		LauncherActivity launcher = start();
		launcher.findViewById(R.id.btnCamera).performClick();
		ShadowActivity.IntentForResult capture = request(launcher);
		// The capture request must name an output uri; the photo is then written to that path.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		// The camera writes its JPEG where it was told to.
		File taken = photo("taken.jpg", 320, 240, ExifInterface.ORIENTATION_NORMAL);
		copy(taken, new File(output.getPath()));
		// The result carries no data, so the photo can only be read from the output path the app
		// chose.
		shadowOf(launcher).receiveResult(capture.intent, Activity.RESULT_OK, null);
		idle();

		// A 320x240 photo with normal orientation is already 320 px wide and comes out unchanged.
		assertEquals(320, AppState.bitmap.getWidth());
		assertEquals(240, AppState.bitmap.getHeight());
		assertRed(AppState.bitmap.getPixel(160, 40));
		next(launcher, MorphType.class);
	}

	@Test
	public void mistakesStayOnTheStartScreen() throws IOException {
		LauncherActivity launcher = start();

		File gif = photo("animation.gif", 40, 40, ExifInterface.ORIENTATION_NORMAL);
		// A GIF and a missing file both give the same toast and start nothing.
		pickFromGallery(launcher, Uri.fromFile(gif));
		assertEquals("image path not found..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		// Reset between cases so each toast check sees only its own case.
		ShadowToast.reset();
		pickFromGallery(launcher, Uri.fromFile(new File(gif.getParent(), "missing.jpg")));
		assertEquals("image path not found..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		ShadowToast.reset();
		File text = new File(gif.getParent(), "notes.jpg");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("not an image".getBytes());
		}
		// A non-image named .jpg must start nothing; its toast text is not checked.
		pickFromGallery(launcher, Uri.fromFile(text));
		assertNull(shadowOf(launcher).getNextStartedActivity());

		ShadowToast.reset();

		launcher.findViewById(R.id.btnGallery).performClick();
		ShadowActivity.IntentForResult pick = request(launcher);
		// Cancelling the gallery must give no toast, no next screen and no finish.
		shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(launcher.isFinishing());
	}

	@Test
	public void linkButtonsOpenTheirAddressOrAskForTheNetwork() {
		LauncherActivity launcher = start();
		// Buttons and expected data strings are paired by index.
		int[] buttons = { R.id.btnMore, R.id.btnFree, R.id.btnInstaGram, R.id.btnEmail };
		String[] addresses = { "market://search?q=pub:Jane+Doe", "market://search?q=pub:Example Studio",
				"http://www.instagram.com/examplestudio", "http://www.examplestudio.example/newsletter" };
		for (int i = 0; i < buttons.length; i++) {
			launcher.findViewById(buttons[i]).performClick();
			Intent view = shadowOf(launcher).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(addresses[i], view.getDataString());
		}

		ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the default network inactive, the same button must show a toast and start nothing.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		launcher.findViewById(R.id.btnMore).performClick();
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
	}

	/** Presses and lets go of Back, as the system delivers it. */
	private static void pressBack(Activity activity) {
		// Both halves of the press are sent, so the activity sees a complete Back whichever event
		// it acts on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backAsksBeforeLeaving() {
		LauncherActivity launcher = start();
		pressBack(launcher);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Thanks for using this app",
				((TextView) dialog.findViewById(R.id.pic_reset_confirm)).getText().toString());
		assertFalse(launcher.isFinishing());

		// The dialog's ids and labels are crossed: pic_dialog_yes shows "No" and pic_dialog_no
		// shows "Yes". The test finds each by id and checks its text.
		TextView no = dialog.findViewById(R.id.pic_dialog_yes);
		assertEquals("No", no.getText().toString());
		no.performClick();
		// "No" finishes the launcher without starting anything.
		assertTrue(launcher.isFinishing());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		// A fresh launcher is needed because the first one has finished.
		launcher = start();
		pressBack(launcher);
		TextView yes = ShadowDialog.getLatestDialog().findViewById(R.id.pic_dialog_no);
		assertEquals("Yes", yes.getText().toString());
		yes.performClick();
		// "Yes" opens a store page and also finishes.
		assertEquals("market://search?q=pub:Example Studio", shadowOf(launcher).getNextStartedActivity().getDataString());
		assertTrue(launcher.isFinishing());
	}
}
