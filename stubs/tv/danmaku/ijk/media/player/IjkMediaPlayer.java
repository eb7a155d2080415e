// Stand-in for ijkplayer's native player, which cannot load on the JVM: it decodes nothing and opens no connection.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_YV12 = 0x32315659;

    private final Map<String, Object> mOptions = new HashMap<>();
    private Object mSource;
    private Object mDisplay;
    private boolean mPrepared;
    private OnPreparedListener mOnPrepared;
    private OnCompletionListener mOnCompletion;
    private long mPlayedMs;
    private long mStartedAt = -1;

    /**
     * Loads nothing, whereas ijkplayer loads its native libraries here.
     */
    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public void setLogEnabled(boolean enable) {
    }

    /**
     * Only stored; the real player passes options to its native core, so none takes effect here.
     */
    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setDataSource(IMediaDataSource source) {
        mSource = source;
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        mSource = uri;
    }

    public void setDataSource(String path) {
        mSource = path;
    }

    public void setDisplay(SurfaceHolder holder) {
        mDisplay = holder;
    }

    public void setSurface(Surface surface) {
        mDisplay = surface;
    }

    // As the native player: only a player with a source that has not been prepared since it got it may prepare.
    public void prepareAsync() {
        if (mSource == null || mPrepared) throw new IllegalStateException();
        mPrepared = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mSource != null && mOnPrepared != null) mOnPrepared.onPrepared(this);
        });
    }

    public void start() {
        if (mStartedAt < 0) mStartedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        mPlayedMs = getCurrentPosition();
        mStartedAt = -1;
    }

    public boolean isPlaying() {
        return mStartedAt >= 0;
    }

    /**
     * The position is elapsed clock time while started, not decoded media time, so it grows
     * without end.
     */
    public long getCurrentPosition() {
        return mPlayedMs + (mStartedAt < 0 ? 0 : SystemClock.elapsedRealtime() - mStartedAt);
    }

    public void reset() {
        pause();
        mPlayedMs = 0;
        if (mSource instanceof IMediaDataSource) {
            try {
                ((IMediaDataSource) mSource).close();
            } catch (IOException ignored) {
            }
        }
        mSource = null;
        mPrepared = false;
    }

    public void release() {
        reset();
        mOptions.clear();
        mDisplay = null;
        mOnPrepared = null;
        mOnCompletion = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPrepared = listener;
    }

    /**
     * Stored but never called, unlike ijkplayer, which reports the end of playback.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletion = listener;
    }
}
