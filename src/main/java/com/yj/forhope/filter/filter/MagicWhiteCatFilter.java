/*
 * Grayscale lightened by power .7 on luminance, then contrast 1.1.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicWhiteCatFilter extends GPUImageFilter {
    public MagicWhiteCatFilter() {
        super(VERTEX_SHADER, frag("c.rgb=con(vec3(pow(lum(c.rgb),.7)),1.1);"));
    }
}
