/*
 * Shows an indeterminate spinner centred in a FrameLayout on a transparent dialog window. The view
 * is built in code in onCreate, which Dialog runs on the first show(), and a null context fails at
 * the !!.
 */
package com.belmero.qzhq.View

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * @Name:CustomLoadingDialog
 * @Package:com.belmero.qzhq.View
 * 加载框: a spinning ProgressBar on a transparent window. Back cancels it; a touch outside does not.
 **/
class CustomLoadingDialog(context: Context?) : Dialog(context!!) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be requested before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val content = FrameLayout(context)
        val progressBar = ProgressBar(context)
        progressBar.isIndeterminate = true
        content.addView(progressBar, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(content)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Only outside touches are blocked; cancelable keeps its default, so Back still cancels.
        setCanceledOnTouchOutside(false)
    }
}
