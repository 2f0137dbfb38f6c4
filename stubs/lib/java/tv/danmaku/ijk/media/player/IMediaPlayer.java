package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's player interface (not served): only the listener the app sets.
 */
public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
