/*
 * The on-screen matrix is always base followed by zoom: fit sets base to centre the drawable at
 * fit size and resets zoom, and every gesture changes only zoom, then calls update. update
 * measures where the composed matrix puts the picture and shifts it along each axis. It writes
 * that shift into zoom as well, so the next gesture starts from the corrected position. Pinches
 * take priority over taps and drags.
 */
package com.yj.forhope.photoview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

// An ImageView that fits its picture, zooms it by pinch (1x to 4x) and double tap, and pans it when zoomed.
public class PhotoView extends ImageView {
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies setImageMatrix only under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1.01x a double tap returns to 1x through the factor 1/scale; at or below
                // it, the factor 2 doubles around the tap point, so a scale left slightly above 1
                // by rounding still counts as unzoomed.
                zoomBy(getScale() > 1.01f ? 1 / getScale() : 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are positive when the finger moves left or up, so they are negated to
                // drag the picture with the finger.
                zoom.postTranslate(-dx, -dy);
                update();
                return true;
            }
        });
    }

    private float getScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        // Clamps the total zoom to 1..4, then turns it back into a step: at 3x a factor of 2 aims
        // for 6, clamps to 4, and f becomes 4/3.
        float f = Math.max(1, Math.min(4, getScale() * factor)) / getScale();
        zoom.postScale(f, f, x, y);
        update();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    // Decoded here from the URI's stream (setImageBitmap fits it).
    @Override
    public void setImageURI(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    // Fits the picture in the view, unzoomed.
    private void fit() {
        Drawable d = getDrawable();
        // Field initializers run after super(), so base is still null if ImageView's constructor
        // sets a drawable from the layout; onSizeChanged fits it later.
        if (base == null || d == null) return;
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom.reset();
        update();
    }

    // Keeps the zoomed picture centred where it is smaller than the view, else covering it.
    private void update() {
        Matrix m = new Matrix(base);
        m.postConcat(zoom);
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(r);
            float dx = shift(r.left, r.right, getWidth()), dy = shift(r.top, r.bottom, getHeight());
            zoom.postTranslate(dx, dy);
            m.postTranslate(dx, dy);
        }
        setImageMatrix(m);
    }

    /**
     * One axis's correction: a span no larger than size is centred, e.g. 100..300 in 600 moves by
     * 100 to 200..400; a larger span has a gap at its start or end pulled back to that edge.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) return (size - start - end) / 2;
        if (start > 0) return -start;
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        return true;
    }
}
