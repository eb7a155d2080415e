/*
 * Shows a live stream in a VideoPreviewView and lets the user record from it, then keep or discard
 * the clip. The isRecord flag and the visibility of the record button and the ll_record_finish
 * panel together form the recording state. Starting swaps in the stop icon, while stopping hides
 * the button and shows the finish panel, which save, cancel or re-record then close. A title bar
 * (base_cl) slides in and out, and a Handler message hides it automatically five seconds after
 * each show. Playback starts in init, starts again in onResume and pauses in onPause.
 */
package com.yj.forhope.ui

import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.BarHide
import com.yj.forhope.R
import com.yj.forhope.base.activity.BaseActivity
import com.yj.forhope.utils.ToastUtil
import com.yj.forhope.utils.weight.VideoPreviewView
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class RecordVideoActivity  :BaseActivity(){
    /**
     * True between a start tap and the next stop tap; re-record also sets it, so the next tap on
     * the record button goes to the stop branch.
     */
    private var isRecord=false
    /**
     * Tracks whether base_cl is slid into view, so a tap on the video can toggle it either way.
     */
    private var showTitle=false

    override fun getLayoutId(): Int {
        // Added before the layout id is returned, so the screen stays on for as long as this
        // window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return R.layout.activity_record_video
    }

    override fun initEvent() {
    }

    override fun isImmersionBarEnabled(): Boolean {
       return false
    }

    override fun findView() {
        findViewById<ImageView>(R.id.iv_base_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_record_video).setOnClickListener {
            // One button both starts and stops: the flag is flipped first, and its new value picks
            // the branch.
            isRecord=!isRecord
            if (isRecord){
                findViewById<VideoPreviewView>(R.id.video_view).startRecord()
                findViewById<ImageView>(R.id.iv_record_video).setImageResource(R.drawable.icon_record_stop_drawable)
            }else{
                findViewById<VideoPreviewView>(R.id.video_view).stopRecord()
                // After stopping, the record button is hidden and only the finish panel remains,
                // so no new recording can start until save, cancel or re-record is chosen.
                findViewById<LinearLayout>(R.id.ll_record_finish).visibility=View.VISIBLE
                findViewById<ImageView>(R.id.iv_record_video).visibility=View.GONE
            }
        }

        findViewById<LinearLayout>(R.id.ll_cancel).setOnClickListener {
            // Deletes the just-recorded file before leaving, so cancel discards the clip.
            findViewById<VideoPreviewView>(R.id.video_view).delFile()
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_save).setOnClickListener {
            // Save only returns the controls to their idle state; unlike cancel and re-record, it
            // does not call delFile, so the file stays.
            ToastUtil.showToast(this,getString(R.string.save_success))
            findViewById<ImageView>(R.id.iv_record_video).setImageResource(R.drawable.icon_record_start_drawable)
            isRecord=false
            findViewById<LinearLayout>(R.id.ll_record_finish).visibility=View.GONE
            findViewById<ImageView>(R.id.iv_record_video).visibility=View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.ll_reset_record).setOnClickListener {
            isRecord=true
            findViewById<VideoPreviewView>(R.id.video_view).delFile()
            findViewById<VideoPreviewView>(R.id.video_view).startRecord()
            findViewById<ImageView>(R.id.iv_record_video).setImageResource(R.drawable.icon_record_stop_drawable)
            findViewById<LinearLayout>(R.id.ll_record_finish).visibility=View.GONE
            findViewById<ImageView>(R.id.iv_record_video).visibility=View.VISIBLE
        }
    }

    override fun initImmersionBar2() {
        super.initImmersionBar2()
        mImmersionBar.statusBarView(R.id.top_view)
            .fitsSystemWindows(false)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .statusBarColor(R.color.colorPrimary)
            .navigationBarColor(R.color.colorPrimary).init()
    }

    override fun init() {
        // The dialog stays up until the view calls back through the DissLoading object set below.
        showProgressDialog("","正在加载...")
        findViewById<VideoPreviewView>(R.id.video_view).setVideoPath("rtsp://192.168.100.1:554/stream_audio/h264")
        findViewById<VideoPreviewView>(R.id.video_view).setDissLoading(object :VideoPreviewView.DissLoading{
            override fun dissmiss() {
                hideProgressDialog()
            }
        })
        // The player libraries are loaded before start is called on the view.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        IjkMediaPlayer.native_profileEnd()
        findViewById<VideoPreviewView>(R.id.video_view).start()
        // Showing the title at launch also schedules its automatic hide five seconds later.
        showTitle()
        findViewById<VideoPreviewView>(R.id.video_view).setOnClickListener {
            if (showTitle){
                hideTitle()
            }else{
                showTitle()
            }
        }

    }

    private fun hideTitle(){
        showTitle=false
        // Cancels any pending auto-hide, since the bar is already being hidden here.
        handler.removeMessages(1)
        // Slides base_cl up by its own height over 300 ms; for a 120 px bar the target
        // translationY is -120, which puts it just above its laid-out position.
        findViewById<ConstraintLayout>(R.id.base_cl).animate().setDuration(300)
            .translationY(-1f*findViewById<ConstraintLayout>(R.id.base_cl).height)
    }

    private fun showTitle(){
        showTitle=true
        findViewById<ConstraintLayout>(R.id.base_cl).animate().setDuration(300)
            .translationY(0f)
        // Removing before re-sending restarts the five-second timer on each show, instead of
        // queuing several hides.
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1,5000)
    }

    // hides the title bar once the delayed message arrives
    private val handler=object :Handler(){
        // Only messages with what equal to 1 are acted on: the code that showTitle posts and that
        // hideTitle and onDestroy remove.
        override fun handleMessage(msg: Message) {
            if (msg.what==1){
                hideTitle()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // tv_wifi is updated only when Wi-Fi is on and getSSID returns a non-empty name; otherwise
        // the label keeps its current text.
        if (isWifiOpen()){
            if (getSSID().isNullOrEmpty()){

            }else{
                findViewById<TextView>(R.id.tv_wifi).text=getSSID()
            }
        }
        if (findViewById<VideoPreviewView>(R.id.video_view)!=null) {
            // Starts playback each time the activity comes to the foreground, matching the pause
            // in onPause; at launch this follows the start call in init.
            findViewById<VideoPreviewView>(R.id.video_view).start()
        }

    }

    override fun onPause() {
        super.onPause()
        if (findViewById<VideoPreviewView>(R.id.video_view)!=null) {
            findViewById<VideoPreviewView>(R.id.video_view).pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending hide message, so hideTitle is not run after the activity is destroyed.
        handler.removeMessages(1)
    }
}
