/*
 * Cuts red 10%, boosts green 10%, then contrast 1.1 around mid-gray.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicEmeraldFilter extends GPUImageFilter {
    public MagicEmeraldFilter() {
        super(VERTEX_SHADER, frag("c.rgb=con(c.rgb*vec3(.9,1.1,1.),1.1);"));
    }
}
