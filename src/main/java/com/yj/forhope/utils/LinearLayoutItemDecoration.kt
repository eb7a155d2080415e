package com.yj.forhope.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// A gap of spacing dp between the items of a list.
class LinearLayoutItemDecoration(context: Context, spacing: Int) : RecyclerView.ItemDecoration() {
    private val space = DensityUtils.dip2px(context, spacing.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = if (parent.getChildAdapterPosition(view) > 0) space else 0
    }
}
