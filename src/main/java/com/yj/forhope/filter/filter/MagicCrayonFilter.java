/*
 * Posterises boosted colour to steps of .2 (e.g. .47 to .4), whitens 20%, darkens Sobel edges.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicCrayonFilter extends GPUImageFilter {
    public MagicCrayonFilter() {
        super(VERTEX_SHADER, frag("c.rgb=mix(floor(sat(c.rgb,1.4)*5.)/5.,vec3(1.),.2)*(1.-.8*edge());"));
    }
}
