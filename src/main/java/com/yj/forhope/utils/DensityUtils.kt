/*
 * Converts dp to pixels rounded to nearest: 10 dp at density 2.75 is 27.5, and adding 0.5
 * truncates to 28.
 */
package com.yj.forhope.utils

import android.content.Context

object DensityUtils {
    fun dip2px(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
