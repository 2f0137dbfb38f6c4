/*
 * Keeps a static reference to the application for code that needs a Context outside an Activity,
 * starts the AR SDK at process creation, and releases it in onTerminate.
 */
package com.jaltenix.mj.tianfutong;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bravatra.arsdk.ARSDK;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MyApplication extends Application {

    private static MyApplication mContext;
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        if (!ARSDK.Init(this, true)) {
            Log.e("MainActivity", "ARSDK Init failed");
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext(){
        return mContext;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ARSDK.Release();
        IjkMediaPlayer.native_profileEnd();
    }
}
