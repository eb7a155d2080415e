/*
 * A Camera2BaseFilter that only picks its shader program: getProgram returns ShaderManager
 * parameter set 11, and construction defers entirely to the base.
 */
package com.yj.forhope.gl.filter;

import android.content.Context;

import com.yj.forhope.gl.utils.ShaderManager;

public class Camera2FilterCool extends Camera2BaseFilter {

    public Camera2FilterCool(Context context, int oesType) {
        super(context, oesType);
    }

    @Override
    protected ShaderManager.Param getProgram() {
        return ShaderManager.getParam(11);
    }
}
