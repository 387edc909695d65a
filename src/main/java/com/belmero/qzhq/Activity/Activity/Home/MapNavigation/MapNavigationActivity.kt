/*
 * Shows a merchant's position on a TdtMapView from the "lat" and "lng" string extras, titled by
 * "name". The coordinates are checked first, and bad ones bring up a dialog that closes the screen
 * instead of the map. Valid ones create the map, and once it is ready it shows the point and opens
 * PopWindowsUtils' address popup. Each lifecycle callback is forwarded to the map with ?., so
 * nothing reaches it after it is nulled.
 */
package com.belmero.qzhq.Activity.Activity.Home.MapNavigation

import android.app.AlertDialog
import android.os.Bundle
import com.belmero.qzhq.Application.QZHQApplication
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.LocationDiagnostics
import com.solvolia.zgyd_app.activity.PopWindowsUtils
import com.tdt.map.view.TdtMapView

/**
 * 定位详情界面
 */
class MapNavigationActivity : BaseActivity() {

    private var tdtMap: TdtMapView? = null
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var name: String = ""
    private var positionDialog: AlertDialog? = null

    /**
     * The application's toInitSet call runs inside getLayoutId, before the layout id is returned.
     */
    override fun getLayoutId(): Int {
        (application as QZHQApplication).toInitSet()

        return R.layout.activity_map_navigation

    }

    override fun initData(savedInstanceState: Bundle?) {

        name = intent.getStringExtra("name") ?: "商家位置"
        BackUtil().back(this,name)
        tdtMap = findViewById<TdtMapView>(R.id.tdtMapView)

        //接收 经度和纬度
        val latStr = intent.getStringExtra("lat")
        val lngStr = intent.getStringExtra("lng")
        val lat = latStr?.toDoubleOrNull()
        val lng = lngStr?.toDoubleOrNull()

        // A value is rejected if it is unparsable, NaN or infinite, out of range, or exactly (0,
        // 0). For example, lat "91" fails the -90..90 check, "abc" parses to null, and "0","0" is
        // treated as no location.
        val invalidCoordinates = lat == null || lng == null ||
                lat.isNaN() || lat.isInfinite() ||
                lng.isNaN() || lng.isInfinite() ||
                lat !in -90.0..90.0 ||
                lng !in -180.0..180.0 ||
                (lat == 0.0 && lng == 0.0)

        if (invalidCoordinates) {
            // The view's onCreate was never called on this path; the field is nulled so every
            // forwarded lifecycle call below becomes a no-op.
            tdtMap?.onDestroy()
            tdtMap = null
            positionDialog = AlertDialog.Builder(this)
                .setTitle("无法显示商家位置")
                .setMessage(LocationDiagnostics.message("商家尚未提供有效位置，请返回商家详情核对地址或联系商家"))
                .setPositiveButton("返回") { _, _ -> finish() }
                .setOnCancelListener { finish() }
                .show()
            LocationDiagnostics.enableCopy(positionDialog!!)
            return
        }
        // The non-null assertions hold because invalidCoordinates already rejected null values.
        latitude = lat!!
        longitude = lng!!

        tdtMap?.onCreate(savedInstanceState)

        tdtMap?.setMapReadyListener {
            // showLocationView takes longitude before latitude, unlike toAddress below.
            tdtMap?.showLocationView(longitude, latitude, 0.0)
            // 导航: offers the Gaode and Baidu map apps for a route to the merchant.
            PopWindowsUtils().toAddress(this, latitude, longitude, name)

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        tdtMap?.onDestroy()
        // Dismisses the invalid-coordinates dialog if it was shown.
        positionDialog?.dismiss()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        tdtMap?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        tdtMap?.onPause()
    }

    override fun onResume() {
        super.onResume()
        tdtMap?.onResume()
    }

    override fun onStart() {
        super.onStart()
        tdtMap?.onStart()
    }

    override fun onStop() {
        super.onStop()
        tdtMap?.onStop()
    }

}
