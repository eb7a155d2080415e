/*
 * Powers .8 and .9 brighten red and green; power 1.2 darkens blue.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicKevinFilter extends GPUImageFilter {
    public MagicKevinFilter() {
        super(VERTEX_SHADER, frag("c.rgb=pow(c.rgb,vec3(.8,.9,1.2));"));
    }
}
