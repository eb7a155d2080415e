/*
 * Shows the settings screen: a back arrow that finishes the activity, a title, and a Wi-Fi area
 * whose label opens the inherited Wi-Fi dialog and whose icon starts WifiActivity. Each time the
 * screen resumes, the label is set to the current network name when Wi-Fi is on, so a network
 * chosen in WifiActivity shows on return. A separate reset dialog builder picks its prompt from a
 * position code.
 */
package com.yj.forhope.ui

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.yj.forhope.R
import com.yj.forhope.base.activity.BaseActivity
import com.yj.forhope.base.dialog.Dialog
import com.yj.forhope.base.dialog.IDialog

class ConfigurationActivity : BaseActivity() {
    override fun findView() {
        findViewById<ImageView>(R.id.iv_base_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_base_title).text = getString(R.string.set)
        findViewById<TextView>(R.id.tv_wifi).setOnClickListener {
            showWiFiDialog(it)
        }
        findViewById<ImageView>(R.id.iv_wifi).setOnClickListener {
            startActivity(Intent(this,WifiActivity::class.java))
        }
    }

    override fun init() {
    }

    override fun initEvent() {

    }

    /**
     * 0 修改wifi名称
     * 1 修改wifi密码
     */
    private fun showDelDialog(position: Int) {
        // Builds a centred dialog 70% of the screen wide over a 0.4 background setting, closable
        // by back or by a touch outside it.
        Dialog.Builder(this).setDialogView(R.layout.dialog_config_reset_layout)
            .setScreenWidthP(0.7f)
            .setGravity(Gravity.CENTER)
            .setWindowBackgroundP(0.4f)
            .setCancelable(true)
            .setCancelableOutSide(true)
            .setBuildChildListener(object : IDialog.OnBuildListener {
                // Position 0 selects the new-name prompt, and any other value, such as 1, selects
                // the new-password prompt. Both the cancel and the join buttons only dismiss the
                // dialog.
                override fun onBuildChildView(dialog : IDialog?, view: View?, layoutRes : Int)  {
                    view!!.findViewById<TextView>(R.id.tv_dialog_title).text =
                        if(position == 0) getString(R.string.input_new_name) else getString(
                            R.string.input_new_password
                        )
                    view.findViewById<TextView>(R.id.tv_config_cancel)
                        .setOnClickListener {
                            dialog!!.dismiss()
                        }
                    view.findViewById<TextView>(R.id.tv_dialog_join)
                        .setOnClickListener {
                            dialog!!.dismiss()
                        }
                }
            })
            .show()
    }
    override fun onResume() {
        super.onResume()
        // When Wi-Fi is off or no network name comes back, the label keeps the text it already
        // had.
        if (isWifiOpen()){
            if (!getSSID().isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_wifi).text=getSSID()
            }
        }
    }
    override fun getLayoutId() = R.layout.activity_configuration

}
