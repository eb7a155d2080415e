/*
 * Serves as the app's home screen. findView wires toolbar and button actions, init reads the saved
 * language, and every onResume reruns the Wi-Fi check to choose which controls to show. Video and
 * material screens open only when check() returns true; otherwise a toast appears. The language
 * button saves the opposite language, finishes all activities and relaunches this one in a fresh
 * task. When Wi-Fi is on and the name is not blank, the name is added to wifi_table if no row
 * matches it.
 */
package com.yj.forhope

import android.Manifest
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.yj.forhope.base.activity.ActivityManager
import com.yj.forhope.base.activity.BaseActivity
import com.yj.forhope.ui.ConfigurationActivity
import com.yj.forhope.ui.MaterialActivity
import com.yj.forhope.ui.VideoActivity2
import com.yj.forhope.utils.LanguageUtil
import com.yj.forhope.utils.SharedPreferenceUtil
import com.yj.forhope.utils.ToastUtil

class MainActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }
    /**
     * Cleared the first time onResume finds Wi-Fi closed, so Wi-Fi settings open by themselves
     * only once per instance; the new instance started by a language switch begins with it true
     * again.
     */
    private var isFirst = true
    /**
     * Set in init from the stored "language" value (default "zh") and read by the language button
     * to pick the other language.
     */
    private var isChinese=true

    override fun findView() {
        findViewById<TextView>(R.id.tv_default).text =getAppName(this)
        findViewById<ImageView>(R.id.iv_wifi_more).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_wifi).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_wifi).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_base_back).setImageResource(R.drawable.icon_classification_drawable)
        findViewById<TextView>(R.id.tv_base_title).text = getAppName(this)
        // This prompt icon is only visible while Wi-Fi is on but getSSID() is blank, as set in
        // onResume.
        findViewById<ImageView>(R.id.iv_default).setOnClickListener {
            startActivity(
                Intent(
                    Settings.ACTION_WIFI_SETTINGS
                )
            )
        }
        findViewById<ImageView>(R.id.iv_wifi).setOnClickListener {
            startActivity(
                Intent(
                    Settings.ACTION_WIFI_SETTINGS
                )
            )
        }
        findViewById<ImageView>(R.id.iv_video).setOnClickListener {
            // On false no screen opens; only the permission toast is shown.
            if (check()) {
                startActivity(Intent(this, VideoActivity2::class.java))
            } else {
                ToastUtil.showToast(this, getString(R.string.save_permissions))
            }
        }
        findViewById<ImageView>(R.id.iv_picture).setOnClickListener {
            if (check()) {
                startActivity(Intent(this, MaterialActivity::class.java))
            } else {
                ToastUtil.showToast(this, getString(R.string.save_permissions))
            }
        }
        findViewById<TextView>(R.id.tv_wifi).setOnClickListener {v:View->showWiFiDialog(v)  }
        findViewById<ImageView>(R.id.iv_set).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ConfigurationActivity::class.java
                )
            )
        }
        findViewById<ImageView>(R.id.iv_base_back).setOnClickListener {v:View-> showHomeMenu(v)
        }
        // Switch between Chinese and English and restart the activity stack
        findViewById<ImageView>(R.id.iv_language).setOnClickListener {
            // Example: stored "zh" makes isChinese true, so "en" is applied and saved; the
            // relaunched instance reads "en" in init, and the next tap goes back to "zh".
            LanguageUtil.initAppLanguage(this,if(isChinese)"en" else "zh")
            SharedPreferenceUtil.getInstance().put(this,"language",if(isChinese)"en" else "zh")
            ActivityManager.getInstance().finishAllActivity()
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TASK with NEW_TASK starts MainActivity as the only activity of a new task, so
            // no screen built under the old language remains.
            intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }
    /**
     * Returns the package manager's label for this app; if that lookup throws, the error is logged
     * and a NullPointerException is thrown, so null is never returned.
     */
    private fun getAppName(context: Context): String? {
        try {
            return context.packageManager.getApplicationLabel(context.applicationInfo).toString()

        } catch (e: Throwable) {
            Log.i("chwn", "getAppName >> e:$e")
        }
        throw NullPointerException()
    }

    override fun init() {
        // The Boolean is ignored here; the call only makes checkPermission run when the screen
        // starts.
        check()
        isChinese=SharedPreferenceUtil.getInstance().get(this,"language","zh")=="zh"
        // The label shows the target language: stored "zh" gives the R.string.en text at 11sp,
        // anything else gives R.string.zh at 14sp.
        if(isChinese){
            findViewById<TextView>(R.id.tv_language).text = getString(R.string.en)
            findViewById<TextView>(R.id.tv_language).textSize=11F
        }
        else{
            findViewById<TextView>(R.id.tv_language).text = getString(R.string.zh)
            findViewById<TextView>(R.id.tv_language).textSize=14F
        }

    }

    override fun initEvent() {}
    override fun onResume() {
        super.onResume()
        // Running on every resume lets the layout follow changes made in system Wi-Fi settings.
        if (isWifiOpen()) {
            // A blank network name shows only the prompt and hides the video, picture, settings
            // and language controls.
            if (getSSID().isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_default).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_default).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_video).visibility = View.GONE
                findViewById<TextView>(R.id.tv_video).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_picture).visibility = View.GONE
                findViewById<TextView>(R.id.tv_picture).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_set).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_language).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_default).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_default).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_video).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_video).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_picture).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_picture).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_set).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_language).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_wifi).text=getSSID()
            // An empty name stops here, so no blank row is written to wifi_table.
            if(findViewById<TextView>(R.id.tv_wifi).text.toString().isEmpty())return
            // Remember the connected network if it is not stored yet
             var isStored=dataBaseOpenHelper?.selectExit("select * from wifi_table where name=?",
                    arrayOf(
                            getSSID())
            ) ?:throw NullPointerException()
            // The lookup above throws NullPointerException when dataBaseOpenHelper or its result
            // is null, so insertion only happens with a helper present.
            if (isStored.not()) {
                dataBaseOpenHelper?.insert(getSSID(), "")
            }
            Log.e("--------存在吗？ ","$isStored")
        } else {
            if (isFirst) {
                isFirst = false
                ToastUtil.showToast(this, getString(R.string.please_open_wifi))
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }
    }

    /**
     * Passes the message and four permissions (two storage, Wi-Fi change, coarse location) to
     * checkPermission and returns its result.
     */
    private fun check(): Boolean {
        return checkPermission(
                getString(R.string.save_permissions),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        )
    }
    /**
     * Only the network label is refreshed here; control visibility changes on the next onResume.
     */
    override fun connectSuccess(){
        findViewById<TextView>(R.id.tv_wifi).text = getSSID()
    }
}
