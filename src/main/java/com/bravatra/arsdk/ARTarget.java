/*
 * Data holder for one recognisable target, local or cloud; ARSDK fills in its engine id, size and
 * video URL and rewrites TrackMatrix on each tracked poll.
 */
package com.bravatra.arsdk;

import android.opengl.Matrix;

/**
 * ARTarget
 * <br>用来绑定一个本地物体或者云端物体
 *
 */
public class ARTarget {
    ARTarget(String name, String file) {
        this.name = name;
        this.file = file;
        Matrix.setIdentityM(OriginMatrix, 0);
        Matrix.setIdentityM(TrackMatrix, 0);
    }

    public enum Type {
        Local, //本地
        Cloud,  //云端
    }

    public String name = "";
    public String file = "";
    public Type type = Type.Local;
    public int trackerID = -1; // 如果没有被加载前为-1
    public boolean loaded = false;
    public float Width = 0.0f;
    public float Height = 0.0f;
    public boolean trakced = false;
    public float[] OriginMatrix = new float[16];
    public float[] TrackMatrix = new float[16];
    /**
     * Static, so shared by all targets, and set by ARSDK.Update on each poll.
     */
    public static boolean hasTracked = false;
    public String VideoUrl = "";
    public static ARTarget trackingTarget = null;
}
