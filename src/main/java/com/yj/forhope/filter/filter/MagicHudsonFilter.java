/*
 * Power curve darkening blue, shift toward blue, then corners darkened to 70%.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicHudsonFilter extends GPUImageFilter {
    public MagicHudsonFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vig(pow(c.rgb,vec3(1.,.95,.8))*vec3(.95,1.,1.1),.3);"));
    }
}
