/*
 * PopupWindowBuilder collects the view and a size, WRAP_CONTENT on both sides unless size is
 * called, and create builds a focusable PopupWindow from them. The wrapper then only shows it
 * under an anchor, optionally offset by x and y, and dismisses it.
 */
package com.yj.forhope.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

// A popup built from a view; a touch outside it closes it.
class CustomPopWindow private constructor(private val popupWindow: PopupWindow) {

    fun showAsDropDown(anchor: View) = popupWindow.showAsDropDown(anchor)

    fun showAsDropDown(anchor: View, x: Int, y: Int) = popupWindow.showAsDropDown(anchor, x, y)

    fun dissmiss() = popupWindow.dismiss()

    class PopupWindowBuilder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private lateinit var view: View
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT

        fun setView(view: View) = apply { this.view = view }

        fun size(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        // setView must come first: view is lateinit, so create without it throws
        // UninitializedPropertyAccessException.
        fun create() = CustomPopWindow(PopupWindow(view, width, height, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        })
    }
}
