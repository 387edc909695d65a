package com.belmero.qzhq.Base

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText

import com.belmero.qzhq.Utils.CameraAlbumUtils.FileUtils
import com.belmero.qzhq.Utils.NetConnect
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomLoadingDialog
import com.belmero.qzhq.View.CustomToast
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.yalantis.ucrop.UCrop

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Base of every screen: onCreate sets the layout from getLayoutId() and then calls initData. Screens
 * with an @Subscribe method are registered on EventBus from onCreate to onDestroy (so they still get
 * events posted while another screen is on top of them); EventBus refuses a class without one.
 */
abstract class BaseActivity : RxAppCompatActivity() {
    private var loadingDialog: Dialog? = null

    abstract fun getLayoutId(): Int

    abstract fun initData(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(getLayoutId())
        initData(savedInstanceState)
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    private fun hasSubscriber(): Boolean =
        javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }

    /**
     * 检测网络是否连接
     */
    fun checekNetIsConneted(): Boolean {
        val connected = NetConnect.netIsConnected(this)
        if (!connected) {
            Utils().NetFailed(this)
        }
        return connected
    }

    /**
     *显示文本信息
     */
    fun showToast(message: String) {
        // Hides the keyboard and loading dialog so the message is not covered.
        Utils().closeKeyBoard(this)
        dismissLoadingDialog()
        CustomToast.showToast(this, message)
    }

    fun showLoadingDialog() {
        if (loadingDialog == null) {
            // Created once, then reused on later calls.
            loadingDialog = CustomLoadingDialog(this)
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * 跳转页面
     */
    fun showActivity(activity: Class<out BaseActivity>, data: Bundle?) {
        val intent = Intent(this, activity)
        if (null != data) {
            intent.putExtras(data)
        }
        startActivity(intent)
    }

    /**
     * 跳转页面
     */
    fun showActivity(activity: Class<out BaseActivity>) {
        startActivity(Intent(this, activity))
    }

    /**
     * null and the text "null" (what a JSON null becomes once turned into text) both give "".
     */
    fun getStr(str: String?): String {
        return if (str == null || str == "null") "" else str
    }

    /**
     * Video link fields: editable is true to let the merchant type, false to lock the field
     * (no focus, no cursor, no keyboard).
     */
    fun setEditTextReadOnly(editText: EditText, editable: Boolean) {
        editText.isFocusable = editable
        editText.isFocusableInTouchMode = editable
        editText.isCursorVisible = editable
        editText.isLongClickable = editable
        if (!editable) {
            editText.clearFocus()
        }
    }

    /**
     * 裁剪图片: opens uCrop on source at ratioX:ratioY; the result (UCrop.getOutput) comes back to
     * onActivityResult under requestCode, written to a new file in the cache directory.
     */
    fun startUCrop(source: Uri?, requestCode: Int, ratioX: Float, ratioY: Float) {
        val destination = Uri.fromFile(File(cacheDir, "ucrop_" + System.currentTimeMillis() + ".jpg"))
        UCrop.of(source!!, destination)
            .withAspectRatio(ratioX, ratioY)
            .start(this, requestCode)
    }

    /**
     * luban压缩多张图片: one after another, in list order. Success fires once every path has given a
     * file; an error reports "图片处理失败" and stops, leaving the remaining paths uncompressed.
     */
    fun compressMultiplePicture(
        pathList: List<String?>, size: Int,
        compressPictureCallBack: CompressPictureCallBack? = null
    ) {
        val newFileList = ArrayList<File>()
        fun compress(index: Int) {
            Luban.with(this)
                .load(File(pathList[index]))
                .ignoreBy(size)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {}
                    override fun onSuccess(file: File) {
                        Logger.e("pathList=2=$file")
                        newFileList.add(file)
                        if (newFileList.size == pathList.size) {
                            runOnUiThread { compressPictureCallBack?.onCompressSuccess(newFileList) }
                        } else {
                            compress(index + 1)
                        }
                    }

                    override fun onError(e: Throwable) {
                        runOnUiThread { compressPictureCallBack?.onCompressError("图片处理失败") }
                    }
                }).launch()
        }
        compress(0)
    }

    /**
     * 文件大小限制: idx 0 allows 2 MiB and idx 1 allows 1 MiB, as in BaseFragment. Returns false (with
     * a toast) when the file is over the limit, true when it may be used.
     */
    fun fileSizeLimit(uri: Uri?, idx: Int): Boolean {
        val sizeLimit = intArrayOf(2 * 1024 * 1024, 1 * 1024 * 1024)
        val file = FileUtils.getFileFromUri(uri!!, this)
        if (file.length() > sizeLimit[idx]) {
            showToast("图片规格超限！")
            return false
        }
        return true
    }

    interface CompressPictureCallBack {
        fun onCompressSuccess(files: List<File>)
        fun onCompressError(errorMsg: String)
    }
}
