/*
 * Builds RecyclerView layout managers with a chosen orientation, such as RecyclerView.VERTICAL or
 * HORIZONTAL, so callers need not set it after construction.
 */
package com.belmero.qzhq.Utils

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

/**
 *  RecyclerView 的排列样式设定
 * */
object LayoutManagerUtils {
    /**
     * 创建网格布局管理器
     *
     * @param orientation 排列方向
     * @param column      列数
     */
    fun GirdLayout(context: Context, orientation: Int, column: Int): GridLayoutManager {
        // column is the span count; GridLayoutManager rejects values below 1 with
        // IllegalArgumentException.
        val manager = GridLayoutManager(context, column)
        manager.orientation = orientation
        return manager
    }

    fun LinearLayout(context: Context, orientation: Int): LinearLayoutManager {
        val manager = LinearLayoutManager(context)
        manager.orientation = orientation
        return manager
    }
}
