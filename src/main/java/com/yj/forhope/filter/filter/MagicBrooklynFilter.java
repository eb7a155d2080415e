/*
 * Lowers contrast to .9, then maps channels linearly from dark green to cream.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicBrooklynFilter extends GPUImageFilter {
    public MagicBrooklynFilter() {
        super(VERTEX_SHADER, frag("c.rgb=mix(vec3(.1,.15,.1),vec3(1.,.98,.92),con(c.rgb,.9));"));
    }
}
