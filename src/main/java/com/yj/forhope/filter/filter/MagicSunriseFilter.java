/*
 * Power curve brightening red and darkening blue, then red +10%, blue -10%.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicSunriseFilter extends GPUImageFilter {
    public MagicSunriseFilter() {
        super(VERTEX_SHADER, frag("c.rgb=pow(c.rgb,vec3(.85,.95,1.1))*vec3(1.1,1.,.9);"));
    }
}
