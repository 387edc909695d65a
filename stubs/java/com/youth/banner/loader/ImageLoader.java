// Stand-in for banner 1.x (com.youth.banner:banner), class com.youth.banner.loader.ImageLoader, which no
// registry here serves. Written from the app's calls: the app's loaders extend it and fill each page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Loads {@code path} (a URL, file path or resource) into the banner page {@code imageView}. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
