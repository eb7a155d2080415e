/*
 * setSharpness only stores the value; each draw uploads it through onDrawArraysPre. At 0 the
 * weights become 1 and 0, so the image passes through unchanged.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

/** A 3x3 sharpen: the centre weighs 1+4s, its four neighbours -s each. */
public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public GPUImageSharpenFilter() {
        super(VERTEX_SHADER, "uniform mediump float sharpness;"
                + frag("c.rgb=c.rgb*(1.+4.*sharpness)-sharpness*(T(1.,0.)+T(-1.,0.)+T(0.,1.)+T(0.,-1.));"));
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloat("sharpness", sharpness);
    }
}
