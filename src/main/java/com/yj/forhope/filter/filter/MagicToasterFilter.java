/*
 * Red +20%, blue -20%, contrast 1.2, then corners darkened to 30%.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicToasterFilter extends GPUImageFilter {
    public MagicToasterFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vig(con(c.rgb*vec3(1.2,1.,.8),1.2),.7);"));
    }
}
