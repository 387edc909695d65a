/*
 * Glide calls transform with the decoded bitmap and the target size. The bitmap is centre-cropped
 * to that size, then painted through a shader onto a pooled bitmap as a rounded rectangle. Square
 * patches are then painted back over the unwanted corners. The radius and corner flags form key(),
 * which drives equals, hashCode and the disk cache key, so different corner choices are cached
 * apart.
 */
package com.belmero.qzhq.Utils.Glide.ImageLoad

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

/**
 * @Name:RoundedCornersTransform
 * @Package:com.belmero.qzhq.Utils.Glide.ImageLoad
 * 可选圆角: crops the image to the target size and rounds the corners chosen with setNeedCorner
 * (all four until then) by radius pixels; the other corners stay square.
 **/
class RoundedCornersTransform(context: Context?, private val radius: Int) : BitmapTransformation() {
    /**
     * All four corners default to rounded, so a transform made without setNeedCorner rounds the
     * whole image.
     */
    private var leftTop = true
    private var rightTop = true
    private var leftBottom = true
    private var rightBottom = true

    fun setNeedCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        this.leftTop = leftTop
        this.rightTop = rightTop
        this.leftBottom = leftBottom
        this.rightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val width = source.width.toFloat()
        val height = source.height.toFloat()
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        // With alpha on, the area outside the rounded rectangle stays transparent instead of
        // filling opaque.
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // CLAMP shader sampling reuses the source pixel at each coordinate, so both the rounded
        // rectangle and the later square patches copy the image in place.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = radius.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, width, height), r, r, paint)
        // Square corners are painted back over the rounded ones that are not wanted.
        if (!leftTop) canvas.drawRect(0f, 0f, r, r, paint)
        if (!rightTop) canvas.drawRect(width - r, 0f, width, r, paint)
        if (!leftBottom) canvas.drawRect(0f, height - r, r, height, paint)
        if (!rightBottom) canvas.drawRect(width - r, height - r, width, height, paint)
        // The canvas lets go of the result before the result goes back to Glide.
        canvas.setBitmap(null)
        return result
    }

    /**
     * Example: radius 8 with only the top corners gives
     * "…RoundedCornersTransform:8:true:true:false:false".
     */
    private fun key(): String = "$ID:$radius:$leftTop:$rightTop:$leftBottom:$rightBottom"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // CHARSET comes from Glide's Key interface (UTF-8), so the same key always hashes the same
        // way.
        messageDigest.update(key().toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is RoundedCornersTransform && other.key() == key()

    override fun hashCode(): Int = key().hashCode()

    companion object {
        private const val ID = "com.belmero.qzhq.Utils.Glide.ImageLoad.RoundedCornersTransform"
    }
}
