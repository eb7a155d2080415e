/*
 * Reads the display width in pixels from the context's display metrics.
 */
package com.yj.forhope.utils

import android.content.Context

object ScreenUtil {
    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels
}
