package com.yj.forhope.wifi.bean

// A network to join: its SSID (unquoted) and how it is secured.
class SimpleWifiBean(val ssid: String, val security: Security) {
    enum class Security { OPEN, WEP, WPA }
}
