/*
 * Opens the first camera, feeds its preview frames into the native tracker, and computes a
 * rectangle that scales the preview to cover a view. OnCameraTexturePrepared calls open with the
 * texture. open sets size, frame rate and focus, stores the size the camera accepted, sizes one
 * callback buffer from the pixel format and starts the preview. Each onPreviewFrame passes the
 * frame and stored size to NativeInterface.updateVideoImage, calls ARSDK.Update, then hands the
 * buffer back so the next frame can arrive. close releases the camera, and adjustToFill uses the
 * same stored size.
 */
package com.bravatra.arsdk;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

public class CameraManager implements Camera.PreviewCallback, ARGLSurfaceView.Listener {

    private static final String TAG = "CameraManager";
    /**
     * Null until open succeeds, and null again after close or a failed preview setup.
     */
    private Camera mCamera;
    /**
     * Requested size only; open overwrites both dimensions with the size the camera reports after
     * setParameters.
     */
    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;
    /**
     * The single buffer the camera fills; with setPreviewCallbackWithBuffer a frame is delivered
     * only when a free buffer has been added.
     */
    private byte[] buffer = null;

    void open(SurfaceTexture st)
    {
        if (ARSDK.DEBUG) Log.i(TAG, "Opening camera.");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                int cameraIndex = 0;
                // Index 0 is the first camera the device reports.
                mCamera = Camera.open(cameraIndex);
            } else {
                mCamera = Camera.open();
            }
        }
        catch (RuntimeException e) {
            if (ARSDK.DEBUG) Log.e(TAG, "Cannot open camera. It may be in use " +
                    "by another process.");
        }
        // A failed open leaves mCamera null, so every later step of open is skipped.
        if (mCamera != null) {
            try {
                mCamera.setPreviewTexture(st);
                // No frames arrive until addCallbackBuffer is called further down.
                mCamera.setPreviewCallbackWithBuffer(this);
            }
            catch (IOException e) {
                if (ARSDK.DEBUG) Log.e(TAG, "Cannot set camera preview display.");
                mCamera.release();
                mCamera = null;
            }
        }

        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.setPreviewSize(mPreviewWidth, mPreviewHeight);
            params.setPreviewFrameRate(30);
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            try {
                mCamera.setParameters(params);
            }
            catch (RuntimeException e) {
                // A camera without this size or focus mode keeps its own parameters.
                if (ARSDK.DEBUG) Log.e(TAG, "Cannot set camera parameters.");
            }
            // read back the parameters the camera actually accepted
            params = mCamera.getParameters();
            int capWidth = params.getPreviewSize().width;
            int capHeight = params.getPreviewSize().height;
            // Frames and adjustToFill use the size the camera gives, not the one asked for.
            mPreviewWidth = capWidth;
            mPreviewHeight = capHeight;
            int pixelformat = params.getPreviewFormat();
            PixelFormat pixelinfo = new PixelFormat();
            PixelFormat.getPixelFormatInfo(pixelformat, pixelinfo);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                int cameraIndex = 0;
                Camera.getCameraInfo(cameraIndex, info);
            }
            // Example: 640x480 in a 12-bit format such as NV21 gives 640*480*12/8 = 460800 bytes.
            int bufSize  = capWidth * capHeight *
                    pixelinfo.bitsPerPixel / 8;

            buffer = new byte[bufSize];
            mCamera.addCallbackBuffer(buffer);
            mCamera.startPreview();
        }
    }


    void close() {

        if (mCamera != null) {
            if (ARSDK.DEBUG) Log.i(TAG, "Closing camera.");
            // Preview is stopped before the callback is removed and the camera released.
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            buffer = null;
            mCamera = null;
        }
    }


    /**
     * Returns a view-space rectangle that covers the whole width by height area with the preview
     * at its aspect ratio, centered and cropped; in portrait the preview's width and height are
     * swapped first.
     */
    public Rect adjustToFill(int width,int height) {
        int backingWidth = width;
        int backingHeight = height;
        int canvasOrientation = ARSDK.getContext().getResources().getConfiguration().orientation;
        boolean contentRotate90 = (canvasOrientation == Configuration.ORIENTATION_PORTRAIT);
        int contentWidthFinalOrientation;
        if (contentRotate90) {
            contentWidthFinalOrientation = mPreviewHeight;
        } else {
            contentWidthFinalOrientation = this.mPreviewWidth;
        }
        int contentHeightFinalOrientation;
        if (contentRotate90) {
            contentHeightFinalOrientation = this.mPreviewWidth;
        } else {
            contentHeightFinalOrientation = mPreviewHeight;
        }
        float newSurfaceWidth = contentWidthFinalOrientation;
        float newSurfaceHeight = contentHeightFinalOrientation;
        float scaleRatioWidth = backingWidth / newSurfaceWidth;
        float scaleRatioHeight = backingHeight / newSurfaceHeight;

        // Taking the larger ratio makes the scaled preview cover both dimensions. Example:
        // portrait view 1080x1920, preview 640x480 gives content 480x640, ratios 2.25 and 3.0,
        // scale 3.0, size 1440x1920.
        float scaleRatio = Math.max(scaleRatioHeight,scaleRatioWidth);

        int w = (int)(newSurfaceWidth * scaleRatio);
        int h = (int)(newSurfaceHeight * scaleRatio);
        // Overflow is split evenly, so offsets are negative when cropping; in the example left is
        // (1080-1440)/2 = -180 and bottom is 0.
        int left = (backingWidth - w)/2;
        int bottom = (backingHeight - h)/2;

        if(ARSDK.DEBUG) Log.e(TAG, "adjustToFill from "+width+"x"+height+" to:"+w+"x"+h+" at("+left+","+bottom+")");

        // The value named bottom is passed as Rect's top argument, giving Rect(-180, 0, 1260,
        // 1920) in the example.
        return new Rect(left, bottom, left + w,
                bottom + h);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The stored size matches the buffer, since both come from the parameters read back in
        // open.
        NativeInterface.updateVideoImage(data, mPreviewWidth, mPreviewHeight);
        ARSDK.Update();
        // Returning the buffer is required; otherwise the camera has no free buffer and stops
        // delivering frames.
        mCamera.addCallbackBuffer(data);
    }

    @Override
    public void OnCameraTexturePrepared(SurfaceTexture st) {
        open(st);
    }
}
