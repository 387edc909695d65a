/*
 * Starts the system gallery picker, the camera and the crop screen for a BaseActivity, and turns
 * their results into Files. album() and camera() store the activity in ac and choose a
 * millisecond-stamped temp name, and onActivityResult later reads both, so it must follow one of
 * those calls on this same object. Gallery results pass through getMIUIUri and then FileUtils;
 * camera results are the temp file the camera wrote. photoZoom asks for a 300x300 crop returned
 * inline, and setPicToView writes that bitmap to a new JPEG through bitmapSaveToFile.
 */
package com.belmero.qzhq.Utils.CameraAlbumUtils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider

import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Utils.OSUtils
import com.belmero.qzhq.Utils.Utils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

object CameraAlbumUtils {
    /**
     * Activity from the last album() or camera() call; onActivityResult and photoZoom use it with
     * !!, so calling either of them first throws.
     */
    private var ac: BaseActivity? = null
    //Android 6.0及以上拍照使用的FileProvider authority
    private var provider = "com.www.wuliu.provider"
    private var albumTempName = "/album_temp_random.jpg"//相册截取的临时名称
    /**
     * onActivityResult rebuilds the camera result path from this value, so another camera() call
     * before the result arrives makes it point at the newer file.
     */
    private var cameraTempName = "/camera_temp_random.jpg"//相机截取的临时名称

    //选取相册
    fun album(activity: BaseActivity) {
        this.ac = activity
        // Replaces "random" with the current milliseconds, so a time of 12345 gives
        // "/album_temp_12345.jpg".
        albumTempName =
            "/album_temp_random.jpg".replace(
                "random",
                Date().time.toString() + "",
                false
            )
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, Utils.ALBUM_INTENT_FLAG)
    }
    /**
     * Bitmap保存成File
     */
    @Throws(IOException::class)
    fun bitmapSaveToFile(bm: Bitmap): File {
        // A new millisecond-stamped name on each call keeps earlier saved bitmaps from being
        // overwritten.
        var albumTempName2 = "/camera_album_temp_random.jpg"
        albumTempName2 =
            albumTempName2.replace(
                "random",
                Date().time.toString() + "",
                false
            )
        val f = File(
            Environment.getExternalStorageDirectory().toString() + albumTempName2
        )
        // A same-named file exists only if two calls fall in the same millisecond; it is deleted
        // and recreated empty, so the new bitmap replaces it.
        if (f.exists()) {
            f.delete()
            f.createNewFile()
        } else {
            f.createNewFile()
        }

        val bitmap_file =
            File(Environment.getExternalStorageDirectory().toString() + albumTempName2)
        val buon = BufferedOutputStream(FileOutputStream(bitmap_file))
        // JPEG at quality 100, the highest setting, written through the buffer; flush and close
        // must come before the file is returned.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, buon)
        buon.flush()
        buon.close()

        return bitmap_file
    }

    //打开相机
    @Throws(IOException::class)
    fun camera(activity: BaseActivity) {
        this.ac = activity
        cameraTempName =
            "/camera_temp_random.jpg".replace(
                "random",
                Date().time.toString() + "",
                false
            )
        // The file is created up front so the Uri passed to the camera refers to an existing file.
        val cameraFile = File(Environment.getExternalStorageDirectory(), cameraTempName)
        if (!cameraFile.exists()) {//若不存在该文件，则创建
            cameraFile.createNewFile()
        }
        val uriForFile: Uri?
        uriForFile = if (Build.VERSION.SDK_INT >= 23) {
            FileProvider.getUriForFile(activity, provider, cameraFile)
        } else {
            Uri.fromFile(File(Environment.getExternalStorageDirectory(), cameraTempName))
        }
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // With EXTRA_OUTPUT the camera writes the full image to this Uri, so onActivityResult
        // reads the file instead of the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile)
        activity.startActivityForResult(intent, Utils.CAMERA_INTENT_FLAG)
    }

    /**
     * 获取小米手机的正确的Uri
     */
    fun getMIUIUri(intent: Intent, context: Context): Uri {
        var uri: Uri? = intent.data
        val fromSuffix: String?
        if ("sys_miui" == OSUtils.getSystem()) {
            fromSuffix = intent.type
            if (uri != null && fromSuffix != null) {
                val scheme = uri.scheme
                var dataColumn: String? = null
                if (ContentResolver.SCHEME_FILE == scheme) { //如果是file类型的Uri，直接解析文件路径即可
                    dataColumn = uri.encodedPath
                    if (dataColumn != null) {
                        // Decoded so the path matches the raw _data value, e.g.
                        // "/sdcard/a%20b.jpg" becomes "/sdcard/a b.jpg".
                        dataColumn = Uri.decode(dataColumn)
                    }
                    if (fromSuffix.contains("image/") && dataColumn != null) {
                        var id = 0
                        val cr = context.contentResolver
                        // Builds the selection "(_data=?)" and binds the path as an argument
                        // instead of putting it in the SQL text.
                        val buff = StringBuffer()
                        buff.append("(")
                            .append(MediaStore.Images.ImageColumns.DATA)
                            .append("=")
                            .append("?")
                            .append(")")
                        val cur = cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            arrayOf(MediaStore.Images.ImageColumns._ID),
                            buff.toString(), arrayOf(dataColumn), null
                        )
                        cur!!.moveToFirst()
                        // Keeps the last matching row's _ID; with no rows id stays 0 and the Uri
                        // is left as it was.
                        while (!cur.isAfterLast) {
                            id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID))
                            cur.moveToNext()
                        }
                        cur.close()
                        if (id != 0) {
                            // An id of 42 gives EXTERNAL_CONTENT_URI followed by "/42".
                            uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + id)
                        }
                    }
                }
            }
        }
        return uri!!
    }

    /**
     * Returns null for any result other than RESULT_OK, for request codes other than the album and
     * camera ones (ZOOM_INTENT_FLAG included), and for an album result with no intent.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): File? {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                Utils.ALBUM_INTENT_FLAG -> {
                    if (intent != null) {
                        val miuiUri = getMIUIUri(intent, ac!!)
                        Log.e("sdsdsds====", "uri===" + miuiUri)
                        // The MIUI-corrected Uri is turned into a File by FileUtils, with ac as
                        // the Context.
                        return FileUtils.getFileFromUri(miuiUri, ac!!)
                    }
                }
                Utils.CAMERA_INTENT_FLAG -> {
                    // Same path camera() created: the external storage root plus cameraTempName,
                    // whose leading slash supplies the separator.
                    val fileTemp =
                        File(Environment.getExternalStorageDirectory().toString() + cameraTempName)
                    Log.e("sdsdsds====", "temp===" + fileTemp)
                    return fileTemp
                }
            }
        }
        return null
    }

    /**
     * @desc 裁剪图片
     * @param uri 裁剪原图的uri
     */
    fun photoZoom(uri: Uri?) {
        val intent = Intent("com.android.camera.action.CROP")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0及以上授予读取Uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")//是否支持裁剪
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        intent.putExtra("return-data", true)//是否需要返回值
        ac!!.startActivityForResult(intent, Utils.ZOOM_INTENT_FLAG)
    }

    /**
     * Returns null when the result intent has no extras, and throws if extras exist without a
     * "data" Bitmap.
     */
    @Throws(IOException::class)
    fun setPicToView(picdata: Intent): File? {
        val extras = picdata.extras
        if (extras != null) {
            val photo = extras.getParcelable<Bitmap>("data")!!
            return bitmapSaveToFile(photo)//bitmap保存成图片文件
        } else {
            return null
        }
    }

    /**
     * The boolean returned by File.delete is ignored, so a failed delete goes unreported.
     */
    fun delete_pic(file: File) {
        file.delete()
    }
}
