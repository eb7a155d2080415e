/*
 * Plays a live network video stream in gl_video_view and wraps it in touch controls: a title bar
 * that slides away after five seconds, a long-press popup for display modes and a centre mark, and
 * dialogs for browsing, opening and deleting saved photos and videos, plus a settings panel.
 * Playback follows the lifecycle: the stream path is set in init, onResume starts it, onPause
 * pauses it and onDestroy releases it. OpenCV is loaded on each resume, and its callback calls
 * initHists on the view. The material dialog, delete dialog and delFile share type, dataFileList
 * and materialAdapter, so a position in one always means an index into that same list.
 */
package com.yj.forhope.ui

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.BarHide
import com.yj.forhope.R
import com.yj.forhope.adapter.MaterialAdapter
import com.yj.forhope.adapter.VideoPopupAdapter
import com.yj.forhope.base.activity.BaseActivity
import com.yj.forhope.base.dialog.Dialog
import com.yj.forhope.bean.VideoBean
import com.yj.forhope.utils.DensityUtils
import com.yj.forhope.utils.FileUtil
import com.yj.forhope.utils.GridLayoutItemDecoration
import com.yj.forhope.utils.ToastUtil
import com.yj.forhope.utils.filter.Constants
import java.io.File
import kotlinx.android.synthetic.main.activity_video3.*
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class VideoActivity2 : BaseActivity() {
    override fun getLayoutId(): Int {
        // Adding the flag here keeps the display awake while this window is shown, since
        // getLayoutId is the hook where the window is first set up.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return R.layout.activity_video3
    }

    /**
     * Set to true on both exit paths, the back icon and the system back key.
     */
    private var mBackPressed = false

    /**
     * Returning false skips the base class's default bar setup; initImmersionBar2 applies the bar
     * settings instead and runs again on every focus change.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    /**
     * True while base_cl is slid into view; only showTitle() and hideTitle() change it.
     */
    private var showTitle = false

    /**
     * Starts false, so the first tap on tv_show reveals the operator panel.
     */
    private var show = false

    override fun findView() {
        tv_show.setOnClickListener {
            // The flag is flipped before the branch, so the branch shows the new state: when true,
            // both operator views appear and the icon and accessibility text switch to the hide
            // variant.
            show = !show
            if (show) {
                ll_operator.visibility = View.VISIBLE
                view_operator.visibility = View.VISIBLE
                tv_show.setImageResource(R.drawable.icon_show_drawable)
                tv_show.contentDescription = getString(R.string.hide_menu)
            } else {
                tv_show.setImageResource(R.drawable.icon_hidden_drawable)
                ll_operator.visibility = View.GONE
                view_operator.visibility = View.GONE
                tv_show.contentDescription = getString(R.string.show_menu)
            }
        }
        iv_record_video.setOnClickListener {
            startActivity(Intent(this, RecordVideoActivity::class.java))
        }
        iv_screenshots.setOnClickListener {
            // snapshotPicture reports success as a boolean, which picks the toast text.
            val isSuccess = gl_video_view.snapshotPicture()
            if (isSuccess) {
                ToastUtil.showToast(this, getString(R.string.save_picture_success))
            } else {
                ToastUtil.showToast(this, getString(R.string.save_picture_fault))
            }
        }
        tv_wifi.setOnClickListener {
            showWiFiDialog(it)
        }
        iv_material.setOnClickListener {
            showMaterialDialog()
        }
        iv_base_back.setOnClickListener {
            mBackPressed = true
            finish()
        }
        iv_set.setOnClickListener {
            showConfigDialog()
        }
    }

    override fun initImmersionBar2() {
        super.initImmersionBar2()

        // Hides both system bars and colours them; onWindowFocusChanged runs this again, so the
        // hidden state is reapplied whenever focus moves, for example around the dialogs opened
        // here.
        mImmersionBar
            .statusBarView(R.id.top_view)
            .fitsSystemWindows(false)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .statusBarColor(R.color.colorPrimary)
            .navigationBarColor(R.color.colorPrimary)
            .init()

    }

    override fun initEvent() {

    }

    /**
     * Created in init and used by the long-press and item-click listeners, so those listeners rely
     * on init having run first.
     */
    private lateinit var popupWindow: PopupWindow
    private var dataList = ArrayList<VideoBean>()
    private lateinit var adapter: VideoPopupAdapter
    override fun init() {
        // The surface is attached before the path is set; playback itself begins only when
        // onResume calls start().
        gl_video_view.setSurface(surface_view)
        gl_video_view.setVideoPath("rtsp://192.168.100.1:554/stream_audio/h264")
        val view = LayoutInflater.from(this).inflate(R.layout.popupwindow_layout, null)
        // Sized in dp and converted to pixels, 180 wide by 290 tall, so it keeps the same physical
        // size across screen densities.
        popupWindow =
            PopupWindow(
                view,
                DensityUtils.dip2px(this, 180f),
                DensityUtils.dip2px(this, 290f)
            )
        // Lets a touch outside the popup dismiss it.
        popupWindow.isOutsideTouchable = true
        // The order of these three adds fixes positions 0, 1 and 2, which the when in the
        // item-click listener maps to monochrome, pseudo colour and centre mark; reordering them
        // changes which action each icon runs.
        dataList.add(
            VideoBean(
                R.drawable.icon_monochromatic_drawable,
                getString(R.string.monochromatic)
            )
        )
        dataList.add(
            VideoBean(
                R.drawable.icon_pseudo_color_drawable,
                getString(R.string.pseudo_color)
            )
        )
        dataList.add(
            VideoBean(
                R.drawable.icon_centre_mark_drawable,
                getString(R.string.center_mark)
            )
        )
        // Three columns, so the three entries sit in one row.
        view.findViewById<RecyclerView>(R.id.rc_popup_window).layoutManager =
            GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rc_popup_window).addItemDecoration(
            GridLayoutItemDecoration(
                this,
                5,
                3
            )
        )
        adapter = VideoPopupAdapter(this, dataList, R.layout.item_popup_layout)
        view.findViewById<RecyclerView>(R.id.rc_popup_window).adapter = adapter
        // Shows the popup at the right edge of base_cl, offset 15 dp across and 3 dp down. Because
        // the long press is reported as not consumed, lifting the finger can still deliver the
        // click that toggles the title bar.
        gl_video_view.setOnLongClickListener {
            popupWindow.showAtLocation(
                base_cl,
                Gravity.RIGHT,
                DensityUtils.dip2px(this, 15f),
                DensityUtils.dip2px(this, 3f)
            )
            return@setOnLongClickListener false
        }

        adapter.setOnItemClickListener {
            // The position is an index into dataList; any other index falls through to the else
            // branch and only shows a toast.
            when (it) {
                0 -> {
                    showMonochromeDialog()
                }
                1 -> {
                    showPseudoColorDialog()
                }
                2 -> {
                    // The flag and iv_center_tag's visibility change together, so each tap on the
                    // centre-mark entry alternates the marker.
                    showCenterTag = !showCenterTag
                    iv_center_tag.visibility = if (showCenterTag) View.VISIBLE else View.GONE
                }
                else -> {
                    ToastUtil.showToast(this, getString(R.string.is_perfect))
                }
            }
            // Runs after every branch, so any choice closes the popup.
            popupWindow.dismiss()
            false
        }
        // Loads the ijkplayer native libraries; the Once form makes a repeat call in the same
        // process a no-op.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        IjkMediaPlayer.native_profileEnd()
        // The title starts visible, which also schedules its auto-hide five seconds later.
        showTitle()
        // A tap on the video alternates the title bar between shown and hidden.
        gl_video_view.setOnClickListener {
            if (showTitle) {
                hideTitle()
            } else {
                showTitle()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the hidden-bar setup each time the window gains or loses focus.
        initImmersionBar2()

    }

    override fun onBackPressed() {
        mBackPressed = true
        super.onBackPressed()
    }

    /**
     * Starts false, so the first choice of the centre-mark entry shows the marker.
     */
    private var showCenterTag = false
    /**
     * Created with the thread's default looper while the activity is constructed on the main
     * thread; what 1 is the only message it handles, and that message hides the title.
     */
    private val handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                1 -> hideTitle()
            }
        }
    }

    private fun hideTitle() {
        showTitle = false
        // Drops any pending auto-hide, because the bar is already hiding.
        handler.removeMessages(1)
        // Slides the bar up by its own height over 300 ms; for a bar 120 px tall, translationY
        // ends at -120.
        base_cl.animate().setDuration(300).translationY(-base_cl.height * 1f)
    }

    private fun showTitle() {
        showTitle = true
        base_cl.animate().setDuration(300).translationY(0f)
        // Removing the pending message before posting a new one restarts the countdown on each
        // show, rather than stacking several hide messages.
        handler.removeMessages(1)
        // 5 * 1000 gives a 5000 ms delay before hideTitle runs.
        handler.sendEmptyMessageDelayed(1,5 * 1000)
    }

    /**
     * Opens a dialog 60% of the screen wide and 40% tall. Each button passes one type code to
     * gl_video_view and closes the dialog; codes 2 and 11 are reachable only from this dialog.
     */
    private fun showMonochromeDialog() {
        Dialog.Builder(this)
            .setDialogView(R.layout.dialog_monochromatic_layout)
            .setScreenHeightP(0.4f)
            .setScreenWidthP(0.6f)
            .setGravity(Gravity.CENTER)
            .setWindowBackgroundP(0.2f)
            .setCancelable(true)
            .setCancelableOutSide(true)
            .setBuildChildListener { dialog, v, layoutRes ->
                v.findViewById<TextView>(R.id.tv_rgb).setOnClickListener {
                    // These type codes are shared with showPseudoColorDialog, so 1, 9 and 10
                    // select the same mode from either dialog.
                    gl_video_view.setType(1)
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_gray).setOnClickListener {
                    // Codes 2 and 11, here and below, appear in no other dialog.
                    gl_video_view.setType(2)
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_red).setOnClickListener {
                    gl_video_view.setType(9)
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_green).setOnClickListener {
                    gl_video_view.setType(10)
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_blue).setOnClickListener {
                    gl_video_view.setType(11)
                    dialog.dismiss()
                }
            }
            .show()
    }

    /**
     * Same pattern as showMonochromeDialog, but 70% wide; codes 12, 13 and 14 are reachable only
     * from this dialog.
     */
    private fun showPseudoColorDialog() {
        Dialog.Builder(this)
            .setDialogView(R.layout.dialog_pseudo_layout)
            .setScreenHeightP(0.4f)
            .setScreenWidthP(0.7f)
            .setGravity(Gravity.CENTER)
            .setWindowBackgroundP(0.2f)
            .setCancelable(true)
            .setCancelableOutSide(true)
            .setBuildChildListener { dialog, v, layoutRes ->
                v.findViewById<TextView>(R.id.tv_pseudo_rgb).setOnClickListener {
                    gl_video_view.setType(1)
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_pseudo_cyan).setOnClickListener {
                    gl_video_view.setType(12)
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_pseudo_green).setOnClickListener {
                    gl_video_view.setType(10)
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_pseudo_yellow).setOnClickListener {
                    gl_video_view.setType(13)
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_pseudo_orange).setOnClickListener {
                    gl_video_view.setType(14)
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_pseudo_red).setOnClickListener {
                    gl_video_view.setType(9)
                    dialog.dismiss()
                }
            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        // initDebug tries the OpenCV build packed inside the app. If that fails, initAsync loads
        // it through OpenCV Manager and calls back later; if it succeeds, the callback is called
        // at once with SUCCESS. Either way, initHists runs only after a successful load.
        if (!OpenCVLoader.initDebug()) {
            Log.d("--------------111","Internal OpenCV library not found. Using OpenCV Manager for initialization")
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, mLoaderCallback)
        } else {
            Log.d("--------------1112222","OpenCV library found inside package. Using it!")
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
        }

        // tv_wifi is updated only when Wi-Fi is on and an SSID is reported; otherwise it keeps
        // whatever text it had.
        if (isWifiOpen()) {
            if (!getSSID().isNullOrEmpty()) {
                tv_wifi.text = getSSID()
            }
        }

        // Called on every resume and paired with pause() in onPause, so the stream stops while the
        // activity is in the background.
        if (gl_video_view != null) {
            gl_video_view.start()
        }

    }

    /**
     * A field initialiser, so it exists before the first onResume uses it. A SUCCESS status builds
     * the histograms; any other status goes to the base class's handling.
     */
    private val mLoaderCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            when (status) {
                LoaderCallbackInterface.SUCCESS -> gl_video_view.initHists()
                else -> super.onManagerConnected(status)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (gl_video_view != null) {
            gl_video_view.pause()
        }
    }

    /**
     * Kept across openings of the material dialog, so it reopens on the last tab used.
     */
    var type = 1 //1图片 2视频
    lateinit var materialAdapter: MaterialAdapter
    /**
     * The list the material adapter shows; item-click, delete and delFile all index into it by
     * adapter position.
     */
    var dataFileList = ArrayList<String>()
    private fun showMaterialDialog() {
        Dialog.Builder(this)
            .setDialogView(R.layout.dialog_material_layout)
            .setWindowBackgroundP(0.5f)
            .setScreenHeightP(0.8f)
            .setScreenWidthP(0.5f)
            .setGravity(Gravity.CENTER)
            .setWindowBackgroundP(0.3f)
            .setCancelable(true)
            .setCancelableOutSide(true)
            .setBuildChildListener { dialog, v, layoutRes ->
                dataFileList.clear()
                // Both folders are read once per opening. Later tab switches reuse these
                // snapshots, filtered by File.exists, so files deleted since the dialog opened are
                // left out after a switch.
                val imageNames = FileUtil.getImageNames(Constants.foldePath + File.separator + "photo")
                val videos = FileUtil.getVideos(Constants.foldePath + File.separator + "video")
                // The first tab shown follows type, and only that tab's TextView is marked
                // selected.
                if (type == 1) {
                    v.findViewById<TextView>(R.id.tv_photo).isSelected = true
                    dataFileList.addAll(imageNames)
                } else {
                    v.findViewById<TextView>(R.id.tv_video).isSelected = true
                    dataFileList.addAll(videos)
                }
                v.findViewById<RecyclerView>(R.id.rc_material).layoutManager =
                    GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
                // A new adapter is built on each dialog opening, so materialAdapter always refers to
                // the most recently opened dialog's list.
                materialAdapter = MaterialAdapter(this, dataFileList, R.layout.item_material_layout)
                materialAdapter.setType(type)
                v.findViewById<RecyclerView>(R.id.rc_material).addItemDecoration(
                    GridLayoutItemDecoration(
                        this,
                        17,
                        2
                    )
                )
                v.findViewById<RecyclerView>(R.id.rc_material).adapter = materialAdapter
                v.findViewById<TextView>(R.id.tv_photo).setOnClickListener {
                    // Tapping the tab that is already active does nothing, so the list is not
                    // rebuilt.
                    if (type == 1)
                        return@setOnClickListener
                    v.findViewById<TextView>(R.id.tv_photo).isSelected = true
                    v.findViewById<TextView>(R.id.tv_video).isSelected = false
                    type = 1
                    dataFileList.clear()
                    dataFileList.addAll(imageNames.filter { File(it).exists() })
                    materialAdapter.setType(1)
                    materialAdapter.notifyDataSetChanged()
                }
                v.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_video).setOnClickListener {
                    if (type == 2)
                        return@setOnClickListener
                    v.findViewById<TextView>(R.id.tv_photo).isSelected = false
                    v.findViewById<TextView>(R.id.tv_video).isSelected = true
                    type = 2
                    dataFileList.clear()
                    dataFileList.addAll(videos.filter { File(it).exists() })
                    materialAdapter.setType(2)
                    materialAdapter.notifyDataSetChanged()
                }
                // Closes the dialog, then opens the tapped item. A photo passes only its path; a
                // video passes the whole dataFileList and the tapped index.
                materialAdapter.setOnItemClickListener {
                    dialog.dismiss()
                    if (type == 1) {
                        startActivity(
                            Intent(this, MaxPhotoActivity::class.java).putExtra(
                                "path",
                                dataFileList[it]
                            )
                        )
                    }else{
                        startActivity(Intent(this, VideoPlayActivity2::class.java).putExtra("video_list", dataFileList).putExtra("position",it))
                    }
                    false
                }
                // The delete icon opens a confirmation with the item's position.
                materialAdapter.setOnDelClick {
                    showDelDialog(it)
                }
            }
            .show()
    }

    /**
     * The position is captured when the dialog opens, and dataFileList[position] is read only when
     * confirm is pressed, so the list must not change in between for the right file to be deleted.
     */
    fun showDelDialog(position: Int) {
        Dialog.Builder(this)
            .setDialogView(R.layout.dialog_delete_file_layout)
            .setScreenWidthP(0.7f)
            .setGravity(Gravity.CENTER)
            .setWindowBackgroundP(0.4f)
            .setCancelable(true)
            .setCancelableOutSide(true)
            .setBuildChildListener { dialog, v, layoutRes ->
                v.findViewById<TextView>(R.id.tv_del_cancel).setOnClickListener {
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_del_confirm).setOnClickListener {
                    dialog.dismiss()
                    delFile(dataFileList[position], position)
                }
            }
            .show()
    }

    /**
     * Changes the list and adapter only when the file exists and File.delete returns true;
     * otherwise nothing changes. For example, with [a, b, c] and position 1, b is deleted from
     * disk and the list becomes [a, c].
     */
    fun delFile(path: String, position: Int) {
        val file = File(path)
        if (file.exists()) {
            if (file.delete()) {
                materialAdapter.notifyItemRemoved(position)
                dataFileList.removeAt(position)
                materialAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Opens a two-tab settings dialog with the quality tab selected at first. The password tab
     * hides ll_quality and shows the name and password rows; the quality tab reverses that.
     * Confirm and close only dismiss the dialog.
     */
    private fun showConfigDialog() {
        Dialog.Builder(this)
            .setDialogView(R.layout.dialog_config_layout)
            .setScreenWidthP(0.7f)
            .setGravity(Gravity.CENTER)
            .setWindowBackgroundP(0.4f)
            .setCancelable(true)
            .setCancelableOutSide(true)
            .setBuildChildListener { dialog, v, layoutRes ->

                v.findViewById<TextView>(R.id.tv_qualitys).isSelected = true
                v.findViewById<TextView>(R.id.tv_password).setOnClickListener {
                    v.findViewById<TextView>(R.id.tv_password).isSelected = true
                    v.findViewById<TextView>(R.id.tv_qualitys).isSelected = false
                    v.findViewById<LinearLayout>(R.id.ll_quality).visibility = View.GONE
                    v.findViewById<LinearLayout>(R.id.ll_name).visibility = View.VISIBLE
                    v.findViewById<LinearLayout>(R.id.ll_password).visibility = View.VISIBLE
                }
                v.findViewById<TextView>(R.id.tv_qualitys).setOnClickListener {
                    v.findViewById<TextView>(R.id.tv_password).isSelected = false
                    v.findViewById<TextView>(R.id.tv_qualitys).isSelected = true
                    v.findViewById<LinearLayout>(R.id.ll_quality).visibility = View.VISIBLE
                    v.findViewById<LinearLayout>(R.id.ll_name).visibility = View.GONE
                    v.findViewById<LinearLayout>(R.id.ll_password).visibility = View.GONE
                }
                v.findViewById<TextView>(R.id.tv_config_confirm).setOnClickListener {
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_update_name).setOnClickListener {
                    dialog.dismiss()
                    // 0 selects the new-name title in showUpdateDialog; the password button below
                    // passes 1.
                    showUpdateDialog(0)
                }
                v.findViewById<TextView>(R.id.tv_update_password).setOnClickListener {
                    dialog.dismiss()
                    showUpdateDialog(1)
                }
                v.findViewById<ImageView>(R.id.iv_config_close).setOnClickListener {
                    dialog.dismiss()
                }

            }
            .show()
    }

    /**
     * A position of 0 shows the new-name title and any other value shows the new-password title;
     * both buttons only dismiss the dialog.
     */
    fun showUpdateDialog(position: Int) {
        Dialog.Builder(this)
            .setDialogView(R.layout.dialog_config_reset_layout)
            .setScreenWidthP(0.7f)
            .setGravity(Gravity.CENTER)
            .setWindowBackgroundP(0.4f)
            .setCancelable(true)
            .setCancelableOutSide(true)
            .setBuildChildListener { dialog, v, layoutRes ->
                v.findViewById<TextView>(R.id.tv_dialog_title).text =
                    if (position == 0) getString(R.string.input_new_name) else getString(R.string.input_new_password)
                v.findViewById<TextView>(R.id.tv_config_cancel).setOnClickListener {
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_dialog_join).setOnClickListener {
                    dialog.dismiss()
                }
            }
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player view before profiling ends.
        gl_video_view.release(true)
        IjkMediaPlayer.native_profileEnd()
        // Drops any pending auto-hide so hideTitle cannot run on base_cl after the activity is
        // destroyed.
        handler.removeMessages(1)
    }

}
