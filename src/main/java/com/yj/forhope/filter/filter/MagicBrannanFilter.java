/*
 * Desaturates to .7, raises contrast to 1.3, then cuts blue to 85%.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicBrannanFilter extends GPUImageFilter {
    public MagicBrannanFilter() {
        super(VERTEX_SHADER, frag("c.rgb=con(sat(c.rgb,.7),1.3)*vec3(1.05,1.,.85);"));
    }
}
