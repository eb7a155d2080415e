/*
 * Subclasses return a ShaderManager.Param; draw builds it into a program on first use, rewriting
 * the fragment for external textures when needed. It then draws the shared full-screen quad with
 * the given texture matrix and a looping time value. destroy drops the program so the next draw
 * builds it again.
 */
package com.yj.forhope.gl.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.yj.forhope.filter.basefilter.GPUImageFilter;
import com.yj.forhope.gl.utils.ShaderManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport through the program that getProgram names. oesType
 * OES reads a GL_TEXTURE_EXTERNAL_OES texture (a SurfaceTexture's), any other value GL_TEXTURE_2D.
 * Built on any thread; draw and destroy run on the GL thread.
 */
public abstract class Camera2BaseFilter {
    public static final int OES = 1;
    /** The full-screen quad as a triangle strip, and its texture coordinates. */
    public static final FloatBuffer CUBE = buffer(-1, -1, 1, -1, -1, 1, 1, 1), TEXTURE = buffer(0, 0, 1, 0, 0, 1, 1, 1);

    private final int target;
    /**
     * Program 0 means not built; the locations are fetched together with it in build.
     */
    private int program, position, texCoord, matrix, time, sampler;

    public Camera2BaseFilter(Context context, int oesType) {
        target = oesType == OES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
    }

    protected abstract ShaderManager.Param getProgram();

    public void draw(int textureId, float[] texMatrix) {
        if (program == 0) build();
        GLES20.glUseProgram(program);
        // CUBE and TEXTURE are shared by all instances and never moved, so they stay at position 0
        // for every draw.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, CUBE);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, TEXTURE);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(matrix, 1, false, texMatrix, 0);
        // Seconds that wrap every 10 s: uptime 123456 ms gives 3456 / 1000 = 3.456.
        GLES20.glUniform1f(time, SystemClock.uptimeMillis() % 10000 / 1000f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(sampler, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(target, 0);
    }

    public void destroy() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }

    private void build() {
        ShaderManager.Param p = getProgram();
        // For OES the extension directive goes first and every sampler2D in the source becomes
        // samplerExternalOES; the vertex source is used as is.
        String fragment = target == GLES20.GL_TEXTURE_2D ? p.fragment
                : "#extension GL_OES_EGL_image_external : require\n" + p.fragment.replace("sampler2D", "samplerExternalOES");
        program = GPUImageFilter.createProgram(p.vertex, fragment);
        // Sources from getProgram must declare these exact names for draw to feed them.
        position = GLES20.glGetAttribLocation(program, "aPosition");
        texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        matrix = GLES20.glGetUniformLocation(program, "m");
        time = GLES20.glGetUniformLocation(program, "t");
        sampler = GLES20.glGetUniformLocation(program, "s");
    }

    private static FloatBuffer buffer(float... values) {
        // GL reads client vertex arrays from direct, native-order memory, 4 bytes per float.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
