/*
 * Per-channel power brightening, blue trimmed to 90%, then a .03 lift.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicRiseFilter extends GPUImageFilter {
    public MagicRiseFilter() {
        super(VERTEX_SHADER, frag("c.rgb=pow(c.rgb,vec3(.8,.85,.95))*vec3(1.,.98,.9)+.03;"));
    }
}
