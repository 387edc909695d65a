/*
 * The openers build a scheme URI piece by piece, with place names passed through Uri.encode. They
 * hand it to open, which sends a VIEW intent to the matching map app's package. The install checks
 * let a caller test for the app first; startActivity throws ActivityNotFoundException when the
 * target package is absent.
 */
package com.belmero.qzhq.Utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.belmero.qzhq.Application.QZHQApplication

/**
 * @Name:MapNaviUtils
 * @Package:com.belmero.qzhq.Utils
 * 地图导航: hands a route to the Baidu or Gaode (AMap) map app through its URI scheme. The
 * coordinates are device (WGS84) ones, so each app is told to convert them. With no start name
 * (null) the route starts at the phone's own position.
 **/
object MapNaviUtils {
    private const val PN_BAIDU_MAP = "com.baidu.BaiduMap"
    private const val PN_GAODE_MAP = "com.autonavi.minimap"

    @JvmStatic
    fun isBaiduMapInstalled(): Boolean = isInstalled(PN_BAIDU_MAP)

    @JvmStatic
    fun isGdMapInstalled(): Boolean = isInstalled(PN_GAODE_MAP)

    private fun isInstalled(packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and that is read
            // as not installed.
            QZHQApplication.instance!!.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 百度地图驾车导航
     */
    @JvmStatic
    fun openBaiDuNavi(
        context: Context, slat: Double, slon: Double, sname: String?,
        dlat: Double, dlon: Double, dname: String
    ) {
        val uri = StringBuilder("baidumap://map/direction?mode=driving&coord_type=wgs84")
        if (sname != null) {
            // Example origin: "&origin=latlng:30.5,114.3|name:" plus the encoded name. With sname
            // null, slat and slon are ignored.
            uri.append("&origin=latlng:").append(slat).append(",").append(slon)
                .append("|name:").append(Uri.encode(sname))
        }
        uri.append("&destination=latlng:").append(dlat).append(",").append(dlon)
            .append("|name:").append(Uri.encode(dname))
        open(context, uri.toString(), PN_BAIDU_MAP)
    }

    /**
     * 高德地图驾车导航
     */
    @JvmStatic
    fun openGaoDeNavi(
        context: Context, slat: Double, slon: Double, sname: String?,
        dlat: Double, dlon: Double, dname: String
    ) {
        // The app's own label, encoded, goes in as sourceApplication.
        val uri = StringBuilder("amapuri://route/plan/?sourceApplication=")
            .append(Uri.encode(context.applicationInfo.loadLabel(context.packageManager).toString()))
        if (sname != null) {
            uri.append("&slat=").append(slat).append("&slon=").append(slon)
                .append("&sname=").append(Uri.encode(sname))
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon)
            .append("&dname=").append(Uri.encode(dname))
            .append("&dev=1&t=0")
        open(context, uri.toString(), PN_GAODE_MAP)
    }

    private fun open(context: Context, uri: String, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.setPackage(packageName)
        // NEW_TASK lets a non-Activity context start the map activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
