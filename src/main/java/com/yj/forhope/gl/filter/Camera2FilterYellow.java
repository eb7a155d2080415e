/*
 * A Camera2BaseFilter whose only override, getProgram, returns ShaderManager parameter set 23.
 * Both constructor arguments go straight to the base class.
 */
package com.yj.forhope.gl.filter;

import android.content.Context;

import com.yj.forhope.gl.utils.ShaderManager;

public class Camera2FilterYellow extends Camera2BaseFilter {

    public Camera2FilterYellow(Context context, int oesType) {
        super(context, oesType);
    }

    @Override
    protected ShaderManager.Param getProgram() {
        return ShaderManager.getParam(23);
    }
}
