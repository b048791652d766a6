/*
 * Unit tests for TransformView's touch handling, driven by synthetic MotionEvents sent through
 * dispatchTouchEvent. A fresh view over a 100 by 100 bitmap is made before each test. The tests
 * check how one finger moves the centre, how two fingers set scale and angle, and the rule that a
 * jump of 64 pixels or more is dropped. They also check which pointer slots stay active as fingers
 * lift, through the view's center and pointers fields.
 */
package com.evnonex.FaceMorph;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gesture rules that placing the photo rests on. */
@RunWith(RobolectricTestRunner.class)
public class TransformViewTest {
	/**
	 * Rebuilt by setUp before every test, so no pointer or transform state carries over between
	 * tests.
	 */
	private TransformView view;

	@Before
	public void setUp() {
		view = new TransformView(RuntimeEnvironment.getApplication(),
				Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
	}

	/** Sends one event with a pointer (ids 0, 1, ...) at each x, y pair. */
	private void touch(int action, float... xy) {
		// Only ids 0 and 1 are given, so at most two x, y pairs may be passed; a third pair would
		// index past the array.
		touchWithIds(action, new int[] { 0, 1 }, xy);
	}

	/** Sends one event with a pointer of the given id at each x, y pair. */
	private void touchWithIds(int action, int[] ids, float... xy) {
		// An odd trailing coordinate is dropped, since count rounds down.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Besides the pointers, the event carries meta state 0, button state 0, x and y precision
		// 1, and zero device id, edge flags, source and flags.
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled after dispatch, so the view must not keep a reference to it.
		event.recycle();
	}

	private static int second(int action) {
		// Puts pointer index 1 into the action's index bits: ACTION_POINTER_DOWN, which is 5,
		// becomes 0x105.
		return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	}

	@Test
	public void aDragMovesTheCentreByTheFingersMotion() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The centre is read only after a first move, so the checked step is the second move's
		// alone: (20, 30).
		touch(MotionEvent.ACTION_MOVE, 110, 100);
		float x = view.center.getX(), y = view.center.getY();
		touch(MotionEvent.ACTION_MOVE, 130, 130);
		assertEquals(x + 20, view.center.getX(), 0.001);
		assertEquals(y + 30, view.center.getY(), 0.001);
	}

	@Test
	public void aPinchScalesByTheRatioOfTheDistancesAndTurnsByTheirAngle() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(second(MotionEvent.ACTION_POINTER_DOWN), 100, 100, 140, 100);
		// A move with unchanged positions records the starting distance, 40 across, before the
		// pinch.
		touch(MotionEvent.ACTION_MOVE, 100, 100, 140, 100);

		// The fingers spread from 40 to 60 apart, so the scale is 60 / 40 = 1.5 and the angle
		// stays 0.
		touch(MotionEvent.ACTION_MOVE, 100, 100, 160, 100);
		assertEquals(1.5f, view.getScale(), 0.001);
		assertEquals(0f, view.getAngle(), 0.001);

		// From (60, 0) to (0, 60): a quarter turn, the same distance.
		touch(MotionEvent.ACTION_MOVE, 130, 70, 130, 130);
		assertEquals(1.5f, view.getScale(), 0.001);
		assertEquals((float) (Math.PI / 2), view.getAngle(), 0.001);
	}

	@Test
	public void aJumpOf64PixelsOrMoreIsIgnored() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 110, 100);
		float x = view.center.getX();
		// 174 - 110 = 64, which is ignored; the reference point stays at 110.
		touch(MotionEvent.ACTION_MOVE, 174, 100);
		assertEquals(x, view.center.getX(), 0.001);
		// 173 - 110 = 63 is accepted, so the centre moves by 63, measured from the point before
		// the ignored jump.
		touch(MotionEvent.ACTION_MOVE, 173, 100);
		assertEquals(x + 63, view.center.getX(), 0.001);
	}

	@Test
	public void theFingerLeftWhenTheFirstLiftsDragsOn() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(second(MotionEvent.ACTION_POINTER_DOWN), 100, 100, 140, 100);
		// No index bits, so pointer index 0, the first finger, lifts and the second stays down.
		touch(MotionEvent.ACTION_POINTER_UP, 100, 100, 140, 100);
		// The first move by the remaining finger, id 1, sets its starting point; only the move
		// after it is measured.
		touchWithIds(MotionEvent.ACTION_MOVE, new int[] { 1 }, 150, 100);
		float x = view.center.getX(), y = view.center.getY();
		touchWithIds(MotionEvent.ACTION_MOVE, new int[] { 1 }, 170, 110);
		assertEquals(x + 20, view.center.getX(), 0.001);
		assertEquals(y + 10, view.center.getY(), 0.001);
		touchWithIds(MotionEvent.ACTION_UP, new int[] { 1 }, 170, 110);
		// The final UP leaves no pointer active.
		assertEquals(0, view.pointers.activeCount());
	}

	@Test
	public void aLiftedFingerClearsItsSlot() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(second(MotionEvent.ACTION_POINTER_DOWN), 100, 100, 140, 100);
		assertEquals(2, view.pointers.activeCount());
		// Index bits 1 lift the second finger, so slot 1 is cleared and slot 0 stays active.
		touch(second(MotionEvent.ACTION_POINTER_UP), 100, 100, 140, 100);
		assertTrue(view.pointers.isActive(0));
		assertFalse(view.pointers.isActive(1));
		touch(MotionEvent.ACTION_UP, 100, 100);
		assertEquals(0, view.pointers.activeCount());
	}
}
