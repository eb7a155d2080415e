/*
 * Robolectric tests of the home screen. They cover the joined SSID being shown and stored once,
 * the not-joined and Wi-Fi-off states, permission toasts, the language restart, the menu popup and
 * the remembered-networks popup. Each test sets the Wi-Fi state before building MainActivity, and
 * permissions are granted only where a test calls grant. Several checks read the screen's database
 * helper directly. Started intents are consumed one per nextActivity call.
 */
package com.yj.forhope

import android.Manifest
import android.content.Context
import android.content.res.Configuration
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.forhope.ui.MaterialActivity
import com.yj.forhope.ui.PrivacyActivity
import com.yj.forhope.ui.VideoActivity2
import com.yj.forhope.ui.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A null SSID leaves the shadowed connection info as it was; an empty one models no joined
     * network.
     */
    private fun wifi(enabled: Boolean, ssid: String?) {
        val wm = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wm.setWifiEnabled(enabled)
        if (ssid != null) shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) })
    }

    private fun grant() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION
    )

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Each row becomes the first column, "=", then the second column, so "HomeNet=" is a row whose
     * second column is empty.
     */
    private fun rows(main: MainActivity) = main.dataBaseOpenHelper!!.query("wifi_table", ";").use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) + "=" + c.getString(1) else null }.toList()
    }

    /**
     * nextStartedActivity removes the intent it returns, so a second call with no new start gives
     * null.
     */
    private fun nextActivity(main: MainActivity) = shadowOf(main).nextStartedActivity

    @Test
    fun joinedHomeShowsAndRemembersSsidAndOpensScreens() {
        wifi(true, "HomeNet")
        grant()
        val c = home()
        val main = c.get()
        // The extra pause and resume checks that returning to the screen does not store the SSID a
        // second time.
        c.pause().resume()
        assertEquals("HomeNet", main.findViewById<TextView>(R.id.tv_wifi).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_default).visibility)
        assertEquals(listOf("HomeNet="), rows(main))
        main.findViewById<View>(R.id.iv_video).performClick()
        assertEquals(VideoActivity2::class.java.name, nextActivity(main).component!!.className)
        main.findViewById<View>(R.id.iv_picture).performClick()
        assertEquals(MaterialActivity::class.java.name, nextActivity(main).component!!.className)
    }

    @Test
    fun notJoinedShowsOnlyThePromptAndDeniedPermissionToasts() {
        // An empty SSID counts as not joined: the prompt shows, the video button is hidden and
        // nothing is stored.
        wifi(true, "")
        val main = home().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_default).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_video).visibility)
        assertEquals(emptyList<String>(), rows(main))
        // grant is not called here, so the picture button is refused with the save_permissions
        // toast.
        main.findViewById<View>(R.id.iv_picture).performClick()
        assertEquals(main.getString(R.string.save_permissions), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wifiOffPromptsOnce() {
        wifi(false, null)
        grant()
        val c = home()
        // After a pause and resume there is still one toast and one settings intent, and the next
        // call gives null.
        c.pause().resume()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(c.get().getString(R.string.please_open_wifi), ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextActivity(c.get()).action)
        assertNull(nextActivity(c.get()))
    }

    /**
     * Resolves the disclaimer for a given locale without touching the app's own configuration.
     */
    private fun text(locale: Locale) =
        app.createConfigurationContext(Configuration().apply { setLocale(locale) }).getString(R.string.disclaimer)

    @Test
    fun languageButtonRestartsInTheOtherLanguage() {
        wifi(true, "HomeNet")
        val first = home().get()
        // Guards the language check: if both translations were equal, the asserts below would
        // prove nothing.
        assertNotEquals(text(Locale.ENGLISH), text(Locale.SIMPLIFIED_CHINESE))
        assertEquals(text(Locale.SIMPLIFIED_CHINESE), first.getString(R.string.disclaimer))
        // The button finishes this instance and starts a new MainActivity; building from that
        // intent shows English text and a language label set to zh.
        first.findViewById<View>(R.id.iv_language).performClick()
        assertTrue(first.isFinishing)
        val restart = nextActivity(first)
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        val second = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertEquals(text(Locale.ENGLISH), second.getString(R.string.disclaimer))
        assertEquals(second.getString(R.string.zh), second.findViewById<TextView>(R.id.tv_language).text.toString())
    }

    @Test
    fun menuOpensDisclaimerAndPrivacyPolicy() {
        wifi(true, "HomeNet")
        val main = home().get()
        // Each triple holds a menu entry, the screen it must start, and the type extra that screen
        // receives.
        for ((id, screen, type) in listOf(
            Triple(R.id.tv_disclaimer, PrivacyActivity::class.java, 0),
            Triple(R.id.tv_privacy, WebViewActivity::class.java, 1)
        )) {
            main.findViewById<View>(R.id.iv_base_back).performClick()
            val popup = shadowOf(app).latestPopupWindow
            assertTrue(popup.isShowing)
            popup.contentView.findViewById<View>(id).performClick()
            val next = nextActivity(main)
            assertEquals(screen.name, next.component!!.className)
            assertEquals(type, next.getIntExtra("type", -1))
        }
    }

    @Test
    fun rememberedNetworksPopupMarksTheConnectedOne() {
        wifi(true, "HomeNet")
        val main = home().get()
        // Adds a second remembered network next to HomeNet, which was stored during startup.
        main.dataBaseOpenHelper!!.insert("Cafe", "pw")
        main.findViewById<View>(R.id.tv_wifi).performClick()
        ShadowLooper.idleMainLooper()
        val popup = shadowOf(app).latestPopupWindow
        val list = popup.contentView.findViewById<RecyclerView>(R.id.rc_wifi_list)
        // RecyclerView creates its children only after an explicit measure and layout; the names
        // are sorted because the test does not assert row order.
        list.measure(0, 0)
        list.layout(0, 0, 500, 1000)
        val items = (0 until list.childCount).map { list.getChildAt(it) }
        val names = items.map { it.findViewById<TextView>(R.id.tv_wifi_name).text.toString() }
        assertEquals(listOf("Cafe", "HomeNet"), names.sorted())
        val home = items[names.indexOf("HomeNet")]
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.iv_wifi_select).visibility)
        assertEquals(View.GONE, items[names.indexOf("Cafe")].findViewById<View>(R.id.iv_wifi_select).visibility)
        // Choosing the network that is already connected only shows a toast and closes the popup.
        home.performClick()
        assertEquals(main.getString(R.string.is_connected_wifi), ShadowToast.getTextOfLatestToast())
        assertTrue(!popup.isShowing)
    }
}
