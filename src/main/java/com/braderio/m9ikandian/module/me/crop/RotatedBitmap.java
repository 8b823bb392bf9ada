package com.braderio.m9ikandian.module.me.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Pairs a bitmap with a clockwise rotation; width and height report the rotated bounds.
 */
class RotatedBitmap {

	/** The bitmap being rotated. */
	private Bitmap bitmap;

	/** How much the bitmap should be rotated, in degrees clockwise. */
	private int rotation;

	/** Constructor. */
	public RotatedBitmap(Bitmap bitmap, int rotation) {
		this.bitmap = bitmap;
		// Only the constructor reduces the angle modulo 360; setRotation stores it as given. A
		// negative angle stays negative, e.g. -90.
		this.rotation = rotation % 360;
	}

	/** Change the degrees of rotation. */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getRotation() {
		return rotation;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}



	/** Returns a Matrix that rotates the bitmap around its center into the rotated bounds. */
	public Matrix getRotationMatrix() {
		Matrix result = new Matrix();
		if (bitmap != null && rotation != 0) {
			// Integer halves round down: a 101x50 bitmap is shifted by -50, -25.
			result.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
			result.postRotate(rotation);
			// The image is moved to the centre of the rotated bounds. Example: 400x200 rotated 90
			// becomes 200x400, so the shift is 100, 200.
			result.postTranslate(getWidth() / 2, getHeight() / 2);
		}
		return result;
	}

	/** True if the image is either 90 or 270 degrees rotated. */
	public boolean isRotatedQuarter() {
		// Examples: 90 gives 1, true; 180 gives 2, false; 450 set through setRotation gives 5,
		// true.
		return (rotation / 90) % 2 != 0;
	}

	/** Returns the height of the rotated bitmap. */
	public int getHeight() {
		return bitmap == null ? 0 : (isRotatedQuarter() ? bitmap.getWidth() : bitmap.getHeight());
	}

	/** Returns the width of the rotated bitmap. */
	public int getWidth() {
		return bitmap == null ? 0 : (isRotatedQuarter() ? bitmap.getHeight() : bitmap.getWidth());
	}

	/** Free memory associated with this bitmap. */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
