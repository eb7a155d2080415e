/*
 * Wraps the system WifiManager, got from the application context: reads the connected SSID and the
 * latest scan results, turns Wi-Fi on and asks for a new scan.
 */
package com.yj.forhope.utils

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

class WifiAdmin(context: Context) {
    private val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    // The connected SSID as WifiManager gives it, quoted
    val ssid: String get() = wm.connectionInfo.ssid
    val wifiList: List<ScanResult> get() = wm.scanResults

    fun openWifi() {
        wm.setWifiEnabled(true)
    }

    fun startScan() {
        wm.startScan()
    }
}
