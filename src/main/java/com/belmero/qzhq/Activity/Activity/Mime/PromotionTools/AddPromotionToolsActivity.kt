/*
 * Lets a merchant compose and publish a promotion whose kind comes from the "type" intent extra:
 * limited-time, friend assist or group buy. initData sets labels, wires the clicks and loads the
 * default images. Tapping an image slot records it in imgFlag and opens the gallery; the pick then
 * goes through a 16:9 crop, compression and upload, and the returned URL lands in one of
 * img1–img5. imgFlag is shared state and must not change between the tap and the upload response.
 * uploadData validates the form and posts every field with the remapped server type, closing the
 * screen on success.
 */
package com.belmero.qzhq.Activity.Activity.Mime.PromotionTools

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.CameraAlbumUtils.CameraAlbumUtils
import com.belmero.qzhq.Utils.CameraAlbumUtils.FileUtils
import com.belmero.qzhq.Utils.CheckPermission
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.PopUtils
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_add_promotion_tools.*

import java.io.File

import retrofit2.Call
import retrofit2.Response

class AddPromotionToolsActivity : BaseActivity() {
    /**
     * Holds the path of the one cropped image awaiting upload; it is cleared before each add, and
     * getUrl deletes the files it lists after a successful upload.
     */
    private val mSelectPath = ArrayList<String>()
    /**
     * Industry id read from SPUtils "HYType" in initData; uploadData treats 0 as no industry
     * chosen and sends the value as levelType.
     */
    private var flag: Int = 0
    /**
     * Slots 1–4 map to iv1–iv4 and img1–img4; slot 5 maps to the cover view iv_fmt and img5.
     */
    private var imgFlag = 1//上传图片的标识，1-一张，2-二张
    /**
     * Uploaded URL per slot; an empty string means the slot is empty and is sent that way.
     */
    private var img1 = ""
    private var img2 = ""
    private var img3 = ""
    private var img4 = ""
    private var img5 = ""


    /**
     * 选择商品图片
     */
    private fun chooseIMG() {
        Utils().closeKeyBoard(this)
        // The gallery opens only when setPermsFilePop returns true; otherwise nothing happens and
        // imgFlag keeps the slot just tapped.
        if (CheckPermission().setPermsFilePop(this)) {
            val intent1 = Intent(Intent.ACTION_PICK, null)
            intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // Request code 0 is what onActivityResult matches to start the crop step.
            startActivityForResult(intent1, 0)
        }
    }

    /**
     * 获取默认图片
     */
    private fun getDeDefaultImage() {
        // A missing extra defaults to screen type "1".
        var type = if (intent.hasExtra("type")) intent.getStringExtra("type") else "1"
        // Screen types map to server codes, e.g. screen "2" (friend assist) is requested as "1";
        // any other value becomes "". uploadData applies the same mapping.
        type = when (type) {
            "3" -> "2"
            "1" -> "3"
            "2" -> "1"
            else -> ""
        }
        RestClient.getInstance().getDeDefaultImage(type).enqueue(object : CallBack() {

            @SuppressLint("SetTextI18n")
            override fun onSuccess(
                call: Call<String>,
                data: String,
                message: String
            ) {
                // The response is parsed with fastjson; img2 goes to iv_d1 and img1 to iv_d2, both
                // prefixed with Utils.baseUrl.
                val jsonObject: JSONObject = JSON.parseObject(data)
                val img1 = jsonObject.getString("img1")
                val img2 = jsonObject.getString("img2")
                ImageLoaderManager.loadImage(
                    this@AddPromotionToolsActivity, Utils.baseUrl + img2, iv_d1
                )
                ImageLoaderManager.loadImage(
                    this@AddPromotionToolsActivity, Utils.baseUrl + img1, iv_d2
                )

            }

            // Failure is ignored and the default-image views stay as they were.
            override fun onError(call: Call<String>, message: String) {

            }
        })
    }

    /**
     * 所属行业: the name of the merchant's industry (SPUtils "HYType"), as the list screens name it.
     */
    private fun getHangYe(): String = PromotionToolsListActivity.getHangYe(SPUtils.getShareInt("HYType"))

    override fun getLayoutId(): Int {
        return R.layout.activity_add_promotion_tools
    }

    override fun initData(savedInstanceState: Bundle?) {
        // ll_zlrs is made visible first and hidden only for type "1", which asks for no
        // participant count; msg becomes the title passed to BackUtil.
        val type = if (intent.hasExtra("type")) intent.getStringExtra("type") else "1"
        findViewById<View>(R.id.ll_zlrs).visibility = View.VISIBLE
        var msg = ""
        when (type) {
            "1" -> {
                findViewById<View>(R.id.ll_zlrs).visibility = View.GONE
                msg = "限时活动"
            }
            "2" -> {
                tv_zlrs_hint.text = "助力人数"
                tv_zlrs.hint = "请输入助力人数（不含自己）"
                msg = "好友助力"
            }
            "3" -> {
                tv_zlrs_hint.text = "拼团人数"
                tv_zlrs.hint = "请输入拼团人数（含自己）"
                msg = "拼团活动"
            }
            else -> {
                msg = "臻品惠购"
            }
        }


        BackUtil().back(this, msg)
        initOnClick()
        getDeDefaultImage()
        tv_xzhy.text = getHangYe()
        // Read from the same key getHangYe shows, so the displayed industry and the submitted
        // levelType agree.
        flag = SPUtils.getShareInt("HYType")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // First step of the image pipeline: the gallery URI is checked by fileSizeLimit and then
        // cropped by UCrop at 16:9; a false limit check drops the pick.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            val uri = CameraAlbumUtils.getMIUIUri(data, this)
            if (!fileSizeLimit(uri, 1)) return
            startUCrop(uri, UCrop.REQUEST_CROP, 16.0f, 9.0f)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            val uri = UCrop.getOutput(data)
            if (uri != null) {
                val path = FileUtils.getFileFromUri(uri, this)?.absolutePath
                mSelectPath.clear()
                mSelectPath.add(path!!)
                Log.e("uri=", "path=" + path)
                uploadImg()
            } else {
                showToast("图片裁剪失败！")
            }

        }
    }

    //商家上传图片回调
    fun getUrl(url: String) {
        // Stores the URL in the slot recorded by imgFlag; values outside 1–5 store nothing.
        when (imgFlag) {
            1 -> img1 = url
            2 -> img2 = url
            3 -> img3 = url
            4 -> img4 = url
            5 -> img5 = url
        }
        // Deletes the local files once the URL is stored; uploadImg calls setIMG first, so the
        // preview is already decoded.
        for (path in mSelectPath) {
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    private fun initOnClick() {
        // Start and end dates come from PopUtils.popYMD and are kept only as the views' text,
        // which uploadData reads back as beginDate and endDate.
        tv_hdsj_start.setOnClickListener {
            PopUtils.popYMD(this, object : PopUtils.TimeCallBack {
                override fun confrim(time: String) {
                    tv_hdsj_start.text = time

                }

            })
        }
        tv_hdsj_end.setOnClickListener {
            PopUtils.popYMD(this, object : PopUtils.TimeCallBack {
                override fun confrim(time: String) {
                    tv_hdsj_end.text = time

                }

            })
        }
        // Each slot tap records its index before opening the gallery; the index is read again when
        // the upload returns.
        iv1.setOnClickListener {
            imgFlag = 1
            chooseIMG()
        }
        iv2.setOnClickListener {
            imgFlag = 2
            chooseIMG()
        }
        iv3.setOnClickListener {
            imgFlag = 3
            chooseIMG()
        }
        iv4.setOnClickListener {
            imgFlag = 4
            chooseIMG()
        }
        iv_fmt.setOnClickListener {
            imgFlag = 5
            chooseIMG()
        }
        // Clearing a slot empties its URL, so uploadData sends "", and restores the placeholder
        // image.
        iv_del1.setOnClickListener {
            img1 = ""
            iv1.setImageResource(R.mipmap.image_hint)
            iv_del1.visibility = View.INVISIBLE
        }
        iv_del2.setOnClickListener {
            img2 = ""
            iv2.setImageResource(R.mipmap.image_hint)
            iv_del2.visibility = View.INVISIBLE
        }
        iv_del3.setOnClickListener {
            img3 = ""
            iv3.setImageResource(R.mipmap.image_hint)
            iv_del3.visibility = View.INVISIBLE
        }
        iv_del4.setOnClickListener {
            img4 = ""
            iv4.setImageResource(R.mipmap.image_hint)
            iv_del4.visibility = View.INVISIBLE
        }
        iv_del.setOnClickListener {
            img5 = ""
            iv_fmt.setImageResource(R.mipmap.image_hint)
            iv_del.visibility = View.INVISIBLE
        }
        confirm.setOnClickListener {
            uploadData()
        }
    }

    private fun setIMG(path: String?) {
        //初始化一个BitmapFactory工厂用这个路径加载
        val bitmap = BitmapFactory.decodeFile(path)
        // 设置
        when (imgFlag) {
            // Each case also shows the slot's delete button, which its click handler hides again.
            1 -> {
                iv1.setImageBitmap(bitmap)
                iv_del1.visibility = View.VISIBLE
            }
            2 -> {
                iv2.setImageBitmap(bitmap)
                iv_del2.visibility = View.VISIBLE

            }
            3 -> {
                iv3.setImageBitmap(bitmap)
                iv_del3.visibility = View.VISIBLE
            }
            4 -> {
                iv4.setImageBitmap(bitmap)
                iv_del4.visibility = View.VISIBLE
            }
            5 -> {
                iv_fmt.setImageBitmap(bitmap)
                iv_del.visibility = View.VISIBLE
            }
        }

    }

    private fun uploadData() {
        // All fields are snapshotted before validation; img6 carries the cover slot img5.
        val levelType = flag
        val stitle = tv_title.text.toString()
        val zhaiyao = tv_hdzy.text.toString()
        val neirong = tv_hdjs.text.toString()
        val img6 = img5
        val peopleNum = tv_zlrs.text.toString()
        val proNum = tv_jpsl.text.toString()
        val phoneWechat = tv_sjwx.text.toString()
        val beginDate = tv_hdsj_start.text.toString()
        val endDate = tv_hdsj_end.text.toString()
        val html = tv_zfwa.text.toString()
        val img1 = img1
        val img2 = img2
        val img3 = img3
        val img4 = img4

        // Validation stops at the first failing check with a toast, in this order: title,
        // industry, summary, introduction, WeChat, start date, end date, prize count, end date
        // against today, then people count.
        if (stitle == "") {
            CustomToast.showToast(this, "请输入店铺名称")
            return
        }
        if (levelType == 0) {
            CustomToast.showToast(this, "请选择行业")
            return
        }
        if (zhaiyao == "") {
            CustomToast.showToast(this, "请输入活动摘要")
            return
        }
        if (neirong == "") {
            CustomToast.showToast(this, "请输入活动介绍")
            return
        }
        if (phoneWechat == "") {
            CustomToast.showToast(this, "请输入商家微信")
            return
        }
        if (beginDate == "") {
            CustomToast.showToast(this, "请选择活动开始时间")
            return
        }
        if (endDate == "") {
            CustomToast.showToast(this, "请选择活动结束时间")
            return
        }
        if (proNum == "") {
            CustomToast.showToast(this, "请输入奖品数量")
            return
        }
        // Both dates are compared at midnight; when compareDate returns true for the end date
        // against today, submission is refused.
        if (Utils.compareDate("$endDate 00:00:00", Utils.getNowTimeYMD() + " 00:00:00")) {
            showToast("活动结束时间必须大于今天！")
            return
        }
        // Only the assist and group types check the people count; a missing extra counts as "1"
        // and skips this block.
        if ((intent.getStringExtra("type") ?: "1") != "1") {
            if (peopleNum == "" && intent.getStringExtra("type") == "2") {
                CustomToast.showToast(this, "请输入助力人数")
                return
            } else if (peopleNum == "" && intent.getStringExtra("type") == "3") {
                CustomToast.showToast(this, "请输入拼团人数")
                return
            } else if (peopleNum.toInt() <= 0) {
                showToast("人数必须大于0！")
                return
            }
            // The prize count must divide evenly by the people count: 9 prizes for 3 people
            // passes, 10 for 3 leaves remainder 1 and is refused.
            if (proNum.toInt() % peopleNum.toInt() != 0) {
                CustomToast.showToast(this, "人数和数量不匹配。")
                return
            }
        }
        // The loading dialog appears only after validation passes and is dismissed in both
        // callbacks.
        showLoadingDialog()

        var type = if (intent.hasExtra("type")) intent.getStringExtra("type") else "1"
        // 商品类型 (1.限时促销 2.助力活动 3.拼团活动)
        type = when (type) {
            "1" -> "3"
            "2" -> "1"
            "3" -> "2"
            else -> ""
        }
        // Arguments are positional: server type, industry, title, summary, introduction, cover,
        // people, prizes, WeChat, slots 1–4, an empty string, the two dates and the share text
        // from tv_zfwa.
        RestClient.getInstance().lunchCXGJData(
            type!!,
            levelType.toString(),
            stitle,
            zhaiyao,
            neirong,
            img6,
            peopleNum,
            proNum,
            phoneWechat,
            img1,
            img2,
            img3,
            img4,
            "",
            beginDate,
            endDate,
            html
        ).enqueue(object : CallBack() {
            // Success closes the screen without reading any response data.
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                dismissLoadingDialog()
                showToast("发布成功")
                finish()
            }

            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()
                showToast(message)
            }
        })


    }

    /**
     * 压缩图片
     */
    private fun uploadImg() {
        // compressMultiplePicture receives the one-entry mSelectPath, and only files[0] is checked
        // and uploaded.
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 400, object : CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                // A compressed file whose pathSize exceeds 2.0 is refused before any network call.
                if (Utils().pathSize(files[0].absolutePath) > 2.0) {
                    dismissLoadingDialog()
                    showToast("您的图片大于2BM，请降低像素后再试！")
                } else {
                    val filePath = files[0].absolutePath
                    // The preview is shown and the slot's URL stored only when the server
                    // returns code "200".
                    RestClient
                        .getInstance()
                        .postUploadFiles(files[0])
                        .enqueue(object : Callback() {
                            override fun onError(call: Call<String>) {
                                Utils().requestError(this@AddPromotionToolsActivity)
                                dismissLoadingDialog()
                            }

                            override fun onSuccess(
                                call: Call<String>,
                                response: Response<String>?
                            ) {
                                dismissLoadingDialog()
                                // The body is read as JSON with "code" and "msg"; on success
                                // "data" holds the stored image URL.
                                val body = response!!.body()
                                val jsonObject = org.json.JSONObject(body)
                                val status = jsonObject.getString("code")
                                val toastMsg = jsonObject.getString("msg")
                                if ("200" != status) {
                                    CustomToast.showToast(this@AddPromotionToolsActivity, toastMsg)
                                    dismissLoadingDialog()
                                } else {
                                    val imageUrl = jsonObject.getString("data")
                                    // setIMG runs before getUrl, so the preview is decoded before
                                    // the selected files are deleted.
                                    setIMG(filePath)
                                    getUrl(imageUrl)
                                }
                            }
                        })
                }
            }


            // A compression failure only shows the message; imgFlag and the slot stay as they
            // were.
            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }
        })
    }

}
