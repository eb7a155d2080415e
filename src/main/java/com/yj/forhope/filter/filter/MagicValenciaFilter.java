/*
 * Blends 30% toward luminance times warm weights plus .05.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicValenciaFilter extends GPUImageFilter {
    public MagicValenciaFilter() {
        super(VERTEX_SHADER, frag("c.rgb=mix(c.rgb,lum(c.rgb)*vec3(.99,.85,.6)+.05,.3);"));
    }
}
