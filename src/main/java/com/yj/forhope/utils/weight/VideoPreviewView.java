/*
 * Playback and recording share the view but run separately. start builds an IjkMediaPlayer on the
 * set path and prepares it asynchronously; onPrepared starts it and notifies DissLoading, and the
 * view's Surface reaches the player whenever both exist. startRecord sets up a MediaRecorder
 * writing a new file in the video folder; a main-thread runnable then copies the view into one
 * shared bitmap and posts a worker runnable that paints it onto the recorder's input surface.
 * stopRecord ends that loop, waits for the worker, then stops and releases the recorder.
 */
package com.yj.forhope.utils.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.yj.forhope.utils.filter.Constants;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays the live stream into a TextureView and records what it shows: a fixed-rate copy of the
 * view's frames is drawn onto a MediaRecorder surface, which encodes them as H.264 into an .mp4.
 */
public class VideoPreviewView extends TextureView implements TextureView.SurfaceTextureListener,
        IMediaPlayer.OnPreparedListener {
    public interface DissLoading {
        void dissmiss();
    }

    private static final String TAG = "VideoPreviewView";
    private static final int WIDTH = 1280, HEIGHT = 720, FPS = 25;
    private final Handler main = new Handler(Looper.getMainLooper());
    private IjkMediaPlayer player;
    /**
     * Set only in onPrepared; pause and a repeated start do nothing before it.
     */
    private boolean prepared;
    private Surface surface;
    private String path;
    private DissLoading dissLoading;
    private MediaRecorder recorder;
    private RandomAccessFile out;
    private File file;
    private Surface recordSurface;
    private HandlerThread worker;
    private Handler workHandler;
    private Bitmap frame;
    /**
     * Set on the main thread before a copy and cleared on the worker after the encoder gets it;
     * while set, grab skips its copy, dropping that frame rather than writing into the bitmap the
     * worker is reading.
     */
    private volatile boolean drawing;

    public VideoPreviewView(Context context) {
        this(context, null);
    }

    public VideoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public void setDissLoading(DissLoading dissLoading) {
        this.dissLoading = dissLoading;
    }

    public void start() {
        if (player == null) {
            player = new IjkMediaPlayer();
            // RTSP over TCP and no packet buffering; surface may still be null here, and
            // onSurfaceTextureAvailable then passes it in later.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            player.setDataSource(path);
            player.setSurface(surface);
            player.setOnPreparedListener(this);
            player.prepareAsync();
        } else if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (prepared) player.pause();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        prepared = true;
        player.start();
        if (dissLoading != null) dissLoading.dissmiss();
    }

    public void startRecord() {
        File dir = new File(Constants.getFoldePath(), "video");
        dir.mkdirs();
        file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".mp4");
        try {
            // MediaRecorder writes through this descriptor, kept open until stopRecord.
            out = new RandomAccessFile(file, "rw");
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then file, encoder and
            // video settings, then prepare; the input surface exists only after prepare.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(out.getFD());
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(WIDTH, HEIGHT);
            recorder.setVideoFrameRate(FPS);
            recorder.setVideoEncodingBitRate(4000000);
            recorder.prepare();
            recordSurface = recorder.getSurface();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecord", e);
            releaseRecorder();
            file.delete();
            return;
        }
        if (frame == null) frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        worker = new HandlerThread("record");
        worker.start();
        workHandler = new Handler(worker.getLooper());
        main.post(grab);
    }

    // On the UI thread: copies the shown frame, scaled to the video size, unless the last is still being drawn.
    private final Runnable grab = new Runnable() {
        @Override
        public void run() {
            if (!drawing) {
                drawing = true;
                getBitmap(frame);
                workHandler.post(draw);
            }
            // Reposted even on skipped ticks, so a copy is tried every 40 ms (1000/25) until
            // stopRecord removes the callback.
            main.postDelayed(this, 1000 / FPS);
        }
    };

    // On the worker thread: hands the copied frame to the encoder.
    private final Runnable draw = new Runnable() {
        @Override
        public void run() {
            // Hardware canvas from API level M on, software canvas below it.
            Canvas canvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? recordSurface.lockHardwareCanvas() : recordSurface.lockCanvas(null);
            canvas.drawBitmap(frame, 0, 0, null);
            recordSurface.unlockCanvasAndPost(canvas);
            // Cleared only after the canvas is posted, so grab can't refill frame while it is
            // being drawn.
            drawing = false;
        }
    };

    public void stopRecord() {
        if (recorder == null) return;
        // Removing grab first stops new draws being posted; quitSafely still runs draws already
        // queued and join waits for them, so none touches recordSurface after stop and release.
        main.removeCallbacks(grab);
        worker.quitSafely();
        try {
            worker.join();
            recorder.stop();
        } catch (InterruptedException | RuntimeException e) {
            // stop() throws when no frame has been encoded yet
            Log.e(TAG, "stopRecord", e);
        }
        drawing = false;
        releaseRecorder();
    }

    private void releaseRecorder() {
        // The recorder is released before the descriptor it writes through is closed.
        if (recorder != null) recorder.release();
        recorder = null;
        try {
            if (out != null) out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }

    public void delFile() {
        // file keeps the last recording's path after stopRecord, so this removes that recording.
        if (file != null) file.delete();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops recording first, since grab keeps reposting itself on the main looper until
        // removed.
        stopRecord();
        if (player != null) player.release();
        player = null;
        prepared = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // The player drops the surface before it is released; returning true lets TextureView
        // release the SurfaceTexture itself.
        if (player != null) player.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
