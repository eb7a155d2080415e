/*
 * Each filter is one program built lazily from a vertex source and a fragment source; most
 * fragments are made by frag around a short body that rewrites c. onDrawFrame compiles on first
 * use and feeds the quad and texture coordinates. It binds the texture to unit 0, sets the texel
 * step from the last output size and lets subclasses set their uniforms through onDrawArraysPre
 * before drawing. destroy deletes the program so a later draw builds it again; every GL call needs
 * a current GL context on its thread.
 */
package com.yj.forhope.filter.basefilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GLES 2.0 program that draws a 2D texture through a vertex and a fragment shader.
 */
public class GPUImageFilter {
    public static final String VERTEX_SHADER = "attribute vec4 position;attribute vec4 inputTextureCoordinate;"
            + "varying vec2 textureCoordinate;"
            + "void main(){gl_Position=position;textureCoordinate=inputTextureCoordinate.xy;}";

    private final String vertexShader, fragmentShader;
    protected int program;
    /**
     * width and height start at 1 so 1f / width stays finite before onOutputSizeChanged runs.
     */
    private int position, coordinate, sampler, texel, width = 1, height = 1;

    public GPUImageFilter() {
        // frag with an empty body leaves c as sampled, so this filter copies the texture
        // unchanged.
        this(VERTEX_SHADER, frag(""));
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * A fragment shader whose body changes c, the colour at textureCoordinate. It may use lum (luminance),
     * sat (saturation), con (contrast), vig (vignette), T (the colour texel steps away) and edge (Sobel).
     */
    protected static String frag(String body) {
        // The helper functions sit before main so body can call them. For example, vig with k .3
        // multiplies the centre by 1 and a corner, where dot(d,d) is .5, by .7.
        return "precision mediump float;varying vec2 textureCoordinate;"
                + "uniform sampler2D inputImageTexture;uniform vec2 texel;"
                + "float lum(vec3 c){return dot(c,vec3(.299,.587,.114));}"
                + "vec3 sat(vec3 c,float s){return mix(vec3(lum(c)),c,s);}"
                + "vec3 con(vec3 c,float k){return clamp((c-.5)*k+.5,0.,1.);}"
                + "vec3 vig(vec3 c,float k){vec2 d=textureCoordinate-.5;return c*(1.-2.*k*dot(d,d));}"
                + "vec3 T(float x,float y){return texture2D(inputImageTexture,textureCoordinate+texel*vec2(x,y)).rgb;}"
                + "float L(float x,float y){return lum(T(x,y));}"
                + "float edge(){float x=L(1.,-1.)+2.*L(1.,0.)+L(1.,1.)-L(-1.,-1.)-2.*L(-1.,0.)-L(-1.,1.);"
                + "float y=L(-1.,1.)+2.*L(0.,1.)+L(1.,1.)-L(-1.,-1.)-2.*L(0.,-1.)-L(1.,-1.);"
                + "return clamp(length(vec2(x,y)),0.,1.);}"
                + "void main(){vec4 c=texture2D(inputImageTexture,textureCoordinate);" + body + "gl_FragColor=c;}";
    }

    public void init() {
        // Program 0 marks not yet built or destroyed; the locations below belong to this program
        // and are refetched with it.
        if (program != 0) return;
        program = createProgram(vertexShader, fragmentShader);
        position = GLES20.glGetAttribLocation(program, "position");
        coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        sampler = GLES20.glGetUniformLocation(program, "inputImageTexture");
        texel = GLES20.glGetUniformLocation(program, "texel");
    }

    /** Compiles both shaders and links them into a new program. */
    public static int createProgram(String vertexShader, String fragmentShader) {
        int v = shader(GLES20.GL_VERTEX_SHADER, vertexShader), f = shader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, v);
        GLES20.glAttachShader(program, f);
        GLES20.glLinkProgram(program);
        // Shaders deleted after linking stay in use until the program itself is deleted.
        GLES20.glDeleteShader(v);
        GLES20.glDeleteShader(f);
        return program;
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    public void onOutputSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Draws textureId with 2-float vertices and texture coordinates; returns 1 (drawn). */
    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        init();
        GLES20.glUseProgram(program);
        // glVertexAttribPointer reads from the buffer's current position, so the buffer is rewound
        // first.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(position);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler, 0);
        // One texel step, e.g. 1/1280 by 1/720 for a 1280x720 output, used by T and edge to reach
        // neighbours.
        GLES20.glUniform2f(texel, 1f / width, 1f / height);
        onDrawArraysPre();
        // Four vertices as a strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return 1;
    }

    /** Sets the subclass's own uniforms while the program is in use. */
    protected void onDrawArraysPre() {
    }

    protected void setFloat(String name, float value) {
        // Looks the location up on every call and needs the program in use, which holds inside
        // onDrawArraysPre.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, name), value);
    }

    public void destroy() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }
}
