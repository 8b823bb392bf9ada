package com.braderio.m9ikandian.module.me.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

/** Image view that shows a bitmap through a base matrix and a user support matrix, with zoom and pan. */
abstract class CropImageView extends ImageView {
	/** Scale rate per step. */
	private static final float ZOOM_STEP = 1.25f;

	/** Queue a runnable to be run when the layout is changed. */
	private Runnable pendingRunnable;

	/** Recycles bitmaps that is no longer used. */
	private BitmapRecycler recycler;

	/** This is the base transformation which is used to show the image initially. The current computation for this
	 * shows the image in 'fit to fill center' mode. See
	 * {@link #computeBaseMatrix(RotatedBitmap, Matrix, boolean)} */
	protected Matrix baseMatrix = new Matrix();

	/** This matrix describes the mapping between the image and a user implemented scale and translation. */
	protected Matrix supportMatrix = new Matrix();

	/** The actual bitmap shown is {@code baseMatrix * supportMatrix}. */
	private final Matrix displayMatrix = new Matrix();

	/** An array for getting matrix coeeficients. */
	private final float[] matrixValues = new float[9];

	/** The bitmap {@link #baseMatrix} maps to. */
	protected final RotatedBitmap displayedBitmap = new RotatedBitmap(null, 0);

	/** width and height of view, invalid until onLayout */
	int viewWidth = -1, viewHeight = -1;

	/** Maximum allowed scale on {@link #supportMatrix} */
	float maxScale;

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the view,
	 * so animateScale frames run on that thread.
	 */
	protected Handler handler = new Handler();

	/** Callback for recycling old bitmaps. */
	public interface BitmapRecycler {
		/** Recycle the bitmap. */
		void onRecycle(Bitmap bitmap);
	}

	public CropImageView(Context context) {
		super(context);
		initView();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/** Recycle old bitmaps. */
	public void setRecycler(BitmapRecycler recycler) {
		this.recycler = recycler;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// computeMaxScale divides by these cached sizes. They must be set here before a bitmap is
		// displayed, or the result would be based on -1.
		viewWidth = right - left;
		viewHeight = bottom - top;

		//是该变量非空,最终会跑到displayBitmap()
		Runnable tmpRunnable = pendingRunnable;
		// The field is cleared before running because displayBitmap may queue a fresh runnable if
		// the width is still 0. Clearing afterwards would drop that new request.
		if (tmpRunnable != null) {
			pendingRunnable = null;
			tmpRunnable.run();
		}

		// The base matrix is recomputed on every layout so fit-to-view follows size changes. The
		// support matrix is left alone, so the user's zoom and pan survive.
		if (displayedBitmap.getBitmap() != null) {
			computeBaseMatrix(displayedBitmap, baseMatrix, true);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/** Starts tracking the "back" key so that its release can reset the zoom. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Tracking starts only on the first press (repeat count 0). Returning true lets onKeyUp
		// receive a tracked event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/** Triggered when "back" is clicked. We reset the zoom (if zoomed) instead of shutting down. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed only while zoomed past 1; otherwise it gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && getScale() > 1.0f) {
			zoomToCenter(1.0f);
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}


	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setBitmapAndRotation(bitmap, 0);
	}

	// Shows the bitmap with the given rotation and hands the replaced bitmap to the recycler.
	private void setBitmapAndRotation(Bitmap bitmap, int rotation) {
		// The superclass is called first so getDrawable returns the new drawable before dithering
		// is set.
		super.setImageBitmap(bitmap);

		Drawable drawable = getDrawable();
		if (drawable != null) {
			drawable.setDither(true);
		}
		Bitmap old = displayedBitmap.getBitmap();
		displayedBitmap.setBitmap(bitmap);
		displayedBitmap.setRotation(rotation);

		// Notify that the old bitmap should be recycled
		if (old != null && old != bitmap && recycler != null) {
			recycler.onRecycle(old);
		}
	}

	/** Reset to a null image. */
	public void clear() {
		replaceBitmap(null, true);
	}

	/** Replace the base image. */
	public void replaceBitmap(Bitmap bitmap, boolean resetSupport) {
		displayBitmap(new RotatedBitmap(bitmap, 0), resetSupport);
	}

	/** Updates the displayed bitmap and matrices. If the view is not ready yet, store the parameters for later. */
	public void displayBitmap(final RotatedBitmap bitmap, final boolean resetSupport) {
		// A width of 0 means the view is not laid out yet. Only the latest request is kept;
		// earlier pending ones are overwritten.
		if (getWidth() <= 0) {
			pendingRunnable = new Runnable() {
				@Override
				public void run() {
					displayBitmap(bitmap, resetSupport);
				}
			};
		} else {
			if (bitmap.getBitmap() != null) {
				// The new bitmap's own size and rotation are used here, because displayedBitmap is
				// only updated on the next line.
				computeBaseMatrix(bitmap, baseMatrix, true);
				setBitmapAndRotation(bitmap.getBitmap(), bitmap.getRotation());
			} else {
				baseMatrix.reset();
				// This path also hands the previous bitmap to the recycler and resets rotation to
				// 0.
				setImageBitmap(null);
			}
			if (resetSupport) {
				supportMatrix.reset();
			}
			setImageMatrix(getImageViewMatrix());
			// Computed last because it reads displayedBitmap, which the code above sets. A null
			// bitmap gives 1.
			maxScale = computeMaxScale();
		}
	}

	/** Try to scroll horizontally or vertically, whichever is appropriate. */
	protected void centerImage(boolean horizontal, boolean vertical) {
		float deltaX = 0;
		float deltaY = 0;

		Bitmap bitmap = displayedBitmap.getBitmap();
		if (bitmap != null) {
			Matrix matrix = getImageViewMatrix();
			RectF tempSrc = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(tempSrc);
			float height = tempSrc.height();
			float width = tempSrc.width();

			if (vertical) {
				int viewHeight = getHeight();
				if (height < viewHeight) {
					// An image smaller than the view is centred; otherwise a gap at one edge is
					// closed. Example: view 1000, image 600 with top at 100 gives deltaY = 200 -
					// 100 = 100, so the top lands at 200.
					deltaY = (viewHeight - height) / 2 - tempSrc.top;
				} else if (tempSrc.top > 0) {
					deltaY = -tempSrc.top;
				} else if (tempSrc.bottom < viewHeight) {
					deltaY = getHeight() - tempSrc.bottom;
				}
			}

			if (horizontal) {
				int viewWidth = getWidth();
				if (width < viewWidth) {
					deltaX = (viewWidth - width) / 2 - tempSrc.left;
				} else if (tempSrc.left > 0) {
					deltaX = -tempSrc.left;
				} else if (tempSrc.right < viewWidth) {
					deltaX = viewWidth - tempSrc.right;
				}
			}

			// The shift goes into the support matrix only; the base matrix is not changed.
			panBy(deltaX, deltaY);
			setImageMatrix(getImageViewMatrix());
		}
	}

	private void initView() {
		// MATRIX scale type is needed for setImageMatrix to have any effect.
		setScaleType(ScaleType.MATRIX);
	}

	/** Read the current values of the given matrix. */
	protected float getMatrixValue(Matrix matrix, int whichValue) {
		// One shared array is reused, so this must not be called from several threads at once.
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	/** Retrieve the scale associated with the given matrix. */
	protected float getMatrixScale(Matrix matrix) {
		// Only the X scale is read. It equals the zoom while the matrix holds uniform scale and
		// translation, which is all the support matrix receives here.
		return getMatrixValue(matrix, Matrix.MSCALE_X);
	}

	/** Get the current support scale. */
	protected float getScale() {
		return getMatrixScale(supportMatrix);
	}

	/** Calculate the transformation that is used to display an image. */
	private void computeBaseMatrix(RotatedBitmap bitmap, Matrix matrix, boolean rotate) {

		final float viewWidth = getWidth();
		final float viewHeight = getHeight();
		final float w = bitmap.getWidth();
		final float h = bitmap.getHeight();

		matrix.reset();

		// The image fits inside the view and is never enlarged more than 3 times. It uses rotated
		// sizes. Example: view 1080x1920 with image 540x960 gives min(2, 2) = 2; a 100x100 image
		// gives 3.
		float scale = Math.min(Math.min(viewWidth / w, 3f), Math.min(viewHeight / h, 3f));
		if (rotate) {
			// Rotation comes first; its output lies in the rotated bounds starting at 0,0, so
			// scale and centring work on the rotated size.
			matrix.postConcat(bitmap.getRotationMatrix());
		}
		matrix.postScale(scale, scale);

		// Example: view 1080x1920 with a 540x960 image at scale 2 gives a translation of 0,0. At
		// scale 1 it would be 270,480.
		matrix.postTranslate((viewWidth - w * scale) / 2, (viewHeight - h * scale) / 2);
	}

	/** Returns the current image display matrix. The returned matrix should be used read-only. */
	protected Matrix getImageViewMatrix() {
		// The base matrix is applied first, then the support matrix, so zoom and pan act in view
		// coordinates. The same instance is overwritten on every call.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(supportMatrix);
		return displayMatrix;
	}

	/** Given a current support matrix, returns the equivalent support matrix with no rotation. */
	public Matrix getUnrotatedMatrix() {
		Matrix rv = new Matrix();
		computeBaseMatrix(displayedBitmap, rv, false);
		rv.postConcat(supportMatrix);
		return rv;
	}

	/** This is the maximum matrix scale that we allow. */
	protected float computeMaxScale() {
		if (displayedBitmap.getBitmap() == null) {
			return 1.0f;
		}

		// The limit is 4 times the larger ratio of rotated image to view. Example: image 2000x1000
		// in a 1000x1000 view gives max(2, 1) * 4 = 8.
		float fw = displayedBitmap.getWidth() / (float) viewWidth;
		float fh = displayedBitmap.getHeight() / (float) viewHeight;
		float max = Math.max(fw, fh) * 4;
		return max;
	}

	/** Sets the image matrix scale around the given focus point. */
	protected void zoomTo(float scale, float centerX, float centerY) {
		// Only the upper bound is clamped here; zoomTo applies no lower bound.
		if (scale > maxScale) {
			scale = maxScale;
		}
		float oldScale = getScale();
		// The scale is applied as a ratio. Example: from 2 to 3, postScale receives 1.5.
		float deltaScale = scale / oldScale;
		supportMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());

		// Center in on the new (scaled) center position.
		centerImage(true, true);
	}

	/** Uses {@link #zoomTo(float, float, float)} to progressively zoom to an image scale over a given time. */
	protected void animateScale(final float scale, final float centerX, final float centerY, final float durationMs) {
		// The scale grows linearly with elapsed wall time, so late frames catch up. Example: going
		// from 1 to 3 over 200 ms gives 1.5 at 50 ms.
		final float incrementPerMs = (scale - getScale()) / durationMs;
		final float oldScale = getScale();
		final long startTime = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(durationMs, now - startTime);
				float target = oldScale + incrementPerMs * currentMs;
				zoomTo(target, centerX, centerY);
				if (currentMs < durationMs) {
					// currentMs is clamped to durationMs, so the final frame lands exactly on the
					// target and stops reposting.
					handler.post(this);
				}
			}
		});
	}

	/** Convenience wrapper that uses {@link #zoomTo(float, float, float)} to set a scale around the center of the
	 * display. */
	protected void zoomToCenter(float scale) {
		zoomTo(scale, getWidth() / 2F, getHeight() / 2F);
	}

	/** Zoom in by one step. */
	protected void zoomIn() {
		zoomInBy(ZOOM_STEP);
	}

	/** Zoom out by one step. */
	protected void zoomOut() {
		zoomOutBy(ZOOM_STEP);
	}

	/** Zoom in, centering on the middle of the screen. */
	protected void zoomInBy(float scaleBy) {
		// The limit is checked before the step, so one step can end above maxScale. Example: 7.5 *
		// 1.25 = 9.375 against a maximum of 8.
		if (getScale() >= maxScale) {
			return;
		}
		if (displayedBitmap.getBitmap() == null) {
			return;
		}

		float zoomCenterX = getWidth() / 2F;
		float zoomCenterY = getHeight() / 2F;
		supportMatrix.postScale(scaleBy, scaleBy, zoomCenterX, zoomCenterY);
		setImageMatrix(getImageViewMatrix());
	}

	/** Zoom out, centering on the middle of the screen. */
	protected void zoomOutBy(float scaleBy) {
		if (displayedBitmap.getBitmap() == null) {
			return;
		}

		float zoomCenterX = getWidth() / 2F;
		float zoomCenterY = getHeight() / 2F;
		// The step is tried on a copy so the support matrix is changed only once. Below scale 1,
		// it snaps back to an unzoomed, unpanned state.
		Matrix test = new Matrix(supportMatrix);
		test.postScale(1 / scaleBy, 1 / scaleBy, zoomCenterX, zoomCenterY);
		if (getMatrixScale(test) < 1F) {
			supportMatrix.setScale(1F, 1F, zoomCenterX, zoomCenterY);
		} else {
			supportMatrix.postScale(1 / scaleBy, 1 / scaleBy, zoomCenterX, zoomCenterY);
		}
		setImageMatrix(getImageViewMatrix());
		centerImage(true, true);
	}

	/** Scrolls view by the given number of pixels, without refreshing the display. */
	protected void panBy(float dx, float dy) {
		// This does not refresh the display; callers must call setImageMatrix themselves.
		supportMatrix.postTranslate(dx, dy);
	}

	/** Scrolls view by the given number of pixels, and refreshes the display. */
	protected void panAndRefresh(float dx, float dy) {
		panBy(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}
}
