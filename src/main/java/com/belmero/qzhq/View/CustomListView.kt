package com.belmero.qzhq.View

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * @Name:CustomListView
 * @Package:com.belmero.qzhq.View
 * 嵌套在ScrollView中的ListView: measures all its items, so the whole list shows inside a scroll view.
 **/
class CustomListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
