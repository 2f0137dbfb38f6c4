/*
 * Static entry point to the AR engine. Init sets up the native engine, camera manager and target
 * list, and starts a thread that loads the bundled targets into the engine; setARGLSufaceView then
 * links the camera view so the camera manager receives its texture. Update polls the native
 * tracker, marks at most one target as tracked, steps a two-state machine and fires Callback
 * events. When the engine reports a cloud picture, Update starts a lookup thread that fetches the
 * picture's tracker file, downloading it unless it is cached, and adds it as a cloud target.
 * onResume and onPause tie the camera view, the camera and the network receiver to the activity
 * lifecycle.
 */
package com.bravatra.arsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ARSDK {
    private static final String TAG = "ARSDK";
    /**
     * 调试
     */
    public static boolean DEBUG = false;

    public enum NetType {
        MOBILE, WIFI
    }

    public interface Callback {
        /**
         * 发现本地物体
         */
        void OnTargetFound();

        /**
         * 物体被跟丢失回调
         */
        void OnTargetLost();

        /**
         * 本地物体被实时跟踪回调
         */
        void OnTargetTracked();

        /**
         * 云图时时回调, 在发现网络图时会回调，并触发下载
         *
         * @param picName
         */
        void OnCloudFound(String picName);

        /**
         * 云端图下载回调
         *
         * @param picName
         * @param percent
         */
        void OnCloudDownload(String picName, float percent);

        /**
         * 云端图下载完毕回调
         *
         * @param picName
         */
        void OnCloudLoaded(String picName);

        /**
         * 网络环境改变
         *
         * @param type
         * @param state
         */
        public void OnNetStateChanged(NetType type, boolean state);
    }

    private static boolean mInited = false;
    private static Context mContext = null;
    private static CameraManager mCameraManager = null;
    private static ARTargetManager mARTargetManager = null;
    // the camera thread walks the targets while the loader and cloud threads add to them
    private static List<ARTarget> mTargets = null;
    private static String mCachePath = "";
    private static ARGLSurfaceView mARGLSurfaceView = null;
    /**
     * Fixed at Init; it gates the connectivity receiver and every CloudSetEnable, CloudStart and
     * CloudStop call in this class.
     */
    private static boolean mEnableCloud = false; // 是否支持云端识别

    public static void addCallback(Callback cb) {
        // A null callback is ignored, and the same callback added twice is called twice.
        if (cb != null) {
            mCallback.add(cb);
        }
    }

    // 初始化初始化 在主ＵＩ中调用
    public static boolean Init(Context context, boolean enableCloud) {
        // A second call returns at once and keeps the first context and cloud setting. mInited
        // takes the native Init result, but the rest of the setup runs either way, so after a
        // false result the next call repeats all of it.
        if (mInited) {
            return true;
        }
        mInited = NativeInterface.Init();
        mEnableCloud = enableCloud;
        mContext = context;
        mCameraManager = new CameraManager();
        mARTargetManager = new ARTargetManager(context.getAssets());
        mCachePath = context.getCacheDir().getAbsolutePath();
        NativeInterface.setProjectionPlane(ProjectionNear, ProjectionFar);
        // The list is kept until Release sets it to null, so targets loaded earlier are not added
        // again.
        if (mTargets == null) {
            mTargets = new CopyOnWriteArrayList<ARTarget>();
        }
        NativeInterface.Start();
        // 新开线程去加载，需要太慢了
        if (!mLocalLoaded) {
            // The loader sets mLocalLoaded itself, so once a load has started, later Init calls do
            // not start another until Release resets the flag.
            new Thread(new LoadTargetThread()).start();
        }
        Log.i(TAG, "Init ok");
        return mInited;
    }

    public static boolean setARGLSufaceView(ARGLSurfaceView glsurfaceview) {
        // Works only after Init. The camera manager becomes a Listener of the view, so this has to
        // happen before the view's GL surface is created for the manager to receive the camera
        // texture.
        if (mInited && glsurfaceview != null) {
            mARGLSurfaceView = glsurfaceview;
            mARGLSurfaceView.addListener(mCameraManager);
            return true;
        } else {
            return false;
        }
    }

    // 释放释放
    public static boolean Release() {
        // After Release, getTargets returns null, Init must run again before Update, and callbacks
        // have to be registered again.
        NativeInterface.DeInit();
        mCallback.clear();
        mInited = false;
        // the engine forgets its targets: the next Init loads them again
        mLocalLoaded = false;
        mTargets = null;
        PictureName = "";
        return true;
    }

    /**
     * Unlike Release, this only drops the callbacks; the engine, targets and network state stay as
     * they are.
     */
    public static boolean ReleaseAc() {
        mCallback.clear();
        return true;
    }

    public static boolean isInited() {
        return mInited;
    }

    public static void onResume() {
        // The receiver is registered only when cloud recognition was chosen at Init, and onPause
        // unregisters it under the same condition. CONNECTIVITY_ACTION is a sticky broadcast, so
        // the current network state arrives right after registering.
        if (mInited) {
            if (mEnableCloud) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(connectionReceiver, intentFilter);
            }
            if (mARGLSurfaceView != null) {
                mARGLSurfaceView.onResume();
            }
        }
    }

    public static void onPause() {
        if (mCameraManager != null) {
            // 先停掉摄像头
            mCameraManager.close();
        }
        if (mInited) {
            // pause glsurfaceview
            if (mARGLSurfaceView != null) {
                mARGLSurfaceView.onPause();
            }

            // 网络广播接收只在支持云识别时注册
            if (mEnableCloud && connectionReceiver != null) {
                mContext.unregisterReceiver(connectionReceiver);
            }
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static CameraManager getCameraManager() {
        // Returns null before Init and after Release, even though the manager object itself is
        // kept.
        return mInited ? mCameraManager : null;
    }

    public static String getCachePath() {
        return mCachePath;
    }

    public static ARGLSurfaceView getARGLSufaceView() {
        return mARGLSurfaceView;
    }

    public static List<ARTarget> getTargets() {
        return mTargets;
    }

    /**
     * True only when an active network exists and reports both isConnected and state CONNECTED; a
     * missing service or any exception gives false.
     */
    public static boolean isConnectNet(Context context) {

        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                NetworkInfo info = conn.getActiveNetworkInfo();
                if (info != null && info.isConnected() == true
                        && info.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Tracking state kept between Update calls, so that per-poll results become found, tracked and
     * lost events.
     */
    enum State {
        NOT_FOUND, TRACKED
    }

    private static boolean mLocalLoaded = false; // 本地物体是否已经加载
    /**
     * Near and far planes passed to the native engine in Init for its projection matrix.
     */
    final static float ProjectionNear = 2.0f;
    final static float ProjectionFar = 5000.0f;
    // 记录当前的跟踪状态
    static State mState = State.NOT_FOUND;

    /**
     * Must run after Init, because it walks mTargets. Example with targets A, B and C, where only
     * B is tracked: all three are cleared, then A is checked and stays false. B copies its
     * 16-float transform into TrackMatrix, becomes ARTarget.trackingTarget and ends the loop, so C
     * is never queried.
     */
    static void Update() {
        NativeInterface.Update();

        boolean HasTracked = false; // 是否有跟踪的物体
        // the loop below stops at the first tracked target, so the others are cleared first
        for (ARTarget t : mTargets) {
            t.trakced = false;
        }
        for (ARTarget t : mTargets) {
            boolean tracked = NativeInterface.queryTracked(t.trackerID);
            if (tracked) {
                HasTracked = true;
                float[] trans = NativeInterface.queryTransform(t.trackerID);
                System.arraycopy(trans, 0, t.TrackMatrix, 0, 16);

                ARTarget.trackingTarget = t;
                t.trakced = true;
                break;
            } else {
                t.trakced = false;
            }
        }
        // trackingTarget is not reset here, so when nothing is tracked it still names the last
        // tracked target; hasTracked is what says whether it is current.
        ARTarget.hasTracked = HasTracked;

        // On the first tracked poll, the state becomes TRACKED and the next block runs in the same
        // call, so OnTargetFound and then OnTargetTracked fire together. Later tracked polls fire
        // only OnTargetTracked.
        if (mState == State.NOT_FOUND && HasTracked) {
            mState = State.TRACKED;
            for (Callback cb : mCallback) {
                cb.OnTargetFound(); // 触发发现物体回调
            }
        }

        if (mState == State.TRACKED) {
            if (HasTracked) {
                mState = State.TRACKED;

                for (Callback cb : mCallback) {
                    cb.OnTargetTracked(); // 触发物体跟踪回调
                }

            } else { // 如果物体识别后又彻底跟踪丢失
                // Losing the target switches cloud recognition back on, when it was chosen at
                // Init.
                mState = State.NOT_FOUND;
                // 启动云识别
                if (mEnableCloud) {
                    NativeInterface.CloudSetEnable(true);
                }
                for (Callback cb : mCallback) {
                    cb.OnTargetLost(); // 触发物体丢失回调
                }
            }
        }

        // 是否发现云图
        if (NativeInterface.queryCloud()) {
            // The name is compared with the last cloud picture, so a lookup thread starts only
            // when the engine reports a different picture, not on every poll that still sees the
            // same one; Release resets the name to empty.
            String picName = NativeInterface.queryCloudName(); // 云端图片名字
            if (!PictureName.equals(picName)) { // 说明发现新的云端图片或者云端图片切换
                PictureName = picName;
                // query info from server
                // try to download if not downloaded
                new Thread(getInfoRunnable).start();
            }

        }

    }

    /**
     * Copy-on-write, so callbacks can be added while another thread is firing them.
     */
    static private List<Callback> mCallback = new CopyOnWriteArrayList<Callback>();

    /**
     * Copies 16 floats from the native projection matrix. Returns false when the engine has no
     * matrix or the destination is null; the destination must hold at least 16 floats.
     */
    public static boolean getProjectionMatrix(float[] mvp_matrix) {
        boolean result = false;
        float[] mat = NativeInterface.getProjectionMatrix();
        if (mat != null && mvp_matrix != null) {
            System.arraycopy(mat, 0, mvp_matrix, 0, 16);
            result = true;
        }
        return result;
    }

    // lookup server; the "server.url" setting points it (and the app's API) elsewhere
    public static String SERVER_URL = System.getProperty("server.url", "http://203.0.113.19:8080/mj/");

    /**
     * Built once when the class initialises, from SERVER_URL as it is at that moment; each lookup
     * appends the picture name.
     */
    static String QUERY_URL = SERVER_URL + "api/queryARInfo?picName=";
    /**
     * Last cloud picture seen: Update writes it and lookup threads read it.
     */
    private static String PictureName = "";

    static Runnable getInfoRunnable = new Runnable() {

        public void run() {
            // the camera may see another picture before this lookup ends
            String picName = PictureName;
            BufferedReader cloudReader = null;
            try {
                // Reads the whole reply as text, then expects a JSON object with string fields
                // trackerUrl and param; a missing field throws, and the catch below only logs it.
                URL url = new URL(QUERY_URL + picName);

                URLConnection con = url.openConnection();
                con.connect();
                InputStream is = con.getInputStream();
                cloudReader = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = cloudReader.readLine()) != null) {
                    sb.append(line + NL);
                }
                cloudReader.close();
                is.close();
                String strRes = sb.toString();
                JSONObject jsonObj = new JSONObject(strRes);
                String trackerUrl = jsonObj.getString("trackerUrl");
                String videoUrl = jsonObj.getString("param");
                // The asset name is everything after the last slash: a trackerUrl ending in
                // /files/cup.dat gives cup.dat. With no slash, lastIndexOf gives -1 and the whole
                // URL is kept.
                String assetname = trackerUrl.substring(trackerUrl
                        .lastIndexOf("/") + 1);

                // call back
                for (Callback cb : mCallback) {
                    // Fires on every successful lookup, on this lookup thread, even when the
                    // target is already loaded.
                    cb.OnCloudFound(picName);
                }
                // A cloud target with a given name is added only once.
                for (ARTarget t : mTargets) {
                    if (t.type == ARTarget.Type.Cloud
                            && t.name.equals(picName)) // 已经加载
                    {
                        return;
                    }
                }

                // file already there,no need to re download
                if (new File(mCachePath + "/Cloud/" + assetname).exists()) {
                    // A tracker file already in the cache's Cloud folder is added at once.
                    // Otherwise TrackerDownloader receives the source URL, destination path,
                    // picture name, asset name and video URL, in that order.
                    addCloudTarget(picName, assetname, videoUrl);
                } else {
                    // before downloading , made dirs
                    new File(mCachePath + "/Cloud/").mkdirs();
                    TrackerDownloader task = new TrackerDownloader();
                    task.execute(trackerUrl,
                            (mCachePath + "/Cloud/") + assetname, picName,
                            assetname, videoUrl);
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());

            } finally {
                if (cloudReader != null) {
                    try {
                        cloudReader.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        }
    };

    static Runnable LoadRunnable = new Runnable() {

        public void run() {

        }
    };

    /**
     * Marks the load as started, appends the bundled targets, then registers each target not yet
     * loaded with the native engine. It stores the tracker id and the width and height the engine
     * writes into size. Cloud targets arrive already loaded and are skipped.
     */
    static class LoadTargetThread implements Runnable {
        public void run() {
            mLocalLoaded = true;
            // load local target
            ArrayList<ARTarget> list = mARTargetManager.Load();
            mTargets.addAll(list);

            // load target into engine
            for (int i = 0; i < mTargets.size(); ++i) {
                ARTarget t = mTargets.get(i);
                if (!t.loaded) {
                    float[] size = new float[2];
                    t.trackerID = NativeInterface.AddTarget(t.file, size);
                    t.loaded = true;
                    t.Width = size[0];
                    t.Height = size[1];
                }
            }
        }
    }

    /**
     * 增加一个云端图像
     *
     * @param picname  云端图片的名字
     * @param assetname  物体tracker 文件的名字
     * @param videoUrl   视频 URL
     */
    static void addCloudTarget(String picname, String assetname, String videoUrl) {
        // Registers the cached tracker file with the engine, appends the target, then fires
        // OnCloudLoaded on the calling thread; the file must be at cachePath/Cloud/assetname.
        ARTarget t = new ARTarget(picname, mCachePath + "/Cloud/" + assetname);
        float[] size = new float[2];
        t.trackerID = NativeInterface.AddCloudTarget(t.file, size);
        t.VideoUrl = videoUrl;
        t.loaded = true;
        t.type = ARTarget.Type.Cloud;
        t.Width = size[0];
        t.Height = size[1];
        mTargets.add(t);

        // callback
        for (Callback cb : mCallback) {
            cb.OnCloudLoaded(picname);
        }
    }

    /**
     * 通知下载进度
     *
     * @param picname
     * @param percent
     */
    static void downloadCloudTarget(String picname, float percent) {
        // call back
        for (Callback cb : mCallback) {
            // Forwards the progress value unchanged to each callback, on the reporting thread.
            cb.OnCloudDownload(picname, percent);
        }
    }

    static BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMag = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connMag
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connMag
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // a device without a mobile radio or without wifi has no info for it
            boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
            boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
            // 设置是否支持云识别的开关只有在联网后才能工作
            if (!mobConnected && !wifiConnected) {
                // With no network, cloud recognition is disabled before its thread stops. When
                // either network is up, the thread starts before recognition is enabled.
                if (mEnableCloud) {
                    NativeInterface.CloudSetEnable(false);
                    // 停止线程识别
                    NativeInterface.CloudStop();
                }
            } else {
                if (mEnableCloud) {
                    // open云识别线程
                    NativeInterface.CloudStart();
                    NativeInterface.CloudSetEnable(true);
                }
            }
            // notify
            if (mobConnected != mMobileConnect) {
                // Each network type is reported only when its connected flag differs from the
                // stored one. Both start false, so a first broadcast with only wifi up fires a
                // single WIFI true event.
                mMobileConnect = mobConnected;
                for (Callback cb : mCallback) {
                    cb.OnNetStateChanged(NetType.MOBILE, mMobileConnect);
                }
            }
            if (wifiConnected != mWifiConnect) {
                mWifiConnect = wifiConnected;
                for (Callback cb : mCallback) {
                    cb.OnNetStateChanged(NetType.WIFI, mWifiConnect);
                }
            }

        }
    };
    /**
     * Last reported mobile and wifi states, kept across Release.
     */
    private static boolean mMobileConnect = false;
    private static boolean mWifiConnect = false;
};
