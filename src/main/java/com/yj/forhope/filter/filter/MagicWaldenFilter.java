/*
 * Brightens by power .85, then maps 0..1 from dark blue to pale yellow.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicWaldenFilter extends GPUImageFilter {
    public MagicWaldenFilter() {
        super(VERTEX_SHADER, frag("c.rgb=mix(vec3(.1,.1,.25),vec3(1.,1.,.85),pow(c.rgb,vec3(.85)));"));
    }
}
