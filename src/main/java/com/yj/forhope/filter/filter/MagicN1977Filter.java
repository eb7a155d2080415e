/*
 * Blends 15% toward a fixed pink, then brightens everything by 5%.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicN1977Filter extends GPUImageFilter {
    public MagicN1977Filter() {
        super(VERTEX_SHADER, frag("c.rgb=mix(c.rgb,vec3(.95,.65,.6),.15)*1.05;"));
    }
}
