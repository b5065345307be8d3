// Stand-in for the PhotoView library (com.bm.library.PhotoView; not available here): an ImageView that, once
// enable() is called, zooms with two fingers, pans with one and resets on a double tap.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private boolean enabled;
    private boolean zooming;
    private ScaleType fitScaleType;
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the zoom and pan gestures on.
     */
    public void enable() {
        if (enabled) {
            return;
        }
        enabled = true;
        scaleDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        startZoom();
                        // Between the fitted size and MAX_SCALE times it.
                        float factor = Math.max(1f / scale,
                                Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                        scale *= factor;
                        zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyZoom();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!zooming || scale <= 1f) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyZoom();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Switches from the fitted picture to a matrix that starts where the fit left it. */
    private void startZoom() {
        if (zooming) {
            return;
        }
        zooming = true;
        scale = 1f;
        fitScaleType = getScaleType();
        baseMatrix.set(getImageMatrix());
        zoomMatrix.reset();
        setScaleType(ScaleType.MATRIX);
    }

    private void applyZoom() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }

    /** Back to the picture as the layout's scale type fits it. */
    private void resetZoom() {
        if (zooming) {
            zooming = false;
            scale = 1f;
            setScaleType(fitScaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new picture starts fitted again.
        resetZoom();
        super.setImageDrawable(drawable);
    }
}
