/*
 * Desaturates to .6, lowers contrast to .85, then lifts blue the most.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicCalmFilter extends GPUImageFilter {
    public MagicCalmFilter() {
        super(VERTEX_SHADER, frag("c.rgb=con(sat(c.rgb,.6),.85)+vec3(.02,.03,.05);"));
    }
}
