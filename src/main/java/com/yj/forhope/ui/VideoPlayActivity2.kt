/*
 * Plays a list of video paths passed in the intent, starting at a given index, with play/pause,
 * 5-second seek and previous/next controls. init reads the "video_list" and "position" extras,
 * wires the buttons and plays the chosen entry through start, while the position field tracks
 * which entry is current. A handler loop started in init rewrites the title with the elapsed time
 * every 500 ms until onDestroy removes its messages. onPause and onResume pause and restart
 * playback.
 */
package com.yj.forhope.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.WindowManager
import android.widget.TextView

import com.gyf.immersionbar.BarHide
import com.yj.forhope.R
import com.yj.forhope.base.activity.BaseActivity
import com.yj.forhope.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_video_play2.*

class VideoPlayActivity2 :BaseActivity() {
    private var videoList = ArrayList<String>()
    private var position=0
    // Refreshes the elapsed-time title every 500 ms
    @SuppressLint("HandlerLeak")
    private val uiHandler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // currentPosition is in milliseconds, so dividing by 1000 gives whole seconds;
                    // for example, 83500 ms becomes 83, shown as "01:23".
                    updateTextViewWithTimeFormat(tv_base_title,video_view.currentPosition/1000)
                    // Reposting the same message keeps the loop alive; only removeMessages(0) in
                    // onDestroy ends it.
                    sendEmptyMessageDelayed(0,500)
                }
            }
        }
    }
    override fun getLayoutId(): Int {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return R.layout.activity_video_play2
    }

    override fun findView() {
        iv_base_back.setOnClickListener {
            finish()
        }
    }
    override fun isImmersionBarEnabled():Boolean{
        return false
    }
    override fun initImmersionBar2() {
        super.initImmersionBar2()
        mImmersionBar.statusBarView(R.id.top_view)
            .fitsSystemWindows(false)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .statusBarColor(R.color.colorPrimary)
            .navigationBarColor(R.color.colorPrimary)
            .init()
    }
    override fun initEvent() {
    }

    override fun init() {
        uiHandler.sendEmptyMessageDelayed(0,500)
        // Restores the play icon at the end of a video, so the next tap on iv_play starts it
        // again.
        video_view.setOnCompletionListener {
            iv_play.setImageResource(R.drawable.icon_video_play_drawable)
        }
        // start already follows setVideoURI, so the pause icon is shown once the video is ready.
        video_view.setOnPreparedListener {
            iv_play.setImageResource(R.drawable.icon_video_pause_drawable)
        }
        iv_play.setOnClickListener {
            if (video_view.isPlaying){
                iv_play.setImageResource(R.drawable.icon_video_play_drawable)
                video_view.pause()
            }else{
                iv_play.setImageResource(R.drawable.icon_video_pause_drawable)
                video_view.start()
            }
        }
        iv_fast_forward.setOnClickListener {
            // Seeks only when the target stays before the end; within the last 5 seconds the tap
            // does nothing.
            if (video_view.currentPosition+5000<video_view.duration){
                video_view.seekTo(video_view.currentPosition+5000)
            }
        }
        iv_retreat_quickly.setOnClickListener {
            // Seeks back only when the target stays above zero; within the first 5 seconds the tap
            // does nothing.
            if (video_view.currentPosition-5000>0){
                video_view.seekTo(video_view.currentPosition-5000)
            }
        }
        iv_last_video.setOnClickListener {
            // The previous and next checks keep position inside the list, so taps at either end
            // are ignored.
            if (position-1>=0){
                position-=1
                start(videoList.get(position))
            }
        }
        iv_next_video.setOnClickListener {
            if ((position+1)<videoList.size){
                position+=1
                start(videoList.get(position))
            }
        }
        videoList.clear()
        // The !! on the next line throws if the "video_list" extra is absent.
        val list = intent.getStringArrayListExtra("video_list")
        Log.e("--------本地资源",list!!.size.toString())
        position = intent.getIntExtra("position",0)
        videoList.addAll(list)
        // A position at or past the end, such as 3 for a three-item list, shows an error toast and
        // closes the screen.
        if (videoList.size>position){
            start(videoList.get(position))
        }else{
            ToastUtil.showToast(this,"获取资源出错了")
            finish()
        }


    }

    private fun start(path:String) {
        val uri = Uri.parse(path)
        //使用VideoView控件，调用本地方法，设置VideoView视频来源
        video_view.setVideoURI(uri)
        //调用start()方法开始播放
        video_view.start()
    }

    // Splits seconds into hours, minutes and seconds, adding hours only when they are non-zero;
    // for example, 3725 gives "01:02:05".
    private fun updateTextViewWithTimeFormat(textView: TextView, second: Int) {
        val hh = second / 3600
        val mm = second % 3600 / 60
        val ss = second % 60
        val str = if (hh != 0) {
            String.format("%02d:%02d:%02d", hh, mm, ss)
        } else {
            String.format("%02d:%02d", mm, ss)
        }
        textView.text = str
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the 500 ms refresh so it no longer touches this screen's views.
        uiHandler.removeMessages(0)
    }

    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    override fun onResume() {
        super.onResume()
        // Also resumes playback whenever the screen returns from the background.
        video_view.start()
        if (isWifiOpen()){
            if (!getSSID().isNullOrEmpty()){
                tv_wifi.text = getSSID()
            }
        }
    }
}
