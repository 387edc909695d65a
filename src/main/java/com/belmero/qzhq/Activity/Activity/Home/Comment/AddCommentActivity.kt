/*
 * Lets a signed-in user write a comment with up to four attached photos and submits it to the
 * server. Photos picked in an external multi-image picker come back in onActivityResult, are kept
 * in two parallel lists and are shown in a four-column grid. Pressing confirm starts a strictly
 * sequential chain, uploadImg1 through uploadImg4, where each step compresses one photo, uploads
 * it and stores the returned string in img1 to img4 before calling the next step. The chain ends
 * in postComment, which sends the text with all four strings and closes the screen on success.
 */
package com.belmero.qzhq.Activity.Activity.Home.Comment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belmero.admin_model.Adapter.PhotoAdapter
import com.belmero.qzhq.Adapter.PhotoModel
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.CheckPermission
import com.belmero.qzhq.Utils.ImgLoad.ImageZoom
import com.belmero.qzhq.Utils.LayoutManagerUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.solvolia.zgyd_app.activity.PopWindowsUtils
import com.orhanobut.logger.Logger

import java.io.File

import me.nereo.multi_image_selector.MultiImageSelector

import retrofit2.Call

class AddCommentActivity : BaseActivity() {
    /**
     * Grid items for the adapter, kept index-aligned with choosePhotoList so that one position
     * refers to the same photo in both lists.
     */
    var photoDatas = ArrayList<PhotoModel>()
    var photoAdapter: PhotoAdapter? = null
    /**
     * Raw file paths in selection order; its size decides how many upload steps run, and it is
     * handed back to the picker as the current selection.
     */
    var choosePhotoList = ArrayList<String>()
    override fun getLayoutId(): Int {
        return R.layout.activity_add_user_comment
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "评论")
        initOnClick()
        val rvImage = findViewById<RecyclerView>(R.id.data_list)
        // The column count of 4 matches the picker limit and the four upload slots.
        initPhotoShow(rvImage, 4)
    }

    private fun initOnClick() {
        findViewById<TextView>(R.id.tv_upload_image).setOnClickListener {
            if (CheckPermission().setPermsFileReadPop(this)) {
                // When four photos are already chosen, the tap is ignored and the picker is not
                // opened.
                if (choosePhotoList.size >= 4) {
                    return@setOnClickListener
                }
                choosePictures(4)
            }
        }

        // Confirm does not post directly; it enters the upload chain, which posts once every
        // chosen photo has an uploaded value.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { uploadImg1() }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initPhotoShow(rvImageList: RecyclerView, column: Int) {
        photoAdapter = PhotoAdapter(this, photoDatas, column, object : PhotoAdapter.OnClick {
            @SuppressLint("NotifyDataSetChanged")
            override fun onDelClick(position: Int) {
                // Both lists drop the same index so they stay parallel; removing from only one
                // would make later uploads send a different photo than the grid shows.
                photoDatas.removeAt(position)
                choosePhotoList.removeAt(position)
                photoAdapter?.notifyDataSetChanged()
            }

            override fun onPhotoClick(position: Int) {
                val list = ArrayList<String>()
                for (p in photoDatas) {
                    // The paths are local files, so the file scheme prefix lets the zoom viewer
                    // load them as URIs.
                    list.add("file://" + p.photoUrl)
                }
                ImageZoom.show(this@AddCommentActivity, position, list)
            }
        })
        rvImageList.layoutManager = LayoutManagerUtils.GirdLayout(this, 1, 4)
        rvImageList.adapter = photoAdapter
        photoAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, or from a cancelled picker, fall through untouched and
        // leave the current selection as it was.
        if (requestCode == Utils.REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            val pathList = data?.getStringArrayListExtra("select_result")
            Logger.e("pathList==$pathList")
            if (pathList != null) {
                for (p in pathList.indices) {
                    val file = File(pathList[p])
                    // 5242880 bytes is 5 × 1024 × 1024. Every returned file is checked before
                    // anything changes, so one oversized file rejects the whole pick and keeps the
                    // previous photos.
                    if (file.length() > 5242880L) {
                        showToast("选择的图片存在规格超限，请上传小于5mb的图片！")
                        return
                    }
                }
                // Both lists are rebuilt from the returned paths instead of being appended to. The
                // picker was opened with the current selection through origin, so its result is
                // taken as the complete new selection.
                if (photoDatas.isNotEmpty()) {
                    photoDatas.clear()
                }

                if (choosePhotoList.isNotEmpty()) {
                    choosePhotoList.clear()
                }

                for (p in pathList.indices) {
                    // The list index, as text, becomes the model's first argument; three paths
                    // give "0", "1" and "2".
                    val poModel = PhotoModel(p.toString(), pathList[p])
                    photoDatas.add(poModel)
                    choosePhotoList.add(pathList[p])
                }
                photoAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun choosePictures(count: Int) {
        // This repeats the click handler's guard, so no caller can open the picker once the limit
        // is reached.
        if (choosePhotoList.size >= count) {
            return
        }
        // The camera is off, at most count images can be chosen, and the existing paths are
        // preselected so the user edits the selection rather than starting over.
        MultiImageSelector.create().multi().showCamera(false).count(count).selectPhoto(true)
            .setWaterMarkPrivacy(false).origin(choosePhotoList)
            .start(this, Utils.REQUEST_CODE_CHOOSE)
    }


    /**
     * Server values for each uploaded photo, filled in order by the chain; slots without a photo
     * stay empty strings when postComment sends all four.
     */
    internal var img1 = ""
    internal var img2 = ""
    internal var img3 = ""
    internal var img4 = ""

    /**
     * 上传第一张图片
     */
    private fun uploadImg1() {
        // A user who is not logged in gets a login prompt, and nothing else runs.
        if (SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag") != 1) {
            PopWindowsUtils().isNotLogin(this, "1")
            return
        }
        if (findViewById<EditText>(R.id.edt_yhpj).text.toString() == "") {
            showToast("请输入内容")
            return
        }
        // Cleared on every attempt so that values from an earlier, partly failed attempt are never
        // sent with a new comment.
        img1 = ""; img2 = ""; img3 = ""; img4 = ""
        // Text-only comments skip the loading dialog and compression entirely.
        if (choosePhotoList.isEmpty()) {
            postComment()
            return
        }
        showLoadingDialog()
        // Only the first path is compressed here, and each later step takes exactly one further
        // index. With three photos, the chain uploads indexes 0, 1 and 2, then uploadImg4 sees a
        // size of 3 and posts.
        val photoList = choosePhotoList.subList(0, 1)
        compressMultiplePicture(photoList, 400,
            object : BaseActivity.CompressPictureCallBack {
                override fun onCompressSuccess(files: List<File>) {
                    // Only files[0] is used because the list passed in holds a single path.
                    RestClient.getInstance().postUploadFiles(files[0])
                        .enqueue(object : CallBack() {
                            override fun onError(call: Call<String>, message: String) {
                                dismissLoadingDialog()
                                // Any error ends the chain here: the dialog is dismissed and no
                                // comment is posted, so pressing confirm again restarts with the
                                // first photo.
                                showToast(message)
                            }

                            override fun onSuccess(
                                call: Call<String>,
                                data: String,
                                message: String,
                            ) {
                                // The next step runs only from this success callback, so uploads
                                // never overlap and img1 to img4 follow the order of
                                // choosePhotoList.
                                img1 = data
                                uploadImg2()
                            }
                        })
                }

                override fun onCompressError(errorMsg: String) {
                    dismissLoadingDialog()
                    showToast(errorMsg)
                }
            })
    }

    internal fun uploadImg2() {
        // With fewer than two photos, this slot stays empty and the comment is posted right away.
        if (choosePhotoList.size < 2) {
            postComment()
            return
        }
        val photoList = choosePhotoList.subList(1, 2)
        compressMultiplePicture(photoList, 400,
            object : BaseActivity.CompressPictureCallBack {
                override fun onCompressSuccess(files: List<File>) {
                    RestClient.getInstance().postUploadFiles(files[0])
                        .enqueue(object : CallBack() {
                            override fun onError(call: Call<String>, message: String) {
                                dismissLoadingDialog()
                                showToast(message)
                            }

                            override fun onSuccess(
                                call: Call<String>,
                                data: String,
                                message: String,
                            ) {
                                img2 = data
                                uploadImg3()
                            }
                        })
                }

                override fun onCompressError(errorMsg: String) {
                    dismissLoadingDialog()
                    showToast(errorMsg)
                }
            })
    }

    internal fun uploadImg3() {
        // Same pattern for the third slot: fewer than three photos posts now with img3 and img4
        // empty.
        if (choosePhotoList.size < 3) {
            postComment()
            return
        }
        val photoList = choosePhotoList.subList(2, 3)
        compressMultiplePicture(photoList, 400,
            object : BaseActivity.CompressPictureCallBack {
                override fun onCompressSuccess(files: List<File>) {
                    RestClient.getInstance().postUploadFiles(files[0])
                        .enqueue(object : CallBack() {
                            override fun onError(call: Call<String>, message: String) {
                                dismissLoadingDialog()
                                showToast(message)
                            }

                            override fun onSuccess(
                                call: Call<String>,
                                data: String,
                                message: String,
                            ) {
                                img3 = data
                                uploadImg4()
                            }
                        })
                }

                override fun onCompressError(errorMsg: String) {
                    dismissLoadingDialog()
                    showToast(errorMsg)
                }
            })
    }


    internal fun uploadImg4() {
        // Reached only after three uploads; a fourth photo is uploaded before posting, otherwise
        // the comment goes out with img4 empty.
        if (choosePhotoList.size < 4) {
            postComment()
            return
        }
        val photoList = choosePhotoList.subList(3, 4)
        compressMultiplePicture(photoList, 400,
            object : BaseActivity.CompressPictureCallBack {
                override fun onCompressSuccess(files: List<File>) {
                    RestClient.getInstance().postUploadFiles(files[0])
                        .enqueue(object : CallBack() {
                            override fun onError(call: Call<String>, message: String) {
                                dismissLoadingDialog()
                                showToast(message)
                            }

                            override fun onSuccess(
                                call: Call<String>,
                                data: String,
                                message: String,
                            ) {
                                // The last slot has no further step, so it posts directly.
                                img4 = data
                                postComment()
                            }
                        })
                }

                override fun onCompressError(errorMsg: String) {
                    dismissLoadingDialog()
                    showToast(errorMsg)
                }
            })
    }

    internal fun postComment() {
        // The text is read again at send time, so edits made during the uploads are included.
        val str = findViewById<EditText>(R.id.edt_yhpj).text.toString()
        // type and id come from the Intent that opened this screen and are forwarded unchanged
        // alongside the text and the four image values.
        RestClient.getInstance()
            .putUserComment(intent.getStringExtra("type").toString(),
                intent.getStringExtra("id").toString(), str, img1, img2, img3, img4)
            .enqueue(object : CallBack() {
                override fun onError(call: Call<String>, message: String) {
                    showToast(message)
                }

                // Finishing on success returns to the previous screen; on error the screen stays
                // open with its input intact.
                override fun onSuccess(call: Call<String>, data: String, message: String) {
                    showToast("评价成功")
                    finish()
                }
            })
    }
}
