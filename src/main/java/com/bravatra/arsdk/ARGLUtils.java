/*
 * Static OpenGL ES 2.0 helpers. One makes external OES textures that a SurfaceTexture can fill
 * from the camera or a video decoder. The other compiles shader source. Both must run on a thread
 * that has a current GL context.
 */
package com.bravatra.arsdk;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

/**
 * GL helpers for the camera and movie views.
 */
public class ARGLUtils {
    private static final String TAG = "ARGLUtils";

    /**
     * 生成 count 个 GL_TEXTURE_EXTERNAL_OES 纹理, 用于 SurfaceTexture (摄像头, 视频)
     */
    public static int[] createTextureID(int count) {
        int[] textures = new int[count];
        GLES20.glGenTextures(count, textures, 0);
        // Each texture is bound before its parameters are set, because glTexParameter acts on
        // whatever texture is bound to the target. External textures allow only linear or nearest
        // filtering and clamp-to-edge wrapping.
        for (int texture : textures) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        return textures;
    }

    /**
     * 编译 shader, type 为 GL_VERTEX_SHADER 或 GL_FRAGMENT_SHADER
     */
    public static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile is only logged, together with the driver's info log. The handle is
        // returned in either case.
        if (compiled[0] == 0) {
            Log.e(TAG, "shader not compiled: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
