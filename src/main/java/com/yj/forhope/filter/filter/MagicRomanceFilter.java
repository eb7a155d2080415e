/*
 * Blends 35% toward a pinkish luminance tint lifted by .1.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicRomanceFilter extends GPUImageFilter {
    public MagicRomanceFilter() {
        super(VERTEX_SHADER, frag("c.rgb=mix(c.rgb,lum(c.rgb)*vec3(1.,.6,.7)+.1,.35);"));
    }
}
