/*
 * Holds static, process-wide values: the shared bitmap, a progress flag and image name strings.
 */
package com.evnonex.FaceMorph;

import android.graphics.Bitmap;

public class AppState {
	public static Bitmap bitmap = null;
	public static boolean inProgress = false;
	public static String baseName ="Image";
	public static String fallbackName = "Image1";
	public static String currentName ="";

}
