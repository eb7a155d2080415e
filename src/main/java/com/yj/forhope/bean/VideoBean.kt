package com.yj.forhope.bean

// A tool of the live screen's popup.
class VideoBean(val iconRes: Int, val name: String)
