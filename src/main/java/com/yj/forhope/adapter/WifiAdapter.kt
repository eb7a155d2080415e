/*
 * Shows each ScanResult's SSID with a lock icon when its capabilities name a security scheme, and
 * a select icon when the SSID exactly equals the one given to setConnectionSSID.
 */
package com.yj.forhope.adapter

import android.content.Context
import android.net.wifi.ScanResult
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.yj.forhope.R
import com.yj.forhope.base.adapter.BaseRecyclerAdapter

// Scan results by SSID; a secured network shows the lock, the connected one the mark.
class WifiAdapter(context: Context, list: List<ScanResult>, itemLayoutId: Int) :
    BaseRecyclerAdapter<ScanResult>(context, list, itemLayoutId) {
    private var connectionSSID = ""

    fun setConnectionSSID(ssid: String) {
        connectionSSID = ssid
    }

    override fun convert(holder: Holder, item: ScanResult) {
        holder.itemView.findViewById<TextView>(R.id.tv_wifi_name).text = item.SSID
        // Substring match, so "[WPA2-PSK-CCMP][ESS]" shows the lock while "[ESS]" alone does not;
        // null capabilities count as open.
        val secured = Regex("WEP|WPA|PSK|SAE|EAP").containsMatchIn(item.capabilities ?: "")
        holder.itemView.findViewById<ImageView>(R.id.iv_wifi_lock).visibility =
            if (secured) View.VISIBLE else View.GONE
        holder.itemView.findViewById<ImageView>(R.id.iv_wifi_select).visibility =
            if (item.SSID == connectionSSID) View.VISIBLE else View.GONE
    }
}
