/*
 * Scales red to 90% and blue to 115%, leaving green as is.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicCoolFilter extends GPUImageFilter {
    public MagicCoolFilter() {
        super(VERTEX_SHADER, frag("c.rgb*=vec3(.9,1.,1.15);"));
    }
}
