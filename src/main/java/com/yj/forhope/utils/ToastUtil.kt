/*
 * Shows text in a short toast; @JvmStatic lets Java call it as ToastUtil.showToast.
 */
package com.yj.forhope.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun showToast(context: Context, text: String) =
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
