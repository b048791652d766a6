/*
 * Draws one bitmap rotated, scaled and moved to a center point, and updates those values from
 * touches through a two-slot PointerTracker. One finger moves the center by that pointer's motion
 * since its previous sample. Two fingers scale by the ratio of the finger distances and rotate by
 * the change in the direction of the line between them. The transform matrix is rebuilt on every
 * draw.
 */
package com.evnonex.FaceMorph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class TransformView extends View implements View.OnTouchListener {
	private float baseScale = 1.0F;
	private Matrix matrix = new Matrix();

	protected Vector2 center = new Vector2();
	protected float scale = 1.0F;
	protected float angle = 0.0F;
	private float touchX = 0.0F;
	private float touchY = 0.0F;

	private final Bitmap bitmap;
	protected final int bitmapWidth;
	protected final int bitmapHeight;

	public PointerTracker pointers = new PointerTracker(2);

	private static float toDegrees(float radians) {
		return (float) (radians * 180.0 / Math.PI);
	}

	public TransformView(Context context,Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		bitmapWidth = this.bitmap.getWidth();
		bitmapHeight = this.bitmap.getHeight();
		setOnTouchListener(this);
	}


	/**
	 * Set on the first onDraw, once the view has a size; center and the touch point then start at
	 * the view's middle.
	 */
	private boolean centered = false;

	public float getAngle(){
		return angle;
	}

	public float getScale(){
		return scale;
	}

	public Bitmap getScaleBitmap(){
		return bitmap;
	}

	public float getTouchPointX(){
		return touchX;
	}

	public float getTouchPointY(){
		return touchY;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!centered) {
			int screenWidth = this.getWidth();
			int screenHeight = this.getHeight();

			center.set(screenWidth / 2, screenHeight / 2);
			centered = true;

			touchX = center.getX();
			touchY = center.getY();

		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		matrix.reset();

		// Moving the bitmap's middle to the origin first makes the rotation and scaling pivot on
		// the image center; the final translate then places it at center.
		matrix.postTranslate(-bitmapWidth / 2F, -bitmapHeight / 2F);

		matrix.postRotate(toDegrees(angle));
		matrix.postScale(scale, scale);

		matrix.postTranslate(center.getX(), center.getY());

		canvas.drawBitmap(bitmap, matrix, paint);
	}
	private boolean dragging = false;

	private Vector2 currentPoint0 = null;
	private Vector2 currentPoint1 = null;
	private Vector2 previousPoint0 = null;
	private Vector2 previousPoint1 = null;

	/**
	 * Always returns true, consuming the event. Any exception from the update is swallowed, which
	 * also skips that invalidate.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		currentPoint0 = null;
		currentPoint1 = null;
		previousPoint0 = null;
		previousPoint1 = null;

		try{
			pointers.update(event);

			if(pointers.activeCount() == 1) {

				currentPoint0 = pointers.getCurrent(0);
				previousPoint0 = pointers.getPrevious(0);
				// A one-finger drag moves the image by that pointer's change since its previous
				// sample, whichever slot it holds.
				center.add(pointers.getMotion(pointers.isActive(0) ? 0 : 1));

			} else if(pointers.activeCount() == 2) {

				currentPoint0 = pointers.getCurrent(0);
				previousPoint0 = pointers.getPrevious(0);
				currentPoint1 = pointers.getCurrent(1);
				previousPoint1 = pointers.getPrevious(1);

				Vector2 currentDelta = pointers.currentDelta(0, 1);
				Vector2 latestDelta = pointers.latestDelta(0, 1);

				float currentDistance = currentDelta.length();
				float latestDistance = latestDelta.length();
				if(latestDistance != 0) {
					// Scale is multiplied by the distance ratio: fingers going from 100 to 150
					// pixels apart turn a scale of 1.0 into 1.5. A previous distance of zero skips
					// the update, avoiding a division by zero.
					scale = currentDistance / latestDistance * scale;
					// angleBetween returns the previous direction minus the current one, so
					// subtracting it adds the finger line's rotation in radians.
					angle -= Vector2.angleBetween(currentDelta, latestDelta);
				}
			}
			invalidate();
		}catch(Throwable t){}
		return true;
	}
}
