/*
 * A Camera2BaseFilter that forwards context and oesType unchanged to the base constructor and
 * chooses ShaderManager parameter set 16 for rendering.
 */
package com.yj.forhope.gl.filter;

import android.content.Context;

import com.yj.forhope.gl.utils.ShaderManager;

public class Camera2FilterBuzz extends Camera2BaseFilter {

    public Camera2FilterBuzz(Context context, int oesType) {
        super(context, oesType);
    }

    @Override
    protected ShaderManager.Param getProgram() {
        return ShaderManager.getParam(16);
    }
}
