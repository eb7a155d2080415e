/*
 * Replaces colour with luminance times fixed weights favouring red over green and blue.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicNostalgiaFilter extends GPUImageFilter {
    public MagicNostalgiaFilter() {
        super(VERTEX_SHADER, frag("c.rgb=lum(c.rgb)*vec3(1.18,.82,.48);"));
    }
}
