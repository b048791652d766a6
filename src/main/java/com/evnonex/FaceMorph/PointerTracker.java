package com.evnonex.FaceMorph;

import android.view.MotionEvent;

/**
 * Keeps current and previous positions per pointer slot. Pointer ids are used directly as slots;
 * pointers whose ids are not below pointerCount are not tracked.
 */
public class PointerTracker {
	private final Vector2[] currentPoints;
	private final Vector2[] previousPoints;
	
	private final int pointerCount;
	
	/**
	 * Returns b minus a, the vector from a to b.
	 */
	private static Vector2 safeDifference(Vector2 a, Vector2 b) {
		if(a == null || b == null) {
			throw new RuntimeException("can't do this on nulls");			
		} else {
			return Vector2.subtract(b, a);
		}
	}
	
	public PointerTracker(int pointerCount) {
		this.pointerCount = pointerCount;
		
		currentPoints = new Vector2[pointerCount];
		previousPoints = new Vector2[pointerCount];
	}
	
	public int activeCount() {
		int count = 0;
		
		for(Vector2 point: this.currentPoints) {
			if(point != null) {
				count++;
			}
		}
		return count;
	}
	
	public Vector2 currentDelta(int aIndex, int bIndex){
		return safeDifference(currentPoints[aIndex], currentPoints[bIndex]);
	}

	public void update(MotionEvent event) {
		int eventType = event.getAction() & MotionEvent.ACTION_MASK;
		
		if(eventType == MotionEvent.ACTION_POINTER_UP || eventType == MotionEvent.ACTION_UP) {
			
			// The index is taken from the action bits, and the slot of that pointer's id is cleared.
			int i = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			
			currentPoints[i] = null;
			previousPoints[i] = null;
		} else {
			for(int i = 0; i < this.pointerCount; ++i) {
				if(i < event.getPointerCount()) {
					int id = event.getPointerId(i);
					if(id >= this.pointerCount) {
						continue;
					}
					Vector2 point = new Vector2(event.getX(i), event.getY(i));
					
					// The first sample only sets the current point; the previous point appears on
					// the next move.
					if(currentPoints[id] == null) {
						currentPoints[id] = point;
					} else {
						if(previousPoints[id] != null) {
							previousPoints[id].set(currentPoints[id]);
						} else {
							previousPoints[id] = new Vector2(currentPoints[id]);
						}
						
						// ignore jumps of 64 pixels or more
						if(Vector2.subtract(currentPoints[id], point).length() < 64) {
							currentPoints[id].set(point);
						}
					}					
				} else if(event.findPointerIndex(i) == -1) {
					// Slots beyond the event's pointer count are cleared unless a pointer still
					// holds that id.
					currentPoints[i] = previousPoints[i] = null;
				}				
			}
		}		
	}
	
	public boolean isActive(int index) {
		return currentPoints[index] != null;
	}

	/**
	 * A pointer without a previous sample yields zero motion.
	 */
	public Vector2 getMotion(int id) {
		if(isActive(id)) {
			Vector2 previous = (previousPoints[id] != null) ? previousPoints[id] : currentPoints[id];
			return Vector2.subtract(currentPoints[id], previous);
		} else {
			return new Vector2();
		}
	}

	/**
	 * Falls back to the current points when either previous point is missing, so the scale ratio
	 * is 1 and the turn is 0.
	 */
	public Vector2 latestDelta(int aIndex, int bIndex){
		if(previousPoints[aIndex] != null && previousPoints[bIndex] != null){
			return safeDifference(previousPoints[aIndex], previousPoints[bIndex]);
		} else {
			return safeDifference(currentPoints[aIndex], currentPoints[bIndex]);	
		}		
	}

	/**
	 * An active slot returns the stored vector itself, so changing it changes the tracker.
	 */
	public Vector2 getCurrent(int i) {
		return (currentPoints[i] != null) ? currentPoints[i] : new Vector2();
	}
	
	public Vector2 getPrevious(int i) {
		return (previousPoints[i] != null) ? previousPoints[i] : new Vector2();
	}
	
	
}
