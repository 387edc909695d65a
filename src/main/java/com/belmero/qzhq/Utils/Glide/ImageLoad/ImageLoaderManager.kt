/*
 * Each method makes one Glide request tied to the given context and loads it into the ImageView.
 * The source is either a URL string or a resource id, optionally passed through a transformation.
 * Context and view are nullable for Java callers, but !! throws NullPointerException on null
 * before loading starts. The rounded variants centre-crop, then round every corner by a radius in
 * pixels. The partial variants hand the shape to a RoundedCornersTransform, which does its own
 * crop and reads its corner flags.
 */
package com.belmero.qzhq.Utils.Glide.ImageLoad

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * @Name:ImageLoaderManager
 * @Package:com.belmero.qzhq.Utils.Glide.ImageLoad
 * Glide图片加载: network images (url) and bundled ones (mipmap resource id), plain, with rounded
 * corners (radius in pixels), round, or with only some corners rounded.
 **/
object ImageLoaderManager {

    @JvmStatic
    fun loadImage(context: Context?, url: String?, imageView: ImageView?) {
        Glide.with(context!!).load(url).into(imageView!!)
    }

    @JvmStatic
    fun loadRoundImage(context: Context?, url: String?, imageView: ImageView?, radius: Int) {
        // CenterCrop runs first, so the corners are cut on the image already cropped to the view.
        // In the reverse order the rounded corners could be cropped away.
        Glide.with(context!!).load(url)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius)))
            .into(imageView!!)
    }

    @JvmStatic
    fun loadCircleImage(context: Context?, url: String?, imageView: ImageView?) {
        Glide.with(context!!).load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(imageView!!)
    }

    /** Rounds only the corners whose flag is true (e.g. the top two of a card's picture). */
    @JvmStatic
    fun loadInRoundImage(
        context: Context?, url: String?, imageView: ImageView?, radius: Int,
        leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean
    ) {
        val transform = RoundedCornersTransform(context, radius)
        // The flags are set before the request is built, because they are part of the transform's
        // equality and cache key.
        transform.setNeedCorner(leftTop, rightTop, leftBottom, rightBottom)
        Glide.with(context!!).load(url)
            .apply(RequestOptions().transform(transform))
            .into(imageView!!)
    }

    @JvmStatic
    fun loadMipmapImage(context: Context?, resId: Int, imageView: ImageView?) {
        // The resource-id variants below mirror the URL ones above, step for step.
        Glide.with(context!!).load(resId).into(imageView!!)
    }

    @JvmStatic
    fun loadRoundMipmapImage(context: Context?, resId: Int, imageView: ImageView?, radius: Int) {
        Glide.with(context!!).load(resId)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius)))
            .into(imageView!!)
    }

    @JvmStatic
    fun loadCircleMipmapImage(context: Context?, resId: Int, imageView: ImageView?) {
        Glide.with(context!!).load(resId)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(imageView!!)
    }

    @JvmStatic
    fun loadInRoundMipmapImage(
        context: Context?, resId: Int, imageView: ImageView?, radius: Int,
        leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean
    ) {
        val transform = RoundedCornersTransform(context, radius)
        transform.setNeedCorner(leftTop, rightTop, leftBottom, rightBottom)
        Glide.with(context!!).load(resId)
            .apply(RequestOptions().transform(transform))
            .into(imageView!!)
    }
}
