/*
 * Mutable 2D float vector. set and add change this instance and return it for chaining, while
 * subtract, normalize and angleBetween are static and return new vectors.
 */
package com.evnonex.FaceMorph;

public class Vector2 {
	private float x;
	private float y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 vec) {
		this.x = vec.x;
		this.y = vec.y;
	}

	public static Vector2 subtract(Vector2 a, Vector2 b) {
		return new Vector2(a.x - b.x, a.y - b.y);
	}

	/**
	 * Returns b's direction minus a's in radians, without wrapping; a = (1,0) and b = (0,1) give
	 * π/2.
	 */
	public static float angleBetween(Vector2 a, Vector2 b){
		Vector2 normalizedA = normalize(a);
		Vector2 normalizedB = normalize(b);
		return (float) (Math.atan2(normalizedB.y, normalizedB.x) - Math.atan2(normalizedA.y, normalizedA.x)); 
	}

	public static Vector2 normalize(Vector2 a){
		float length = a.length();
		// A zero-length vector normalizes to (0,0) instead of dividing by zero, and atan2 of that
		// yields 0.
		if(length == 0) {
			return new Vector2();
		} else {
			return new Vector2(a.x / length, a.y / length);
		}
	}

	public float getX() {
		return x;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this; 
	}

	public Vector2 set(Vector2 vec) {
		this.x = vec.getX();
		this.y = vec.getY();
		return this; 
	}

	public float getY() {
		return y;
	}

	public Vector2 add(Vector2 vec) {
		this.x += vec.getX();
		this.y += vec.getY();
		return this;
	}

	public float length() {
		return (float)Math.sqrt(x * x + y * y);
	}

	@Override
	public String toString() {
		return String.format("(%.4f, %.4f)", x, y);
	}
}
