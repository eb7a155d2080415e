/*
 * Robolectric smoke tests that set up a joined network and then build screens through create,
 * start and resume. One test checks the SSID and title on the home screen. The other stores each
 * language under the "language" preference and expects R.string.set to resolve to that language's
 * text on every listed screen.
 */
package com.yj.forhope

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.widget.TextView
import com.yj.forhope.ui.*
import com.yj.forhope.utils.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Turns Wi-Fi on and shadows the connection info; it must run before any activity is built.
     */
    private fun joinWifi(ssid: String) {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(wifi).setConnectionInfo(info)
    }

    @Test
    fun launcherShowsJoinedNetwork() {
        joinWifi("CameraNet")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("CameraNet", main.findViewById<TextView>(R.id.tv_wifi).text.toString())
        assertEquals("ForHope", main.findViewById<TextView>(R.id.tv_base_title).text.toString())
    }

    @Test
    fun everyScreenInflatesInBothLanguages() {
        joinWifi("CameraNet")
        val screens = listOf(
            MainActivity::class.java, ConfigurationActivity::class.java, MaterialActivity::class.java,
            MaxPhotoActivity::class.java, PrivacyActivity::class.java, WebViewActivity::class.java,
            RecordVideoActivity::class.java, VideoActivity::class.java, VideoActivity2::class.java,
            VideoPlayActivity::class.java, VideoPlayActivity2::class.java, WifiActivity::class.java,
            WifiActivity2::class.java
        )
        // The preference is written before each activity is built, so getString on each screen
        // shows whether the stored language reached its resources.
        for ((language, set) in listOf("zh" to "设置", "en" to "Settings")) {
            SharedPreferenceUtil.getInstance().put(app, "language", language)
            for (screen in screens) {
                // The extras point at files that do not exist, which gives screens that read a
                // path or a video list something to start with.
                val intent = Intent(app, screen)
                    .putExtra("path", "/nowhere.jpg")
                    .putExtra("video_path", "/nowhere.mp4")
                    .putStringArrayListExtra("video_list", arrayListOf("/nowhere.mp4"))
                val activity: Activity = Robolectric.buildActivity(screen, intent).setup().get()
                assertEquals(set, activity.getString(R.string.set))
            }
        }
    }
}
