package com.belmero.qzhq.View

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * @Name:CustomGridView
 * @Package:com.belmero.qzhq.View
 * 嵌套在ScrollView中的GridView: measures all its rows, so the whole grid shows inside a scroll view.
 **/
class CustomGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.gridViewStyle
) : GridView(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
