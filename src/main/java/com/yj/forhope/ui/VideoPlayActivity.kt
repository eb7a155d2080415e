/*
 * Plays the video named by the "video_path" intent extra through an IjkMediaPlayer drawn on a
 * SurfaceView, with play, pause and replay buttons and a running time shown in the title view.
 * init registers the surface callback, then builds and configures the player, which also sets its
 * data source through start(). The first surfaceCreated attaches the display and starts
 * asynchronous preparation, and the prepared listener begins playback. A Handler polls the
 * position every 500 ms until onDestroy removes its messages. Lifecycle callbacks pause and resume
 * the one shared player field, which onDestroy releases and nulls.
 */
package com.yj.forhope.ui

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.BarHide
import com.yj.forhope.R
import com.yj.forhope.base.activity.BaseActivity
import com.yj.forhope.utils.FileMediaDataSource
import com.yj.forhope.utils.ToastUtil
import java.io.File
import java.io.IOException
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.misc.IMediaDataSource

class VideoPlayActivity : BaseActivity(), SurfaceHolder.Callback {
    private var ijkMediaPlayer: IjkMediaPlayer? = null
    /**
     * Message 0 reads the position in milliseconds, divides by 1000 to get whole seconds and
     * writes them to the title view. It then posts itself again, so the loop runs every 500 ms
     * from init until onDestroy removes it.
     */
    private val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                Log.e("-------获取播放进度：", "" + ijkMediaPlayer!!.currentPosition)
                updateTextViewWithTimeFormat(
                    findViewById(R.id.tv_base_title),
                    (ijkMediaPlayer!!.currentPosition / 1000).toInt()
                )
                sendEmptyMessageDelayed(0, 500)
            }
        }
    }

    override fun getLayoutId(): Int {
        // The keep-screen-on flag is added here because the base class asks for the layout while
        // it sets up the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return R.layout.activity_video_play
    }

    override fun findView() {
        findViewById<ImageView>(R.id.iv_base_back).setOnClickListener {
            finish()
        }

        // While playing, a tap pauses the player and shows the replay icon. Otherwise the player
        // is released and built anew, so playback starts again from the beginning.
        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            Log.e("-------播放状态：", "" + ijkMediaPlayer!!.isPlaying)
            if (ijkMediaPlayer!!.isPlaying) {
                findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.icon_re_record)
                ijkMediaPlayer!!.pause()
            } else {
                findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.icon_video_play)
                if (ijkMediaPlayer != null) {
                    ijkMediaPlayer!!.reset()
                    ijkMediaPlayer!!.release()
                    ijkMediaPlayer = null
                }
                initMediaPlayer()
                val glVideoView = findViewById<SurfaceView>(R.id.gl_video_view)
                glVideoView.holder.addCallback(this@VideoPlayActivity)
                // reset returns the new player to idle so start() can give it the source again
                // before it gets the display and prepareAsync.
                ijkMediaPlayer!!.reset()
                start()
                // The surface exists already, so surfaceCreated does not come to give it.
                ijkMediaPlayer!!.setDisplay(glVideoView.holder)
                ijkMediaPlayer!!.prepareAsync()
                ijkMediaPlayer!!.start()
            }
        }

        // Resumes the current player without rebuilding it, so playback goes on from its present
        // position.
        findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.icon_video_play)
            ijkMediaPlayer!!.start()
        }
    }

    override fun initImmersionBar2() {
        super.initImmersionBar2()
        mImmersionBar.statusBarView(R.id.top_view).fitsSystemWindows(false)
            .hideBar(BarHide.FLAG_HIDE_BAR).statusBarColor(R.color.colorPrimary)
            .navigationBarColor(R.color.colorPrimary).init()
    }

    override fun init() {
        val glVideoView = findViewById<SurfaceView>(R.id.gl_video_view)
        glVideoView.holder.addCallback(this)
        initMediaPlayer()

        uiHandler.sendEmptyMessageDelayed(0, 500)
    }

    private fun initMediaPlayer() {
        // The native libraries must be loaded before the first IjkMediaPlayer is constructed.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        ijkMediaPlayer = IjkMediaPlayer()
        ijkMediaPlayer!!.setLogEnabled(false)

        // All options below are set before start() supplies the source and before any
        // prepareAsync.
        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "videotoolbox",
            0
        )

        //减少规定的查找时间
        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "analyzemaxduration",
            100
        )

        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "flush_packets",
            1
        )

        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "packet-buffering",
            0
        )

        //跳帧处理 (在cpu处理较慢时进行跳帧处理，保证播放流程，画面和声音同步)
        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "framedrop",
            1
        )

        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "max-fps",
            0
        )
        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "fps",
            30
        )

        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_CODEC,
            "skip_loop_filter",
            48
        )
        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "overlay-format",
            IjkMediaPlayer.SDL_FCC_YV12.toLong()
        )

        //不缓冲
        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "fflags",
            "nobuffer"
        )

        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "max-buffer-size",
            1024
        )

        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "min-frames",
            10
        )

        //准备完成后自动开始播放
        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "start-on-prepared",
            1
        )

        //设置播放前的探测时间 单位：微秒
        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "analyzeduration",
            "2000000"
        )
        //初始播放前不检测
        ijkMediaPlayer!!.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "http-detect-range-support",
            0
        )

        // Called before the listeners are attached. An IOException here shows a toast and finishes
        // the activity.
        start()

        ijkMediaPlayer!!.setOnCompletionListener {
            findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.icon_re_record)
        }

        // Preparing ends here whether prepareAsync came from surfaceCreated or from the play
        // button. The icon is set to the playing state and playback starts.
        ijkMediaPlayer!!.setOnPreparedListener {
            findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.icon_video_play)
            ijkMediaPlayer!!.start()
        }
    }

    private fun start() {
        // When Android is below M, the empty first branch falls through to the context-and-Uri
        // overload. From M on, a path with no scheme, such as "/sdcard/a.mp4", or a "file" scheme
        // is read through FileMediaDataSource, and the method returns. Any other scheme, such as
        // "content", still goes through the Uri overload.
        val videoPath = intent.getStringExtra("video_path")
        val uri = Uri.parse(videoPath)
        val scheme = uri.scheme
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            } else if (TextUtils.isEmpty(scheme) || scheme!!.equals("file", ignoreCase = true)) {
                val source: IMediaDataSource = FileMediaDataSource(File(videoPath))
                ijkMediaPlayer!!.setDataSource(source)
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ijkMediaPlayer!!.setDataSource(this, uri, null)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtil.showToast(this, "获取资源出错了")
            finish()
        }
    }

    /**
     * Set only by the first surfaceCreated and never cleared. A player rebuilt by the play button
     * is therefore prepared by that button's own handler.
     */
    private var isPrepared = false

    /**
     * Preparing waits until the first surface exists, so the decoder always has a display. A surface
     * made again, on return from the background, only becomes the display of the prepared player.
     * surfaceCreated reads ijkMediaPlayer, so the player must be built before the surface appears.
     */
    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        ijkMediaPlayer!!.setDisplay(surfaceHolder)
        if (!isPrepared) {
            isPrepared = true
            ijkMediaPlayer!!.prepareAsync()
        }
    }

    override fun initEvent() {
    }

    override fun surfaceChanged(surfaceHolder: SurfaceHolder, i: Int, i1: Int, i2: Int) {}
    /**
     * Detaching the display stops the player from drawing to a surface that is gone. The safe call
     * covers a player already nulled by onDestroy.
     */
    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        ijkMediaPlayer?.setDisplay(null)
    }

    //生命周期监听
    override fun onResume() {
        super.onResume()
        // Resumes after the activity returns to the foreground. The display is attached again
        // separately, when surfaceCreated runs.
        ijkMediaPlayer!!.start()
    }

    override fun onPause() {
        super.onPause()
        ijkMediaPlayer!!.pause()
    }

    /**
     * The bar setup in initImmersionBar2 runs from onWindowFocusChanged instead, so it is applied
     * again each time focus changes.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        initImmersionBar2()
    }

    //将播放秒数转换为时间格式00:00 or 00:00:00
    private fun updateTextViewWithTimeFormat(textView: TextView, second: Int) {
        // Hours are shown only when they are not zero. For example, 3725 seconds gives hh=1, mm=2
        // and ss=5, so the text is "01:02:05", while 125 seconds gives "02:05".
        val hh = second / 3600
        val mm = second % 3600 / 60
        val ss = second % 60
        val strTemp: String = if (0 != hh) {
            String.format("%02d:%02d:%02d", hh, mm, ss)
        } else {
            String.format("%02d:%02d", mm, ss)
        }
        textView.text = strTemp
    }

    override fun onDestroy() {
        super.onDestroy()
        // reset followed by release frees the native player, and nulling the field prevents a
        // released player from being used.
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer!!.reset()
            ijkMediaPlayer!!.release()
            ijkMediaPlayer = null
        }
        // Removing message 0 ends the position polling loop that the uiHandler keeps posting.
        uiHandler.removeMessages(0)
    }
}
