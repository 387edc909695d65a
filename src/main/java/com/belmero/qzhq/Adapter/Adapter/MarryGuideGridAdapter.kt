/*
 * Shows NewsInfoModel items as cards with an image rounded at the top corners, a title, the item's
 * name and an underlined "more" text. The image height is set in two stages: onCreateViewHolder
 * estimates it from the parent's width, or from the item's own width just before its first draw,
 * and onBindViewHolder resets it to the item's width once the item has been laid out. Taps on the
 * card and on the "more" text go to the same optional callback with the bound position and the
 * tapped view.
 */
package com.belmero.qzhq.Adapter.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belmero.qzhq.Adapter.Model.NewsInfoModel
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.Utils

/**
 * The list is only read by index and size here; the adapter itself never changes it.
 */
class MarryGuideGridAdapter(
    private val activity: Activity,
    private val dataList: List<NewsInfoModel>,
    private val onClickListener: ((Int, View) -> Unit)?
) : RecyclerView.Adapter<MarryGuideGridAdapter.ViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        val imageView = holder.ivImage
        val itemView = holder.itemView

        // 只有在宽高有效且与当前高度不一致时才更新
        if (itemView.width > 0 && imageView.height != itemView.width) {
            // Assigning layoutParams back, rather than only changing the height field, requests a
            // new layout so the new height takes effect.
            val layoutParams = imageView.layoutParams
            layoutParams.height = itemView.width
            imageView.layoutParams = layoutParams
        }

        val radius = Utils.dp2px(activity, 8f)
        // 仅上方两个角为圆角
        ImageLoaderManager.loadInRoundImage(
            activity,
            item.img,
            holder.ivImage,
            radius,
            true,
            true,
            false,
            false
        )

        holder.tvTitle.text = item.title
        holder.tvDescription.text = item.name
        // Plain assignment replaces the paint's other flags, so only the underline flag is left
        // set.
        holder.tvMore.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        holder.tvMore.setOnClickListener {
            onClickListener?.invoke(position, it)
        }
        holder.itemView.setOnClickListener {
            onClickListener?.invoke(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_marry_guide_grid, parent, false)
        val viewHolder = ViewHolder(view)
        // 在ViewHolder创建时就尝试设置图片高度
        val imageView = viewHolder.ivImage
        val parentWidth = parent.width

        // 如果父布局宽度已知，立即设置图片高度
        if (parentWidth > 0) {
            // For example, if 20dp converts to 60 px on a 1080 px wide parent, the image height is
            // (1080 - 60) / 2 = 510 px.
            val imageWidth = (parentWidth - Utils.dp2px(parent.context, 20f)) / 2
            val layoutParams = imageView.layoutParams
            layoutParams.height = imageWidth
            imageView.layoutParams = layoutParams
        } else {
            // 否则在首次绘制前按条目宽度设置图片高度
            view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first, so this sizing runs only once for each
                    // created view.
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                    val measuredWidth = view.width
                    // If the item still has no width, the image keeps its inflated height until a
                    // later bind sets it.
                    if (measuredWidth > 0) {
                        val layoutParams = imageView.layoutParams
                        layoutParams.height = measuredWidth
                        imageView.layoutParams = layoutParams
                    }
                    return true
                }
            })
        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvDescription: TextView = itemView.findViewById(R.id.tv_description)
        val tvMore: TextView = itemView.findViewById(R.id.tv_more)
    }
}
