/*
 * Brightens each channel by a power below 1, then raises saturation to 1.15.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicHealthyFilter extends GPUImageFilter {
    public MagicHealthyFilter() {
        super(VERTEX_SHADER, frag("c.rgb=sat(pow(c.rgb,vec3(.85,.9,.95)),1.15);"));
    }
}
