/*
 * Per-channel powers: red's 1.1 darkens it, green's .9 brightens it.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicEvergreenFilter extends GPUImageFilter {
    public MagicEvergreenFilter() {
        super(VERTEX_SHADER, frag("c.rgb=pow(c.rgb,vec3(1.1,.9,.95));"));
    }
}
