/*
 * Builds equal-width text tabs from LABELS in init and keeps one of them highlighted. Each tab's
 * tag holds its index. onClick reads that index back, repaints the tabs through select and passes
 * the index to the listener. A static weak reference to the newest bar lets setIndicator repaint
 * it from code without calling the listener and without keeping a finished screen in memory.
 */
package com.belmero.qzhq.Activity

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.belmero.qzhq.R

import java.lang.ref.WeakReference

/**
 * @Name:ViewIndicator
 * @Package:com.belmero.qzhq.Activity
 * 底部导航: the five tabs of MainActivity, in the order of its fragments (首页, 婚嫁指南, 商家中心, 免费推广,
 * 我的). A tap selects the tab and reports its index to the OnIndicateListener; setIndicator selects
 * a tab from code (on the tab bar created last).
 **/
class ViewIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {

    private val tabs = ArrayList<TextView>()
    private var onIndicateListener: OnIndicateListener? = null

    init {
        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        for ((index, label) in LABELS.withIndex()) {
            val tab = TextView(context)
            tab.text = label
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            // The tag is the only link from a tapped view back to its index; onClick casts it to
            // Int.
            tab.tag = index
            tab.setOnClickListener(this)
            // Width 0 with weight 1 shares the bar evenly, so five tabs each take one fifth.
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            tabs.add(tab)
        }
        // Each new bar overwrites this, so setIndicator reaches only the bar built last.
        current = WeakReference(this)
        select(0)
    }

    fun setOnIndicateListener(listener: OnIndicateListener) {
        onIndicateListener = listener
    }

    override fun onClick(v: View) {
        val which = v.tag as Int
        select(which)
        onIndicateListener?.onIndicate(v, which)
    }

    /**
     * An index outside 0 to 4 matches no tab, so every tab ends up unselected in font_color;
     * setIndicator passes its argument here unchecked.
     */
    private fun select(which: Int) {
        for ((index, tab) in tabs.withIndex()) {
            tab.isSelected = index == which
            tab.setTextColor(
                ContextCompat.getColor(context, if (index == which) R.color.main_color else R.color.font_color)
            )
        }
    }

    fun interface OnIndicateListener {
        fun onIndicate(v: View?, which: Int)
    }

    companion object {
        private val LABELS = arrayOf("首页", "婚嫁指南", "商家中心", "免费推广", "我的")
        private var current: WeakReference<ViewIndicator>? = null

        @JvmStatic
        fun setIndicator(which: Int) {
            current?.get()?.select(which)
        }
    }
}
