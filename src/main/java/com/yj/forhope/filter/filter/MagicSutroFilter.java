/*
 * Darkens by power 1.2, desaturates to .7, tints, then corners darkened to 40%.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicSutroFilter extends GPUImageFilter {
    public MagicSutroFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vig(sat(pow(c.rgb,vec3(1.2)),.7)*vec3(1.,.9,1.05),.6);"));
    }
}
