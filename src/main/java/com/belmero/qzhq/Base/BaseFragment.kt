/*
 * Base fragment with shared helpers: network checks, a lazily created loading dialog, toasts,
 * activity navigation, a file size check and sequential Luban image compression. Compression
 * queues one Runnable per path and posts them one at a time through a Handler on the calling
 * thread's looper, so images are compressed in order and results reach the callback on the UI
 * thread. showToast also hides the keyboard and dismisses the loading dialog, so callers need not
 * dismiss it first.
 */
package com.belmero.qzhq.Base

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler

import com.belmero.gwxzy_app.Utils.Toast.ToastManager
import com.belmero.qzhq.Utils.CameraAlbumUtils.FileUtils
import com.belmero.qzhq.Utils.NetConnect
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomLoadingDialog
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.components.support.RxFragment

import java.io.File
import java.util.LinkedList

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

open class BaseFragment : RxFragment() {
    private var loadingDialog: Dialog? = null

    /**
     * 检测网络是否连接
     */
    fun checekNetIsConneted() {
        if (!NetConnect.netIsConnected(activity)) {
            Utils().NetFailed(activity)
        }
    }

    /**
     * luban压缩多张图片
     */
    fun compressMultiplePicture(
        pathList: MutableList<String>, size: Int,
        compressPictureCallBack: CompressPictureCallBack? = null
    ) {
        // Each Task compresses one path. On success it records the output and posts the next
        // queued task, so only one compression runs at a time. All Tasks share the same result
        // lists, queue and handler.
        class Task(
            private val size: Int,
            private val newFileList: ArrayList<File>,
            private val newList: ArrayList<String>,
            private val taskList: LinkedList<Runnable>,
            private val handler: Handler,
            private val pathList: MutableList<String>,
            private val compressPictureCallBack: CompressPictureCallBack?, var path: String
        ) : Runnable {
            override fun run() {
                Luban.with(requireContext())
                    .load(File(path))
                    .ignoreBy(size)
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {}
                        override fun onSuccess(file: File) {
                            Logger.e("pathList=2=$file")
                            newFileList.add(file)
                            newList.add(file.path)
                            if (!taskList.isEmpty()) {
                                handler.post(taskList.pop())
                            }
                            // Success is reported once the output count matches the input count;
                            // for example, with three paths the callback fires after the third
                            // onSuccess.
                            if (newFileList.size == pathList.size) {
                                requireActivity().runOnUiThread {
                                    compressPictureCallBack?.onCompressSuccess(newFileList)
                                }
                            }
                        }

                        // The error is sent to the callback as a fixed message on the UI thread,
                        // and this branch posts no next task.
                        override fun onError(e: Throwable) {
                            requireActivity().runOnUiThread {
                                compressPictureCallBack?.onCompressError("图片处理失败")
                            }
                        }

                    }).launch()
            }

        }

        val taskList = LinkedList<Runnable>()
        val newList = ArrayList<String>()
        val newFileList = ArrayList<File>()
        val handler = Handler()
        for (path in pathList) {
            taskList.add(Task(size, newFileList, newList, taskList, handler, pathList, compressPictureCallBack, path))
        }
        // This starts the chain with the first path, and later paths are popped from onSuccess.
        // pathList must be non-empty, because pop on an empty LinkedList throws
        // NoSuchElementException.
        handler.post(taskList.pop())
    }


    fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * 文件大小限制
     */
    fun fileSizeLimit(uri: Uri, idx: Int): Boolean {
        // idx selects the limit in bytes: 0 gives 2 MiB (2097152) and 1 gives 1 MiB (1048576). Any
        // other index throws, and a file exactly at the limit passes.
        val str_sizeLimit = intArrayOf(2 * 1024 * 1024, 1 * 1024 * 1024)
        val file = FileUtils.getFileFromUri(uri, activity)
        if (file.length() > str_sizeLimit[idx]) {
            showToast("图片规格超限！")
            return false
        }
        return true
    }

    /**
     * 跳转页面
     */
    fun showActivity(activity: Class<out BaseActivity>, data: Bundle?) {
        val loginIntent = Intent(getActivity(), activity)
        if (null != data) {
            loginIntent.putExtras(data)
        }
        startActivity(loginIntent)
    }

    /**
     * The dialog is created once and then reused, and show is skipped while it is visible, so
     * repeated calls do not stack dialogs.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = CustomLoadingDialog(context)
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     *显示文本信息
     */
    fun showToast(message: String) {
        Utils().closeKeyBoard(activity)
        dismissLoadingDialog()
        ToastManager.showShortToast(message)
    }

    /**
     * 跳转页面
     */
    fun showActivity(activity: Class<out BaseActivity>) {
        val loginIntent = Intent(getActivity(), activity)
        startActivity(loginIntent)
    }

    interface CompressPictureCallBack {
        fun onCompressSuccess(files: List<File>)
        fun onCompressError(errorMsg: String)
    }
}
