/*
 * Grayscale with luminance raised to power 1.4, then contrast 1.4 around mid-gray.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicBlackCatFilter extends GPUImageFilter {
    public MagicBlackCatFilter() {
        super(VERTEX_SHADER, frag("c.rgb=con(vec3(pow(lum(c.rgb),1.4)),1.4);"));
    }
}
