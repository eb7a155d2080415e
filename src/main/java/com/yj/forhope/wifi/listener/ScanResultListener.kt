/*
 * Callbacks WifiHelper uses to report scan lists, a missing target network, connection changes or
 * expired joins, and secured networks that need a password.
 */
package com.yj.forhope.wifi.listener

import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import com.yj.forhope.wifi.bean.SimpleWifiBean

// What WifiHelper reports to the Wi-Fi screen.
interface ScanResultListener {
    fun resultSuc(list: List<ScanResult>?, isLastTime: Boolean)
    fun filterFailure()
    fun connectedWifiCallback(wifiInfo: WifiInfo?)
    fun connectedPassword(wifiBean: SimpleWifiBean)
}
