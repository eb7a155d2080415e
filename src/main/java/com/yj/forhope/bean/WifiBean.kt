package com.yj.forhope.bean

// A remembered network of wifi_table.
class WifiBean {
    var name: String = ""
    var pass: String = ""
}
