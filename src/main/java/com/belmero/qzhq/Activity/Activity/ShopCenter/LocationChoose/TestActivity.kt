/*
 * Hosts a demo map screen that shows the device position and lets buttons draw and remove a
 * polyline, a circle, a polygon and offset markers, and radio buttons switch the map style. The
 * map view is created in onCreate and each Activity lifecycle call is forwarded to it. Location is
 * started from three places: the map-ready callback, the permission result and every style change.
 * Each result passes through onLocationReceived, which stores it in curLocation and drops a marker
 * there. The marker button reads curLocation and adds nothing until a first fix has arrived.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter.LocationChoose

import android.Manifest
import android.Manifest.permission
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.belmero.qzhq.R
import com.wayz.location.WzException
import com.wayz.location.WzLocation
import com.wayz.location.WzLocationClient
import com.wayz.location.WzLocationClientOption
import com.wayz.location.WzLocationListener
import com.wz.location.map.Map
import com.wz.location.map.common.MapType
import com.wz.location.map.model.Circle
import com.wz.location.map.model.CircleOptions
import com.wz.location.map.model.LatLng
import com.wz.location.map.model.Marker
import com.wz.location.map.model.MarkerOptions
import com.wz.location.map.model.Polygon
import com.wz.location.map.model.PolygonOptions
import com.wz.location.map.model.Polyline
import com.wz.location.map.model.PolylineOptions
import com.wz.location.map.view.WZMap

import java.util.ArrayList

class TestActivity : AppCompatActivity(),WzLocationListener,Map.MapReadyListener {

    private var wzMap:WZMap?=null
    private var radioGroup: RadioGroup? =null
    private var button: Button? =null

    private var wzLocationClient: WzLocationClient?=null
    private var clientOption: WzLocationClientOption? =null
    private var curLocation:WzLocation? =null
    private var btAddPoly: Button?  = null
    private var btRemovePoly: Button?  = null
    private var btnAddCircle: Button? = null
    private var btnRemoveCircle: Button? = null
    private var btnAddPolygon: Button? = null
    private var btnRemovePolygon: Button? = null

    private var circle:Circle? = null
    private var polygon:Polygon? = null
    private var polyline:Polyline? = null


    /**
     * Asks for the listed permissions with request code 0, but only on API 23 and up and only when
     * checkPermissionImp reports a gap; the code 0 is what onRequestPermissionsResult matches on.
     */
    private fun checkPermission() {
        if (checkPermissionImp() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.INTERNET), 0
            )
        }
    }

    /**
     * Returns true as soon as any of the five checked permissions is not granted; below API 23 it
     * returns false, so checkPermission then sends no request.
     */
    private fun checkPermissionImp(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkSelfPermission(permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        } else false
    }


    /**
     * Every option is set on clientOption before the client is built from it, with an interval of
     * 5000 ms.
     */
    private fun initLocationClient(){
        clientOption = WzLocationClientOption()
        clientOption?.setFastLocation(false)
        clientOption?.setOnceLocate(true)
        clientOption?.setNeedPosition(true)
        clientOption?.setInterval(5000)
        wzLocationClient = WzLocationClient(this,clientOption)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        wzMap = findViewById(R.id.wxMapView)
        radioGroup = findViewById(R.id.rg_style)
        button = findViewById(R.id.bt_add_mark)
        btAddPoly = findViewById(R.id.bt_add_poly)
        btRemovePoly = findViewById(R.id.bt_remove_poly)
        btnAddCircle = findViewById(R.id.bt_add_circle)
        btnRemoveCircle = findViewById(R.id.bt_remove_circle)
        btnAddPolygon = findViewById(R.id.bt_add_polygon)
        btnRemovePolygon = findViewById(R.id.bt_remove_polygon)
        // The map view gets onCreate with the saved state before the ready listener is set, so
        // onMapReady, which starts location, targets an initialized view.
        wzMap?.onCreate(savedInstanceState)
        wzMap?.setMapReadyListener(this)
        checkPermission()
        initLocationClient()
        //设置默认选中
        radioGroup!!.check(R.id.rb_default)
        radioGroup!!.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            when (checkedId) {
                R.id.rb_default -> wzMap!!.setMapType(MapType.DEFAULT)
                R.id.rb_gray_white -> wzMap!!.setMapType(MapType.GRAY_WHITE)
                R.id.rb_light_blue -> wzMap!!.setMapType(MapType.LIGHT_BLUE)
                R.id.rb_dark_blue -> wzMap!!.setMapType(MapType.DARK_BLUE)
            }
            // Every style change also restarts location, and the next fix adds one more marker at
            // the current position.
            wzLocationClient!!.startLocation(this@TestActivity)
        }

        wzMap?.addOnMapLongClickListener {

        }
        wzMap?.setOnMarkerClickListener {
            // Each tap toggles the marker's info window, showing it if hidden and hiding it if
            // shown.
            if(!it.isInfoWindowShown){
                it.showInfoWindow()
            }else{
                it.hideInfoWindow()
            }
            return@setOnMarkerClickListener false
        }
        //Polyline相关接口
        btAddPoly?.setOnClickListener {
            // Seven points, each 0.0001 degrees further in both latitude and longitude than the
            // one before, giving a short diagonal line.
            val options = ArrayList<LatLng>()
            options.add(LatLng(30.504101,114.414058))
            options.add(LatLng(30.504201,114.414158))
            options.add(LatLng(30.504301,114.414258))
            options.add(LatLng(30.504401,114.414358))
            options.add(LatLng(30.504501,114.414458))
            options.add(LatLng(30.504601,114.414558))
            options.add(LatLng(30.504701,114.414658))
            // getColor(int) needs API 23, so below it nothing is drawn and polyline stays as it
            // was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Each tap adds a new line and overwrites this reference, so the remove button
                // acts only on the latest line.
                polyline = wzMap!!.addPolyline(
                    PolylineOptions()
                        .addAll(options)
                        .width(4F)
                        .setDottedLine(true)
                        .color(getColor(R.color.main_color))
                )
            }
        }
        btRemovePoly?.setOnClickListener {
            // polyline is not set back to null after removal, so the toast only shows while
            // nothing has been added yet.
            if(polyline != null){
                polyline?.remove()
            }
            else{
                Toast.makeText(this,"请先添加绘制线条",Toast.LENGTH_SHORT).show()
            }
        }


        // Circle相关接口
        btnAddCircle?.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               // A 100 m radius circle centred on the first polyline point; like the polyline, it
               // is only drawn on API 23 and up.
               circle = wzMap?.addCircle(
                    CircleOptions().center(LatLng(30.504101,114.414058))
                        .radius(100F).strokeWidth(5F).setDottedLine(true)
                        .fillColor(getColor(R.color.main_color))
                        .strokeColor(getColor(R.color.font_color))
                )
            }
        }
        btnRemoveCircle?.setOnClickListener {
            // As with the polyline, circle keeps its value after remove(), so later taps call
            // remove() again instead of showing the toast.
            if(circle != null){
                circle?.remove()
            }
            else{
                Toast.makeText(this,"请先添加圆",Toast.LENGTH_SHORT).show()
            }
        }


        //Polygon 相关接口
        btnAddPolygon?.setOnClickListener {
            val polygonOptions = PolygonOptions()
            // The fifth point repeats the first, closing the ring over four distinct corners.
            polygonOptions
                .add(
                    LatLng(30.504984, 114.412932),
                    LatLng(30.501630, 114.411925),
                    LatLng(30.501726, 114.417833),
                    LatLng(30.505428, 114.417184),
                    LatLng(30.504984, 114.412932)
                )
            // Only the colored stroke and fill depend on API 23; the dotted setting and the add
            // below run on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                polygonOptions
                    .strokeWidth(4F)
                    .strokeColor(getColor(R.color.province_line_border))
                    .fillColor(getColor(R.color.font_color))
            }

            polygonOptions.setDottedLine(true)
            // A null result from a missing map view leaves polygon null, so the remove button then
            // shows the toast.
            polygon = wzMap?.addPolygon(polygonOptions)
        }
        btnRemovePolygon?.setOnClickListener {
            if(polygon != null)
            {
                polygon?.remove()
                // After remove(), the layer with the polygon's id is also dropped from the map;
                // polygon itself is not cleared.
                wzMap?.removeLayer(polygon?.id)
            }
            else{
                Toast.makeText(this,"请先添加多边形",Toast.LENGTH_SHORT).show()
            }
        }
        // The drag callbacks only log the marker id, and during a drag also its position.
        wzMap?.setOnMarkerDragListener(object : Map.OnMarkerDragListener{
            override fun onMarkerDrag(marker: Marker) {
                Log.i("TAG_TEST","onMarkerDrag ： ${marker.id}lat: ${marker.position.lat}lon :${marker.position.lon}")

            }

            override fun onMarkerDragEnd(marker: Marker) {
                Log.i("TAG_TEST","onMarkerDragEnd ： ${marker.id}")
            }

            override fun onMarkerDragStart(marker: Marker) {
                Log.i("TAG_TEST","onMarkerDragStart ： ${marker.id}")
            }

        })
        button?.setOnClickListener {
            // Nothing happens until onLocationReceived has stored a fix.
            if(curLocation != null){
                // i starts at 0.00004 and grows before use, so the first marker is offset 0.00009
                // degrees in both latitude and longitude, the second 0.00014, and so on.
                i +=0.00005
                val lt = curLocation!!.latitude + i
                val lon = curLocation!!.longitude + i
                val latLng = LatLng(lt,lon)
                wzMap?.addMarker(
                    MarkerOptions()
                        .title("title")
                        .snippet("经纬度：" + latLng.lon + "," + latLng.lat)
                        .position(latLng)
                        .icon(BitmapFactory.decodeResource(resources, R.mipmap.icon_location))
                )
            }
        }

    }

    override fun onDestroy() {
        // The location client is shut down before the Activity's own teardown, and the map view
        // after it.
        wzLocationClient?.onDestroy()
        super.onDestroy()
        wzMap?.onDestroy()
    }

    override fun onLocationError(exception: WzException) {
        Log.e("Sdsdsds==","${exception.errorMessage}")
    }

    /**
     * Running offset shared by the marker button; it only grows and is never reset while the
     * Activity lives.
     */
    var i = 0.00004

    /**
     * Called for every fix from startLocation; a null fix is ignored and leaves curLocation
     * unchanged.
     */
    override fun onLocationReceived(wzLocation: WzLocation?) {
        if(wzLocation != null){
            Log.i("TAG_TEST","lat: ${wzLocation.latitude}lon : ${wzLocation.longitude}")
            curLocation = wzLocation
            // showLocationView takes longitude first, while LatLng on the next line takes latitude
            // first.
            wzMap?.showLocationView(wzLocation.longitude,wzLocation.latitude,wzLocation.accuracy)
            val latLng = LatLng(wzLocation.latitude,wzLocation.longitude)
            // A new marker is added on each fix, so repeated style changes pile up markers at the
            // same place.
            wzMap?.addMarker(
                MarkerOptions()
                    .title("title")
                    .snippet("经纬度：" + wzLocation.longitude + "," + wzLocation.latitude)
                    .position(latLng)
                    .icon(BitmapFactory.decodeResource(resources, R.mipmap.icon_mark_loc))
            )
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        wzMap?.onLowMemory()
    }

    /**
     * Location starts only once the map reports it is ready, so the first fix has a map view to
     * draw on.
     */
    override fun onMapReady() {
        wzLocationClient?.startLocation(this)
    }

    override fun onPause() {
        super.onPause()
        wzMap?.onPause()
    }

    override fun onResume() {
        super.onResume()
        wzMap?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        wzMap?.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Location starts for request code 0 whatever grantResults hold; a denied permission shows
        // up later through onLocationError.
        if (requestCode == 0) {
            wzLocationClient?.startLocation(this)
        }
    }
    override fun onStart() {
        super.onStart()
        wzMap?.onStart()
    }

    override fun onStop() {
        super.onStop()
        wzMap?.onStop()
    }
}
