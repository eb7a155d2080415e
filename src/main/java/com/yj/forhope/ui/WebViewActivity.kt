/*
 * Title and body both follow the intent's "type" extra. The body is a plain string escaped for
 * HTML with each newline turned into <br>, so markup characters show as written and line breaks
 * survive. The header's wifi icon opens WifiActivity and its label opens the Wi-Fi dialog.
 * onResume puts getSSID into that label when isWifiOpen holds and the SSID is non-empty.
 */
package com.yj.forhope.ui

import android.content.Intent
import android.text.TextUtils
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.yj.forhope.R
import com.yj.forhope.base.activity.BaseActivity

// Shows the privacy policy (type 1) or the disclaimer (type 0) in a WebView.
class WebViewActivity : BaseActivity() {
    override fun findView() {
        findViewById<ImageView>(R.id.iv_base_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_base_title).text = getString(if (isDisclaimer()) R.string.disclaimer else R.string.privacy_policy)
        findViewById<ImageView>(R.id.iv_wifi).setOnClickListener {
            startActivity(Intent(this, WifiActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_wifi).setOnClickListener {
            showWiFiDialog(it)
        }
    }

    /**
     * Any value but 0 selects the privacy policy; a missing extra reads as 0.
     */
    private fun isDisclaimer() = intent.getIntExtra("type", 0) == 0

    override fun init() {
        val text = getString(if (isDisclaimer()) R.string.disclaimer_context else R.string.privacy_policy_context)
        findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(
            null, TextUtils.htmlEncode(text).replace("\n", "<br>"), "text/html", "utf-8", null
        )
    }

    override fun initEvent() {

    }

    override fun onResume() {
        super.onResume()
        if (isWifiOpen() && getSSID().isNotEmpty()) {
            findViewById<TextView>(R.id.tv_wifi).text = getSSID()
        }
    }

    override fun getLayoutId() = R.layout.activity_web_view
}
