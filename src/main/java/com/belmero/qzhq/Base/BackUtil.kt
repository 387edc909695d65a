/*
 * Wires the shared title bar of an activity layout: both overloads set the title text and make the
 * back button hide the keyboard and finish the activity, and the second also forwards taps on the
 * confirm text to an optional callback.
 */
package com.belmero.qzhq.Base

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Utils

class BackUtil {
    fun back(ac: AppCompatActivity, titleStr: String) {
        val back: RelativeLayout = ac.findViewById(R.id.backImage)
        val title: TextView = ac.findViewById(R.id.title)
        // Only this overload forces the back button visible; the other overload leaves it as the
        // layout defines it.
        back.visibility = View.VISIBLE
        back.setOnClickListener {
            Utils().closeKeyBoard(ac)
            ac.finish()
        }
        title.text = titleStr
    }

    fun back(ac: AppCompatActivity, titleStr: String, onClick: OnClick? = null) {
        val back: RelativeLayout = ac.findViewById(R.id.backImage)
        val title: TextView = ac.findViewById(R.id.title)
        val sure: TextView = ac.findViewById(R.id.tv_title_sure)
        back.setOnClickListener {
            Utils().closeKeyBoard(ac)
            ac.finish()
        }
        title.text = titleStr
        sure.setOnClickListener {
            onClick?.click()
        }

    }

    interface OnClick {
        fun click()
    }
}
