/*
 * Maps each channel linearly from a dark brown at 0 to cream at 1.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicLatteFilter extends GPUImageFilter {
    public MagicLatteFilter() {
        super(VERTEX_SHADER, frag("c.rgb=mix(vec3(.15,.1,.05),vec3(1.,.95,.85),c.rgb);"));
    }
}
