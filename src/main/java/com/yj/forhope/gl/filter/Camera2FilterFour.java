/*
 * A Camera2BaseFilter whose only specific behaviour is getProgram returning ShaderManager
 * parameter set 13. Context and oesType pass straight through.
 */
package com.yj.forhope.gl.filter;

import android.content.Context;

import com.yj.forhope.gl.utils.ShaderManager;

public class Camera2FilterFour extends Camera2BaseFilter {

    public Camera2FilterFour(Context context, int oesType) {
        super(context, oesType);
    }

    @Override
    protected ShaderManager.Param getProgram() {
        return ShaderManager.getParam(13);
    }
}
