/*
 * Plays a live stream in a VideoPreviewView2 and surrounds it with controls: a toggled operator
 * panel, a screenshot button, a button that opens RecordVideoActivity and a label that opens the
 * Wi-Fi dialog. init builds a grid popup of tool entries and hands the preview view the
 * SurfaceView that the iv_set button shows and hides. It then sets the stream path and starts
 * playback. Each onResume initialises OpenCV and, once it is ready, calls initHists on the
 * preview. The mBackPressed flag ties back navigation to onStop, which releases the preview only
 * when the user is leaving, and touches that no view handles are forwarded to the preview view.
 */
package com.yj.forhope.ui

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.BarHide
import com.yj.forhope.R
import com.yj.forhope.adapter.VideoPopupAdapter
import com.yj.forhope.base.activity.BaseActivity
import com.yj.forhope.bean.VideoBean
import com.yj.forhope.filter.helper.MagicFilterType
import com.yj.forhope.utils.DensityUtils
import com.yj.forhope.utils.GridLayoutItemDecoration
import com.yj.forhope.utils.SlideGpuFilterGroup
import com.yj.forhope.utils.ToastUtil
import com.yj.forhope.utils.weight.VideoPreviewView2
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class VideoActivity : BaseActivity() {
    private lateinit var  popupWindow: PopupWindow
    private lateinit var  adapter: VideoPopupAdapter

    private var show=false //是否显示操作栏
    /**
     * Set by the back arrow and by the system back key, and read in onStop. Leaving through home
     * or opening RecordVideoActivity keeps it false, so the preview is not released in those
     * cases.
     */
    private var mBackPressed = false//是否点击返回键
    private var showHist=false //是否显示直方图

    override fun getLayoutId(): Int {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return R.layout.activity_video2
    }

    override fun initEvent() {

    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun findView() {
        findViewById<TextView>(R.id.tv_show).setOnClickListener {
            // The flag is flipped first; true shows ll_operator and relabels tv_show, so the next
            // tap hides the panel again.
            show=!show
            if (show){
                findViewById<LinearLayout>(R.id.ll_operator).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_show).text="隐藏"
            }else{
                findViewById<TextView>(R.id.tv_show).text="显示"
                findViewById<LinearLayout>(R.id.ll_operator).visibility=View.GONE
            }
        }

        findViewById<ImageView>(R.id.iv_record_video).setOnClickListener {
            startActivity(Intent(this,RecordVideoActivity::class.java))
        }
        findViewById<ImageView>(R.id.iv_screenshots).setOnClickListener {
            // snapshotPicture reports its result as a Boolean, and that value alone picks the
            // success or failure toast.
            if (findViewById<VideoPreviewView2>(R.id.view_preview).snapshotPicture()) ToastUtil.showToast(this,"保存图片成功") else ToastUtil.showToast(this,"保存图片失败")
        }
        findViewById<TextView>(R.id.tv_wifi).setOnClickListener {
            showWiFiDialog(it)
        }
        findViewById<ImageView>(R.id.iv_base_back).setOnClickListener {
            // Set before finish, so the coming onStop releases the preview view.
            mBackPressed=true
            finish()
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


    /**
     * Item list for the popup grid; init adds the entries in display order.
     */
    private var dataList= ArrayList<VideoBean>()

    override fun init() {
  
        val contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_layout, null)
        // Width follows the content, and the height is 290 passed through dip2px;
        // isOutsideTouchable makes touches outside the popup reach it.
        popupWindow= PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(this,290f))
        popupWindow.isOutsideTouchable=true

        // Fourteen entries in three columns give four full rows and a last row of two.
        dataList.add(VideoBean(R.drawable.icon_histogram, "亮度直方图"))
        dataList.add(VideoBean(R.drawable.icon_monochromatic, "单色"))
        dataList.add(VideoBean(R.drawable.icon_pseudo_color, "伪色"))
        dataList.add(VideoBean(R.drawable.icon_auxiliary_focus, "辅助对焦"))
        dataList.add(VideoBean(R.drawable.icon_zebra_crossing, "斑马线"))
        dataList.add(VideoBean(R.drawable.icon_safe, "安全框"))
        dataList.add(VideoBean(R.drawable.icon_centre_mark, "中心标记"))

        dataList.add(VideoBean(R.drawable.icon_lut, "Lut"))
        dataList.add(VideoBean(R.drawable.icon_focusing, "调焦"))
        dataList.add(VideoBean(R.drawable.icon_shutter, "快门"))
        dataList.add(VideoBean(R.drawable.icon_aperture, "光圈"))
        dataList.add(VideoBean(R.drawable.icon_panoramic_view, "全景拍摄"))
        dataList.add(VideoBean(R.drawable.icon_time_delay, "延时拍摄"))

        dataList.add(VideoBean(R.drawable.icon_wide_angle, "超广角"))

        // Vertical grid, three items wide, not reversed.
        contentView.findViewById<RecyclerView>(R.id.rc_popup_window).layoutManager=
            GridLayoutManager(this,3,RecyclerView.VERTICAL,false)
        contentView.findViewById<RecyclerView>(R.id.rc_popup_window).addItemDecoration(
            GridLayoutItemDecoration(this,5,3))
        adapter= VideoPopupAdapter(this,dataList,R.layout.item_popup_layout)
        contentView.findViewById<RecyclerView>(R.id.rc_popup_window).adapter=adapter


        // The surface is handed over before the path is set and playback starts.
        findViewById<VideoPreviewView2>(R.id.view_preview).setSurface(findViewById(R.id.surface_view))
        findViewById<VideoPreviewView2>(R.id.view_preview).setVideoPath("rtsp://192.168.100.1:554/stream_audio/h264")

        // The player libraries are loaded before start is called on the preview view.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")

        findViewById<VideoPreviewView2>(R.id.view_preview).start()

        findViewById<VideoPreviewView2>(R.id.view_preview).setOnFilterChangeListener(
            object :SlideGpuFilterGroup.OnFilterChangeListener{
                override fun onFilterChange(type: MagicFilterType) {
                    // The toast is posted with runOnUiThread, so it runs on the main thread
                    // whichever thread calls onFilterChange; it shows the string form of type.
                    runOnUiThread(object:Runnable{
                        override fun run() {
                            ToastUtil.showToast(this@VideoActivity,""+type)
                        }
                    })
                }
            })

        findViewById<ImageView>(R.id.iv_set).setOnClickListener {
            // Visibility follows the flag: VISIBLE when true and GONE when false, so a hidden
            // surface also takes no layout space.
            showHist=!showHist
            findViewById<SurfaceView>(R.id.surface_view).visibility=if (showHist) View.VISIBLE else View.GONE
        }
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The bar settings are applied again on every focus change, whether the window gains or
        // loses focus.
        initImmersionBar2()
    }

    /**
     * Only SUCCESS triggers initHists; any other status goes to the default handling in
     * BaseLoaderCallback.
     */
    private val mLoaderCallback=object : BaseLoaderCallback(this){
        override fun onManagerConnected(status: Int) {
            when(status){
                LoaderCallbackInterface.SUCCESS ->{
                    findViewById<VideoPreviewView2>(R.id.view_preview).initHists()
                }
                else -> super.onManagerConnected(status)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // initDebug looks for the library packaged with the app. If it is missing, initAsync asks
        // OpenCV Manager for version 3.0.0 and the callback runs later; otherwise the callback is
        // called at once with SUCCESS. Both paths run on every resume, so initHists can be called
        // more than once during the activity's life.
        if (!OpenCVLoader.initDebug()){
            Log.d("--------------111","Internal OpenCV library not found. Using OpenCV Manager for initialization")
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0,this,mLoaderCallback)
        }else{
            Log.d("--------------1112222","OpenCV library found inside package. Using it!")
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
        }

        // tv_wifi is updated only when Wi-Fi is on and getSSID returns a non-empty name; otherwise
        // the label keeps its current text.
        if (isWifiOpen()){
            if (getSSID().isNullOrEmpty()){

            }else{
                findViewById<TextView>(R.id.tv_wifi).text=getSSID()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs only after a back press, so stopping because RecordVideoActivity came to the front
        // keeps the preview.
        if (mBackPressed) findViewById<VideoPreviewView2>(R.id.view_preview).release(true)
    }

    override fun onBackPressed() {
        // Marks the exit before the default handling finishes the activity, so the later onStop
        // releases the preview.
        mBackPressed=true
        super.onBackPressed()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Each touch that reaches the activity without being handled by its views goes to the
        // preview view's onTouch, and returning true reports it as consumed.
        findViewById<VideoPreviewView2>(R.id.view_preview).onTouch(event);
        return true;
    }
}
