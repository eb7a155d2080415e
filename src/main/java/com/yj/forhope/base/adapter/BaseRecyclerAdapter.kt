/*
 * Subclasses supply only convert; the base inflates itemLayoutId for every row, reports list.size
 * on each call and wires a row-wide click to the single ItemClickListener.
 */
package com.yj.forhope.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yj.forhope.base.adapter.base.ItemClickListener

// A RecyclerView adapter over a list, each item inflated from itemLayoutId and bound by convert.
abstract class BaseRecyclerAdapter<T>(
    protected val context: Context,
    private val list: List<T>,
    private val itemLayoutId: Int
) : RecyclerView.Adapter<BaseRecyclerAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var itemClickListener: ItemClickListener? = null

    fun setOnItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.setOnClickListener {
            // The position is read at click time, not bind time, so it stays right after items
            // move; NO_POSITION, while a row is being removed, sends nothing.
            if (holder.adapterPosition != RecyclerView.NO_POSITION)
                itemClickListener?.onItemClick(holder.adapterPosition)
        }
        convert(holder, list[position])
    }

    protected abstract fun convert(holder: Holder, item: T)
}
