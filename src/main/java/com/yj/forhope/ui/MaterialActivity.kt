/*
 * Lists photo and video files from two folders under Constants.foldePath in a two-column grid,
 * with two tabs that swap the contents of dataList and the adapter's type between 1 for photos and
 * 2 for videos. The type field decides both what a tab click reloads and what an item tap opens:
 * MaxPhotoActivity for a photo, or VideoPlayActivity2 for an .mp4 video. A delete request from the
 * adapter passes through a confirmation dialog to delFile, which removes the file on disk and then
 * its entry. The code edits dataList in place and then notifies the adapter.
 */
package com.yj.forhope.ui

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yj.forhope.R
import com.yj.forhope.adapter.MaterialAdapter
import com.yj.forhope.base.activity.BaseActivity
import com.yj.forhope.base.adapter.base.ItemClickListener
import com.yj.forhope.base.dialog.Dialog
import com.yj.forhope.base.dialog.IDialog
import com.yj.forhope.utils.FileUtil
import com.yj.forhope.utils.GridLayoutItemDecoration
import com.yj.forhope.utils.ToastUtil
import com.yj.forhope.utils.filter.Constants

import java.io.File

class MaterialActivity : BaseActivity() {

    /**
     * Backing list for the grid, cleared and refilled on each tab switch. Positions reported by
     * the adapter index into it.
     */
    var dataList = ArrayList<String>()
    private lateinit var adapter : MaterialAdapter
    /**
     * Set to 1 for the photo tab and 2 for the video tab. It starts at 1 to match the photo tab
     * that init selects.
     */
    private var type = 1

    override fun findView() {
        findViewById<ImageView>(R.id.iv_base_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_base_title).text = getString(R.string.material)
        findViewById<TextView>(R.id.tv_wifi).setOnClickListener {
            showWiFiDialog(it)
        }
        findViewById<ImageView>(R.id.iv_wifi).setOnClickListener {
            startActivity(Intent(this,WifiActivity::class.java))
        }


    }

    override fun init() {
        findViewById<TextView>(R.id.tv_photo).isSelected = true
        dataList.clear()
        // Both lists are read from disk once, here. Switching tabs copies from these lists, less the
        // files deleted since, so files added later appear only when the activity is created again.
        val photoList = FileUtil.getImageNames(Constants.foldePath +"/photo")
        val videoList = FileUtil.getVideos(Constants.foldePath +"/video")
        dataList.addAll(photoList)
        findViewById<RecyclerView>(R.id.rc_material).layoutManager = GridLayoutManager(this,2,RecyclerView.VERTICAL,false)
        adapter = MaterialAdapter(this,dataList,R.layout.item_material_layout)
        adapter.setType(1)
        findViewById<RecyclerView>(R.id.rc_material).addItemDecoration(
            GridLayoutItemDecoration(this, 17, 2)
        )
        findViewById<RecyclerView>(R.id.rc_material).adapter=adapter

        findViewById<TextView>(R.id.tv_photo).setOnClickListener {
            // A click on the tab that is already active returns at once, so the list is not
            // rebuilt and the grid is not refreshed.
            if (type == 1)return@setOnClickListener
            findViewById<TextView>(R.id.tv_photo).isSelected = true
            findViewById<TextView>(R.id.tv_video).isSelected = false
            type = 1
            dataList.clear()
            dataList.addAll(photoList.filter { File(it).exists() })
            adapter.setType(1)
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_video).setOnClickListener {
            if (type == 2)return@setOnClickListener
            findViewById<TextView>(R.id.tv_photo).isSelected = false
            findViewById<TextView>(R.id.tv_video).isSelected = true
            type = 2
            dataList.clear()
            dataList.addAll(videoList.filter { File(it).exists() })
            adapter.setType(2)
            adapter.notifyDataSetChanged()
        }

        // Setting this listener again replaces the one set in findView if that ran first; both
        // open the same Wi-Fi dialog.
        findViewById<TextView>(R.id.tv_wifi).setOnClickListener {
            showWiFiDialog(it)
        }

        adapter.setOnItemClickListener(object : ItemClickListener {
            // The return value is false for every tap, whichever tab is showing.
            override fun onItemClick(position: Int): Boolean {
                if (type == 1){
                    startActivity(
                        Intent(
                            this@MaterialActivity,
                            MaxPhotoActivity::class.java
                        ).putExtra("path", dataList[position])
                    )
                }else{
                    // Only paths ending in .mp4 open the player, which receives the whole current
                    // list together with the tapped index, for example index 2 of a five-item
                    // list. Any other file in the video tab shows a toast instead.
                    if (dataList[position].endsWith(".mp4")) {
                        startActivity(
                            Intent(this@MaterialActivity, VideoPlayActivity2::class.java)
                                .putExtra("video_list", dataList)
                                .putExtra("position", position)
                        )
                    } else {
                        ToastUtil.showToast(this@MaterialActivity, getString(R.string.video_type_fail))
                    }
                }
                return false
            }

        })
        // Delete requests go through the confirmation dialog rather than removing the file
        // directly.
        adapter.setOnDelClick(object : MaterialAdapter.OnDelClick{
            override fun del(position: Int) {
                showDelDialog(position)
            }

        })

    }
    /**
     * Runs on every resume, so the label also updates after a return from WifiActivity. It stays
     * unchanged when Wi-Fi is off or the name is empty.
     */
    override fun onResume() {
        super.onResume()
        if (isWifiOpen()){
            if (!getSSID().isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_wifi).text=getSSID()
            }
        }
    }

    /**
     * The path is read only when confirm is pressed, using the position captured when the dialog
     * opened. It therefore indexes dataList as it stands at that moment.
     */
    private fun showDelDialog(position: Int) {
        Dialog.Builder(this).setDialogView(R.layout.dialog_delete_file_layout)
            .setScreenWidthP(0.7f)
            .setGravity(Gravity.CENTER)
            .setWindowBackgroundP(0.4f)
            .setCancelable(true)
            .setCancelableOutSide(true)
            .setBuildChildListener(object : IDialog.OnBuildListener {
                override fun onBuildChildView(dialog : IDialog?, view: View?, layoutRes : Int)  {
                    view!!.findViewById<TextView>(R.id.tv_del_cancel).setOnClickListener {
                        dialog!!.dismiss()
                    }
                    view.findViewById<TextView>(R.id.tv_del_confirm).setOnClickListener {
                        dialog!!.dismiss()
                        delFile(dataList[position],position)
                    }
                }
            })
            .show()
    }

    /**
     * When the file is missing or delete() returns false, nothing changes and the entry stays
     * visible. On success, notifyItemRemoved is sent before the entry leaves dataList, and
     * notifyDataSetChanged then rebinds the whole grid. photoList and videoList still hold the
     * path, and the exists() filter drops it on the next tab switch.
     */
    fun delFile(path:String,position: Int){
        val file = File(path)
        if (file.exists() && file.delete()){
            adapter.notifyItemRemoved(position)
            dataList.removeAt(position)
            adapter.notifyDataSetChanged()
        }
    }
    override fun getLayoutId() = R.layout.activity_material
    override fun initEvent() {

    }

}
