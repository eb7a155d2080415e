package com.yj.forhope.utils;

import android.opengl.GLES20;
import android.view.MotionEvent;

import com.yj.forhope.filter.basefilter.GPUImageFilter;
import com.yj.forhope.filter.helper.MagicFilterFactory;
import com.yj.forhope.filter.helper.MagicFilterType;
import com.yj.forhope.gl.filter.Camera2BaseFilter;

/**
 * The swipe filter: a horizontal swipe steps through MagicFilterType's values in their order,
 * wrapping at both ends (left to the next, right to the previous). The filter is built on the
 * touch's thread and set up and drawn on the GL thread.
 */
public class SlideGpuFilterGroup {

    public interface OnFilterChangeListener {
        void onFilterChange(MagicFilterType type);
    }

    private static final MagicFilterType[] TYPES = MagicFilterType.values();
    private final GPUImageFilter plain = new GPUImageFilter();
    private volatile GPUImageFilter filter;
    private GPUImageFilter shown;
    private OnFilterChangeListener listener;
    private int index, width, height;
    private float downX, downY;

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /** A swipe counts when it goes further sideways than up or down, and over a quarter of viewWidth. */
    public void onTouchEvent(MotionEvent event, int viewWidth) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > viewWidth / 4f && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                index = (index + (dx < 0 ? 1 : TYPES.length - 1)) % TYPES.length;
                filter = MagicFilterFactory.initFilters(TYPES[index]);
                if (listener != null) listener.onFilterChange(TYPES[index]);
            }
        }
    }

    /** GL thread: draws the 2D texture into the bound framebuffer through the current filter, unchanged for none. */
    public void draw(int textureId, int width, int height) {
        GPUImageFilter f = filter;
        if (f == null) f = plain;
        if (f != shown) {
            if (shown != null && shown != plain) shown.destroy();
            f.init();
            shown = f;
            this.width = 0;
        }
        if (width != this.width || height != this.height) f.onOutputSizeChanged(this.width = width, this.height = height);
        GLES20.glViewport(0, 0, width, height);
        f.onDrawFrame(textureId, Camera2BaseFilter.CUBE, Camera2BaseFilter.TEXTURE);
    }
}
