package com.yj.forhope.gl.utils;

/**
 * The Camera2 filters' shader programs. Fragment sources read a sampler2D "s" through tex(p), p in
 * 0..1, which applies the texture matrix "m"; Camera2BaseFilter turns them into OES sources.
 */
public class ShaderManager {

    public static class Param {
        public final String vertex, fragment;

        Param(String vertex, String fragment) {
            this.vertex = vertex;
            this.fragment = fragment;
        }
    }

    private static final String VERTEX = "attribute vec4 aPosition;attribute vec2 aTexCoord;varying vec2 v;\n"
            + "void main(){gl_Position=aPosition;v=aTexCoord;}";

    private static final String FRAGMENT = "precision mediump float;varying vec2 v;uniform sampler2D s;\n"
            + "uniform mat4 m;uniform float t;\n"
            + "vec4 tex(vec2 p){return texture2D(s,(m*vec4(p,0.0,1.0)).xy);}\n"
            + "float lum(vec4 c){return dot(c.rgb,vec3(0.299,0.587,0.114));}\n";

    public static Param getParam(int index) {
        String color;
        switch (index) {
            case 9: color = "tex(v)"; break;
            case 10: color = "vec4(vec3(lum(tex(v))),1.0)"; break;
            case 11: color = "vec4(clamp(tex(v).rgb*vec3(0.85,1.0,1.2),0.0,1.0),1.0)"; break;
            case 12: color = "vec4(clamp(tex(v).rgb*vec3(1.2,1.05,0.85),0.0,1.0),1.0)"; break;
            // 2x2 grid of the whole picture
            case 13: color = "tex(fract(v*2.0))"; break;
            // the middle half, enlarged twice
            case 14: color = "tex(0.5+(v-0.5)*0.5)"; break;
            // shakes by up to 1% of the picture, t being seconds
            case 16: color = "tex(clamp(v+0.01*vec2(sin(t*50.0),cos(t*43.0)),0.0,1.0))"; break;
            case 19: color = "vec4(vec3(tex(v).r),1.0)"; break;
            case 20: color = "vec4(vec3(tex(v).g),1.0)"; break;
            case 21: color = "vec4(vec3(tex(v).b),1.0)"; break;
            case 22: color = "vec4(lum(tex(v))*vec3(0.0,1.0,1.0),1.0)"; break;
            case 23: color = "vec4(lum(tex(v))*vec3(1.0,1.0,0.0),1.0)"; break;
            case 24: color = "vec4(lum(tex(v))*vec3(1.0,0.6,0.0),1.0)"; break;
            default: throw new IllegalArgumentException("No shader " + index);
        }
        return new Param(VERTEX, FRAGMENT + "void main(){gl_FragColor=" + color + ";}");
    }
}
