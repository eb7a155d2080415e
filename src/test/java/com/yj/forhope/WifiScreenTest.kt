/*
 * Checks both Wi-Fi screens and the home screen's Wi-Fi popup against a shadowed WifiManager.
 * Before each test the phone has location access and GPS, Wi-Fi on and five scan results. Home is
 * saved without a password, and the phone is joined to the open Cafe. joined simulates a
 * connection by setting the connection info and broadcasting a network state change. Tests then
 * check toasts, list order, the phone's saved configurations and rows in the app's wifi_table.
 * Failed joins are reached by idling the main looper 30 s with no join.
 */
package com.yj.forhope

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.forhope.base.activity.BaseActivity
import com.yj.forhope.ui.WifiActivity
import com.yj.forhope.ui.WifiActivity2
import com.yj.forhope.wifi.Utils.WifiHelper
import com.yj.forhope.wifi.bean.SimpleWifiBean
import com.yj.forhope.wifi.listener.ScanResultListener
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.*
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WifiScreenTest.PhoneWifi::class])
class WifiScreenTest {
    // The phone's Wi-Fi; it also forgets networks.
    @Implements(WifiManager::class)
    class PhoneWifi : ShadowWifiManager() {
        @Implementation
        protected fun forget(netId: Int, listener: WifiManager.ActionListener?) {
            // Only removes the network and never calls the listener, so forgetting shows up as a
            // missing configuration.
            removeNetwork(netId)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val wm = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val wifi get() = shadowOf(wm)
    /**
     * WPA2 capabilities mark a secured network, while [ESS] alone marks an open one.
     */
    private val secured = "[WPA2-PSK-CCMP][ESS]"

    /**
     * Every result shares one BSSID, level -50 and 2412 MHz, so only SSID and capabilities tell
     * them apart.
     */
    private fun net(ssid: String, caps: String = secured) = ShadowScanResult.newInstance(ssid, "0:0:0:0:0:1", caps, -50, 2412)

    private fun joined(ssid: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        wifi.setConnectionInfo(info)
        // The intent carries no extras, so receivers must read the connection info set above.
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        ShadowLooper.idleMainLooper()
    }

    private fun gps(c: Context, on: Boolean) =
        shadowOf(c.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)

    private fun saved(ssid: String) = wm.configuredNetworks.firstOrNull { it.SSID == "\"$ssid\"" }

    private fun stored(a: BaseActivity, name: String, pass: String) =
        a.dataBaseOpenHelper!!.selectExit("select * from wifi_table where name=? and pass=?", arrayOf(name, pass))

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun rows(rv: RecyclerView): List<View> {
        // A fixed 800 by 2000 layout gives every row a view holder, so the lookup below finds one
        // for each position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 800, 2000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun tap(rv: RecyclerView, ssid: String) =
        rows(rv).first { it.findViewById<TextView>(R.id.tv_wifi_name).text == ssid }.performClick().also { ShadowLooper.idleMainLooper() }

    /**
     * Types into the latest dialog and confirms, then returns the dialog so callers can check
     * whether it stayed open.
     */
    private fun typePassword(pass: String) = ShadowDialog.getLatestDialog().apply {
        findViewById<EditText>(R.id.et_pass).setText(pass)
        findViewById<View>(R.id.tv_confirm).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Before
    fun phone() {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        gps(app, true)
        wm.setWifiEnabled(true)
        // Home and Cam are secured, Cafe and Free are open, and one result has an empty SSID.
        wifi.setScanResults(listOf(net("Home"), net(""), net("Cam"), net("Cafe", "[ESS]"), net("Free", "[ESS]")))
        wm.addNetwork(WifiConfiguration().apply { SSID = "\"Home\"" })
        joined("Cafe")
    }

    private fun wifiScreen() = Robolectric.buildActivity(WifiActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper() }

    @Test
    fun refreshListsNetworksConnectedFirstAndGpsOffClosesOnCancel() {
        val a = wifiScreen()
        // Narrows the scan to two networks, which the refresh button then lists.
        wifi.setScanResults(listOf(net("Cam"), net("Cafe", "[ESS]")))
        a.findViewById<View>(R.id.tv_base_right).performClick()
        ShadowLooper.idleMainLooper()
        val rows = rows(a.findViewById(R.id.rc_wifi))
        // The joined Cafe leads, and only its row shows the selected mark.
        assertEquals(listOf("Cafe", "Cam"), rows.map { it.findViewById<TextView>(R.id.tv_wifi_name).text.toString() })
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.iv_wifi_select).visibility })

        // With GPS off, refresh prompts, and the prompt's negative button closes the screen.
        gps(a, false)
        a.findViewById<View>(R.id.tv_base_right).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(a.isFinishing)
    }

    @Test
    fun joinsSavedAndNewNetworksAndStoresThem() {
        val a = wifiScreen()
        tap(a.findViewById(R.id.rc_wifi), "Home")
        // Home is already saved, so its existing id is the one enabled.
        assertEquals(saved("Home")!!.networkId, wifi.lastEnabledNetwork.first)
        joined("Home")
        assertEquals(a.getString(R.string.connection_success), toast())
        assertEquals("Home", a.wifiList[0].SSID)
        // Home was joined without typing a password, yet it is stored with "1", the value the
        // popup test treats as joining as saved.
        assertTrue(stored(a, "Home", "1"))

        tap(a.findViewById(R.id.rc_wifi), "Cam")
        // A lone space counts as no password, so the dialog stays open with a prompt toast.
        assertTrue(typePassword(" ").isShowing)
        assertEquals(a.getString(R.string.please_input_password), toast())
        typePassword("secret12")
        // Added to the phone with the typed key in quotes.
        assertEquals("\"secret12\"", saved("Cam")!!.preSharedKey)
        joined("Cam")
        assertTrue(stored(a, "Cam", "secret12"))
        // The newly joined network moves to the top of wifiList.
        assertEquals("Cam", a.wifiList[0].SSID)
        tap(a.findViewById(R.id.rc_wifi), "Home")
        joined("Home")
        // Rejoining Home keeps its stored row with "1".
        assertTrue(stored(a, "Home", "1"))
    }

    @Test
    fun failedJoinRescansAndForgetsTheNetwork() {
        val a = wifiScreen()
        tap(a.findViewById(R.id.rc_wifi), "Cam")
        typePassword("wrong-pass")
        // Saved once confirmed; the failure comes only when 30 s pass with no join.
        assertNotNull(saved("Cam"))
        // The rescan after the failure sees only Cafe.
        wifi.setScanResults(listOf(net("Cafe", "[ESS]")))
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(a.getString(R.string.connection_fail), toast())
        // The failed network is no longer saved on the phone.
        assertNull(saved("Cam"))
        assertEquals(listOf("Cafe"), a.wifiList.map { it.SSID })
    }

    @Test
    fun openNetworkJoinsWithoutPasswordAndUnknownOneFails() {
        val a = wifiScreen()
        tap(a.findViewById(R.id.rc_wifi), "Free")
        // An open network gets a dialog with no password field and is enabled at once.
        assertNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.et_pass))
        assertEquals(saved("Free")!!.networkId, wifi.lastEnabledNetwork.first)

        var failed = false
        // A name absent from the list must end in filterFailure.
        WifiHelper(app, object : ScanResultListener {
            override fun resultSuc(list: List<ScanResult>?, isLastTime: Boolean) {}
            override fun filterFailure() { failed = true }
            override fun connectedWifiCallback(wifiInfo: WifiInfo?) {}
            override fun connectedPassword(wifiBean: SimpleWifiBean) {}
        }).filterAndConnectTargetWifi(a.wifiList, "Gone", true)
        assertTrue(failed)
    }

    @Test
    fun secondWifiScreenJoinsWithWifiUtils() {
        val a = Robolectric.buildActivity(WifiActivity2::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rc_wifi)
        // This is the scan order with Cafe, the joined network, moved to the front and the empty
        // SSID dropped.
        assertEquals(listOf("Cafe", "Home", "Cam", "Free"), a.wifiList.map { it.SSID })
        tap(rv, "Home")
        joined("Home")
        assertEquals(a.getString(R.string.connection_success), toast())
        assertTrue(stored(a, "Home", "1"))

        tap(rv, "Cam")
        val dialog = typePassword("secret12")
        joined("Cam")
        assertTrue(stored(a, "Cam", "secret12"))
        assertFalse(dialog.isShowing)
    }

    private fun popup(main: MainActivity): RecyclerView {
        main.findViewById<View>(R.id.tv_wifi).performClick()
        // The list inside the popup window Robolectric recorded last.
        return shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.rc_wifi_list)
    }

    @Test
    fun rememberedNetworkJoinsFromPopupAndHomeShowsIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lab is in the database only and not in the scan, yet the popup must offer it.
        main.dataBaseOpenHelper!!.insert("Lab", "secret12")
        tap(popup(main), "Lab")
        assertEquals("\"secret12\"", saved("Lab")!!.preSharedKey)
        joined("Lab")
        assertEquals(main.getString(R.string.connection_success), toast())
        assertEquals("Lab", main.findViewById<TextView>(R.id.tv_wifi).text.toString())

        // Saved by the phone with its own password, stored by the app as "1": it rejoins as saved.
        val den = wm.addNetwork(WifiConfiguration().apply { SSID = "\"Den\""; preSharedKey = "\"denpass1\"" })
        main.dataBaseOpenHelper!!.insert("Den", "1")
        tap(popup(main), "Den")
        assertEquals("\"denpass1\"", saved("Den")!!.preSharedKey)
        // The enabled id is the one addNetwork returned, so Den got no second configuration.
        assertEquals(den, wifi.lastEnabledNetwork.first)
    }

    @Test
    fun popupFailsWhenJoinTimesOut() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.dataBaseOpenHelper!!.insert("Lab", "secret12")
        tap(popup(main), "Lab")
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(main.getString(R.string.connection_fail), toast())
        // The label falls back to Cafe, the network the phone stayed on.
        assertEquals("Cafe", main.findViewById<TextView>(R.id.tv_wifi).text.toString())
    }
}
