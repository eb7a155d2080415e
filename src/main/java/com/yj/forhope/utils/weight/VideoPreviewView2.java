/*
 * Work is split between the thread that drives the player and the GL thread, which draws only when
 * asked. Either a new video frame or a snapshot request triggers a draw. onDrawFrame latches the
 * frame into the external texture, runs it through the current Camera2 filter into an offscreen
 * texture, and has the swipe filter draw that texture to the screen. Volatile fields carry state
 * across: filter is swapped in at the next draw, surface is made on the GL thread and posted back
 * to the player, and shotRequest is a latch counted down once shot is filled.
 */
package com.yj.forhope.utils.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yj.forhope.gl.filter.Camera2BaseFilter;
import com.yj.forhope.gl.filter.Camera2FilterBlue;
import com.yj.forhope.gl.filter.Camera2FilterCyan;
import com.yj.forhope.gl.filter.Camera2FilterGray;
import com.yj.forhope.gl.filter.Camera2FilterGreen;
import com.yj.forhope.gl.filter.Camera2FilterNone;
import com.yj.forhope.gl.filter.Camera2FilterOrange;
import com.yj.forhope.gl.filter.Camera2FilterRed;
import com.yj.forhope.gl.filter.Camera2FilterYellow;
import com.yj.forhope.utils.SlideGpuFilterGroup;
import com.yj.forhope.utils.filter.Constants;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The live view: the player decodes the stream onto a SurfaceTexture, and each frame is drawn
 * through the Camera2 filter that setType picks into a framebuffer, then through the swipe filter
 * onto the screen. It saves the shown frame, and after initHists draws the frames' luminance
 * histogram into the SurfaceView given to setSurface.
 */
public class VideoPreviewView2 extends GLSurfaceView implements GLSurfaceView.Renderer {
    private final SlideGpuFilterGroup group = new SlideGpuFilterGroup();
    private final float[] texMatrix = new float[16];
    private final int[] fbo = new int[2]; // framebuffer and its texture
    private final Paint paint = new Paint();
    /**
     * Volatile because setType may write it from another thread; shown is the filter the GL thread
     * last drew with, compared to notice a change.
     */
    private volatile Camera2BaseFilter filter;
    private volatile Surface surface;
    private volatile CountDownLatch shotRequest;
    private volatile boolean framed, hists;
    private Camera2BaseFilter shown;
    private SurfaceTexture surfaceTexture;
    /**
     * Assigned on the GL thread before countDown, which makes it visible to the thread returning
     * from await.
     */
    private Bitmap shot;
    private SurfaceView histView;
    private IjkMediaPlayer player;
    private String path;
    private int oesTexture, width, height;
    private long histTime;

    public VideoPreviewView2(Context context) {
        this(context, null);
    }

    public VideoPreviewView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ES 2 version must be set before setRenderer, and setRenderMode only works after it;
        // WHEN_DIRTY draws only on requestRender.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // Starts with the unchanged-colour filter so the first draw always has one.
        setType(1);
        paint.setColor(Color.WHITE);
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    /** Builds, prepares and plays the player the first time, then resumes it. */
    public void start() {
        if (player != null) {
            player.start();
            return;
        }
        if (path == null) return;
        // p is captured so the listener of a player already released or replaced sees p != player
        // and starts nothing.
        IjkMediaPlayer p = player = new IjkMediaPlayer();
        p.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
        p.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        p.setDataSource(path);
        // Before the GL surface exists this is skipped, and onSurfaceCreated posts the surface to
        // the player later.
        if (surface != null) p.setSurface(surface);
        p.setOnPreparedListener(mp -> {
            if (p == player) p.start();
        });
        p.prepareAsync();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    /** clearPath also forgets the path, so that start plays nothing until setVideoPath. */
    public void release(boolean clearPath) {
        if (player != null) player.release();
        player = null;
        if (clearPath) path = null;
    }

    /** The codes of VideoActivity2's dialogs; 1, as any other, draws the colours unchanged. */
    public void setType(int code) {
        Context c = getContext();
        int oes = Camera2BaseFilter.OES;
        // A new filter object on each call; the GL thread destroys the one it drew with at its
        // next draw.
        switch (code) {
            case 2: filter = new Camera2FilterGray(c, oes); break;
            case 9: filter = new Camera2FilterRed(c, oes); break;
            case 10: filter = new Camera2FilterGreen(c, oes); break;
            case 11: filter = new Camera2FilterBlue(c, oes); break;
            case 12: filter = new Camera2FilterCyan(c, oes); break;
            case 13: filter = new Camera2FilterYellow(c, oes); break;
            case 14: filter = new Camera2FilterOrange(c, oes); break;
            default: filter = new Camera2FilterNone(c, oes);
        }
    }

    public void setOnFilterChangeListener(SlideGpuFilterGroup.OnFilterChangeListener listener) {
        group.setOnFilterChangeListener(listener);
    }

    public void onTouch(MotionEvent event) {
        group.onTouchEvent(event, getWidth());
    }

    public void setSurface(SurfaceView view) {
        histView = view;
    }

    public void initHists() {
        hists = true;
    }

    /** Saves the next drawn frame as a JPEG in the photo folder; false when no video frame came yet. */
    public boolean snapshotPicture() {
        if (!framed) return false;
        // requestRender forces a draw even with no new video frame, which then reuses the last
        // latched one.
        CountDownLatch request = shotRequest = new CountDownLatch(1);
        requestRender();
        try {
            // Blocks up to 2 seconds for the GL thread, so it must not be called on that thread,
            // which would then never count down.
            if (!request.await(2, TimeUnit.SECONDS)) return false;
            File dir = new File(Constants.getFoldePath(), "photo");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"))) {
                return shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (InterruptedException | IOException e) {
            return false;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        oesTexture = texture[0];
        surfaceTexture = new SurfaceTexture(oesTexture);
        // The listener may come on any thread; requestRender can be called from any.
        surfaceTexture.setOnFrameAvailableListener(st -> {
            framed = true;
            requestRender();
        });
        Surface s = surface = new Surface(surfaceTexture);
        // Posted to the view's thread; s is captured so this surface is the one passed even if the
        // field changes first.
        post(() -> {
            if (player != null) player.setSurface(s);
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        // Drops the previous size's framebuffer and texture; on the first call fbo holds zeros,
        // which GL silently ignores when deleting.
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        GLES20.glDeleteTextures(1, fbo, 1);
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glGenTextures(1, fbo, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fbo[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // ES 2 needs a non-mipmap minifying filter and edge clamping for this texture to be
        // complete at a non-power-of-two size; without them sampling it gives black.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fbo[1], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Latches the newest decoded frame, or keeps the last one when none is new; it must run on
        // the GL thread.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        Camera2BaseFilter f = filter;
        if (f != shown) {
            if (shown != null) shown.destroy();
            shown = f;
        }
        // First pass into the offscreen texture at full view size; group.draw then samples fbo[1]
        // onto the window.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glViewport(0, 0, width, height);
        f.draw(oesTexture, texMatrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        group.draw(fbo[1], width, height);
        // Read back after both passes, from the still-bound window framebuffer, so the snapshot
        // holds the swipe filter's result too.
        CountDownLatch request = shotRequest;
        if (request != null) {
            shotRequest = null;
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // ARGB_8888 keeps each pixel as R, G, B, A bytes in memory, the same order
            // glReadPixels writes.
            b.copyPixelsFromBuffer(readPixels());
            Matrix flip = new Matrix();
            flip.preScale(1, -1); // GL's rows run bottom up
            shot = Bitmap.createBitmap(b, 0, 0, width, height, flip, false);
            request.countDown();
        }
        long now = SystemClock.uptimeMillis();
        // Limited to one every 200 ms by a strict comparison: at 25 frames a second, 40 ms apart,
        // that is every sixth frame.
        if (hists && histView != null && now - histTime > 200 && histView.getHolder().getSurface().isValid()) {
            histTime = now;
            drawHist(readPixels());
        }
    }

    private ByteBuffer readPixels() {
        // 4 bytes a pixel, so 1280x720 needs 3,686,400; a heap buffer so drawHist can use array().
        ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        return pixels;
    }

    private void drawHist(ByteBuffer pixels) {
        Mat rgba = new Mat(height, width, CvType.CV_8UC4), gray = new Mat(), hist = new Mat();
        rgba.put(0, 0, pixels.array());
        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
        // Channel 0 of the grey image, no mask, 256 bins over [0, 256), so bin i counts pixels of
        // grey level i.
        Imgproc.calcHist(Collections.singletonList(gray), new MatOfInt(0), new Mat(), hist, new MatOfInt(256), new MatOfFloat(0, 256));
        float[] bins = new float[256];
        hist.get(0, 0, bins);
        rgba.release();
        gray.release();
        hist.release();
        float max = 1;
        for (float bin : bins) max = Math.max(max, bin);
        SurfaceHolder holder = histView.getHolder();
        Canvas canvas = holder.lockCanvas();
        // lockCanvas gives null while the surface can't be drawn; that frame's histogram is then
        // dropped.
        if (canvas == null) return;
        canvas.drawColor(Color.BLACK);
        float w = canvas.getWidth() / 256f, h = canvas.getHeight();
        // Each bin is a bar w wide, its height scaled so the fullest bin fills the canvas, e.g. a
        // 512-pixel-wide canvas gives 2-pixel bars.
        for (int i = 0; i < 256; i++) canvas.drawRect(i * w, h * (1 - bins[i] / max), (i + 1) * w, h, paint);
        holder.unlockCanvasAndPost(canvas);
    }
}
