/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. Each method returns a
 * Call<String>, so the body stays raw text for a Callback<String> such as CallBack to parse. Apart
 * from one parameterless GET and one multipart upload, every method is a form-encoded POST that
 * takes its fields from a single map, so field names are not checked at compile time.
 */
package com.belmero.qzhq.Api

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Api接口
 */
interface ApiService {

    /**
     * Unlike every other route, this one picks its handler with m, c and a query parameters on
     * index.php, while the map's fields go in the form body.
     */
    @FormUrlEncoded
    @POST("index.php?m=api&c=sendsms&a=getyanzheng")
    fun authcode(@FieldMap params: Map<String, String>): Call<String>

    /**
     * This is the only GET and the only call with no parameters, so it sends no form body.
     */
    @GET("index.php/GetAppLogo")
    fun getAppLogo(): Call<String>

    //获取banner
    @FormUrlEncoded
    @POST("index.php/getBanner")
    fun getBanner(@FieldMap params: MutableMap<String, String>): Call<String>

    /**
     * getBanner and ifVideo take a MutableMap, unlike the rest; Retrofit only reads the entries,
     * so they are encoded the same way.
     */
    @FormUrlEncoded
    @POST("index.php/if_video")
    fun ifVideo(@FieldMap params: MutableMap<String, String>): Call<String>

    /**
     * This is the only map with Int values; Retrofit converts each value to its string form before
     * encoding, so an entry k to 2 is sent as k=2.
     */
    @FormUrlEncoded
    @POST("index.php/getNewsList")
    fun getNewsList(
        @FieldMap params: Map<String, Int>
    ): Call<String>


    //测试
    @FormUrlEncoded
    @POST("index.php/alitest")
    fun alitest(
        @FieldMap params: Map<String, String>
    ): Call<String>


    //图片上传接口
    @Multipart
    @POST("index.php/upload")
    fun upload(@Part file: MultipartBody.Part?): Call<String>


    //注册接口
    @FormUrlEncoded
    @POST("index.php/BusinessRegister")
    fun BusinessRegister(
        @FieldMap params: Map<String, String>
    ): Call<String>

    //注销账号
    @FormUrlEncoded
    @POST("index.php/appDelUser")
    fun deleteAccount(
        @FieldMap params: Map<String, String>
    ): Call<String>


    //注册接口
    @FormUrlEncoded
    @POST("index.php/BusinessRegisteruser")
    fun BusinessRegisteruser(
        @FieldMap params: Map<String, String>
    ): Call<String>
    //商家登录
    @FormUrlEncoded
    @POST("index.php/shopLogin")
    fun shopLogin(@FieldMap params: Map<String, String>): Call<String>
    //商家登录
    @FormUrlEncoded
    @POST("index.php/shopLogin")
    fun shopLogin1( @FieldMap params: Map<String, String>): Call<String>
    //商家端用户登录
    @FormUrlEncoded
    @POST("index.php/shopLoginuser")
    fun shopLoginuser(@FieldMap params: Map<String, String>): Call<String>

    /**
     * This is a separate route from zfbpay, which getPay uses, though both take the same map
     * shape.
     */
    @FormUrlEncoded
    @POST("index.php/pay")
    fun pay(@FieldMap params: Map<String, String>): Call<String>

    /**
     * newupdatePass, newupdatePassuser, updatePass and updatePassword are four routes with
     * identical signatures, so the compiler cannot catch a call to the wrong one.
     */
    @FormUrlEncoded
    @POST("index.php/newupdatePass")
    fun newupdatePass(@FieldMap params: Map<String, String>): Call<String>

    @FormUrlEncoded
    @POST("index.php/newupdatePassuser")
    fun newupdatePassuser(@FieldMap params: Map<String, String>): Call<String>

    @FormUrlEncoded
    @POST("index.php/getpromotioncode")
    fun getpromotioncode(@FieldMap params: Map<String, String>): Call<String>

    @FormUrlEncoded
    @POST("index.php/updatePass")
    fun updatePass(@FieldMap params: Map<String, String>): Call<String>

    //忘记密码
    @FormUrlEncoded
    @POST("index.php/forgetPass")
    fun forgetPassword(@FieldMap params: Map<String, String>): Call<String>

    /**
     * Paths are sent literally, so this one must stay spelled getPromtionAllUser even beside the
     * getpromotion routes.
     */
    @FormUrlEncoded
    @POST("index.php/getPromtionAllUser")
    fun getPromtionAllUser(@FieldMap params: Map<String, String>): Call<String>

    /**
     * The method name and the route differ: getCert posts to getImg, so trace it by route.
     */
    @FormUrlEncoded
    @POST("index.php/getImg")
    fun getCert(@FieldMap params: Map<String, String>): Call<String>

    @FormUrlEncoded
    @POST("index.php/getrole")
    fun getrole(@FieldMap params: Map<String, String>): Call<String>

    /**
     * The path starts with an uppercase G, like GetAppLogo, and is sent exactly as written.
     */
    @FormUrlEncoded
    @POST("index.php/GetUserType")
    fun getUserType(@FieldMap params: Map<String, String>): Call<String>

    //模板列表
    @FormUrlEncoded
    @POST("index.php/getModelListnew")
    fun getModelList(@FieldMap params: Map<String, String>): Call<String>

    //模板详情
    @FormUrlEncoded
    @POST("index.php/getModelDetails")
    fun getModelDetails(@FieldMap params: Map<String, String>): Call<String>

    //模板详情
    @FormUrlEncoded
    @POST("index.php/getModelDetailscg")
    fun getModelDetailscg(@FieldMap params: Map<String, String>): Call<String>
    //修改密码
    @FormUrlEncoded
    @POST("index.php/updatePassword")
    fun updatePassword(@FieldMap params: Map<String, String>): Call<String>

    //根据城市名获取城市编码
    @FormUrlEncoded
    @POST("index.php/getCodeByCityName")
    fun getCodeByCityName(@FieldMap params: Map<String, String>): Call<String>
    //获取默认图片
    @FormUrlEncoded
    @POST("index.php/getdefiult")
    fun getDeDefaultImage(@FieldMap params: Map<String, String>): Call<String>
    //获取城市
    @FormUrlEncoded
    @POST("index.php/getCityOrArea")
    fun getCity(@FieldMap params: Map<String, String>): Call<String>



    /**
     * This posts to getModelListsnew, one letter away from getModelList's getModelListnew route,
     * so the two are easy to swap.
     */
    @FormUrlEncoded
    @POST("index.php/getModelListsnew")
    fun getHomeData(
        @FieldMap params: Map<String, String>
    ): Call<String>

    /**
     * An empty map is accepted and sends a POST with an empty form body.
     */
    @FormUrlEncoded
    @POST("index.php/sendtemp")
    fun sendtemp(
        @FieldMap params: Map<String, String>
    ): Call<String>

    /**
     * Each returned Call can be executed or enqueued only once; clone it to retry with the same
     * fields.
     */
    @FormUrlEncoded
    @POST("index.php/participate")
    fun participate(
        @FieldMap params: Map<String, String>
    ): Call<String>

    //获取支付（支付宝）
    @FormUrlEncoded
    @POST("index.php/zfbpay")
    fun getPay(
        @FieldMap params: Map<String, String>
    ): Call<String>

    /**
     * Retrofit URL-encodes the map values, because FieldMap's encoded flag defaults to false, so
     * callers pass plain text.
     */
    @FormUrlEncoded
    @POST("index.php/putpromotion")
    fun putpromotion(
        @FieldMap params: Map<String, String>
    ): Call<String>


    /**
     * An HTTP error status does not throw; it reaches onResponse with a null body, and CallBack
     * reports that as onError with msg.
     */
    @FormUrlEncoded
    @POST("index.php/getOtherList")
    fun getOtherList(
        @FieldMap params: Map<String, String>
    ): Call<String>

    //获取入驻详情
    @FormUrlEncoded
    @POST("index.php/entranceInfo")
    fun entranceInfo(
        @FieldMap params: Map<String, String>
    ): Call<String>


    //模板管理-保存模板
    @FormUrlEncoded
    @POST("index.php/addModel")
    fun addModel(
        @FieldMap params: Map<String, String>
    ): Call<String>
    //模板管理-保存模板
    @FormUrlEncoded
    @POST("index.php/addModelnew")
    fun addModelTemp(
        @FieldMap params: Map<String, String>
    ): Call<String>

    //是否收藏模板
    @FormUrlEncoded
    @POST("index.php/getCollection")
    fun getCollection(
        @FieldMap params: Map<String, String>
    ): Call<String>

    /**
     * Unlike getAppLogo, this call is a POST and needs a map, even an empty one.
     */
    @FormUrlEncoded
    @POST("index.php/getStartUp")
    fun getStartUp(
        @FieldMap params: Map<String, String>
    ): Call<String>

    //修改手机号
    @FormUrlEncoded
    @POST("index.php/changePhone")
    fun changePhone(
        @FieldMap params: Map<String, String>
    ): Call<String>

    //修改手机号
    @FormUrlEncoded
    @POST("index.php/changePhoneuser")
    fun changePhoneuser(
        @FieldMap params: Map<String, String>
    ): Call<String>

    //收藏
    @FormUrlEncoded
    @POST("index.php/putCollection")
    fun putCollection(
        @FieldMap params: Map<String, String>
    ): Call<String>

    //用户评论
    @FormUrlEncoded
    @POST("index.php/putComment")
    fun putUserComment(
        @FieldMap params: Map<String, String>
        ): Call<String>

    //评论
    @FormUrlEncoded
    @POST("index.php/putComment")
    fun putComment(
        @FieldMap params: Map<String, String>
    ): Call<String>

    //获取评论列表
    @FormUrlEncoded
    @POST("index.php/getComment")
    fun getComment(
        @FieldMap params: Map<String, String>
    ): Call<String>


    //删除评论
    @FormUrlEncoded
    @POST("index.php/delComment")
    fun delComment(
        @FieldMap params: Map<String, String>
    ): Call<String>

    //搜索
    @FormUrlEncoded
    @POST("index.php/getSearch")
    fun getSearch(
        @FieldMap params: Map<String, String>
    ): Call<String>
    //登录接口
    @FormUrlEncoded
    @POST("index.php/userLogin")
    fun userLogin(@FieldMap params: Map<String, String>): Call<String>

    @FormUrlEncoded
    @POST("index.php/gethuodosm")
    fun gethuodosm(@FieldMap params: Map<String, String>): Call<String>

    /**
     * getCity (getCityOrArea), getCityOrCounty and getProvince are separate routes with the same
     * map signature.
     */
    @FormUrlEncoded
    @POST("index.php/getCityOrCounty")
    fun getCityOrCounty(@FieldMap params: Map<String, String>): Call<String>

    @FormUrlEncoded
    @POST("index.php/getClassify")
    fun getClassify(@FieldMap params: Map<String, String>): Call<String>

    @FormUrlEncoded
    @POST("index.php/getProvince")
    fun getProvince(@FieldMap params: Map<String, String>): Call<String>

    /**
     * No part of the path varies, so any identifier goes in the form map, not in the URL.
     */
    @FormUrlEncoded
    @POST("index.php/getpromotionById")
    fun getpromotionById(@FieldMap params: Map<String, String>): Call<String>

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than its root.
     */
    @FormUrlEncoded
    @POST("index.php/getSjInfo")
    fun getSjInfo(@FieldMap params: Map<String, String>): Call<String>
}
