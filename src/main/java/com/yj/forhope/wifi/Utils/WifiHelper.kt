/*
 * Tracks one scan request and one join attempt against WifiManager. A receiver registered in the
 * constructor settles both, and only destroy releases it. startScan sets a flag that the next
 * results broadcast clears while it hands over the scan list. join stores the pending SSID and
 * arms a main-thread timeout that a matching network-state broadcast cancels. Secured networks
 * that are not yet saved go back to the caller for a password, then through filterAndConnectWifi.
 */
package com.yj.forhope.wifi.Utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.yj.forhope.wifi.bean.SimpleWifiBean
import com.yj.forhope.wifi.bean.SimpleWifiBean.Security
import com.yj.forhope.wifi.listener.ScanResultListener

// Scans and joins networks through WifiManager and reports to the Wi-Fi screen.
class WifiHelper(context: Context, private val listener: ScanResultListener) {
    private val context = context.applicationContext
    private val wm = this.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by startScan and cleared by the first results broadcast or by stop, so each startScan
     * yields at most one resultSuc.
     */
    private var scanning = false
    /**
     * Unquoted SSID of the pending join, or null; a matching connection broadcast or the timeout
     * clears it.
     */
    private var joining: String? = null

    // A join that has not connected in time is reported with the tried network's info.
    private val timeout = Runnable {
        val ssid = joining ?: return@Runnable
        joining = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            listener.connectedWifiCallback(WifiInfo.Builder().setSsid(ssid.toByteArray()).build())
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            if (intent.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                if (scanning) {
                    scanning = false
                    listener.resultSuc(wm.scanResults, true)
                }
                return
            }
            val info = wm.connectionInfo
            // connectionInfo reports the SSID in quotes, so a join of Cafe matches "Cafe".
            if (info?.ssid == "\"$joining\"") {
                joining = null
                handler.removeCallbacks(timeout)
            }
            listener.connectedWifiCallback(info)
        }
    }

    init {
        val filter = IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        this.context.registerReceiver(receiver, filter)
    }

    fun startScan() {
        scanning = true
        // A refused scan still gets an answer: the receiver is fed a synthetic results intent and
        // reports the cached list.
        if (!wm.startScan()) receiver.onReceive(context, Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    }

    fun stop() {
        scanning = false
    }

    fun destroy() {
        stop()
        handler.removeCallbacks(timeout)
        context.unregisterReceiver(receiver)
    }

    // A saved or open network is joined at once, a secured new one needs its password.
    fun filterAndConnectTargetWifi(list: List<ScanResult>, ssid: String, join: Boolean) {
        val caps = list.firstOrNull { it.SSID == ssid }?.capabilities ?: return listener.filterFailure()
        // WEP is tested first, so "[WPA2-PSK-CCMP][ESS]" maps to WPA and a lone "[ESS]" maps to
        // OPEN.
        val bean = SimpleWifiBean(ssid, when {
            "WEP" in caps -> Security.WEP
            "WPA" in caps || "RSN" in caps -> Security.WPA
            else -> Security.OPEN
        })
        // Saved configurations keep the SSID in quotes, and a saved entry is used even when the
        // network is secured.
        val saved = wm.configuredNetworks.firstOrNull { it.SSID == "\"$ssid\"" }
        when {
            saved != null -> join(ssid, saved.networkId)
            bean.security == Security.OPEN -> filterAndConnectWifi("", bean)
            else -> listener.connectedPassword(bean)
        }
    }

    fun filterAndConnectWifi(password: String, bean: SimpleWifiBean) {
        val config = WifiConfiguration()
        config.SSID = "\"${bean.ssid}\""
        when (bean.security) {
            Security.WPA -> config.preSharedKey = "\"$password\""
            Security.WEP -> config.wepKeys[0] = "\"$password\""
            else -> {}
        }
        config.allowedKeyManagement.set(
            if (bean.security == Security.WPA) WifiConfiguration.KeyMgmt.WPA_PSK else WifiConfiguration.KeyMgmt.NONE
        )
        join(bean.ssid, wm.addNetwork(config))
    }

    private fun join(ssid: String, networkId: Int) {
        joining = ssid
        handler.removeCallbacks(timeout)
        // A -1 from addNetwork or a failed enable posts the timeout with no delay, so the failure
        // is reported on the next main-loop turn; otherwise the join gets 30 seconds.
        handler.postDelayed(timeout, if (networkId != -1 && wm.enableNetwork(networkId, true)) 30000L else 0L)
    }
}
