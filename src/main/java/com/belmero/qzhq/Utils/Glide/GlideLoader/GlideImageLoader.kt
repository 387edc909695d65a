package com.belmero.qzhq.Utils.Glide.GlideLoader

/**
 * The banner image loader of the detail screens and list cards: the same loading as
 * GlideBannerImageInLoader (Glide, 8dp rounded top corners), under the name those screens use.
 */
class GlideImageLoader : GlideBannerImageInLoader()
