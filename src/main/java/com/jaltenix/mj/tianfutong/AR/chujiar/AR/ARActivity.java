/*
 * Runs the AR screen. The tracking engine draws the camera into one GL view, while an overlay GL
 * view shows an IjkMediaPlayer's video through a SurfaceTexture the overlay hands over. Engine
 * callbacks are posted to the main thread. There a found target enables the overlay, plays its
 * VideoUrl and asks the server for its company id; a lost target pauses the video and hides the
 * overlay. A tap on the overlay opens ComDetailActivity once the id has arrived. Lifecycle calls
 * are forwarded to ARSDK, and the shake listener is registered only while the screen is resumed.
 */
package com.jaltenix.mj.tianfutong.AR.chujiar.AR;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.bravatra.arsdk.ARGLSurfaceView;
import com.bravatra.arsdk.ARSDK;
import com.bravatra.arsdk.ARTarget;
import com.jaltenix.mj.tianfutong.BaseActivity;
import com.jaltenix.mj.tianfutong.ComDetailActivity;
import com.jaltenix.mj.tianfutong.R;
import com.jaltenix.mj.tianfutong.network.Network;

import java.io.IOException;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * AR screen: the camera view with the movie overlay above it. When the engine tracks a target its
 * video plays on the overlay, and a tap opens the target's company once its id is known.
 */
public class ARActivity extends BaseActivity implements ARSDK.Callback, ARGLSurfaceViewOverlay.Listener,
        IMediaPlayer.OnPreparedListener {
    private static final String TAG = "ARActivity";

    private ARGLSurfaceViewOverlay mMovieView;
    private IjkMediaPlayer mPlayer;
    private SensorManager mSensorManager;
    private ShakeListenerUtils mShakeListener;
    /**
     * The tracked target's company, null until getArComID answers.
     */
    private String mComID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);
        // The targets' videos go to the cache, where ARTargetManager points their VideoUrl.
        VideoAssetHelper.load(getAssets());
        ARSDK.setARGLSufaceView((ARGLSurfaceView) findViewById(R.id.ar_camera_view));
        mMovieView = (ARGLSurfaceViewOverlay) findViewById(R.id.ar_movie_view);
        mMovieView.addListener(this);
        mMovieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mComID is null until getComID's answer arrives, so a tap does nothing until
                // then. getComID also clears it for each newly found target, so a tap during the
                // new request does not open the previous target's company.
                if (mComID != null) {
                    Intent intent = new Intent(ARActivity.this, ComDetailActivity.class);
                    intent.putExtra("id", mComID);
                    startActivity(intent);
                }
            }
        });
        // One player serves every target for the whole life of the screen. play() swaps its data
        // source, and onDestroy releases it.
        mPlayer = new IjkMediaPlayer();
        mPlayer.setOnPreparedListener(this);
        ARSDK.addCallback(this);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mShakeListener = new ShakeListenerUtils(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ARSDK.onResume();
        // Registered here and removed in onPause, so shakes are sensed only while the screen is in
        // front.
        mSensorManager.registerListener(mShakeListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mShakeListener);
        // Nothing restarts the player in onResume. The video plays again only when the engine next
        // finds a target and play() runs.
        mPlayer.pause();
        ARSDK.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ARSDK.ReleaseAc();
        mPlayer.release();
    }

    /**
     * The same video goes on where it paused; another one is loaded and starts once prepared.
     */
    private void play(String videoUrl) {
        // Example: a target that is found, lost and found again has the same VideoUrl as the data
        // source, so start() resumes at the paused position without a reset. A different target
        // takes the reset path. Before the first setDataSource, getDataSource() returns null and
        // equals(null) is false, so the first call prepares.
        if (videoUrl.equals(mPlayer.getDataSource())) {
            mPlayer.start();
            return;
        }
        try {
            // reset returns the player to its idle state, which setDataSource requires. Playback
            // begins in onPrepared, once prepareAsync finishes, not here.
            mPlayer.reset();
            mPlayer.setDataSource(videoUrl);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "cannot play " + videoUrl, e);
        }
    }

    private void getComID(String targetName) {
        // The lookup for an earlier target is cancelled first, so its late answer cannot overwrite
        // mComID for the current target.
        unsubscribe();
        mComID = null;
        // The request runs on an io thread and answers on the main thread, where the click
        // listener reads mComID. It is kept in the base class field, so onDestroy cancels it too.
        subscription = Network.getArComIDApi()
                .getArComID(targetName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup leaves mComID null, so taps have no effect until the
                        // target is found again.
                        Toast.makeText(ARActivity.this, R.string.loading_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String comID) {
                        mComID = comID;
                    }
                });
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Reached after prepareAsync in play() finishes; a resumed source starts directly in
        // play() instead.
        mPlayer.start();
    }

    /**
     * From the overlay's GL thread: the player draws into the overlay's movie texture.
     */
    @Override
    public void OnMovieTexturePrepared(SurfaceTexture surfaceTexture) {
        // Each call wraps the texture in a new Surface. From then on the decoder's frames fill the
        // overlay's external texture.
        mPlayer.setSurface(new Surface(surfaceTexture));
    }

    // The engine's callbacks come from the camera's thread; views change on the main thread.

    @Override
    public void OnTargetFound() {
        // The target is read on the engine's thread before posting. The runnable then uses the
        // target found now, even if trackingTarget changes before it runs.
        final ARTarget target = ARTarget.trackingTarget;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Enable switches the overlay's drawing on; OnTargetLost switches it off again.
                mMovieView.Enable = true;
                play(target.VideoUrl);
                getComID(target.name);
            }
        });
    }

    @Override
    public void OnTargetLost() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pausing rather than resetting keeps the source and position, so finding the same
                // target again resumes through play().
                mPlayer.pause();
                mMovieView.Enable = false;
            }
        });
    }

    @Override
    public void OnTargetTracked() {
        // The overlay reads the tracked target's pose each frame.
    }

    @Override
    public void OnCloudFound(String picName) {
        // Cloud events are only logged here. A loaded cloud picture reaches this screen later
        // through OnTargetFound, like a local target.
        Log.i(TAG, "cloud picture found: " + picName);
    }

    @Override
    public void OnCloudDownload(String picName, float percent) {
        // percent runs from 0 to 1, so 0.5f logs as 50%. The int cast truncates, so 0.999f logs as
        // 99%.
        Log.i(TAG, "cloud picture " + picName + " downloading: " + (int) (percent * 100) + "%");
    }

    @Override
    public void OnCloudLoaded(String picName) {
        Log.i(TAG, "cloud picture loaded: " + picName);
    }

    @Override
    public void OnNetStateChanged(ARSDK.NetType type, boolean state) {
        Log.i(TAG, "network " + type + (state ? " connected" : " disconnected"));
    }
}
