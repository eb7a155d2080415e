/*
 * Brightens by power .8, desaturates to .8, then adds a slight red gain.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicSweetsFilter extends GPUImageFilter {
    public MagicSweetsFilter() {
        super(VERTEX_SHADER, frag("c.rgb=sat(pow(c.rgb,vec3(.8)),.8)*vec3(1.05,.97,1.);"));
    }
}
