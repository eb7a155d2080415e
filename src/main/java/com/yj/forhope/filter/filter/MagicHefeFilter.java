/*
 * Contrast 1.3, saturation 1.2, blue cut to 90%, corners darkened to 60%.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicHefeFilter extends GPUImageFilter {
    public MagicHefeFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vig(sat(con(c.rgb,1.3),1.2)*vec3(1.05,1.,.9),.4);"));
    }
}
