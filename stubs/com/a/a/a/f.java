/*
 * Stand-in for the image chooser library that the start screen calls under the short names g
 * (the manager), f (this listener) and c (the chosen image). Written from those calls.
 */
package com.a.a.a;

/**
 * Hears how a choice ended: a(c) with the chosen image, or a(String) with the reason there is
 * none.
 */
public interface f {
	void a(c image);

	void a(String reason);
}
