// Stand-in for the Wayz location SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// com.wayz.location.WzLocationClientOption. Plain stand-in written from the app's calls.
package com.wayz.location;

public class WzLocationClientOption {

    boolean fastLocation;
    boolean needPosition;
    boolean onceLocate = true;
    int interval = 5000;

    public void setFastLocation(boolean fastLocation) {
        this.fastLocation = fastLocation;
    }

    public void setNeedPosition(boolean needPosition) {
        this.needPosition = needPosition;
    }

    public void setOnceLocate(boolean onceLocate) {
        this.onceLocate = onceLocate;
    }

    /** Milliseconds between fixes when not locating once. */
    public void setInterval(int interval) {
        this.interval = interval;
    }
}
