/*
 * Contrast 1.3, mapped from dark blue to pale yellow, then corners halved.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicXproIIFilter extends GPUImageFilter {
    public MagicXproIIFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vig(mix(vec3(0.,.05,.2),vec3(1.,1.,.8),con(c.rgb,1.3)),.5);"));
    }
}
