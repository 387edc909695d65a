/*
 * The viewer is built in code: a full-screen Dialog holding a FrameLayout, with a ViewPager under
 * a centred counter at the bottom. The adapter creates an ImageView per page on demand and loads
 * the URL through ImageLoaderManager. It removes the view again when the pager drops that page.
 * The page listener keeps the counter in step while swiping.
 */
package com.belmero.qzhq.Utils.ImgLoad

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager

/**
 * @Name:ImageZoom
 * @Package:com.belmero.qzhq.Utils.ImgLoad
 * 图片查看: the images full screen on black, one page each, starting at index, with "n/total" at the
 * bottom; a tap on an image closes it.
 **/
object ImageZoom {

    @JvmStatic
    fun show(context: Context?, index: Int, list: List<String?>) {
        // A null context throws here, before any view is created.
        val dialog = Dialog(context!!, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        val pager = ViewPager(context)
        root.addView(pager, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val tvIndex = TextView(context)
        tvIndex.setTextColor(Color.WHITE)
        root.addView(tvIndex, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = 48 })

        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = list.size

            // Each page's object is its ImageView, so identity tells the pager which view belongs
            // to which page.
            override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { dialog.dismiss() }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                ImageLoaderManager.loadImage(context, list[position], imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tvIndex.text = "${position + 1}/${list.size}"
            }
        })
        // The listener is attached first so a jump to index fires onPageSelected. ViewPager clamps
        // index into the page range.
        pager.currentItem = index
        // Needed because index 0 causes no page change and so no onPageSelected. Reading
        // pager.currentItem uses the clamped value: index 5 with 3 images shows "3/3".
        tvIndex.text = "${pager.currentItem + 1}/${list.size}"

        dialog.setContentView(root)
        dialog.show()
    }
}
