/*
 * Blends 60% toward a warm-tinted gray, then scales by .9 and lifts by .08.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicAntiqueFilter extends GPUImageFilter {
    public MagicAntiqueFilter() {
        super(VERTEX_SHADER, frag("c.rgb=mix(c.rgb,lum(c.rgb)*vec3(1.1,.95,.75),.6)*.9+.08;"));
    }
}
