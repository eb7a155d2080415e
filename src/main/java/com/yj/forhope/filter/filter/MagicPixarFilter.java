/*
 * Brightens with power .8, then raises saturation to 1.5.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicPixarFilter extends GPUImageFilter {
    public MagicPixarFilter() {
        super(VERTEX_SHADER, frag("c.rgb=sat(pow(c.rgb,vec3(.8)),1.5);"));
    }
}
