/*
 * Lets the user pick a latitude and longitude on a Tianditu map, either from an automatic location
 * fix or by dragging a marker, and saves the chosen pair to shared preferences when confirmed.
 * Once the map is ready, initLoc starts a location request through TiandituLocationHelper. Its
 * callback either records a valid fix and places a marker, or falls back to a draggable marker at
 * a default point and shows a failure dialog. The flags hasSelectedPosition, locationInFlight,
 * resumeLocation and returningFromSettings are shared by the map callbacks, dialog buttons and
 * lifecycle methods, so that a late fix never overwrites a manual choice and an interrupted
 * request is restarted in onResume.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter.LocationChoose

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belmero.qzhq.Application.QZHQApplication
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.CheckPermission
import com.belmero.qzhq.Utils.LocationDiagnostics
import com.belmero.qzhq.Utils.PopUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.TdtLocation
import com.belmero.qzhq.Utils.TdtLocationListener
import com.belmero.qzhq.Utils.TiandituLocationHelper
import com.tdt.map.Map
import com.tdt.map.model.LatLng
import com.tdt.map.model.Marker
import com.tdt.map.model.MarkerOptions
import com.tdt.map.view.TdtMapView

//选取经纬度
class ChooseLatLongActivity : BaseActivity() {
    /**
     * Set to null in onDestroy, so later lifecycle forwards to the map become no-ops.
     */
    private var tdtMap: TdtMapView?=null
    //经纬度
    private var latitude = 0.0
    private var longitude = 0.0

    private var locationHelper: TiandituLocationHelper? = null
    /**
     * Set true by a valid fix or by the end of a drag; confirm is refused while it is false, and
     * initLoc returns at once once it is true.
     */
    private var hasSelectedPosition = false
    /**
     * Keeps showManualLocationFallback from adding more than one default marker, however many
     * failures occur.
     */
    private var fallbackMarkerAdded = false
    /**
     * True from startLocation until a callback fires; blocks overlapping requests and is cleared
     * on drag and in onPause.
     */
    private var locationInFlight = false
    private var locationDialog: AlertDialog? = null
    /**
     * Set in onPause when a request was cut off, so onResume can start it again.
     */
    private var resumeLocation = false
    /**
     * Set by the settings button so that onResume retries location after the user comes back.
     */
    private var returningFromSettings = false

    companion object {
        /**
         * Position of the fallback marker that is shown when no usable fix is available.
         */
        private const val DEFAULT_LATITUDE = 39.89945
        private const val DEFAULT_LONGITUDE = 116.40769
    }


    /**
     * Calls the application's toInitSet as a side effect whenever the layout id is requested.
     */
    override fun getLayoutId(): Int {
        (application as QZHQApplication).toInitSet()
        return R.layout.activity_choose_latlong
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "获取经纬度")
        locationHelper = TiandituLocationHelper(this)
        //确定
        findViewById<TextView>(R.id.confirm).setOnClickListener {view ->
            if (!hasSelectedPosition) {
                // Stops confirm from saving the initial 0.0 values before a position has been
                // chosen.
                showLocationFailure("尚未取得有效位置，请重新定位或拖动标记手动选点后再确定")
                return@setOnClickListener
            }
            // Both values are stored as strings under "LOCATION" with the keys "lat" and "long",
            // so readers must parse them back to numbers.
            SharePerformanceUtils().setShareInfoStr("LOCATION", "lat", latitude.toString())
            SharePerformanceUtils().setShareInfoStr("LOCATION", "long", longitude.toString())
            finish()
        }
        //地图
        tdtMap = findViewById<View>(R.id.tdtMapView) as TdtMapView?
        //创建地图
        tdtMap?.onCreate(savedInstanceState)
        //地图加载完成
        tdtMap?.setMapReadyListener {
            // Location starts only after the map is ready, because a successful fix adds its
            // marker to the map.
            initLoc()
        }
        //拖动
        tdtMap?.setOnMarkerDragListener(object : Map.OnMarkerDragListener {
            @SuppressLint("SetTextI18n")
            override fun onMarkerDragEnd(marker: Marker) {
                // The dropped marker's position becomes the chosen point. Any pending request is
                // stopped so that a later fix cannot overwrite this manual choice.
                latitude = marker.position.lat
                longitude = marker.position.lon
                hasSelectedPosition = true
                locationHelper?.stopLocation()
                locationInFlight = false
                findViewById<TextView>(R.id.re).text=
                    "经纬度："+marker.position.lon.toString()+","+ marker.position.lat.toString()
            }

            // The request is also stopped at drag start, so a fix that arrives during the drag
            // cannot replace the point.
            override fun onMarkerDragStart(marker: Marker) {
                locationHelper?.stopLocation()
                locationInFlight = false
                Log.e("ChooseLatLong", "drag start ${marker.position}")
            }

            override fun onMarkerDrag(marker: Marker) {
                Log.e("ChooseLatLong", "dragging ${marker.position}")
            }
        })
    }

    //定位
    private fun initLoc(){
        // After a fix or a drag, later retries do nothing, so a manual choice is never replaced.
        if (locationInFlight || hasSelectedPosition) return

        //检测是否授权
        if (!CheckPermission().checkPermsLoc(this)) {
            showManualLocationFallback()
            showLocationFailure("未授权定位，无法自动获取坐标；可以允许位置访问，或直接手动选点")
            return
        }

        val helper = locationHelper ?: run {
            showLocationFailure("定位组件尚未就绪，请返回后重新进入")
            return
        }

        locationInFlight = true
        helper.startLocation(object : TdtLocationListener {

                override fun onLocationReceived(location: TdtLocation) {
                    locationInFlight = false
                    // Rejects NaN, infinite and out-of-range values, and the exact pair 0.0, 0.0.
                    // For example, (91.0, 10.0) fails the range check and (0.0, 0.0) fails the
                    // last test.
                    if (location.latitude.isInfinite() || location.latitude.isNaN() ||
                        location.longitude.isInfinite() || location.longitude.isNaN() ||
                        location.latitude !in -90.0..90.0 ||
                        location.longitude !in -180.0..180.0 ||
                        (location.latitude == 0.0 && location.longitude == 0.0)
                    ) {
                        showManualLocationFallback()
                        showLocationFailure("定位服务返回了无效坐标，请重新定位或手动选点")
                        return
                    }

                    latitude = location.latitude
                    longitude = location.longitude
                    hasSelectedPosition = true

                    // Shows longitude first, then latitude, the same order used after a drag.
                    findViewById<TextView>(R.id.re).text="经纬度："+location.longitude+","+location.latitude
                    //地图增加标记
                    val posLat = LatLng(location.latitude, location.longitude)
                    tdtMap?.addMarker(
                        MarkerOptions()
                            .title("获取经纬度")
                            .snippet("拖动图标用于获取经纬度")
                            .position(posLat)
                            .icon(BitmapFactory.decodeResource(resources, R.mipmap.icon_mark_loc))

                    )

                }

                override fun onLocationError(message: String, code: Int) {
                    locationInFlight = false
                    Log.e("ChooseLatLong", "$message code=$code")
                    showManualLocationFallback()
                    showLocationFailure(message)
                }
            }, false)
    }

    /**
     * Does nothing once the activity is finishing. If a dialog is already showing, only its text
     * is replaced, so repeated failures never stack dialogs.
     */
    private fun showLocationFailure(message: String) {
        if (isFinishing || isDestroyed) return
        val details = LocationDiagnostics.message(message)
        locationDialog?.takeIf { it.isShowing }?.let {
            it.setMessage(details)
            return
        }
        locationDialog = AlertDialog.Builder(this)
            .setTitle("定位未完成")
            .setMessage(details)
            .setPositiveButton("重新定位") { _, _ ->
                locationDialog = null
                // Retries at once only when setPermsLocDo returns true. Otherwise the outcome
                // arrives in onRequestPermissionsResult under the same code, 30033.
                if (CheckPermission().setPermsLocDo(this, 30033)) {
                    initLoc()
                }
            }
            .setNeutralButton("位置设置") { _, _ ->
                returningFromSettings = true
                // With fine location granted, the system location-source screen is opened; without
                // it, this app's details page is opened so the permission can be granted there.
                val locationPermissionGranted =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
                val settingsIntent = if (locationPermissionGranted) {
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                } else {
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:$packageName")
                    )
                }
                try {
                    startActivity(settingsIntent)
                } catch (_: Exception) {
                    // If no activity can handle the intent, the flag is reset and the reference
                    // cleared. A new dialog is then posted to the decor view, so it is built after
                    // this one closes rather than updating the closing dialog.
                    returningFromSettings = false
                    locationDialog = null
                    window.decorView.post {
                        showLocationFailure("无法打开位置设置，请在手机设置中手动检查本应用位置权限")
                    }
                }
            }
            .setNegativeButton("手动选点") { _, _ ->
                showManualLocationFallback()
            }
            .show()
            .also(LocationDiagnostics::enableCopy)
    }

    /**
     * Adds the draggable default marker once and marks the label as not yet chosen, so the user
     * can still pick a point by hand.
     */
    @SuppressLint("SetTextI18n")
    private fun showManualLocationFallback() {
        if (fallbackMarkerAdded) return
        fallbackMarkerAdded = true
        findViewById<TextView>(R.id.re).text = "尚未选点"
        tdtMap?.addMarker(
            MarkerOptions()
                .title("获取经纬度")
                .snippet("拖动图标用于获取经纬度")
                .position(LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE))
                .icon(BitmapFactory.decodeResource(resources, R.mipmap.icon_mark_loc))
        )
    }

    /**
     * Releases the map and the location helper and dismisses any open dialog while the activity
     * goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        tdtMap?.onDestroy()
        tdtMap = null
        locationHelper?.onDestroy()
        locationHelper = null
        locationDialog?.dismiss()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        tdtMap?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        tdtMap?.onPause()
        // Records whether a request was running before stopping it, so onResume can restart it.
        resumeLocation = locationInFlight
        locationInFlight = false
        locationHelper?.stopLocation()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Matches the request code passed to setPermsLocDo by the retry button. A grant starts
        // location again; a refusal shows the fallback marker and dialog.
        if (requestCode == 30033) {
            PopUtils.popPerHint(this, 2, false)
            if (CheckPermission().checkPermsLoc(this)) {
                initLoc()
            } else {
                showManualLocationFallback()
                showLocationFailure("位置权限未获允许，请前往位置设置授权，或手动选点")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        tdtMap?.onResume()
        // Both flags are cleared before initLoc runs, so each pause or trip to settings causes at
        // most one retry.
        if (resumeLocation || returningFromSettings) {
            resumeLocation = false
            returningFromSettings = false
            initLoc()
        }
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
