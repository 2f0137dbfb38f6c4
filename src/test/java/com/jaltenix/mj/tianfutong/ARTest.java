/*
 * Robolectric tests that drive the AR screen end to end, against a Backend started once for the
 * class and a shadowed native engine. ShadowNativeInterface.sees chooses what the engine
 * recognizes in the next camera frame. openAr registers a back camera and an accelerometer, opens
 * ARActivity from MainActivity's AR button, waits for the SDK's targets and creates both GL
 * surfaces by hand. The tests then feed camera frames and connectivity broadcasts. They wait
 * through Backend.waitFor for effects produced on other threads, then check the player, the
 * overlay, started intents, sensor listeners and the cache folder.
 */
package com.jaltenix.mj.tianfutong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.Matrix;

import com.bravatra.arsdk.ARGLSurfaceView;
import com.bravatra.arsdk.ARSDK;
import com.bravatra.arsdk.ARTarget;
import com.jaltenix.mj.tianfutong.AR.chujiar.AR.ARActivity;
import com.jaltenix.mj.tianfutong.AR.chujiar.AR.ARGLSurfaceViewOverlay;

import engine.ShadowNativeInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ARTest {

    /**
     * Runs once before both tests; the company lookup and the cloud downloads are answered from
     * it.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private ActivityController<ARActivity> controller;
    private ARActivity ar;
    private ARGLSurfaceViewOverlay overlay;
    private IjkMediaPlayer player;

    /** Opens the AR screen from MainActivity's button; the GL host creates both surfaces. */
    private void openAr() throws Exception {
        // The camera and accelerometer are registered with Robolectric first. Setup then opens the
        // camera and registers the shake listener on the accelerometer.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Starting through the button means the AR screen gets the exact intent MainActivity
        // builds.
        main.findViewById(R.id.img_ar_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() runs create, start and resume, so onResume's listener registration has already
        // happened when the test checks it.
        controller = Robolectric.buildActivity(ARActivity.class, intent).setup();
        ar = controller.get();
        // Targets load off the test thread. This waits until the SDK lists at least one, because
        // the test reads the first target's VideoUrl.
        Backend.waitFor(() -> !ARSDK.getTargets().isEmpty());
        ((ARGLSurfaceView) ar.findViewById(R.id.ar_camera_view)).onSurfaceCreated(null, null);
        overlay = (ARGLSurfaceViewOverlay) ar.findViewById(R.id.ar_movie_view);
        // Robolectric runs no GL thread, so each view's onSurfaceCreated is called here by hand,
        // with null arguments.
        overlay.onSurfaceCreated(null, null);
        // The activity's private player is read through reflection so the tests can check what it
        // plays.
        player = ReflectionHelpers.getField(ar, "mPlayer");
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** A view's orientation listener, as the sensor manager knows it. */
    private static SensorEventListener orientation(Object view) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mScreenOrientationEventListener"),
                "mSensorEventListener");
    }

    private static void cameraFrame() {
        Camera camera = ReflectionHelpers.getField(ARSDK.getCameraManager(), "mCamera");
        // A 640x480 YUV 4:2:0 preview frame takes 640*480 luma bytes plus half as many chroma
        // bytes: 307200 * 3 / 2 = 460800. What the engine recognizes comes from sees(), not from
        // these bytes.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
    }

    @Test
    public void trackedTargetPlaysItsVideoAndOpensItsCompany() throws Exception {
        openAr();
        SensorEventListener shake = ReflectionHelpers.getField(ar, "mShakeListener");
        // setup() already resumed the activity, so the shake listener from onResume must be
        // registered now.
        assertTrue(shadowOf(sensors()).hasListener(shake));
        // Each test's app starts the SDK again, which loads the targets into its own cache folder.
        String video = ARSDK.getTargets().get(0).VideoUrl;
        // VideoUrl is a local path to the target's video inside the SDK cache, under Video/.
        // exists() checks that the copy was written.
        assertEquals(new File(ARSDK.getCachePath(), "Video/poster.mp4").getPath(), video);
        assertTrue(new File(video).exists());

        // The poster target is recognized in the next frame. That leads to OnTargetFound, which
        // calls play() and getComID on the main thread.
        ShadowNativeInterface.sees("poster");
        cameraFrame();
        // Playback starts only after prepareAsync finishes, so the test waits instead of checking
        // at once.
        Backend.waitFor(() -> player.isPlaying());
        assertEquals(video, player.getDataSource());
        assertTrue(overlay.Enable);
        // The movie sits on the target where its origin matrix puts it.
        float[] model = new float[16];
        // Moving the origin by (0.5, 0.25, 0) makes the model matrix differ from TrackMatrix
        // alone. The check below then shows the overlay multiplies in OriginMatrix on the right:
        // model = Track × Origin.
        Matrix.translateM(ARTarget.trackingTarget.OriginMatrix, 0, 0.5f, 0.25f, 0f);
        Matrix.multiplyMM(model, 0, ARTarget.trackingTarget.TrackMatrix, 0, ARTarget.trackingTarget.OriginMatrix, 0);
        // onDrawFrame needs a GL10 argument. A dynamic proxy that returns null for every call is
        // enough, because only the overlay's matrices are checked.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> null);
        overlay.onDrawFrame(gl);
        float[] expected = new float[16];
        Matrix.multiplyMM(expected, 0, ReflectionHelpers.<float[]>getField(overlay, "projection"), 0, model, 0);
        // mvp must equal projection × model within 1e-6 per element; the tolerance absorbs float
        // rounding.
        assertArrayEquals(expected, ReflectionHelpers.<float[]>getField(overlay, "mvp"), 1e-6f);
        // The tap opens the company once getArComID has answered.
        Backend.waitFor(() -> {
            // The tap is repeated inside the wait. Taps before getArComID answers find mComID null
            // and start nothing; the first tap after the answer starts ComDetailActivity.
            overlay.performClick();
            return shadowOf(ar).peekNextStartedActivity() != null;
        });
        Intent company = shadowOf(ar).getNextStartedActivity();
        assertEquals(ComDetailActivity.class.getName(), company.getComponent().getClassName());
        // c1 is the company id the backend answers for the poster target.
        assertEquals("c1", company.getStringExtra("id"));

        // When the next frame shows nothing, tracking ends: OnTargetLost pauses the player and
        // disables the overlay.
        ShadowNativeInterface.sees(null);
        cameraFrame();
        Backend.waitFor(() -> !player.isPlaying());
        assertFalse(overlay.Enable);

        SensorEventListener cameraOrientation = orientation(ar.findViewById(R.id.ar_camera_view));
        assertTrue(shadowOf(sensors()).hasListener(cameraOrientation));
        // Pausing must unregister the shake listener and the camera view's orientation listener,
        // and close the camera so that mCamera is null. Resuming registers the orientation
        // listener again.
        controller.pause();
        assertFalse(shadowOf(sensors()).hasListener(shake));
        assertFalse(shadowOf(sensors()).hasListener(cameraOrientation));
        assertNull(ReflectionHelpers.getField(ARSDK.getCameraManager(), "mCamera"));
        controller.resume();
        assertTrue(shadowOf(sensors()).hasListener(cameraOrientation));

        // The overlay's orientation listener is checked present after resume, and gone once the
        // activity has been paused, stopped and destroyed.
        SensorEventListener movieOrientation = orientation(overlay);
        assertTrue(shadowOf(sensors()).hasListener(movieOrientation));
        controller.pause().stop().destroy();
        assertFalse(shadowOf(sensors()).hasListener(movieOrientation));
    }

    /** Wifi goes on or off on a wifi-only device: it has no mobile network info. */
    private static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile network info is cleared so that only wifi is known, and the SDK reports the
        // change as WIFI in OnNetStateChanged.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Robolectric sends no connectivity broadcast on its own, so the change is announced here
        // to whatever receiver the SDK registered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void networkSwitchesCloudRecognitionThatDownloadsAndAddsACloudPicture() throws Exception {
        openAr();
        final List<String> events = new ArrayList<>();
        final List<Float> progress = new ArrayList<>();
        // Holds the thread that reported each cloud find, so the test can join it and know that
        // picture's download has ended.
        final List<Thread> lookups = new ArrayList<>();
        // This extra callback is added next to the activity. Its recording methods are
        // synchronized because the SDK calls them from its own threads.
        ARSDK.addCallback(new ARSDK.Callback() {
            public void OnTargetFound() {
            }

            public void OnTargetLost() {
            }

            public void OnTargetTracked() {
            }

            public synchronized void OnCloudFound(String picName) {
                lookups.add(Thread.currentThread());
            }

            public synchronized void OnCloudDownload(String picName, float percent) {
                progress.add(percent);
            }

            public synchronized void OnCloudLoaded(String picName) {
                events.add("loaded " + picName);
            }

            public synchronized void OnNetStateChanged(ARSDK.NetType type, boolean state) {
                events.add(type + " " + state);
            }
        });

        // Offline, the engine reports no cloud picture.
        ShadowNativeInterface.sees("cloudpic");
        // lookups must still be empty after this offline frame, because the later wait takes
        // lookups.get(0) to be the nofilepic lookup.
        cameraFrame();
        // Wifi comes on only after the offline frame. The wait makes sure the SDK has seen the
        // change before cloud lookups are expected.
        network(true);
        Backend.waitFor(() -> events.contains("WIFI true"));

        // The server has no tracker file for this picture: nothing is kept or added.
        ShadowNativeInterface.sees("nofilepic");
        cameraFrame();
        Backend.waitFor(() -> !lookups.isEmpty());
        // Joining the thread that reported nofilepic lets its failed download finish before
        // cloudpic is looked up.
        lookups.get(0).join();
        // Downloads run one after another, so this one ends after the failed one.
        ShadowNativeInterface.sees("cloudpic");
        cameraFrame();
        Backend.waitFor(() -> events.contains("loaded cloudpic"));
        assertFalse(events.contains("loaded nofilepic"));
        assertFalse(new File(ARSDK.getCachePath(), "Cloud/nofilepic.dat").exists());
        // The first report lies strictly between 0 and 1 and the last is exactly 1, so the
        // download reported partial progress before it finished.
        assertTrue(progress.get(0) > 0f && progress.get(0) < 1f);
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        File tracker = new File(ARSDK.getCachePath(), "Cloud/cloudpic.dat");
        // The cached tracker must be the same length as the server's file, so a truncated download
        // would fail here.
        assertEquals(new File("stubs/data/files/trackers/cloudpic.dat").length(), tracker.length());

        // The added target is tracked like a local one, with the video the lookup named.
        cameraFrame();
        // sees() still returns cloudpic, so this frame tracks the added cloud target. Its video
        // plays from the server's videos/ URL, not from a cache path.
        Backend.waitFor(() -> player.isPlaying());
        assertEquals(ARTarget.Type.Cloud, ARTarget.trackingTarget.type);
        assertEquals(System.getProperty("server.url") + "videos/cloudpic.mp4", player.getDataSource());

        ShadowNativeInterface.sees(null);
        cameraFrame();
        // Wifi goes off while nothing is tracked; the test ends once the SDK reports WIFI false.
        network(false);
        Backend.waitFor(() -> events.contains("WIFI false"));
    }
}
