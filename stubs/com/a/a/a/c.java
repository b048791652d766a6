/*
 * Stand-in for the image chooser library that the start screen calls under the short names g
 * (the manager), f (the listener) and c (this chosen image). Written from those calls.
 */
package com.a.a.a;

/**
 * A chosen image, copied or captured into the chooser's folder.
 */
public class c {
	private final String path;

	c(String path) {
		this.path = path;
	}

	/**
	 * The image file's path.
	 */
	public String a() {
		return path;
	}
}
