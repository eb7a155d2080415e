/*
 * Gray output of one minus Sobel edge strength: white areas, dark lines.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicSketchFilter extends GPUImageFilter {
    public MagicSketchFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vec3(1.-edge());"));
    }
}
