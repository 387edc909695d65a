package com.belmero.qzhq.Utils.CameraAlbumUtils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

import com.belmero.qzhq.Utils.UriTofilePath

import java.io.File
import java.io.FileOutputStream

/**
 * @Name:FileUtils
 * @Package:com.belmero.qzhq.Utils.CameraAlbumUtils
 * Uri转File
 **/
object FileUtils {
    /**
     * A file Uri gives its file. A content Uri gives the file the provider names for it, or, when
     * the provider names none, a copy of its content in the cache directory.
     */
    @JvmStatic
    fun getFileFromUri(uri: Uri, context: Context?): File {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return File(uri.path!!)
        }
        val path = UriTofilePath.getPath(context!!, uri)
        if (path != null) {
            return File(path)
        }
        val copy = File(context.cacheDir, "uri_" + System.currentTimeMillis() + "_" + (uri.lastPathSegment ?: "file").replace('/', '_'))
        context.contentResolver.openInputStream(uri)!!.use { input ->
            FileOutputStream(copy).use { output -> input.copyTo(output) }
        }
        return copy
    }
}
