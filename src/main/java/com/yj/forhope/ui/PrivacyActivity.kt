/*
 * Shows the disclaimer or the privacy policy, chosen by the integer "type" extra. A value of 0, or
 * no extra, gives the disclaimer, and any other value gives the privacy policy, for both the title
 * and the body text. The Wi-Fi label and icon work as on the other screens.
 */
package com.yj.forhope.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.yj.forhope.R
import com.yj.forhope.base.activity.BaseActivity

class PrivacyActivity : BaseActivity() {
    override fun findView() {
        findViewById<ImageView>(R.id.iv_base_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_base_title).text =if (intent.getIntExtra("type",0)==0)getString(R.string.disclaimer) else getString(R.string.privacy_policy)
        findViewById<ImageView>(R.id.iv_wifi).setOnClickListener {
            startActivity(Intent(this,WifiActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_wifi).setOnClickListener {
            showWiFiDialog(it)
        }
    }

    override fun init() {
        // init and onResume run the same SSID check, and the label is left as it is when Wi-Fi is
        // off or no name comes back.
        if (isWifiOpen()){
            if (!getSSID().isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_wifi).text=getSSID()
            }
        }

        // This uses the same type test as the title, so the title and body always match.
        findViewById<TextView>(R.id.tv_content).text = if (intent.getIntExtra("type",0)==0)getString(R.string.disclaimer_context) else getString(R.string.privacy_policy_context)
    }

    override fun initEvent() {

    }
    override fun onResume() {
        super.onResume()
        if (isWifiOpen()){
            if (!getSSID().isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_wifi).text=getSSID()
            }
        }
    }
    override fun getLayoutId() = R.layout.activity_privaty
}
