package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer, which no registry serves and whose decoder is native.
 * It decodes and draws nothing: it keeps the data source, the surface and the playing state, and
 * tells its prepared listener on the main thread, as the real player does after prepareAsync.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private String dataSource;
    private Surface surface;
    private boolean prepared;
    private boolean playing;
    private OnPreparedListener onPreparedListener;

    public static void native_profileEnd() {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void prepareAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                prepared = dataSource != null;
                if (prepared && onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        playing = prepared;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void reset() {
        dataSource = null;
        prepared = false;
        playing = false;
    }

    public void release() {
        reset();
        surface = null;
        onPreparedListener = null;
    }
}
