/*
 * Brightens by power .9, then maps 0..1 linearly from dark purple to pale yellow.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicNashvilleFilter extends GPUImageFilter {
    public MagicNashvilleFilter() {
        super(VERTEX_SHADER, frag("c.rgb=mix(vec3(.22,.05,.2),vec3(1.,.97,.75),pow(c.rgb,vec3(.9)));"));
    }
}
