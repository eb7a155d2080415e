/*
 * Blends 15% of every pixel toward one fixed pale warm colour.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicTenderFilter extends GPUImageFilter {
    public MagicTenderFilter() {
        super(VERTEX_SHADER, frag("c.rgb=mix(c.rgb,vec3(1.,.9,.8),.15);"));
    }
}
