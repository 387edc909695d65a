/*
 * Loads the comments for the item named by the intent's "type" and "id" extras and shows them
 * through a UserCommentAdapter backed by the shared userModels list. Tapping a comment image opens
 * a zoom view, and deleting a comment asks for confirmation before calling the server. Tapping the
 * add area checks login and user type before opening AddCommentActivity. getUserComment runs once
 * the adapter is attached, again after each delete, and in onRestart, so the list is refreshed
 * when the user returns from another screen.
 */
package com.belmero.qzhq.Activity.Activity.Home.Comment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ListView
import com.belmero.qzhq.Adapter.Adapter.UserCommentAdapter
import com.belmero.qzhq.Adapter.Model.UserCommentModel
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.ImgLoad.ImageZoom
import com.belmero.qzhq.Utils.PopUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * 评论列表界面
 */
class CommentActivity : BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_user_comment;
    }
    private var userAdapter: UserCommentAdapter? = null
    /**
     * The adapter's backing list; only getUserComment clears and refills it, each time followed by
     * notifyDataSetChanged.
     */
    internal val userModels = ArrayList<UserCommentModel>()
  
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "评论列表")
        
        initYHPJ()
        // A user who is not logged in gets the login popup, and a logged-in account whose "user"
        // preference is empty gets a toast instead; only other accounts reach the add-comment
        // screen.
        findViewById<LinearLayout>(R.id.ll_ly).setOnClickListener {
            
                if (SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag") != 1) {

                    PopUtils.popLoginView(this, "1")

                    return@setOnClickListener
                }
            
                val type = SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")

                if(type == ""){
                    showToast("用户才能评价，商家无法评价!")
                    return@setOnClickListener
                }

                val bundle = Bundle()
                // getStringExtra yields null for a missing extra, and toString() turns that into
                // the text "null", which is forwarded as is.
                bundle.putString("type",intent.getStringExtra("type").toString())
                bundle.putString("id",intent.getStringExtra("id").toString())
                this.showActivity(AddCommentActivity::class.java, bundle)

        }

    }
    /**
     * onRestart runs when this activity returns to the front, for example after AddCommentActivity
     * closes, so a newly added comment appears without any result callback.
     */
    override fun onRestart() {
        super.onRestart()
        getUserComment()
    }

    /**
     * 初始化评价列表
     */
    private fun initYHPJ() {
        userAdapter = UserCommentAdapter(this, userModels, object : UserCommentAdapter.DelCallBack {
            // Collects the non-empty image paths in order img1 to img4, so p1 indexes that
            // shortened list. With img1 and img3 set and img2 empty, the list is [img1, img3] and
            // p1 = 1 opens img3.
            override fun imageClick(p: Int, p1: Int) {
                var list = arrayListOf<String>()
                if (userModels[p].img1.toString() != "") {
                    list.add(Utils.baseUrl + userModels[p].img1);
                }
                if (userModels[p].img2.toString() != "") {
                    list.add(Utils.baseUrl + userModels[p].img2);
                }
                if (userModels[p].img3.toString() != "") {
                    list.add(Utils.baseUrl + userModels[p].img3);
                }
                if (userModels[p].img4.toString() != "") {
                    list.add(Utils.baseUrl + userModels[p].img4);
                }
                // Any p1 past the last collected image does nothing, which also covers a comment
                // with no images.
                if (p1 > list.size - 1) {
                    return;
                }
                ImageZoom.show(this@CommentActivity, p1, list);
            }

            // Reads the comment id only after the user confirms in the popup, using the position p
            // reported at tap time.
            override fun del(p: Int) {
                PopUtils.popDelComment(this@CommentActivity, object : PopUtils.DelCommentCallBack {
                    override fun onDel() {
                        delComment(this@CommentActivity, userModels[p].id)
                    }
                })
            }

        });
        findViewById<ListView>(R.id.data_list_pj)?.adapter = userAdapter;
        userAdapter?.notifyDataSetChanged();

        getUserComment();
    }

    /**
     * 删除评论
     */
    internal fun delComment(ac: BaseActivity, s: String) {
        // The loading dialog is dismissed in both callbacks. A non-200 code shows the server
        // message and leaves the list alone. Success shows a toast and reloads, and a parse
        // failure reports a request error but still reloads.
        ac.showLoadingDialog();
        RestClient.getInstance().delComment(s).enqueue(object : retrofit2.Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                ac.dismissLoadingDialog()
                Utils().requestError(ac)

            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                ac.dismissLoadingDialog()
                try {

                    val json = JSONObject(response!!.body())
                    val code: String = json.getString("code")
                    val msg: String = json.getString("msg")
                    if (code != "200") {

                        CustomToast.showToast(ac, msg);
                        return;
                    }
                    CustomToast.showToast(ac, "删除成功");
                    getUserComment();

                } catch (e: Exception) {
                    e.printStackTrace()
                    Utils().requestError(ac)
                    getUserComment()
                }
            }

        })
    }

    internal fun getUserComment() {
        RestClient.getInstance().getComment(intent.getStringExtra("type").toString(),intent.getStringExtra("id").toString())
            .enqueue(object : Callback("getComment=car=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    // A non-200 code shows msg and keeps the list already on screen.
                    val json = JSONObject(response!!.body())
                    val code: String = json.getString("code")
                    val msg: String = json.getString("msg")
                    val data = json.getString("data")
                    if (code != "200") {

                        showToast(msg);
                        return;
                    }
                    // The list is cleared only after a 200 code, so a failed request never empties
                    // what is shown.
                    userModels.clear()
                    userAdapter?.notifyDataSetChanged()
                    val jsonObj = JSONArray(data)
                    // The range 0..length-1 is empty when the array is empty, leaving an empty
                    // list.
                    for (index in 0..jsonObj.length() - 1) {
                        val shopCarObj = jsonObj.getJSONObject(index)
                        // id, type_id, nickname, head_pic, content and create_time must be
                        // present, or getString throws. is_mime and img1 to img4 are optional and
                        // default to false and "".
                        val id = shopCarObj.getString("id")
                        val typeId = shopCarObj.getString("type_id")
                        val nikeName=shopCarObj.getString("nickname")
                        val headPic=shopCarObj.getString("head_pic")
                        val content = shopCarObj.getString("content")
                        val create_time = shopCarObj.getString("create_time")
                        val is_mime = if(shopCarObj.has("is_mime")) shopCarObj.getBoolean("is_mime") else false
                        val img1= if (shopCarObj.has("img1")) shopCarObj.getString("img1") else ""
                        val img2= if (shopCarObj.has("img2")) shopCarObj.getString("img2") else ""
                        val img3= if (shopCarObj.has("img3")) shopCarObj.getString("img3") else ""
                        val img4= if (shopCarObj.has("img4")) shopCarObj.getString("img4") else ""

                        val userModel = UserCommentModel(id, headPic, nikeName, create_time, content, img1,
                        img2,img3,img4,is_mime)
                        userModels.add(userModel)
                    }
                    userAdapter?.notifyDataSetChanged()

                }
                // Errors are ignored here, so the list keeps its previous contents.
                override fun onError(call: Call<String>) {


                }

            })
    }

}
