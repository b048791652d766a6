/*
 * Stand-in for the image chooser library that the start screen calls under the short names g
 * (this manager), f (the listener) and c (the chosen image). Written from those calls: it picks
 * an image from the gallery or has the camera take one, and hands the listener a file under
 * <external storage>/bichooser.
 */
package com.a.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class g {
	private static final int PICK_PICTURE = 291;
	private static final int CAPTURE_PICTURE = 294;

	private final Activity activity;
	private final int requestCode;
	private f listener;
	private String filePath;

	/**
	 * requestCode is 291 for a pick from the gallery or 294 for the camera; the chooser makes no
	 * thumbnails, whatever createThumbnails says.
	 */
	public g(Activity activity, int requestCode, boolean createThumbnails) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public void a(f listener) {
		this.listener = listener;
	}

	/**
	 * Starts the gallery pick, or the camera writing to a new file in the chooser's folder.
	 */
	public void c() {
		if (requestCode == PICK_PICTURE) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, requestCode);
		} else if (requestCode == CAPTURE_PICTURE) {
			File folder = folder();
			folder.mkdirs();
			filePath = new File(folder, System.currentTimeMillis() + ".jpg").getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * The file the camera writes to; null for a gallery pick.
	 */
	public String d() {
		return filePath;
	}

	/**
	 * Sets the camera's file again, for a manager made anew after the activity was recreated.
	 */
	public void a(String path) {
		filePath = path;
	}

	/**
	 * Takes the result of the pick or the capture and tells the listener.
	 */
	public void a(int requestCode, Intent data) {
		if (requestCode == CAPTURE_PICTURE) {
			if (filePath != null && new File(filePath).length() > 0) {
				listener.a(new c(filePath));
			} else {
				listener.a("The camera wrote no image");
			}
		} else if (requestCode == PICK_PICTURE) {
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				listener.a("No image was picked");
				return;
			}
			try {
				listener.a(new c(copy(uri)));
			} catch (IOException | SecurityException e) {
				listener.a("The picked image could not be read: " + e.getMessage());
			}
		}
	}

	private static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "bichooser");
	}

	/**
	 * Copies a content: or file: image into the chooser's folder, keeping its name where it has an
	 * extension and taking one from its type where it has none.
	 */
	private String copy(Uri uri) throws IOException {
		String name = uri.getLastPathSegment();
		if (name == null || name.indexOf('.') < 0) {
			String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
					activity.getContentResolver().getType(uri));
			name = (name == null ? "image" : name) + "." + (extension == null ? "jpg" : extension);
		}
		File folder = folder();
		folder.mkdirs();
		File target = new File(folder, System.currentTimeMillis() + "_" + name);
		InputStream in = activity.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("no stream for " + uri);
		}
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return target.getPath();
	}
}
