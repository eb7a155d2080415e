/*
 * Binds each path string to a row that shows either a downsampled bitmap of the file or the file's
 * name, depending on type. Taps on the row's delete icon reach OnDelClick with the row's current
 * position.
 */
package com.yj.forhope.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.yj.forhope.R
import com.yj.forhope.base.adapter.BaseRecyclerAdapter
import java.io.File

// Media files by path: type 1 photos as thumbnails, type 2 videos by file name; each with a delete mark.
class MaterialAdapter(context: Context, list: List<String>, itemLayoutId: Int) :
    BaseRecyclerAdapter<String>(context, list, itemLayoutId) {
    /**
     * Any value other than 1 takes the file-name branch; setType affects only rows bound
     * afterwards.
     */
    private var type = 1
    private var onDelClick: OnDelClick? = null

    fun interface OnDelClick {
        fun del(position: Int)
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setOnDelClick(onDelClick: OnDelClick) {
        this.onDelClick = onDelClick
    }

    override fun convert(holder: Holder, item: String) {
        val image = holder.itemView.findViewById<ImageView>(R.id.iv_material)
        val name = holder.itemView.findViewById<TextView>(R.id.tv_material_name)
        image.visibility = if (type == 1) View.VISIBLE else View.GONE
        name.visibility = if (type == 1) View.GONE else View.VISIBLE
        if (type == 1) {
            // Decoded at about 300 px so that a page of full-size photos fits in memory.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(item, options)
            // Example: a 4000x3000 photo gives 4000/300 = 13, which the decoder rounds down to 8,
            // yielding 500x375. An unreadable file reports -1 sizes, so the factor is 1 and the
            // second decode yields null.
            options.inSampleSize = maxOf(1, maxOf(options.outWidth, options.outHeight) / 300)
            options.inJustDecodeBounds = false
            image.setImageBitmap(BitmapFactory.decodeFile(item, options))
        } else {
            name.text = File(item).name
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_material_del).setOnClickListener {
            if (holder.adapterPosition >= 0) onDelClick?.del(holder.adapterPosition)
        }
    }
}
