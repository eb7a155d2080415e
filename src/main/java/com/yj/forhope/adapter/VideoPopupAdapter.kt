/*
 * Fills each row from a VideoBean: its iconRes drawable goes into the icon view and its name
 * becomes the text; taps reach the listener set on BaseRecyclerAdapter.
 */
package com.yj.forhope.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.yj.forhope.R
import com.yj.forhope.base.adapter.BaseRecyclerAdapter
import com.yj.forhope.bean.VideoBean

// The icon and name of each tool of the live screen's popup.
class VideoPopupAdapter(context: Context, list: List<VideoBean>, itemLayoutId: Int) :
    BaseRecyclerAdapter<VideoBean>(context, list, itemLayoutId) {

    override fun convert(holder: Holder, item: VideoBean) {
        holder.itemView.findViewById<ImageView>(R.id.iv_popup_icon).setImageResource(item.iconRes)
        holder.itemView.findViewById<TextView>(R.id.tv_popup_name).text = item.name
    }
}
