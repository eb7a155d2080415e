/*
 * Contrast 1.4, saturation 1.3, then a vignette leaving corners at 10% brightness.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicLomoFilter extends GPUImageFilter {
    public MagicLomoFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vig(sat(con(c.rgb,1.4),1.3),.9);"));
    }
}
