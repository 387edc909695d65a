/*
 * Shows a list of PhotoModel entries as a grid of rounded thumbnails, each with a delete icon.
 * onCreateViewHolder inflates item_photo, and ViewHolder looks up both image views once.
 * onBindViewHolder sizes the photo from the column count, loads photoUrl through
 * ImageLoaderManager and passes taps to the optional OnClick. When OnClick is null, taps do
 * nothing.
 */
package com.belmero.admin_model.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.belmero.qzhq.Adapter.PhotoModel
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.Utils

class PhotoAdapter(
    val ac: Activity,
    val mDatas: List<PhotoModel>,
    val column: Int,
    val onClick: OnClick? = null,
) :
    RecyclerView.Adapter<PhotoAdapter.ViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val params: ViewGroup.LayoutParams = holder.iv_photo.layoutParams
        // Split the screen width (minus margins) across the columns, with a 4:3 aspect ratio
        val wh = Utils().getWH(ac)
        // With wh[0] = 1080 and dp2px giving 210 for 70f, three columns give (1080 - 210) / 3 =
        // 290.
        params.width = (wh[0] - Utils.dp2px(ac, 70f)) / column
        // Integer division runs first, so the height is 290 * 3 / 4 = 217.
        params.height = (wh[0] - Utils.dp2px(ac, 70f)) / column * 3 / 4
        holder.iv_photo.layoutParams = params

        ImageLoaderManager.loadRoundImage(ac, mDatas[position].photoUrl, holder.iv_photo, 10)

        // The delete icon is shown on every bind, whatever the data.
        holder.iv_del.visibility = View.VISIBLE

        holder.iv_photo.setOnClickListener {
            onClick?.onPhotoClick(position)
        }

        holder.iv_del.setOnClickListener {
            onClick?.onDelClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_photo, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_photo: ImageView = itemView.findViewById(R.id.iv_photo)
        val iv_del: ImageView = itemView.findViewById(R.id.iv_del)
    }

    /**
     * Both callbacks receive the position captured when the row was bound, not the PhotoModel.
     */
    interface OnClick {
        fun onPhotoClick(position: Int)

        fun onDelClick(position: Int)
    }

}
