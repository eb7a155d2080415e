/*
 * Grayscale: every channel becomes the weighted luminance lum, alpha unchanged.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicInkwellFilter extends GPUImageFilter {
    public MagicInkwellFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vec3(lum(c.rgb));"));
    }
}
