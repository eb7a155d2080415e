package com.yj.forhope.utils.filter

import android.os.Environment
import java.io.File

object Constants {
    // The app's media folder: photos in foldePath/photo, videos in foldePath/video.
    @JvmStatic
    val foldePath: String get() = File(Environment.getExternalStorageDirectory(), "ForHope").absolutePath
}
