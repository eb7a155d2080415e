/*
 * Blends 40% toward a warm gray, lifts by .05, then halves corner brightness.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicEarlyBirdFilter extends GPUImageFilter {
    public MagicEarlyBirdFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vig(mix(c.rgb,lum(c.rgb)*vec3(1.2,1.,.8),.4)+.05,.5);"));
    }
}
