/*
 * Displays a bitmap that can be pinch-zoomed, double-tap-zoomed and dragged. The shown transform
 * is mBaseMatrix, which fits the bitmap centered in the view, followed by mSuppMatrix, which holds
 * the user's scale and pan. center recombines them into mDisplayMatrix and sets it as the image
 * matrix after every change. Bitmaps must be given through setImageBitmapReset, since fitting and
 * clamping read mBitmap. Fitting waits until layout has given the view a width.
 */
package lv.welsalix.rigaparking.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import lv.welsalix.rigaparking.zoom.easing.Cubic;

/**
 * Attēls, kas ietilpināts skatā; to tuvina ar diviem pirkstiem vai dubultpieskārienu un pārvieto, velkot
 */
public class ImageViewTouch extends ImageView {
	static final float MAX_ZOOM = 4f;
	static final float DOUBLE_TAP_ZOOM = 2f;
	/**
	 * Length in milliseconds of the animated double-tap zoom.
	 */
	static final float ZOOM_DURATION = 300f;

	private final Matrix mBaseMatrix = new Matrix(); // ietilpina attēlu skatā
	private final Matrix mSuppMatrix = new Matrix(); // lietotāja tuvinājums un nobīde
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch array for reading mSuppMatrix, reused so getScale allocates nothing.
	 */
	private final float[] mValues = new float[9];
	private Bitmap mBitmap;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type is required for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
		mBitmap = bitmap;
		super.setImageBitmap(bitmap);
		// With reset false the current zoom and pan carry over, and center then clamps them to the
		// new bitmap.
		if (reset)
			mSuppMatrix.reset();
		fitBitmap();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitBitmap();
	}

	private void fitBitmap() {
		// Zero width means layout has not run yet; onLayout calls this again once it has.
		if (mBitmap == null || getWidth() == 0)
			return;
		mBaseMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		center();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only the X scale is read; every postScale here uses equal X and Y factors, so it stands
		// for Y too.
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		// Scale is relative to the fitted size and clamped to 1..4; delta is the factor from the
		// current scale, e.g. at 2 a pinch factor of 3 asks for 6, clamped to 4, so delta is 2.
		scale = Math.max(1f, Math.min(MAX_ZOOM, scale));
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		center();
	}

	// tuvina līdz scale ZOOM_DURATION laikā, sākumā ātri, beigās lēni
	private void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final long startTime = SystemClock.uptimeMillis();
		final float oldScale = getScale();
		post(new Runnable() {
			public void run() {
				// Capping time at durationMs makes the last frame land exactly on the target
				// scale; earlier frames re-post about every 16 ms.
				float time = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(Cubic.easeOut(time, oldScale, scale - oldScale, durationMs), centerX, centerY);
				if (time < durationMs)
					postDelayed(this, 16);
			}
		});
	}

	// attēls neatiet no skata malām; mazāks par skatu stāv tā vidū
	private void center() {
		if (mBitmap == null)
			return;
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mDisplayMatrix.mapRect(rect);
		// An image narrower than the view is centered (width 300 in a 480 view at left 50 gives dx
		// = 90 - 50 = 40); a wider one only has a gap at its left or right edge closed.
		float dx = rect.width() < getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
				: rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
		float dy = rect.height() < getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
				: rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
		mSuppMatrix.postTranslate(dx, dy);
		// The same shift goes into both matrices, so the display matches without recombining them.
		mDisplayMatrix.postTranslate(dx, dy);
		setImageMatrix(mDisplayMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Drags and double taps are ignored during a pinch, so two-finger movement does not also
		// pan.
		if (!mScaleDetector.isInProgress())
			mGestureDetector.onTouchEvent(event);
		return true;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Any zoom above 1 returns to the fitted size; otherwise the image zooms to 2x around
			// the tap point.
			zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY(), ZOOM_DURATION);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Scroll distances are previous minus current finger position, so they are negated to
			// move the image with the finger.
			mSuppMatrix.postTranslate(-distanceX, -distanceY);
			center();
			return true;
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}
}
