/*
 * Turns the Uri carried by an Intent into a file path or a usable content Uri. The KitKat methods
 * sort Uris into cases: media documents become MediaStore image rows, download documents become
 * public-download rows, content Uris pass through, and file Uris keep their path. The older
 * variants use the Intent's Uri as is. Every path lookup goes through getImagePath.
 */
package com.belmero.qzhq.Utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

class UriUtils {
    @TargetApi(19)
    fun handleImageOnKitKat(data: Intent, ac: Activity): String {
        var imagePath: String? = null
        val uri = data.data
        if (DocumentsContract.isDocumentUri(ac, uri)) {
            //如果是document类型的uri，则通过document id处理
            val docId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri?.authority) {
                // Document ids have the form type:number. For example, "image:42" splits to
                // ["image","42"], and index 1 gives "42", which is appended to
                // EXTERNAL_CONTENT_URI as the row id.
                val id = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] //解析出数字格式的id
                imagePath = getImagePath(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, java.lang.Long.valueOf(id)), ac)
            } else if ("com.android.providers.downloads.documents" == uri?.authority) {
                // The whole downloads document id is parsed as the row id, so Long.valueOf throws
                // NumberFormatException when the id is not purely numeric.
                val contentUri: Uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId))
                imagePath = getImagePath(contentUri, ac)
            }
        } else if ("content".equals(uri?.scheme, ignoreCase = true)) {
            //如果是content类型的Uri
            imagePath = getImagePath(uri!!, ac)
        } else if ("file".equals(uri?.scheme, ignoreCase = true)) {
            //如果是file类型的Uri,直接获取图片路径即可
            imagePath = uri?.path
        }
        return imagePath!!
    }

    fun handleImageBeforeKitKat(data: Intent, ac: Activity): String {
        val uri = data.data
        val imagePath: String? = getImagePath(uri!!, ac)
        return imagePath!!
    }

    @TargetApi(19)
    fun handleImageOnKitKatUri(data: Intent, ac: Activity): Uri {
        var data = data.data
        if (DocumentsContract.isDocumentUri(ac, data)) {
            //如果是document类型的uri，则通过document id处理
            val docId = DocumentsContract.getDocumentId(data)
            if ("com.android.providers.media.documents" == data?.authority) {
                val id = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] //解析出数字格式的id
            data = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, java.lang.Long.valueOf(id))
            } else if ("com.android.providers.downloads.documents" == data?.authority) {
                val uri: Uri = Uri.parse("content://downloads/public_downloads")
                val contentUri: Uri? = ContentUris.withAppendedId(uri, java.lang.Long.valueOf(docId))
                data = contentUri
            } else data = null
        } else if ("content".equals(data?.scheme, ignoreCase = true)) {
            //如果是content类型的Uri
        } else if ("file".equals(data?.scheme, ignoreCase = true)) {
            //如果是file类型的Uri，直接返回原Uri
        } else data = null
        return data!!
    }

    fun handleImageBeforeKitKatUri(data: Intent, ac: Activity): Uri {
        // Returns the Intent's Uri unchanged, and a null data Uri throws at the !!.
        val data = data.data
        return data!!

    }

    /**
     * Both path methods convert Uris to paths only through this call.
     */
    fun getImagePath(uri: Uri, ac: Activity): String? {
        return UriTofilePath.getPath(ac, uri)
    }




}
