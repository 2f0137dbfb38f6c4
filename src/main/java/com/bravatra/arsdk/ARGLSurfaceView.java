/*
 * Shows the live camera image full-screen through OpenGL ES 2.0, with the view acting as its own
 * renderer. When the GL surface is created, it makes an external texture and wraps it in a
 * SurfaceTexture. It then hands that texture to each registered Listener, which feeds camera
 * frames into it. Each new frame triggers requestRender, and onDrawFrame latches that frame and
 * draws it onto a two-triangle quad. The matrix mvpCamera is shared by onSurfaceChanged, the
 * orientation listener and onDrawFrame, which uploads it on every frame to turn the image to match
 * the screen.
 */
package com.bravatra.arsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.OrientationEventListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * ARGLSurfaceView <br>
 * 包含SurfaceTexture的成员, 可以添加监听
 *
 */
public class ARGLSurfaceView extends GLSurfaceView implements
        GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Listeners are called from onSurfaceCreated on the GL thread, so only those added before the
     * surface is created (or recreated) receive the texture.
     */
    public interface Listener {
        /**
         * 当SurfaceTexture准备完毕的回调
         *
         * @param cameraTexture
         */
        void OnCameraTexturePrepared(SurfaceTexture cameraTexture);
    }

    private SurfaceTexture mCameraTexture = null; // SurfaceTexture 对象
    private int mCameraTextureID = 0;
    /**
     * Listeners are notified in the order they were added, and a listener added twice is called
     * twice.
     */
    ArrayList<Listener> mListeners = new ArrayList<Listener>();

    public ARGLSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public ARGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 添加监听
     *
     * @param l
     */
    public void addListener(Listener l) {
        mListeners.add(l);
    }

    /**
     * Written by onSurfaceChanged and the orientation listener and read by onDrawFrame; it holds
     * all zeros until onSurfaceChanged first sets it.
     */
    float[] mvpCamera = new float[16];
    OrientationEventListener mScreenOrientationEventListener = null;

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // The client version has to be set before setRenderer, which starts the GL thread; version
        // 2 gives the GLES20 calls below a matching context.
        setEGLContextClientVersion(2); // 选择OpenGL ES 2.0
        setRenderer(this);

        // 重力感应器，监听竖屏横屏切换
        mScreenOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int rotation) {
                Configuration c = ARSDK.getContext().getResources()
                        .getConfiguration();
                // Only landscape is adjusted. The value is in degrees, or -1 (ORIENTATION_UNKNOWN)
                // when the device lies flat, which matches no branch. For example, 100 rebuilds
                // the plain ortho matrix and turns it 180 degrees about -z, so vertex (x, y) goes
                // to (-x, -y). A value of 200 keeps whatever matrix was last set, 270 restores the
                // plain ortho matrix, and 330 changes nothing.
                if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏
                    if (45 <= rotation && rotation < 135) {
                        Matrix.orthoM(mvpCamera, 0, -1f, 1f, -1f, 1f, 0, 1f);
                        Matrix.rotateM(mvpCamera, 0, 180f, 0f, 0f, -1f);
                    } else if (135 <= rotation && rotation < 225) {
                        // 不改变矩阵
                    } else if (225 <= rotation && rotation < 315) {
                        Matrix.orthoM(mvpCamera, 0, -1f, 1f, -1f, 1f, 0, 1f);
                    }
                }
            }
        };
        // Enabled right away, so orientation changes are handled even before the first onResume.
        mScreenOrientationEventListener.enable();
    }

    // The orientation listener follows the view's pause and resume, as the camera does.
    @Override
    public void onResume() {
        super.onResume();
        mScreenOrientationEventListener.enable();
    }

    @Override
    public void onPause() {
        mScreenOrientationEventListener.disable();
        super.onPause();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glClearColor(0.0f, 1.0f, 1.0f, 0.0f);
        // Until onSurfaceCreated builds the SurfaceTexture there is no frame to latch. After that,
        // updateTexImage copies the newest camera frame into the external texture, and it must run
        // here on the GL thread that owns the context.
        if (mCameraTexture != null) {
            mCameraTexture.updateTexImage();
        }

        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // GLES20.GL_TEXTURE_EXTERNAL_OES主要是对于video解码的，也就cameraview，
        // texture数据是yuv等格式就不再是RGBA，这样就方便video解码后颜色不会变化。
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                mCameraTextureID);

        // get handle to vertex shader's vPosition member
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");

        // The current orientation matrix is uploaded on every frame, so changes from
        // onSurfaceChanged or the orientation listener show on the next draw.
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpCamera, 0);
        // Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        // Prepare the square coordinate data
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);

        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram,
                "inputTextureCoordinate");

        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);

        // Texture coordinates are also two floats per corner, so they reuse COORDS_PER_VERTEX and
        // the 8-byte stride; the draw then uses all six indices.
        GLES20.glVertexAttribPointer(mTextureCoordHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false, vertexStride, textureVerticesBuffer);

        // Draw the square
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport comes from the camera manager's adjustToFill for this surface size, not
        // from the full surface. getCameraManager returns null until ARSDK.Init has succeeded.
        Rect rect = ARSDK.getCameraManager().adjustToFill(width, height);
        gl.glViewport(rect.left, rect.top, rect.width(), rect.height());
        // Resets mvpCamera to the plain ortho matrix: with bounds of -1 to 1, x and y pass through
        // unchanged, so the quad fills the viewport. In portrait it is then turned 90 degrees
        // about -z, which takes vertex (1, 0) to (0, -1).
        Matrix.orthoM(mvpCamera, 0, -1f, 1f, -1f, 1f, 0, 1f);
        Configuration c = ARSDK.getContext().getResources().getConfiguration();
        if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            Matrix.rotateM(mvpCamera, 0, 90f, 0f, 0f, -1f);
        }

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only the first id of the returned array is used, and it becomes the external texture
        // that onDrawFrame binds; initGL compiles the shaders here on the GL thread.
        mCameraTextureID = ARGLUtils.createTextureID(1)[0];
        initGL();
        mCameraTexture = new SurfaceTexture(mCameraTextureID);
        // From now on, each new camera frame calls onFrameAvailable, which asks for a redraw.
        mCameraTexture.setOnFrameAvailableListener(this);
        for (Listener l : mListeners) {
            l.OnCameraTexturePrepared(mCameraTexture);
        }
    }

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureVerticesBuffer;
    private ShortBuffer drawListBuffer;
    private int mProgram;
    private int mPositionHandle;
    private int mTextureCoordHandle;
    private int mvpHandle;
    /**
     * Multiplies each quad corner by mvp_matrix and passes its texture coordinate unchanged to the
     * fragment shader.
     */
    private final String vertexShaderCode = "attribute vec4 vPosition;" + "attribute vec2 inputTextureCoordinate;" + "varying vec2 textureCoordinate;" + "uniform mat4 mvp_matrix;" + "void main(){" + "gl_Position = mvp_matrix*vPosition;" + "textureCoordinate = inputTextureCoordinate;" + "}";

    /**
     * The extension directive must stand on its own line, hence the newline after it;
     * samplerExternalOES reads the camera texture bound to GL_TEXTURE_EXTERNAL_OES.
     */
    private final String fragmentShaderCode =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform samplerExternalOES s_texture;\n" +
                    "void main() {" +
                    "  gl_FragColor = texture2D( s_texture, textureCoordinate );\n"
                    + "}";

    // number of coordinates per vertex in this array
    private static final int COORDS_PER_VERTEX = 2;

    /**
     * Four corners of a quad covering all of clip space, as x, y pairs: top-left, bottom-left,
     * bottom-right, top-right.
     */
    static float squareCoords[] = {-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f, 1.0f,
            1.0f,};

    /**
     * Splits the quad into triangles (0,1,2) and (0,2,3): top-left, bottom-left, bottom-right,
     * then top-left, bottom-right, top-right.
     */
    private short drawOrder[] = {0, 1, 2, 0, 2, 3}; // order to draw vertices

    /**
     * One texture coordinate per corner in the same order, so the top-left vertex samples (0, 0)
     * and the bottom-right vertex samples (1, 1).
     */
    static float textureVertices[] = {0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };

    /**
     * 8 bytes, the distance between consecutive x, y pairs in both float buffers.
     */
    private final int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float

    private void initGL() {
        // GL reads vertex data from native memory, so each array is copied into a direct buffer in
        // platform byte order; the 8 floats need 32 bytes. Calling position(0) after put rewinds
        // each buffer so GL starts at the first value.
        ByteBuffer bb = ByteBuffer.allocateDirect(squareCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(squareCoords);
        vertexBuffer.position(0);

        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        ByteBuffer bb2 = ByteBuffer.allocateDirect(textureVertices.length * 4);
        bb2.order(ByteOrder.nativeOrder());

        textureVerticesBuffer = bb2.asFloatBuffer();
        textureVerticesBuffer.put(textureVertices);
        textureVerticesBuffer.position(0);

        // prepare shaders and OpenGL program
        int vertexShader = ARGLUtils.loadShader(GLES20.GL_VERTEX_SHADER,
                vertexShaderCode);
        int fragmentShader = ARGLUtils.loadShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderCode);

        mProgram = GLES20.glCreateProgram(); // create empty OpenGL ES Program
        GLES20.glAttachShader(mProgram, vertexShader); // add the vertex shader
        // to program
        GLES20.glAttachShader(mProgram, fragmentShader); // add the fragment
        // shader to program
        GLES20.glLinkProgram(mProgram); // creates OpenGL ES program executables

        // mvpHandle is read once after linking and reused by every onDrawFrame, while the two
        // attribute locations are looked up again on each frame.
        mvpHandle = GLES20.glGetUniformLocation(mProgram, "mvp_matrix");

    }

    /* 当有一个新的帧数据准备好的时候 */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only schedules a draw; the frame is latched later in onDrawFrame on the GL thread,
        // because this callback may arrive on another thread.
        this.requestRender();// 渲染一帧到Surface上
    }

}
