/*
 * Scales red up 15%, green and blue down, then corners darkened to 60%.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicSunsetFilter extends GPUImageFilter {
    public MagicSunsetFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vig(c.rgb*vec3(1.15,.9,.75),.4);"));
    }
}
