/*
 * Per-channel power curve, 5% gain, saturation 1.1, then corners darkened to 70%.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicAmaroFilter extends GPUImageFilter {
    public MagicAmaroFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vig(sat(pow(c.rgb,vec3(.85,.9,1.))*1.05,1.1),.3);"));
    }
}
