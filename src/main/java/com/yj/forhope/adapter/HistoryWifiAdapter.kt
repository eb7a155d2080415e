/*
 * Binds each WifiBean row to its name and shows the select icon only where the name equals,
 * exactly and case-sensitively, the SSID last passed to setSSID.
 */
package com.yj.forhope.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.yj.forhope.R
import com.yj.forhope.base.adapter.BaseRecyclerAdapter
import com.yj.forhope.bean.WifiBean

// The remembered networks; the connected one is marked.
class HistoryWifiAdapter(context: Context, list: List<WifiBean>, itemLayoutId: Int) :
    BaseRecyclerAdapter<WifiBean>(context, list, itemLayoutId) {
    private var ssid = ""

    /**
     * Only stores the value; rows already on screen keep their old mark until the adapter rebinds
     * them.
     */
    fun setSSID(ssid: String) {
        this.ssid = ssid
    }

    override fun convert(holder: Holder, item: WifiBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_wifi_name).text = item.name
        holder.itemView.findViewById<ImageView>(R.id.iv_wifi_select).visibility =
            if (item.name == ssid) View.VISIBLE else View.GONE
    }
}
