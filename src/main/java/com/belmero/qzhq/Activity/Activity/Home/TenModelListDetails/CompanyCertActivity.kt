/*
 * Gates a certificate image behind a locally generated captcha. initData sets the back title, gets
 * the CodeUtils instance, draws the first captcha and wires the clicks. Submitting compares the
 * typed text with codeUtils.getCode() and, on a match, requests the certificate using the "type"
 * and "id" intent extras. A usable URL in the JSON "data" field is stored in url and loaded into
 * iv_main, and the ll_main form is hidden. A mismatch, an empty result, a parse failure or a
 * request error each draw a fresh captcha, and tapping the loaded image opens it in a zoom viewer.
 */
package com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.CodeUtils
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.ImgLoad.ImageZoom
import com.belmero.qzhq.Utils.Utils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class CompanyCertActivity : //营业资质
    BaseActivity() {
    /**
     * Assigned in initData; initCode and getImg reach it only through safe calls, so initData must
     * run before them for a captcha to exist.
     */
    private var codeUtils: CodeUtils? = null
    /**
     * Stays empty until a certificate loads, and the image click handler does nothing while it is
     * empty.
     */
    private var url = ""

    override fun getLayoutId(): Int {
        return (R.layout.activity_company_cert)
    }

    private fun getImg() {
        // Trimming makes whitespace-only input count as empty.
        if (findViewById<EditText>(R.id.et_code).text.toString().trim().length == 0) {
            showToast("请输入验证码")
            return
        }
        // Exact string comparison, so case matters; a wrong entry also replaces the captcha, so
        // the same code cannot be retried.
        if (codeUtils?.getCode()
                .toString() != findViewById<EditText>(R.id.et_code).text.toString().trim()) {
            showToast("验证码错误")
            initCode()
            return
        }

        checekNetIsConneted()
        RestClient.getInstance().getCert(intent.getStringExtra("type").toString(),intent.getStringExtra("id").toString()).enqueue(
            object : Callback("getCert=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val jsonObject = JSONObject(response!!.body())
                        val url = jsonObject.getString("data")
                        // An empty string and the literal text "null" are both treated as no
                        // certificate, which leaves the form visible and resets the captcha.
                        if (!url.equals("") && !url.equals("null")) {
                            this@CompanyCertActivity.url = url
                            if (!url.contains("http")) {
                                this@CompanyCertActivity.url  = "https://$url"
                            }
                            ImageLoaderManager.loadImage(this@CompanyCertActivity, this@CompanyCertActivity.url,
                                findViewById<ImageView>(R.id.iv_main)
                            )
                            // Swaps the captcha form for the certificate image once loading has
                            // started.
                            findViewById<LinearLayout>(R.id.ll_main).visibility=View.GONE
                            findViewById<ImageView>(R.id.iv_main).visibility=View.VISIBLE
                        } else {
                            initCode()
                        }
                    } catch (e: java.lang.Exception) {
                        // Also reached on a missing body or a missing "data" key, because both
                        // throw inside this try.
                        e.printStackTrace()
                        initCode()
                    }
                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@CompanyCertActivity)
                    initCode()
                }
            }
        )
    }

    /**
     * 获取验证码
     */
    private fun initCode() {
        // Before initData assigns codeUtils this bitmap is null, and setting a null bitmap clears
        // the image.
        val bitmap: Bitmap? = codeUtils?.createBitmap(this)
        findViewById<ImageView>(R.id.img_code).setImageBitmap(bitmap)
    }

    private fun initOnClick() {
        findViewById<ImageView>(R.id.img_code).setOnClickListener {
            initCode()
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            getImg()
        }
        findViewById<ImageView>(R.id.iv_main).setOnClickListener {
            if (url.equals("")) {
                return@setOnClickListener
            }
            // A one-item list opened at index 0, so the viewer shows only this certificate.
            var listForImageShow = ArrayList<String>()
            listForImageShow.add(url)
            ImageZoom.show(
                this,
                0,
                listForImageShow
            )
        }
    }

    /**
     * codeUtils must be set before initCode, or the first captcha image stays blank.
     */
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this,"营业资质")
        codeUtils = CodeUtils.getInstance()
        initCode()
        initOnClick()
    }

}
