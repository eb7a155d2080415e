/*
 * Displays one image from the file path in the "path" extra in a zoomable PhotoView, as
 * MaterialActivity sends for a photo tap. The back arrow finishes the activity.
 */
package com.yj.forhope.ui

import android.net.Uri
import android.widget.ImageView
import android.widget.TextView

import com.yj.forhope.R
import com.yj.forhope.base.activity.BaseActivity
import com.yj.forhope.photoview.PhotoView

import java.io.File

class MaxPhotoActivity : BaseActivity() {
    override fun findView() {
        findViewById<ImageView>(R.id.iv_base_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_base_title).text = getString(R.string.material_details)
    }

    override fun init() {
        // A missing "path" extra gives a null path, which the File constructor rejects.
        val file = File(intent.getStringExtra("path"))
        findViewById<PhotoView>(R.id.photo_view).setImageURI(Uri.fromFile(file))
    }

    override fun initEvent() {

    }
    override fun getLayoutId() = R.layout.activity_max_photo
}
