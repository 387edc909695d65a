// Stand-in for banner 1.x (com.youth.banner:banner), interface com.youth.banner.listener.OnBannerListener,
// which no registry here serves. Written from the app's calls (a lambda taking the tapped page's position).
package com.youth.banner.listener;

public interface OnBannerListener {

    /** Called when the page at {@code position} (0-based, in the order given to setImages) is tapped. */
    void OnBannerClick(int position);
}
