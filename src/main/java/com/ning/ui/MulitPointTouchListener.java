/*
 * Each touch event rebuilds one working matrix from a baseline saved at the start of the gesture
 * and writes it back to the view. A drag or zoom is therefore the total change since that
 * baseline, not a sum of small per-event steps. ACTION_DOWN, and for zooming ACTION_POINTER_DOWN,
 * must arrive before ACTION_MOVE does anything, and any finger lifting ends the gesture.
 */
package com.ning.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Set on an ImageView with a matrix scale type: one finger drags the picture, two fingers zoom it
 * about their midpoint. Each gesture starts from the matrix the view has.
 */
public class MulitPointTouchListener implements View.OnTouchListener {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Fingers closer than 10 pixels do not start a zoom, so the later division by this
			// spacing never uses a near-zero value.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger stops the gesture; a finger still down does nothing until a fresh
		// ACTION_DOWN reloads the view's matrix.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					// Example: fingers 100 apart that spread to 200 give scale 2, applied about
					// the midpoint saved at ACTION_POINTER_DOWN.
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
