/*
 * Log curve keeping 0 at 0 and 1 at 1 while lifting mid-tones: .5 becomes .63.
 */
package com.yj.forhope.filter.filter;

import com.yj.forhope.filter.basefilter.GPUImageFilter;

public class MagicSkinWhitenFilter extends GPUImageFilter {
    public MagicSkinWhitenFilter() {
        super(VERTEX_SHADER, frag("c.rgb=log(c.rgb*2.+1.)/log(3.);"));
    }
}
