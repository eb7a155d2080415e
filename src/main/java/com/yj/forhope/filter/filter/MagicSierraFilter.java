/*
 * Contrast .8, lift of .05, then corners darkened to 70%.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicSierraFilter extends GPUImageFilter {
    public MagicSierraFilter() {
        super(VERTEX_SHADER, frag("c.rgb=vig(con(c.rgb,.8)+.05,.3);"));
    }
}
