/*
 * Banner image loader that hands each banner path, as a string, to
 * ImageLoaderManager.loadInRoundImage with an 8dp value converted to pixels and fixed flags.
 */
package com.belmero.qzhq.Utils.Glide.GlideLoader

import android.content.Context
import android.widget.ImageView

import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.Utils
import com.youth.banner.loader.ImageLoader

open class GlideBannerImageInLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        ImageLoaderManager.loadInRoundImage(
            context, path.toString(), imageView, Utils.dp2px(context, 8f), true, true, false, false
        )
    }
}
