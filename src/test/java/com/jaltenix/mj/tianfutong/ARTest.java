package com.jaltenix.mj.tianfutong;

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
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ARTest {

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
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.img_ar_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(ARActivity.class, intent).setup();
        ar = controller.get();
        Backend.waitFor(() -> !ARSDK.getTargets().isEmpty());
        ((ARGLSurfaceView) ar.findViewById(R.id.ar_camera_view)).onSurfaceCreated(null, null);
        overlay = (ARGLSurfaceViewOverlay) ar.findViewById(R.id.ar_movie_view);
        overlay.onSurfaceCreated(null, null);
        player = ReflectionHelpers.getField(ar, "mPlayer");
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static void cameraFrame() {
        Camera camera = ReflectionHelpers.getField(ARSDK.getCameraManager(), "mCamera");
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
    }

    @Test
    public void trackedTargetPlaysItsVideoAndOpensItsCompany() throws Exception {
        openAr();
        SensorEventListener shake = ReflectionHelpers.getField(ar, "mShakeListener");
        assertTrue(shadowOf(sensors()).hasListener(shake));
        assertTrue(new File(ARSDK.getCachePath(), "Video/poster.mp4").exists());
        // Targets load once a process; Robolectric gives each test another cache folder.
        String video = ARSDK.getTargets().get(0).VideoUrl;
        assertTrue(video.endsWith("/Video/poster.mp4"));

        ShadowNativeInterface.sees("poster");
        cameraFrame();
        Backend.waitFor(() -> player.isPlaying());
        assertEquals(video, player.getDataSource());
        assertTrue(overlay.Enable);
        // The tap opens the company once getArComID has answered.
        Backend.waitFor(() -> {
            overlay.performClick();
            return shadowOf(ar).peekNextStartedActivity() != null;
        });
        Intent company = shadowOf(ar).getNextStartedActivity();
        assertEquals(ComDetailActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("c1", company.getStringExtra("id"));

        ShadowNativeInterface.sees(null);
        cameraFrame();
        Backend.waitFor(() -> !player.isPlaying());
        assertFalse(overlay.Enable);

        controller.pause();
        assertFalse(shadowOf(sensors()).hasListener(shake));
        assertNull(ReflectionHelpers.getField(ARSDK.getCameraManager(), "mCamera"));
    }

    private static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean on = connected && type == ConnectivityManager.TYPE_WIFI;
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, on,
                    on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void networkSwitchesCloudRecognitionThatDownloadsAndAddsACloudPicture() throws Exception {
        openAr();
        final List<String> events = new ArrayList<>();
        final List<Float> progress = new ArrayList<>();
        ARSDK.addCallback(new ARSDK.Callback() {
            public void OnTargetFound() {
            }

            public void OnTargetLost() {
            }

            public void OnTargetTracked() {
            }

            public void OnCloudFound(String picName) {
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
        cameraFrame();
        network(true);
        Backend.waitFor(() -> events.contains("WIFI true"));

        cameraFrame();
        Backend.waitFor(() -> events.contains("loaded cloudpic"));
        assertTrue(progress.get(0) > 0f && progress.get(0) < 1f);
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        File tracker = new File(ARSDK.getCachePath(), "Cloud/cloudpic.dat");
        assertEquals(new File("stubs/data/files/trackers/cloudpic.dat").length(), tracker.length());

        // The added target is tracked like a local one, with the video the lookup named.
        cameraFrame();
        Backend.waitFor(() -> player.isPlaying());
        assertEquals(ARTarget.Type.Cloud, ARTarget.trackingTarget.type);
        assertEquals(System.getProperty("server.url") + "videos/cloudpic.mp4", player.getDataSource());

        ShadowNativeInterface.sees(null);
        cameraFrame();
        network(false);
        Backend.waitFor(() -> events.contains("WIFI false"));
    }
}
