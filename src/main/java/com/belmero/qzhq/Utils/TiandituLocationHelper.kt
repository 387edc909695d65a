package com.belmero.qzhq.Utils

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

import com.alibaba.fastjson.JSON
import com.belmero.qzhq.R

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * @Name:TiandituLocationHelper
 * @Package:com.belmero.qzhq.Utils
 * 定位: one device fix from Android's LocationManager (the last known one of the GPS or network
 * provider, or else the first update either of them gives). With needAddress the fix is then turned
 * into province/city/county by the reverse geocoder at the geocoder_url setting
 * (`GET ?lat=&lon=` answering {"status":"0","result":{"addressComponent":{...}}}) on a background
 * thread. Results reach the listener on the main thread: a TdtLocation (city and district "" with
 * addressError set when the address could not be resolved), or onLocationError when no fix comes:
 * location service off, no permission, or nothing within 10 s. stopLocation and onDestroy cancel a
 * request in flight; nothing is reported for it afterwards.
 **/
class TiandituLocationHelper(context: Context) {
    private val appContext: Context = context.applicationContext
    private val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val mainHandler = Handler(Looper.getMainLooper())
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .build()

    private var listener: TdtLocationListener? = null
    private var needAddress = true
    private var locationListener: LocationListener? = null
    private var geocodeCall: Call? = null
    /** Bumped by every start and stop, so results of an earlier request are dropped. */
    private var generation = 0

    private val timeoutRunnable = Runnable {
        fail("定位超时，请检查定位服务后重试", ERROR_TIMEOUT)
    }

    fun startLocation(listener: TdtLocationListener, needAddress: Boolean = true) {
        stopLocation()
        this.listener = listener
        this.needAddress = needAddress
        val providers = PROVIDERS.filter { locationManager.isProviderEnabled(it) }
        if (providers.isEmpty()) {
            fail("系统位置信息服务未开启，请打开系统定位后重试", ERROR_DISABLED)
            return
        }
        mainHandler.postDelayed(timeoutRunnable, TIMEOUT_MS)
        try {
            val lastKnown = providers.mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
            if (lastKnown != null) {
                onFix(lastKnown)
                return
            }
            val updates = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    onFix(location)
                }
            }
            locationListener = updates
            for (provider in providers) {
                locationManager.requestLocationUpdates(provider, 1000L, 0f, updates, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            fail("未授权定位，请在应用权限中允许位置访问", ERROR_PERMISSION)
        }
    }

    fun stopLocation() {
        generation++
        mainHandler.removeCallbacks(timeoutRunnable)
        locationListener?.let { locationManager.removeUpdates(it) }
        locationListener = null
        geocodeCall?.cancel()
        geocodeCall = null
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }

    private fun onFix(location: Location) {
        locationListener?.let { locationManager.removeUpdates(it) }
        locationListener = null
        mainHandler.removeCallbacks(timeoutRunnable)
        if (!needAddress) {
            deliver(TdtLocation(location.latitude, location.longitude, location.accuracy, "", ""))
            return
        }
        val url = HttpUrl.get(appContext.getString(R.string.geocoder_url)).newBuilder()
            .addQueryParameter("lat", location.latitude.toString())
            .addQueryParameter("lon", location.longitude.toString())
            .build()
        val request = generation
        val call = httpClient.newCall(Request.Builder().url(url).get().build())
        geocodeCall = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                post(request, unresolved(location, "地址解析失败：" + e.message))
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()?.string()
                val result = try {
                    val json = JSON.parseObject(body)
                    if (json.getString("status") == "0") {
                        val address = json.getJSONObject("result").getJSONObject("addressComponent")
                        TdtLocation(
                            location.latitude, location.longitude, location.accuracy,
                            address.getString("city") ?: "", address.getString("county") ?: ""
                        )
                    } else {
                        unresolved(location, "地址解析失败：" + json.getString("msg"))
                    }
                } catch (e: Exception) {
                    unresolved(location, "地址解析失败：HTTP " + response.code())
                }
                post(request, result)
            }
        })
    }

    private fun unresolved(location: Location, error: String) =
        TdtLocation(location.latitude, location.longitude, location.accuracy, "", "", error)

    private fun post(request: Int, location: TdtLocation) {
        mainHandler.post {
            if (request == generation) deliver(location)
        }
    }

    private fun deliver(location: TdtLocation) {
        val target = listener
        stopLocation()
        target?.onLocationReceived(location)
    }

    private fun fail(message: String, code: Int) {
        val target = listener
        stopLocation()
        target?.onLocationError(message, code)
    }

    companion object {
        private val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        private const val TIMEOUT_MS = 10_000L
        private const val ERROR_DISABLED = 1
        private const val ERROR_PERMISSION = 2
        private const val ERROR_TIMEOUT = 3
    }
}
