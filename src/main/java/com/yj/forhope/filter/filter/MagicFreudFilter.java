/*
 * Nearly grayscale at saturation .3, contrast 1.2, then a slight warm tint.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicFreudFilter extends GPUImageFilter {
    public MagicFreudFilter() {
        super(VERTEX_SHADER, frag("c.rgb=con(sat(c.rgb,.3),1.2)*vec3(1.,.97,.92);"));
    }
}
