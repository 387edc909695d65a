package com.belmero.qzhq.Utils

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.belmero.qzhq.Application.QZHQApplication
import com.belmero.qzhq.Adapter.Model.AreaModel
import com.belmero.qzhq.BuildConfig
import com.belmero.qzhq.R
import com.belmero.qzhq.View.CustomToast

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @Name:Utils
 * @Package:com.belmero.qzhq.Utils
 * 通用工具类: the server addresses (all built on the base_url setting), request codes, and the size,
 * keyboard, dimming, error-toast and date helpers.
 **/
class Utils {
    companion object {
        /** The backend, read from the string resource base_url (ends with "/"). */
        @JvmField
        val baseUrl: String = QZHQApplication.instance!!.getString(R.string.base_url)

        /** Listing images are served from the same host as everything else. */
        @JvmField
        val baseTempUrl: String = baseUrl

        /** 微信开放平台 AppID (placeholder: no real key is kept in the code). */
        const val APPID = "wx0000000000000000"

        /** Shown as the version text ("v" + appName) on the Mine tab. */
        @JvmField
        val appName: String = BuildConfig.VERSION_NAME

        // 图片
        @JvmField
        val logoUrl: String = baseUrl + "static/logo.png"
        @JvmField
        val defLogoUrl: String = baseUrl + "static/def_logo.png"
        // 商家勋章 (by likes: lv >= 2000, lz >= 1000, lx >= 500)
        @JvmField
        val lvUrl: String = baseUrl + "static/medal_lv.png"
        @JvmField
        val lzUrl: String = baseUrl + "static/medal_lz.png"
        @JvmField
        val lxUrl: String = baseUrl + "static/medal_lx.png"

        // 网页
        @JvmField
        val agreeUrl: String = baseUrl + "agree.html"
        @JvmField
        val privacyUrl: String = baseUrl + "privacy.html"
        @JvmField
        val shopInUrl: String = baseUrl + "shopin.html"
        @JvmField
        val aboutUsUrl: String = baseUrl + "about.html"
        @JvmField
        val introUrl: String = baseUrl + "intro.html"
        @JvmField
        val videoUrl: String = baseUrl + "video.html"
        @JvmField
        val shenmengUrl: String = baseUrl + "shenming.html"
        @JvmField
        val openUrl: String = baseUrl + "open.html"
        /** A guide article: the article id is appended. */
        @JvmField
        val hunjiaUrl: String = baseUrl + "news.html?id="

        // 请求码
        const val ALBUM_INTENT_FLAG = 1001
        const val CAMERA_INTENT_FLAG = 1002
        const val ZOOM_INTENT_FLAG = 1003
        const val REQUEST_CODE_CHOOSE = 1004

        @JvmStatic
        fun dp2px(context: Context?, dpValue: Float): Int {
            val scale = context!!.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }

        /** Today as yyyy-MM-dd. */
        @JvmStatic
        fun getNowTimeYMD(): String {
            return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        }

        /**
         * Both dates as yyyy-MM-dd HH:mm:ss. True when date1 is not later than date2 (earlier or the
         * same moment), false when date1 comes after date2.
         */
        @JvmStatic
        fun compareDate(date1: String, date2: String): Boolean {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            return !format.parse(date1)!!.after(format.parse(date2))
        }

        /** Whether the system location service is on (GPS or network provider). */
        @JvmStatic
        fun isLocationEnabled(context: Context): Boolean {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }

    /**
     * 设置背景透明度: dims the window behind a popup (alpha below 1) and undoes it (alpha 1).
     */
    fun BackgroudAlpha(bgAlpha: Float, ac: Activity?) {
        val window = ac!!.window
        val lp = window.attributes
        lp.alpha = bgAlpha
        if (bgAlpha == 1f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        window.attributes = lp
    }

    /**
     * 关闭软键盘
     */
    fun closeKeyBoard(ac: Activity?) {
        if (ac == null) return
        val imm = ac.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = ac.currentFocus ?: ac.window.decorView
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Ticks the types whose ids [ids] joins with commas and shows their names on [label]. A listing
     * editor calls it when its type list and when its draft arrive, as either may land first.
     */
    fun showTypes(ids: String, types: List<AreaModel>, label: TextView?) {
        val picked = ids.split(",")
        for (item in types) item.isChecked = picked.contains(item.id)
        val names = types.filter { it.isChecked }.joinToString(",") { it.name }
        if (names != "") label?.text = names
    }

    /**
     * 请求失败提示
     */
    fun requestError(context: Context?) {
        CustomToast.showToast(context, "网络请求失败，请稍后重试")
    }

    /**
     * 网络未连接提示
     */
    fun NetFailed(ac: Activity?) {
        CustomToast.showToast(ac, "网络连接失败，请检查网络设置")
    }

    /**
     * 屏幕宽高: [width, height] in pixels.
     */
    fun getWH(ac: Activity?): List<Int> {
        val metrics = ac!!.resources.displayMetrics
        return listOf(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * 文件大小 in MB (1024 × 1024 bytes).
     */
    fun pathSize(path: String): Double {
        return File(path).length() / 1024.0 / 1024.0
    }

    /**
     * 控件宽高: [width, height] the view asks for when measured without limits.
     */
    fun getViewWH(view: View?): List<Int> {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view!!.measure(spec, spec)
        return listOf(view.measuredWidth, view.measuredHeight)
    }

    /**
     * 根据屏幕宽度设置控件宽高: the view gets the screen width less bJianTouypei dp (its horizontal
     * margins together), and a height in the proportion wi:hi. For example 730:460 with 0 gives a
     * full-width banner whose height is width × 460 / 730.
     */
    fun toSetWH(ac: Activity?, view: View?, wi: Int, hi: Int, bJianTouypei: Int) {
        val width = getWH(ac)[0] - dp2px(ac, bJianTouypei.toFloat())
        setWH(view, width, width * hi / wi)
    }

    /** Half-width gallery tile (two per row, 20 dp outer margins, 10 dp between), square. */
    fun toSetWH1(ac: Activity?, view: View?) {
        val width = halfWidth(ac)
        setWH(view, width, width)
    }

    /** Half-width gallery tile, portrait 28:37. */
    fun toSetWH4(ac: Activity?, view: View?) {
        val width = halfWidth(ac)
        setWH(view, width, width * 37 / 28)
    }

    /** Half-width gallery tile, 38:37. */
    fun toSetWH5(ac: Activity?, view: View?) {
        val width = halfWidth(ac)
        setWH(view, width, width * 37 / 38)
    }

    private fun halfWidth(ac: Activity?): Int = (getWH(ac)[0] - dp2px(ac, 30f)) / 2

    private fun setWH(view: View?, width: Int, height: Int) {
        val layoutParams = view!!.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        view.layoutParams = layoutParams
    }
}
