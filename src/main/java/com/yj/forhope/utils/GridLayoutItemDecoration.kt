/*
 * Each column gets left space*column/spanCount and right space minus space*(column+1)/spanCount,
 * so every item loses the same width: space 12 over 3 columns gives 0|8, 4|4 and 8|0, leaving 12
 * between neighbours. Rows after the first get space above.
 */
package com.yj.forhope.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Even gaps of spacing dp between the items of a grid of spanCount columns.
class GridLayoutItemDecoration(context: Context, spacing: Int, private val spanCount: Int) :
    RecyclerView.ItemDecoration() {
    private val space = DensityUtils.dip2px(context, spacing.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        outRect.left = space * column / spanCount
        outRect.right = space - space * (column + 1) / spanCount
        outRect.top = if (position >= spanCount) space else 0
    }
}
