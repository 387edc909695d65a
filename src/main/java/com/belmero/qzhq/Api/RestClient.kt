/*
 * Builds the app's shared HTTP client and offers one wrapper method per server endpoint. Most
 * wrappers copy their arguments into an insertion-ordered map and pass it to the matching
 * ApiService method. Construction configures an OkHttp builder with fixed timeouts, a disk cache,
 * a network cache interceptor and a logging interceptor, then creates apiService through
 * createHttpService; the wrappers all go through that apiService. On each outgoing request
 * DefaultInterceptor reads the saved region codes and user ids from local storage and, for URLs
 * under Utils.baseUrl, adds them as headers. No wrapper sends anything itself: each returns a
 * Call<String> that the caller must execute or enqueue, then parse.
 */
package com.belmero.qzhq.Api

import android.annotation.SuppressLint
import android.util.Log
import com.belmero.qzhq.Application.QZHQApplication
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Holds one configured Retrofit ApiService and wraps its endpoints. The constructor is public, but
 * companion instance gives the lazily created shared object. Every wrapper needs apiService, so
 * apiService must be assigned in init before any wrapper runs.
 */
class RestClient {

    /**
     * Connect, read and write timeouts, all in seconds because the builder below passes
     * TimeUnit.SECONDS. A request fails if connecting takes over 15 s, or if 30 s pass without
     * data while reading the response.
     */
    @SuppressLint("MissingPermission")
    private val DEFAULT_CONNECT_TIMEOUT: Long = 15L
    private val DEFAULT_READ_TIMEOUT: Long = 30L
    private val DEFAULT_WRITE_TIMEOUT: Long = 15L

    /**
     * Shared OkHttp builder. init adds the cache and more interceptors to it, and
     * createHttpService builds a client from it. DefaultInterceptor is added here, before the
     * logging interceptor added in init. Application interceptors run in the order they were
     * added, so the logger sees requests after the region and user headers are attached.
     */
    private val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .addInterceptor(DefaultInterceptor())

    /**
     * Retrofit builder, set in init before createHttpService is first called; createHttpService
     * dereferences it with !!, so any call made while it is still null throws.
     */
    private var builder: Retrofit.Builder? = null

    /**
     * The service every wrapper delegates to; assigned once at the end of init.
     */
    private var apiService: ApiService

    /**
     * Order matters here: the cache and interceptors must be added to httpClient before
     * createHttpService builds the client, because a built client does not see later changes to
     * the builder. The Retrofit builder must exist before createHttpService dereferences it.
     */
    init {
        try {
            // If the application instance is null, this !! throws a NullPointerException. The
            // catch below absorbs it, so the client is then built without a cache, without the
            // network cache interceptor and without the logging interceptor. Construction still
            // succeeds.
            val cacheDir = QZHQApplication.instance!!.cacheDir
            val file = File(cacheDir, "disk_cache")
            // Cache stored in the disk_cache subdirectory of the app cache directory. The second
            // argument is OkHttp's maximum cache size in bytes: 20971520 = 20 × 1024 × 1024.
            httpClient.cache(Cache(file, 20971520L))
            // Network interceptors run only for requests that actually reach the network, not for
            // responses served straight from the cache. So whatever this interceptor does to
            // responses applies only to fresh network replies.
            httpClient.addNetworkInterceptor(BaseUtils().OnlineCacheInterceptor())
            // Each log line from OkHttp's logger goes to Android's error log under the tag
            // okHttp3.
            val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
                Log.e("okHttp3", "okHttp3====:$message")
            })
            // BASIC logs only the request line and the response status line with its timing, not
            // headers or bodies. Raising the level would also log the user and sjuser headers.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
            httpClient.addInterceptor(interceptor)
        } catch (e: Exception) {
            // Failures while setting up the cache or interceptors are only logged. Steps already
            // done stay in place, for example a cache added before a later step threw.
            Log.d("", "Could not create http cache$e")
        }
        // Utils.baseUrl is both Retrofit's base URL and the prefix DefaultInterceptor checks.
        // Changing it changes both which host requests go to and which requests get the extra
        // headers.
        builder = Retrofit.Builder()
            .baseUrl(Utils.baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
        // Runs last, after httpClient is fully configured and builder is set.
        apiService = createHttpService(ApiService::class.java)
    }

    /**
     * Creates a Retrofit implementation of any service interface paramClass, backed by a new
     * OkHttpClient built from the shared httpClient configuration. Responses are read as raw
     * strings through the scalars converter.
     */
    fun <C> createHttpService(paramClass: Class<C>): C {
        // A fresh client is built on each call. Later changes to httpClient affect only clients
        // built after them.
        val client = httpClient.build()
        val builder = this.builder
        // client() mutates the shared Retrofit builder, so services created later reuse this
        // builder with their own newly built client.
        return builder!!.client(client).build().create(paramClass)
    }

    /**
     * Application interceptor that attaches region and user identity headers to requests bound for
     * the app's own server.
     */
    private class DefaultInterceptor : Interceptor {
        /**
         * All five values are re-read from local storage on every request, so a change to the
         * saved city or user takes effect on the next request without rebuilding the client. The
         * reads and logging happen even for requests that are later sent unchanged.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val url = original.url()
            // A builder copy of the request; headers go on this copy, and the original stays
            // untouched for the other-host path below.
            val request = original.newBuilder()


            //获取保存在本地的城市信息  --PCODE--CCODE--ACODE--
            val PCODE = SharePerformanceUtils().getShareInfoStr("CITY_INFO", "pcode")
            val CCODE = SharePerformanceUtils().getShareInfoStr("CITY_INFO", "ccode")
            var ACODE = SharePerformanceUtils().getShareInfoStr("CITY_INFO", "acode")

            // Ids of the signed-in user and the sjuser, read from the USER_INFO store.
            val USER = SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
            val SJUSER = SharePerformanceUtils().getShareInfoStr("USER_INFO", "sjuser")

            // Values before the area normalization below; the second log shows them after.
            Log.e("HeaderInfo1", "$PCODE===$CCODE===$ACODE===$USER===$SJUSER")
            // When the saved area code equals the city code, the area header is sent empty.
            // Example: pcode p1, ccode c1, acode c1 gives province p1, city c1, area empty; acode
            // a2 would be kept as a2.
            if (CCODE == ACODE) {
                ACODE = ""
            }
            Log.e("HeaderInfo2", "$PCODE===$CCODE===$ACODE===$USER===$SJUSER")

            // addHeader appends rather than replaces, so a request that already carries one of
            // these header names ends up with two values for it.
            request.addHeader("province", PCODE)
            request.addHeader("city", CCODE)
            request.addHeader("area", ACODE)
            request.addHeader("user", USER)
            request.addHeader("sjuser", SJUSER)

            // Only URLs whose full string starts with Utils.baseUrl get the headers. Any other
            // host receives the original request with none of them.
            if (!url.toString().startsWith(Utils.baseUrl)) {
                // The builder with the added headers is discarded here, not sent.
                return chain.proceed(original);
            }
            // The request under the base URL goes on with province, city, area, user and sjuser
            // headers.
            return chain.proceed(request.build())
        }
    }

    /**
     * Sends the order id under the key order_id; like every wrapper, it returns an unexecuted
     * Call.
     */
    fun alitest(orderId: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["order_id"] = orderId
        return apiService.alitest(mapItem)
    }

    /**
     * The email argument is sent under the key number, and the password under pass. userLogin uses
     * email and password keys instead, so the two are not interchangeable.
     */
    fun shopLogin(email: String, password: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["number"] = email
        mapItem["pass"] = password
        return apiService.shopLogin(mapItem)
    }

    /**
     * Sends the ticket and randstr pair unchanged; sendtemp sends the same two keys along with its
     * own.
     */
    fun authcode(ticket: String, randstr: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["ticket"] = ticket
        mapItem["randstr"] = randstr
        return apiService.authcode(mapItem)
    }


    /**
     * Sends an empty parameter map. For requests under the base URL, the user and sjuser values
     * this class attaches come only from DefaultInterceptor's headers.
     */
    fun deleteAccount(): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        return apiService.deleteAccount(mapItem)
    }

    /**
     * The user-side variant sends the password under password, like the other methods ending in
     * user here, while shopLoginNew sends it under pass.
     */
    fun shopLoginuser(phone: String, pass: String, code: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["phone"] = phone
        mapItem["password"] = pass
        mapItem["code"] = code
        return apiService.shopLoginuser(mapItem)
    }

    /**
     * Same arguments as shopLoginuser, but the password goes under pass and the call goes to
     * shopLogin1.
     */
    fun shopLoginNew(phone: String, pass: String, code: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["phone"] = phone
        mapItem["pass"] = pass
        mapItem["code"] = code
        return apiService.shopLogin1(mapItem)
    }

    /**
     * Keys email and password; see shopLogin for the different keys used by the other login.
     */
    fun userLogin(email: String, password: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["email"] = email
        mapItem["password"] = password
        return apiService.userLogin(mapItem)
    }

    /**
     * Sends types, phone, ticket and randstr in that insertion order; none is validated here, so
     * empty strings are passed on as they are.
     */
    fun sendtemp(types: String, phone: String, ticket: String, randstr: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()

        mapItem["types"] = types
        mapItem["phone"] = phone
        mapItem["ticket"] = ticket
        mapItem["randstr"] = randstr
        return apiService.sendtemp(mapItem)
    }

    /**
     * Merchant-side password change keyed pass; newupdatePassuser sends the same values with
     * password instead.
     */
    fun newupdatePass(phone: String, pass: String, code: String, type: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()

        mapItem["phone"] = phone
        mapItem["pass"] = pass
        mapItem["code"] = code
        mapItem["type"] = type
        return apiService.newupdatePass(mapItem)
    }

    /**
     * User-side twin of newupdatePass; only the password key differs.
     */
    fun newupdatePassuser(
        phone: String,
        pass: String,
        code: String,
        type: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()

        mapItem["phone"] = phone
        mapItem["password"] = pass
        mapItem["code"] = code
        mapItem["type"] = type
        return apiService.newupdatePassuser(mapItem)
    }

    /**
     * The types key is always 1 here, whatever the arguments are, while type comes from the
     * caller. Both keys are sent, so the caller's type never overrides types.
     */
    fun BusinessRegister(
        phone: String,
        pass: String,
        code: String,
        type: String,
        zhiye: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()

        mapItem["phone"] = phone
        mapItem["pass"] = pass
        mapItem["code"] = code
        // Fixed value; BusinessRegisteruser sends 3 under the same key.
        mapItem["types"] = "1"
        mapItem["type"] = type
        mapItem["zhiye"] = zhiye
        return apiService.BusinessRegister(mapItem)
    }

    /**
     * Sends no type key at all, only types fixed at 3, and the password under password.
     */
    fun BusinessRegisteruser(phone: String, pass: String, code: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()

        mapItem["phone"] = phone
        mapItem["password"] = pass
        mapItem["code"] = code
        mapItem["types"] = "3"

        return apiService.BusinessRegisteruser(mapItem)
    }

    /**
     * Sends the old phone, new phone, password as pass, and code.
     */
    fun changePhone(oldPhone: String, phone: String, pass: String, code: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()

        mapItem["oldPhone"] = oldPhone
        mapItem["phone"] = phone
        mapItem["pass"] = pass
        mapItem["code"] = code
        return apiService.changePhone(mapItem)
    }

    /**
     * Same as changePhone except that the password key is password.
     */
    fun changePhoneuser(oldPhone: String, phone: String, pass: String, code: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()

        mapItem["oldPhone"] = oldPhone
        mapItem["phone"] = phone
        mapItem["password"] = pass
        mapItem["code"] = code
        return apiService.changePhoneuser(mapItem)
    }

    /**
     * The num argument goes under number, the key shopLogin also uses for its email argument.
     */
    fun forgetPassword(num: String, email: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["number"] = num
        mapItem["email"] = email
        return apiService.forgetPassword(mapItem)
    }

    /**
     * Keys email, oldPassword and password; updatePass sends the same three values as email,
     * oldPass and pass to a different endpoint.
     */
    fun updatePassword(
        email: String,
        oldPassword: String,
        password: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["email"] = email
        mapItem["oldPassword"] = oldPassword
        mapItem["password"] = password
        return apiService.updatePassword(mapItem)
    }

    /**
     * Merchant-style key names with pass; see updatePassword.
     */
    fun updatePass(
        email: String,
        oldPass: String,
        pass: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["email"] = email
        mapItem["oldPass"] = oldPass
        mapItem["pass"] = pass
        return apiService.updatePass(mapItem)
    }

    /**
     * Sends an empty map, so the response depends only on the endpoint and the interceptor
     * headers.
     */
    fun getStartUp(): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        return apiService.getStartUp(mapItem)
    }

    /**
     * Sends an empty map; region and user context come only from the interceptor headers.
     */
    fun getUserType(): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        return apiService.getUserType(mapItem)
    }

    /**
     * The name differs from the endpoint: this calls ApiService.getrole with an empty map.
     */
    fun getCanLunch(): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        return apiService.getrole(mapItem)
    }

    /**
     * Empty map; the server is free to tailor the data using the province, city and area headers.
     */
    fun getHomeData(): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        return apiService.getHomeData(mapItem)
    }

    /**
     * Sends only the type key.
     */
    fun getDeDefaultImage(type: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["type"] = type
        return apiService.getDeDefaultImage(mapItem)
    }

    /**
     * The only wrapper that passes no map to ApiService.
     */
    fun getAppLogo(): Call<String> {
        return apiService.getAppLogo()
    }



    /**
     * Always asks for page 1 with offset 5, so it returns just the first page of five items;
     * getNineModelList uses the same endpoint with caller paging and filters.
     */
    fun getModelList(
        model: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        // Page and offset are fixed strings, not arguments, so callers cannot page through this
        // list.
        mapItem["page"] = "1"
        mapItem["offset"] = "5"
        return apiService.getModelList(mapItem)
    }

    /**
     * Page comes from the caller, with a fixed page size of 20 under offset.
     */
    fun getSearch(
        sj_name: String,
        model: String,
        page: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["sj_name"] = sj_name
        mapItem["model"] = model
        mapItem["page"] = page
        mapItem["offset"] = "20"
        return apiService.getSearch(mapItem)
    }

    /**
     * Goes to the same getModelList endpoint as getModelList, but with caller-supplied page, fixed
     * offset 20, and four filter keys.
     */
    fun getNineModelList(
        model: String,
        page: String,
        id: String,
        zhuoshu_qj: String,
        price_qj: String,
        area: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["page"] = page
        mapItem["offset"] = "20"
        // The id parameter is sent under the key fwlx, not id.
        mapItem["fwlx"] = id
        mapItem["zhuoshu_qj"] = zhuoshu_qj
        mapItem["price_qj"] = price_qj
        mapItem["area"] = area
        return apiService.getModelList(mapItem)
    }

    /**
     * Sends only model and calls getModelDetailscg, not getModelDetails.
     */
    fun getTempData(
        model: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        return apiService.getModelDetailscg(mapItem)
    }

    /**
     * Sends model and id to getModelDetails.
     */
    fun getModelDetails(model: String, id: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["id"] = id
        return apiService.getModelDetails(mapItem)
    }

    /**
     * Empty map; any context comes from the interceptor headers.
     */
    fun getPay(): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        return apiService.getPay(mapItem)

    }

    /**
     * Publishes a listing for this category through addModel. Each map key equals its parameter
     * name, and LinkedHashMap keeps insertion order, so fields reach ApiService in the order
     * written here. addModelShootTemp builds the identical map for addModelTemp; a key added or
     * renamed here has to change there too, or the two requests stop matching.
     */
    fun addModelShoot(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String, work_year: String, province: String
        , city: String, area: String, address: String, gpsj: String, jbsb: String, phone: String
        , jieshao: String, shuoming: String, fzxm: String, img_one: String, img_two: String, img_three: String
        , img_four: String, img_five: String, img_six: String, img_seven: String, video: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["gpsj"] = gpsj
        mapItem["jbsb"] = jbsb
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["fzxm"] = fzxm
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["img_six"] = img_six
        mapItem["img_seven"] = img_seven
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        // Publish path; the Temp twin differs only in calling addModelTemp.
        return apiService.addModel(mapItem)
    }

    /**
     * Same 34 keys as addModelShoot, in the same order, sent to addModelTemp instead of addModel.
     */
    fun addModelShootTemp(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String, work_year: String, province: String
        , city: String, area: String, address: String, gpsj: String, jbsb: String, phone: String
        , jieshao: String, shuoming: String, fzxm: String, img_one: String, img_two: String, img_three: String
        , img_four: String, img_five: String, img_six: String, img_seven: String, video: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["gpsj"] = gpsj
        mapItem["jbsb"] = jbsb
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["fzxm"] = fzxm
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["img_six"] = img_six
        mapItem["img_seven"] = img_seven
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        // Temp path; everything above matches addModelShoot line for line.
        return apiService.addModelTemp(mapItem)
    }

    /**
     * Car-category listing. Beyond the shared fields it adds tc_name, tc_ks, gc_name, gc_ks,
     * gc_nm, fwlx, hcyt, zfzh and zlsj, and has only five img_ slots. It goes to addModel;
     * addModelCarTemp builds the same map for addModelTemp.
     */
    fun addModelCar(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, tc_name: String, tc_ks: String, gc_name: String, gc_ks: String
        , gc_nm: String, yl_price: String, price: String, work_year: String, province: String
        , city: String, area: String, address: String, fwlx: String, hcyt: String, zfzh: String, zlsj: String
        , phone: String, jieshao: String, shuoming: String, img_one: String, img_two: String, img_three: String
        , img_four: String, img_five: String, video: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["tc_name"] = tc_name
        mapItem["tc_ks"] = tc_ks
        mapItem["gc_name"] = gc_name
        mapItem["gc_ks"] = gc_ks
        mapItem["gc_nm"] = gc_nm
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["fwlx"] = fwlx
        mapItem["hcyt"] = hcyt
        mapItem["zfzh"] = zfzh
        mapItem["zlsj"] = zlsj
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModel(mapItem)
    }

    /**
     * Temp twin of addModelCar with identical keys and order.
     */
    fun addModelCarTemp(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, tc_name: String, tc_ks: String, gc_name: String, gc_ks: String
        , gc_nm: String, yl_price: String, price: String, work_year: String, province: String
        , city: String, area: String, address: String, fwlx: String, hcyt: String, zfzh: String, zlsj: String
        , phone: String, jieshao: String, shuoming: String, img_one: String, img_two: String, img_three: String
        , img_four: String, img_five: String, video: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["tc_name"] = tc_name
        mapItem["tc_ks"] = tc_ks
        mapItem["gc_name"] = gc_name
        mapItem["gc_ks"] = gc_ks
        mapItem["gc_nm"] = gc_nm
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["fwlx"] = fwlx
        mapItem["hcyt"] = hcyt
        mapItem["zfzh"] = zfzh
        mapItem["zlsj"] = zlsj
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng

        return apiService.addModelTemp(mapItem)
    }

    /**
     * Temp variant of the cosmetics listing, with szjg, fwlx and zysx beside the shared fields and
     * four img_ slots. addModelCosmetics builds the same map for addModel.
     */
    fun addModelCosmeticsTemp(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String, work_year: String
        , province: String
        , city: String, area: String, address: String
        , szjg: String, fwlx: String, phone: String, jieshao: String, shuoming: String
        , zysx: String, fzxm: String, img_one: String, img_two: String, img_three: String
        , img_four: String, video: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["szjg"] = szjg
        mapItem["fwlx"] = fwlx
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["zysx"] = zysx
        mapItem["fzxm"] = fzxm
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModelTemp(mapItem)
    }

    /**
     * Publish variant matching addModelCosmeticsTemp key for key.
     */
    fun addModelCosmetics(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String, work_year: String
        , province: String
        , city: String, area: String, address: String
        , szjg: String, fwlx: String, phone: String, jieshao: String, shuoming: String
        , zysx: String, fzxm: String, img_one: String, img_two: String, img_three: String
        , img_four: String, video: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["szjg"] = szjg
        mapItem["fwlx"] = fwlx
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["zysx"] = zysx
        mapItem["fzxm"] = fzxm
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModel(mapItem)
    }

    /**
     * Photography listing. It has no work_year, yuyue, hunlidt or hunlijieshu keys. In their place
     * it sends counts zx_num, ps_num and jx_num and three image groups: zx_one to zx_six (six),
     * fg_one to fg_five and cj_one to cj_five (five each). jieshao comes before address, unlike
     * most other categories. Sent to addModel.
     */
    fun addModelPhotography(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, zx_num: String, ps_num: String, jx_num: String
        , yl_price: String, price: String, province: String
        , city: String, area: String, jieshao: String
        , address: String, fwlx: String, biaoqian: String, phone: String
        , zx_one: String, zx_two: String, zx_three: String, zx_four: String, zx_five: String, zx_six: String
        , fg_one: String, fg_two: String, fg_three: String, fg_four: String, fg_five: String
        , cj_one: String, cj_two: String, cj_three: String, cj_four: String, cj_five: String
        , video: String, video2: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["zx_num"] = zx_num
        mapItem["ps_num"] = ps_num
        mapItem["jx_num"] = jx_num
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["jieshao"] = jieshao
        mapItem["address"] = address
        mapItem["fwlx"] = fwlx
        mapItem["biaoqian"] = biaoqian
        mapItem["phone"] = phone
        mapItem["zx_one"] = zx_one
        mapItem["zx_two"] = zx_two
        mapItem["zx_three"] = zx_three
        mapItem["zx_four"] = zx_four
        mapItem["zx_five"] = zx_five
        mapItem["zx_six"] = zx_six
        mapItem["fg_one"] = fg_one
        mapItem["fg_two"] = fg_two
        mapItem["fg_three"] = fg_three
        mapItem["fg_four"] = fg_four
        mapItem["fg_five"] = fg_five
        mapItem["cj_one"] = cj_one
        mapItem["cj_two"] = cj_two
        mapItem["cj_three"] = cj_three
        mapItem["cj_four"] = cj_four
        mapItem["cj_five"] = cj_five
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModel(mapItem)
    }

    /**
     * Temp twin of addModelPhotography with the same keys and order, sent to addModelTemp.
     */
    fun addModelPhotographyTemp(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, zx_num: String, ps_num: String, jx_num: String
        , yl_price: String, price: String, province: String
        , city: String, area: String, jieshao: String
        , address: String, fwlx: String, biaoqian: String, phone: String
        , zx_one: String, zx_two: String, zx_three: String, zx_four: String, zx_five: String, zx_six: String
        , fg_one: String, fg_two: String, fg_three: String, fg_four: String, fg_five: String
        , cj_one: String, cj_two: String, cj_three: String, cj_four: String, cj_five: String
        , video: String, video2: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["zx_num"] = zx_num
        mapItem["ps_num"] = ps_num
        mapItem["jx_num"] = jx_num
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["jieshao"] = jieshao
        mapItem["address"] = address
        mapItem["fwlx"] = fwlx
        mapItem["biaoqian"] = biaoqian
        mapItem["phone"] = phone
        mapItem["zx_one"] = zx_one
        mapItem["zx_two"] = zx_two
        mapItem["zx_three"] = zx_three
        mapItem["zx_four"] = zx_four
        mapItem["zx_five"] = zx_five
        mapItem["zx_six"] = zx_six
        mapItem["fg_one"] = fg_one
        mapItem["fg_two"] = fg_two
        mapItem["fg_three"] = fg_three
        mapItem["fg_four"] = fg_four
        mapItem["fg_five"] = fg_five
        mapItem["cj_one"] = cj_one
        mapItem["cj_two"] = cj_two
        mapItem["cj_three"] = cj_three
        mapItem["cj_four"] = cj_four
        mapItem["cj_five"] = cj_five
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModelTemp(mapItem)
    }

    /**
     * Dress listing, Temp path. It sends gzjy where several categories send work_year, adds szjg,
     * hsyt, hsks and fzxm, and has the most image slots, img_one to img_eight.
     */
    fun addModelDressTemp(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , gzjy: String, province: String, city: String, area: String, address: String, fwlx: String
        , szjg: String, hsyt: String, phone: String, jieshao: String, hsks: String
        , fzxm: String, img_one: String, img_two: String, img_three: String
        , img_four: String, img_five: String, img_six: String, img_seven: String, img_eight: String
        , video: String, video2: String, yuyue: String, hunlidt: String, hunlijieshu: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["gzjy"] = gzjy
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["fwlx"] = fwlx
        mapItem["szjg"] = szjg
        mapItem["hsyt"] = hsyt
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["hsks"] = hsks
        mapItem["fzxm"] = fzxm
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["img_six"] = img_six
        mapItem["img_seven"] = img_seven
        mapItem["img_eight"] = img_eight
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModelTemp(mapItem)
    }

    /**
     * Publish twin of addModelDressTemp; same 36 keys and order.
     */
    fun addModelDress(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , gzjy: String, province: String, city: String, area: String, address: String, fwlx: String
        , szjg: String, hsyt: String, phone: String, jieshao: String, hsks: String
        , fzxm: String, img_one: String, img_two: String, img_three: String
        , img_four: String, img_five: String, img_six: String, img_seven: String, img_eight: String
        , video: String, video2: String, yuyue: String, hunlidt: String, hunlijieshu: String
        , lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["gzjy"] = gzjy
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["fwlx"] = fwlx
        mapItem["szjg"] = szjg
        mapItem["hsyt"] = hsyt
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["hsks"] = hsks
        mapItem["fzxm"] = fzxm
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["img_six"] = img_six
        mapItem["img_seven"] = img_seven
        mapItem["img_eight"] = img_eight
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModel(mapItem)
    }

    /**
     * Emcee listing through addModel. It sends video2 but no video key. syzs is a parameter before
     * img_one but is inserted into the map after img_five, so the map order differs from the
     * parameter order.
     */
    fun addModelEmcee(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , work_year: String, province: String, city: String, area: String, address: String, syjn: String
        , phone: String, jieshao: String, shuoming: String, syzs: String, img_one: String, img_two: String
        , img_three: String, img_four: String, img_five: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["syjn"] = syjn
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["syzs"] = syzs
        // Only the second video field exists for this category.
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModel(mapItem)
    }

    /**
     * Temp twin of addModelEmcee, including the same moved position of syzs.
     */
    fun addModelEmceeTemp(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , work_year: String, province: String, city: String, area: String, address: String, syjn: String
        , phone: String, jieshao: String, shuoming: String, syzs: String, img_one: String, img_two: String
        , img_three: String, img_four: String, img_five: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["syjn"] = syjn
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["syzs"] = syzs
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModelTemp(mapItem)
    }

    /**
     * Hotel listing through addModel. It sends type and zhuoshu, a tcjs text, four fg_ images, and
     * four package pairs taocan_a to taocan_d, each preceded by its _jg value. There is no
     * work_year key.
     */
    fun addModelHotel(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , province: String, city: String, area: String, address: String, type: String, zhuoshu: String
        , phone: String, jieshao: String, tcjs: String, fg_one: String, fg_two: String, fg_three: String, fg_four: String
        , taocan_a_jg: String, taocan_a: String, taocan_b_jg: String, taocan_b: String, taocan_c_jg: String, taocan_c: String
        , taocan_d_jg: String, taocan_d: String, img_one: String, img_two: String
        , img_three: String, img_four: String, img_five: String, video: String, video2: String, yuyue: String
        , hunlidt: String, hunlijieshu: String, lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["type"] = type
        mapItem["zhuoshu"] = zhuoshu
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["tcjs"] = tcjs
        mapItem["fg_one"] = fg_one
        mapItem["fg_two"] = fg_two
        mapItem["fg_three"] = fg_three
        mapItem["fg_four"] = fg_four
        mapItem["taocan_a_jg"] = taocan_a_jg
        mapItem["taocan_a"] = taocan_a
        mapItem["taocan_b_jg"] = taocan_b_jg
        mapItem["taocan_b"] = taocan_b
        mapItem["taocan_c_jg"] = taocan_c_jg
        mapItem["taocan_c"] = taocan_c
        mapItem["taocan_d_jg"] = taocan_d_jg
        mapItem["taocan_d"] = taocan_d
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModel(mapItem)
    }

    /**
     * Temp twin of addModelHotel with the same 42 keys in the same order.
     */
    fun addModelHotelTemp(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , province: String, city: String, area: String, address: String, type: String, zhuoshu: String
        , phone: String, jieshao: String, tcjs: String, fg_one: String, fg_two: String, fg_three: String, fg_four: String
        , taocan_a_jg: String, taocan_a: String, taocan_b_jg: String, taocan_b: String, taocan_c_jg: String, taocan_c: String
        , taocan_d_jg: String, taocan_d: String, img_one: String, img_two: String
        , img_three: String, img_four: String, img_five: String, video: String, video2: String, yuyue: String
        , hunlidt: String, hunlijieshu: String, lat: String
        , lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["type"] = type
        mapItem["zhuoshu"] = zhuoshu
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["tcjs"] = tcjs
        mapItem["fg_one"] = fg_one
        mapItem["fg_two"] = fg_two
        mapItem["fg_three"] = fg_three
        mapItem["fg_four"] = fg_four
        mapItem["taocan_a_jg"] = taocan_a_jg
        mapItem["taocan_a"] = taocan_a
        mapItem["taocan_b_jg"] = taocan_b_jg
        mapItem["taocan_b"] = taocan_b
        mapItem["taocan_c_jg"] = taocan_c_jg
        mapItem["taocan_c"] = taocan_c
        mapItem["taocan_d_jg"] = taocan_d_jg
        mapItem["taocan_d"] = taocan_d
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModelTemp(mapItem)
    }

    /**
     * Same parameters and keys as addModelEmcee, including syzs inserted after img_five, and also
     * sent to addModel. The only difference in behaviour is the log line below.
     */
    fun addModelOther(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , work_year: String, province: String, city: String, area: String, address: String, syjn: String
        , phone: String, jieshao: String, shuoming: String, syzs: String, img_one: String, img_two: String
        , img_three: String, img_four: String, img_five: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String
        , lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["syjn"] = syjn
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["syzs"] = syzs
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        // Writes the whole map, phone and address included, to the error log under the tag sssss
        // before the call is created.
        Log.e("sssss",mapItem.toString())

        return apiService.addModel(mapItem)
    }

    /**
     * Temp twin of addModelOther without the log line.
     */
    fun addModelOtherTemp(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , work_year: String, province: String, city: String, area: String, address: String, syjn: String
        , phone: String, jieshao: String, shuoming: String, syzs: String, img_one: String, img_two: String
        , img_three: String, img_four: String, img_five: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String
        , lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["syjn"] = syjn
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["syzs"] = syzs
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModelTemp(mapItem)
    }

    /**
     * Performance listing via addModel. It adds tdrs after work_year and yyjn after address. spzs
     * follows img_five in both the parameters and the map, and only video2 is sent.
     */
    fun addModelPerformance(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , work_year: String, tdrs: String, province: String, city: String, area: String, address: String, yyjn: String
        , phone: String, jieshao: String, shuoming: String, img_one: String, img_two: String
        , img_three: String, img_four: String, img_five: String, spzs: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String
        , lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["tdrs"] = tdrs
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["yyjn"] = yyjn
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["spzs"] = spzs
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModel(mapItem)
    }

    /**
     * Temp twin of addModelPerformance, same keys and order.
     */
    fun addModelPerformanceTemp(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , work_year: String, tdrs: String, province: String, city: String, area: String, address: String, yyjn: String
        , phone: String, jieshao: String, shuoming: String, img_one: String, img_two: String
        , img_three: String, img_four: String, img_five: String, spzs: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String
        , lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["tdrs"] = tdrs
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["yyjn"] = yyjn
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["spzs"] = spzs
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModelTemp(mapItem)
    }

    /**
     * Plan listing via addModel, with tclx and ztys after address and five img_ slots plus both
     * video keys.
     */
    fun addModelPlan(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String, lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , work_year: String, province: String, city: String, area: String, address: String, tclx: String
        , ztys: String, phone: String, jieshao: String, shuoming: String
        , img_one: String, img_two: String, img_three: String
        , img_four: String, img_five: String, video: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String
        , lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["tclx"] = tclx
        mapItem["ztys"] = ztys
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModel(mapItem)
    }

    /**
     * Temp twin of addModelPlan, with the same keys.
     */
    fun addModelPlanTemp(
        model: String, sj_name: String, lb_img_a: String, lb_img_b: String
        , lb_img_c: String
        , lb_img_d: String, qy_logo: String, yl_price: String, price: String
        , work_year: String, province: String, city: String, area: String
        , address: String, tclx: String
        , ztys: String, phone: String, jieshao: String, shuoming: String
        , img_one: String, img_two: String, img_three: String
        , img_four: String, img_five: String, video: String, video2: String
        , yuyue: String, hunlidt: String, hunlijieshu: String
        , lat: String, lng: String
    ): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        // Logs the seller name before the map is built; this log does not change what is sent.
        Log.e("sj_name", "sjiiii---==" + sj_name)
        mapItem["model"] = model
        mapItem["sj_name"] = sj_name
        mapItem["lb_img_a"] = lb_img_a
        mapItem["lb_img_b"] = lb_img_b
        mapItem["lb_img_c"] = lb_img_c
        mapItem["lb_img_d"] = lb_img_d
        mapItem["qy_logo"] = qy_logo
        mapItem["yl_price"] = yl_price
        mapItem["price"] = price
        mapItem["work_year"] = work_year
        mapItem["province"] = province
        mapItem["city"] = city
        mapItem["area"] = area
        mapItem["address"] = address
        mapItem["tclx"] = tclx
        mapItem["ztys"] = ztys
        mapItem["phone"] = phone
        mapItem["jieshao"] = jieshao
        mapItem["shuoming"] = shuoming
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["img_three"] = img_three
        mapItem["img_four"] = img_four
        mapItem["img_five"] = img_five
        mapItem["video"] = video
        mapItem["video2"] = video2
        mapItem["yuyue"] = yuyue
        mapItem["hunlidt"] = hunlidt
        mapItem["hunlijieshu"] = hunlijieshu
        mapItem["lat"] = lat
        mapItem["lng"] = lng
        return apiService.addModelTemp(mapItem)
    }

    /**
     * Uploads one file as a multipart part named file; see createFilePart for how the part is
     * made.
     */
    fun postUploadFiles(localFiles: File): Call<String> {
        return apiService.upload(createFilePart("file", localFiles))
    }

    /**
     * Wraps a file as a multipart form part: paramString is the form field name, and the file's
     * own name is sent as the filename.
     */
    fun createFilePart(paramString: String, paramFile: File): MultipartBody.Part? {
        // OkHttp reads a file-backed body only when the request is written, so the file must still
        // exist and be readable when the returned Call actually runs.
        val requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), paramFile)
        // createFormData returns a non-null part; the nullable return type only widens what
        // callers must handle.
        return MultipartBody.Part.createFormData(paramString, paramFile.name, requestBody)
    }


    /**
     * Sends the category under model and the item id under goods_id.
     */
    fun putCollection(model: String, goods_id: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["goods_id"] = goods_id
        return apiService.putCollection(mapItem)
    }

    // 删除评论
    fun delComment(id: String): Call<String> {
        // Deletes by id alone; any ownership is decided server-side from the interceptor headers.
        val mapItem = LinkedHashMap<String, String>()
        mapItem["id"] = id
        return apiService.delComment(mapItem)
    }

    // 添加评论
    fun putUserComment(
        model: String,
        id: String,
        content: String,
        img1: String,
        img2: String,
        img3: String,
        img4: String
    ): Call<String> {
        // Comment images go under img1 to img4, not the img_one style keys used by the listing
        // methods.
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["id"] = id
        mapItem["content"] = content
        mapItem["img1"] = img1
        mapItem["img2"] = img2
        mapItem["img3"] = img3
        mapItem["img4"] = img4
        return apiService.putUserComment(mapItem)
    }

    // 获取评论列表
    fun getComment(model: String, id: String): Call<String> {
        // Sends model and id; the map holds no paging keys, so paging is left to the server.
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["id"] = id
        return apiService.getComment(mapItem)
    }

    // 收藏列表
    fun getCollection(model: String, page: String): Call<String> {
        // Caller-supplied page with a fixed page size of 10 under offset.
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["page"] = page
        mapItem["offset"] = "10"
        return apiService.getCollection(mapItem)
    }

    // 入住
    fun entranceInfo(
        bs: String,
        name: String,
        haoma: String,
        wechat: String,
        img_one: String,
        img_two: String,
        gr_year: String,
        gr_month: String,
        gr_day: String
    ): Call<String> {
        // The date is sent as three separate fields, gr_year, gr_month and gr_day, with no check
        // or combining here.
        val mapItem = LinkedHashMap<String, String>()
        mapItem["bs"] = bs
        mapItem["name"] = name
        mapItem["haoma"] = haoma
        mapItem["wechat"] = wechat
        mapItem["img_one"] = img_one
        mapItem["img_two"] = img_two
        mapItem["gr_year"] = gr_year
        mapItem["gr_month"] = gr_month
        mapItem["gr_day"] = gr_day
        return apiService.entranceInfo(mapItem)
    }

    /**
     * Sends only model to getClassify.
     */
    fun getClassify(model: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        return apiService.getClassify(mapItem)
    }

    /**
     * Sends five string keys; amounts and types are passed as given, with no parsing or checks
     * here.
     */
    fun pay(model: String, id: String, ds: String, num: String, type: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["id"] = id
        mapItem["ds"] = ds
        mapItem["num"] = num
        mapItem["type"] = type

        return apiService.pay(mapItem)
    }

    /**
     * Looks up a code by city name; the raw response string is returned to the caller to parse.
     */
    fun getCodeByCityName(name: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["name"] = name
        return apiService.getCodeByCityName(mapItem)
    }

    /**
     * Empty map; getCityOrCounty and getCity take an id for the next level down.
     */
    fun getProvince(): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        return apiService.getProvince(mapItem)
    }

    /**
     * Sends a single id key; getCity sends the same map shape to a different endpoint.
     */
    fun getCityOrCounty(id: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["id"] = id
        return apiService.getCityOrCounty(mapItem)
    }

    /**
     * Same map as getCityOrCounty, sent to getCity.
     */
    fun getCity(id: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["id"] = id
        return apiService.getCity(mapItem)
    }

    /**
     * Sends type and id to getCert.
     */
    fun getCert(type: String, id: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["type"] = type
        mapItem["id"] = id
        return apiService.getCert(mapItem)
    }

    /**
     * Sends a single id key to gethuodosm.
     */
    fun gethuodosm(id: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["id"] = id
        return apiService.gethuodosm(mapItem)
    }

    /**
     * The only map here with Int values, so the matching ApiService method must accept numbers
     * rather than strings; page is used as given, with no check.
     */
    fun getNewsList(page: Int): Call<String> {
        val mapItem = LinkedHashMap<String, Int>()
        mapItem["page"] = page
        // Fixed page size of 6.
        mapItem["offset"] = 6
        return apiService.getNewsList(mapItem)
    }

    /**
     * Empty map; the seller's identity reaches the server through the interceptor headers.
     */
    fun getSjInfo(): Call<String> {
        val mapItem = LinkedHashMap<String, String>()

        return apiService.getSjInfo(mapItem)
    }

    /**
     * Sends model and id to getOtherList.
     */
    fun getOtherList(model: String, id: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        mapItem["id"] = id
        return apiService.getOtherList(mapItem)
    }

    /**
     * Sends only model to getBanner.
     */
    fun getBanner(model: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        return apiService.getBanner(mapItem)
    }

    /**
     * Sends only model to ifVideo.
     */
    fun ifVideo(model: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["model"] = model
        return apiService.ifVideo(mapItem)
    }

    /**
     * Creates a promotion through putpromotion, sending all 17 arguments under keys that equal
     * their parameter names. start_time and end_time are sent as the given strings, with no format
     * check here.
     */
    fun lunchCXGJData(type: String, hangye: String, title: String, zhaiyao: String
                      , jieshao: String, fenmian: String, tuan_num: String
                      , shuliang: String, wechat: String, img_a: String, img_b: String
                      , img_c: String, img_d: String, img_e: String,start_time:String,end_time:String,zfwa:String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["type"] = type
        mapItem["hangye"] = hangye
        mapItem["title"] = title
        mapItem["zhaiyao"] = zhaiyao
        mapItem["jieshao"] = jieshao
        mapItem["fenmian"] = fenmian
        mapItem["tuan_num"] = tuan_num
        mapItem["shuliang"] = shuliang
        mapItem["wechat"] = wechat
        mapItem["img_a"] = img_a
        mapItem["img_b"] = img_b
        mapItem["img_c"] = img_c
        mapItem["img_d"] = img_d
        mapItem["img_e"] = img_e
        mapItem["start_time"] = start_time
        mapItem["end_time"] = end_time
        mapItem["zfwa"] = zfwa
        return apiService.putpromotion(mapItem)
    }

    /**
     * Sends a single code key to getpromotioncode.
     */
    fun getpromotioncode(code: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["code"] = code
        return apiService.getpromotioncode(mapItem)
    }

    /**
     * Same endpoint as getCXGJUserData, always with state set to empty. getCXGJData(t) therefore
     * sends the same map as getCXGJUserData(t, "").
     */
    fun getCXGJData(type: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["type"] = type
        // The state key is still sent, just empty, rather than left out.
        mapItem["state"] = ""

        return apiService.getPromtionAllUser(mapItem)
    }

    /**
     * Caller chooses the state filter; both methods share getPromtionAllUser.
     */
    fun getCXGJUserData(type: String,state:String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["type"] = type
        mapItem["state"] = state
        return apiService.getPromtionAllUser(mapItem)
    }

    /**
     * The hid argument is sent under hd_id, the same key getCXGJDetailsData uses.
     */
    fun participate(hid: String, f_id: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        // Key name differs from the parameter name.
        mapItem["hd_id"] = hid
        mapItem["f_id"] = f_id
        return apiService.participate(mapItem)
    }

    /**
     * Fetches one promotion by hd_id and f_id through getpromotionById.
     */
    fun getCXGJDetailsData(hd_id: String, f_id: String): Call<String> {
        val mapItem = LinkedHashMap<String, String>()
        mapItem["hd_id"] = hd_id
        mapItem["f_id"] = f_id
        return apiService.getpromotionById(mapItem)
    }

    /**
     * Shared access point; the first access builds the client, runs init and creates apiService.
     */
    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses wait, so init runs once and all callers get
         * the same RestClient.
         */
        val instance: RestClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RestClient() }
        /**
         * Java callers reach the shared object as RestClient.shared(); Kotlin callers can use
         * instance or getInstance().
         */
        @JvmStatic @JvmName("shared") fun getInstance() = instance
    }

}
