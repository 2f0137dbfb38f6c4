/*
 * A transparent GLSurfaceView draws the frames of a video as a textured quad over the camera view,
 * reading them through a SurfaceTexture bound to an external OES texture. onSurfaceCreated builds
 * the texture, buffers and shader program and passes the SurfaceTexture to listeners.
 * onSurfaceChanged stores the viewport and an orthographic matrix, and onDrawFrame picks a mode
 * each frame: full screen in pixel coordinates, or anchored to the tracked AR target through the
 * SDK projection and the target's matrices. changeVideoSize fits the full-screen quad to the video
 * aspect and needs the surface size set first. An orientation listener rewrites the same
 * coordinates under the instance lock that onDrawFrame also takes.
 */
package com.jaltenix.mj.tianfutong.AR.chujiar.AR;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;

import com.bravatra.arsdk.ARGLUtils;
import com.bravatra.arsdk.ARSDK;
import com.bravatra.arsdk.ARTarget;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ARGLSurfaceViewOverlay extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener
{
    /**
     * Callback that receives the SurfaceTexture on the GL thread each time the surface is created,
     * so a player can render video frames into it.
     */
    public interface Listener
    {
        void OnMovieTexturePrepared(SurfaceTexture surfaceTexture);
    }

    /**
     * Only listeners added before a surface is created are told of that surface's texture; later
     * ones wait for the next onSurfaceCreated.
     */
    private ArrayList<Listener> mListeners = new ArrayList<Listener>();

    public void addListener(Listener l)
    {
        mListeners.add(l);
    }

    private SurfaceTexture mMovieSurfaceTexture;
    /**
     * Holds -1 until onSurfaceCreated allocates the external texture.
     */
    private int mMovieTextureID = -1;

    //位置坐标
    static float movieCoords[] = {
            -0.0f, -0.0f, -0.0f, 1.0f, 1.0f, 1.0f, 1.0f, -0.0f};

    //平面纹理
    static float textureVertices[] =
            {
                    0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f
            };

    //平面全屏
    static float movieFSCoords[] = {
            0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f};
    /**
     * Holds the aspect-fitted portrait coordinates from changeVideoSize, which
     * changeScreenProtrait restores after a landscape layout overwrote movieFSCoords.
     */
    static float savemovieFSCoords[] = new float[8];

    /**
     * All three buffers are direct and in native order because GL reads them as client-side
     * arrays.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureVerticesBuffer;
    private ShortBuffer drawListBuffer;
    /**
     * Two triangles share the diagonal from vertex 0 to vertex 2, covering a quad whose corners
     * run 0 (0,0), 1 (0,h), 2 (w,h), 3 (w,0).
     */
    private short drawOrder[] =
            {
                    0, 2, 1, 0, 3, 2
            };

    /**
     * Full surface size in pixels, used by the full-screen viewport and both coordinate builders.
     */
    private int Width;
    private int Height;

    private int mProgram;

    private int mPositionHandle;
    /**
     * Attribute handles are looked up again every frame; only mvpHandle is looked up once after
     * linking.
     */
    private int mTextureCoordHandle;
    private int mvpHandle;               // 模型矩阵,投影矩阵

    /**
     * projection is overwritten by the SDK and then rotated each frame, so it never carries state
     * between frames.
     */
    private float[] projection = new float[16];
    private float[] mvp = new float[16];
    private float[] model = new float[16];

    Rect rectViewport = null;

    /**
     * Viewport for tracked drawing, copied from rectViewport.
     */
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;

    public ARGLSurfaceViewOverlay(Context context)
    {
        super(context);
        init(context);
    }

    public ARGLSurfaceViewOverlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }


    /**
     * A two-float position fills vPosition's x and y, and GL supplies z = 0 and w = 1 before the
     * mvp multiply.
     */
    private final String vertexShaderCode =
            "attribute vec4 vPosition;" +
                    "attribute vec2 inputTextureCoordinate;" +
                    "varying vec2 textureCoordinate;" +
                    "uniform mat4 mvp_matrix;" +
                    "void main()" +
                    "{" +
                    "gl_Position = mvp_matrix*vPosition;" +
                    "textureCoordinate = inputTextureCoordinate;" +
                    "}";

    /**
     * An external OES sampler is needed because a SurfaceTexture fills the texture; a plain
     * sampler2D cannot read it.
     */
    private final String fragmentShaderCode =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform samplerExternalOES s_texture;\n" +
                    "void main() {" +
                    "  gl_FragColor = texture2D( s_texture, textureCoordinate );\n" +
                    "}";

    /**
     * Chooses a GLES 2 context with RGBA8888 and a 16-bit depth buffer, a transparent surface and
     * media-overlay Z order so the camera view beneath shows through cleared pixels. The config
     * calls must come before setRenderer, which starts the GL thread.
     */
    private void init( Context context)
    {
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        if (isInEditMode() == false)
        {
            setZOrderMediaOverlay(true);
        }

        setRenderer(this);

        // Buckets the angle: 45 to 134 gives landright, 225 to 314 gives landLeft, and everything
        // else, including -1 when the device lies flat, gives portrait. For example, 90 gives
        // landright and 300 gives landLeft.
        mScreenOrientationEventListener = new OrientationEventListener(context)
        {
            @Override
            public void onOrientationChanged(int orientation)
            {
                if ((45 <= orientation) && (orientation < 135))
                {
                    landright = true;
                    landLeft = false;
                    protrait = false;
                }
                else if ((225 <= orientation) && (orientation < 315))
                {
                    landright = false;
                    landLeft = true;
                    protrait = false;
                }
                else
                {
                    landright = false;
                    landLeft = false;
                    protrait = true;
                }

                // Runs on every reading, even when the bucket is unchanged; changeScreenProtrait
                // does nothing outside full screen.
                changeScreenProtrait();
            }
        };

        mScreenOrientationEventListener.enable();
    }

    // The orientation listener runs while the view is in a window, as its GL thread does.
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        mScreenOrientationEventListener.enable();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        mScreenOrientationEventListener.disable();
        super.onDetachedFromWindow();
    }

    OrientationEventListener mScreenOrientationEventListener = null;
    /**
     * Before the first orientation callback all three are false; afterwards exactly one is true.
     */
    boolean landright = false;
    boolean landLeft = false;
    boolean protrait = false;

    public boolean FullScreenMode = false;

    public void enterFullScreen()
    {
        FullScreenMode = true;
    }

    public void quitFullScreen()
    {
        FullScreenMode = false;
    }

    /**
     * Leaves a cleared, transparent frame and draws nothing when disabled, when the SDK has no
     * projection, or when it is neither in full screen nor tracking a target.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onDrawFrame(GL10 gl)
    {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glClearColor(0, 0, 0, 0);

        if (!Enable)
        {
            return;
        }

        boolean ok = ARSDK.getProjectionMatrix(projection);

        if (!ok)
        {
            return;
        }

        float[] tran = new float[16];

        Matrix.setIdentityM(tran, 0);
        Matrix.rotateM(tran, 0, 90, 0, 0, -1);
        // Computes R × P, which turns the SDK projection's clip space a quarter turn about the
        // view axis.
        Matrix.multiplyMM(projection, 0, tran, 0, projection.clone(), 0);

        // Full screen uses the whole surface and the orthographic matrix, so movieFSCoords are in
        // pixels.
        if (FullScreenMode)
        {
            gl.glViewport(0, 0, Width, Height);
            System.arraycopy(orthoMovie, 0, mvp, 0, 16);

            vertexBuffer.clear();
            // changeScreenProtrait rewrites these coordinates on another thread
            synchronized (this)
            {
                // The copy is made under the same lock as changeScreenProtrait, so a frame never
                // reads half-rewritten corners.
                vertexBuffer.put(movieFSCoords);
            }
            vertexBuffer.position(0);
        }
        else if (ARTarget.hasTracked)
        {
            gl.glViewport(mLeft, mTop, mWidth, mHeight);

            // mvp = projection × TrackMatrix × OriginMatrix places the quad in the target's frame.
            Matrix.multiplyMM(model, 0, ARTarget.trackingTarget.TrackMatrix, 0, ARTarget.trackingTarget.OriginMatrix, 0);
            Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);

            // Sizes the quad to the target. A 2×1 target gives corners (0,0), (0,1), (2,1), (2,0).
            movieCoords[4] = movieCoords[6] = ARTarget.trackingTarget.Width;
            movieCoords[3] = movieCoords[5] = ARTarget.trackingTarget.Height;

            vertexBuffer.clear();
            vertexBuffer.put(movieCoords);
            vertexBuffer.position(0);
        }
        else
        {
            return;
        }

        // Latches the newest video frame into the texture on the GL thread. It runs only after a
        // mode is chosen, so no frame is consumed on frames where nothing is drawn.
        mMovieSurfaceTexture.updateTexImage();

        GLES20.glUseProgram(mProgram);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mMovieTextureID);

        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");

        // 向顶点着色器传递变换矩阵
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvp, 0);

        GLES20.glEnableVertexAttribArray(mPositionHandle);

        // Each vertex is two floats with an 8-byte stride. Texture coordinates use the same
        // layout, which is why COORDS_PER_VERTEX is reused.
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                vertexStride, vertexBuffer);

        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");

        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);

        GLES20.glVertexAttribPointer(mTextureCoordHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                vertexStride, textureVerticesBuffer);

        // Six indices draw both triangles of the quad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // The rectangle that the camera manager's adjustToFill returns for this size becomes the
        // viewport for tracked drawing.
        rectViewport = ARSDK.getCameraManager().adjustToFill(width, height);
        gl.glViewport(rectViewport.left, rectViewport.top, rectViewport.width(), rectViewport.height());

        mLeft = rectViewport.left;
        mTop = rectViewport.top;
        mWidth = rectViewport.width();
        mHeight = rectViewport.height();

        // Maps x 0..width and y 0..height, with y = 0 at the bottom, to clip space. On a 1080×1920
        // surface the point (540, 960) maps to (0, 0).
        Matrix.orthoM(orthoMovie, 0, 0, width, 0, height, -1, 1);
        // changeVideoSize and changeScreenProtrait read these, so they need this method to have
        // run first.
        Width = width;
        Height = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Runs again whenever the EGL context is recreated, so a fresh texture and SurfaceTexture
        // replace the old ones. The old SurfaceTexture is released and listeners are told again.
        mMovieTextureID = ARGLUtils.createTextureID(1)[0];
        if (mMovieSurfaceTexture != null)
        {
            mMovieSurfaceTexture.release();
        }
        mMovieSurfaceTexture = new SurfaceTexture(mMovieTextureID);
        Log.e("---------", "onSurfaceCreated:" + mMovieTextureID);
        // Listeners are notified before the buffers and program exist, all on the GL thread.
        for (Listener l : mListeners){
            l.OnMovieTexturePrepared(mMovieSurfaceTexture);
        }

        // 8 floats × 4 bytes gives 32 bytes, room for four 2D corners.
        ByteBuffer bb = ByteBuffer.allocateDirect(
                // (number of coordinate values * 4 bytes per float)
                movieCoords.length * 4);
        // use the device hardware's native byte order
        bb.order(ByteOrder.nativeOrder());

        // create a floating point buffer from the ByteBuffer
        vertexBuffer = bb.asFloatBuffer();
        // add the coordinates to the FloatBuffer
        vertexBuffer.put(movieCoords);
        // set the buffer to read the first coordinate
        vertexBuffer.position(0);

        ByteBuffer dlb = ByteBuffer.allocateDirect(
                // (# of coordinate values * 2 bytes per short)
                drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        // The texture coordinates give vertex 0 (0,1), vertex 1 (0,0), vertex 2 (1,0) and vertex 3
        // (1,1), so texture t runs opposite to quad y.
        ByteBuffer bb2 = ByteBuffer.allocateDirect(textureVertices.length * 4);
        bb2.order(ByteOrder.nativeOrder());

        textureVerticesBuffer = bb2.asFloatBuffer();
        textureVerticesBuffer.put(textureVertices);
        textureVerticesBuffer.position(0);

        int vertexShader = ARGLUtils.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader = ARGLUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);

        // Looked up once after linking, since the uniform's location stays fixed for this program.
        mvpHandle = GLES20.glGetUniformLocation(mProgram, "mvp_matrix");
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        // Asks the GL thread for another frame when the SurfaceTexture has a new video frame.
        requestRender();
    }

    private static final int COORDS_PER_VERTEX = 2;
    private final int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float

    /**
     * Stays false until set from outside; until then every frame only clears.
     */
    public boolean Enable = false;

    private float[] orthoMovie = new float[16];

    /**
     * Video size kept for changeScreenProtrait.
     */
    private int mVWidth;
    private int mVHeight;

    /**
     * Fits the video inside the surface, centered. For a 1080×1920 surface and 1920×1080 video,
     * 0.5625 ≤ 1.778, so the height is 1080/1920×1080 = 607.5 and y runs from 656.25 to 1263.75
     * across the full width. Swapping the two sizes instead gives x from 656.25 to 1263.75 across
     * the full height.
     */
    public void changeVideoSize(int vwidth, int vheight)
    {
        mVWidth = vwidth;
        mVHeight = vheight;

        float aspectThis = Width * 1.0f / Height;
        float aspectVideo = vwidth * 1.0f / vheight;

        if (aspectThis <= aspectVideo)
        {
            float newvheight = Width * 1.0f / vwidth * vheight;

            movieFSCoords[0] = 0;
            movieFSCoords[1] = (Height - newvheight) / 2;
            movieFSCoords[2] = 0;
            movieFSCoords[3] = (Height + newvheight) / 2;
            movieFSCoords[4] = Width;
            movieFSCoords[5] = (Height + newvheight) / 2;
            movieFSCoords[6] = Width;
            movieFSCoords[7] = (Height - newvheight) / 2;
        }
        else
        {
            float newvwidth = Height * 1.0f / vheight * vwidth;

            movieFSCoords[0] = (Width - newvwidth) / 2;
            movieFSCoords[1] = 0;
            movieFSCoords[2] = (Width - newvwidth) / 2;
            movieFSCoords[3] = Height;
            movieFSCoords[4] = (Width + newvwidth) / 2;
            movieFSCoords[5] = Height;
            movieFSCoords[6] = (Width + newvwidth) / 2;
            movieFSCoords[7] = 0;
        }

        // Keeps the fitted layout so portrait can restore it after a landscape rewrite.
        System.arraycopy(movieFSCoords, 0, savemovieFSCoords, 0, 8);
    }

    /**
     * Only in full screen, each landscape case stretches the quad over the whole surface and
     * permutes its corners, turning the image a quarter turn, opposite ways for landright and
     * landLeft. Portrait restores the aspect-fitted copy.
     */
    public synchronized void changeScreenProtrait()
    {
        if (FullScreenMode)
        {
            float aspectThis = Height * 1.0f / Width;
            float aspectVideo = mVWidth * 1.0f / mVHeight;
            float newvheight = Width * 1.0f / mVHeight * mVWidth;

            if (landright)
            {
                movieFSCoords[0] = Width;
                movieFSCoords[1] = 0;
                movieFSCoords[2] = 0;
                movieFSCoords[3] = 0;
                movieFSCoords[4] = 0;
                movieFSCoords[5] = Height;
                movieFSCoords[6] = Width;
                movieFSCoords[7] = Height;
            }
            else if (landLeft)
            {
                movieFSCoords[0] = 0;
                movieFSCoords[1] = Height;
                movieFSCoords[2] = Width;
                movieFSCoords[3] = Height;
                movieFSCoords[4] = Width;
                movieFSCoords[5] = 0;
                movieFSCoords[6] = 0;
                movieFSCoords[7] = 0;
            }
            else //竖屏
            {
                System.arraycopy(savemovieFSCoords, 0, movieFSCoords, 0, 8);
            }
        }
    }
}
