/*
 * Declares static native entry points into the ARSDK library for tracker lifecycle, target
 * registration, pose and projection queries, camera frame input and cloud recognition. The static
 * block loads the library when the class is first initialized.
 */
package com.bravatra.arsdk;

public class NativeInterface {
    //region public native func;
    public static native boolean Init();

    public static native boolean DeInit();

    public static native boolean Start();

    public static native boolean Update();

    public static native float[] queryTransform(int id);

    public static native int AddTarget(String resFullFile, float[] size);

    public static native int AddCloudTarget(String file, float[] size);

    public static native boolean queryCloud();

    public static native String queryCloudName();

    public static native boolean queryTracked(int id);

    public static native boolean setProjectionPlane(float near, float far);

    public static native float[] getProjectionMatrix();

    public static native boolean updateVideoImage(byte[] data,int width,int height);

    public static native void CloudStart();

    public static native void CloudStop();
    public static native void CloudSetEnable(boolean enable);

    //endregion public native func;

    static {
       // Maps "ARSDK" to libARSDK.so; if it cannot be found, class initialization throws
       // UnsatisfiedLinkError.
       System.loadLibrary("ARSDK");
    }
}
