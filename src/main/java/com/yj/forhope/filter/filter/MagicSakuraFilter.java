/*
 * Brightens by power .75, then blends 15% toward a fixed pink.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicSakuraFilter extends GPUImageFilter {
    public MagicSakuraFilter() {
        super(VERTEX_SHADER, frag("c.rgb=mix(pow(c.rgb,vec3(.75)),vec3(1.,.8,.85),.15);"));
    }
}
