// Stand-in for the Wayz location SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// com.wayz.location.WzLocationClient. Plain stand-in written from the app's calls: with no Wayz service it
// reports the newest last-known fix of Android's LocationManager, or the error "no location service", on the
// main thread; once, or every interval until onDestroy when the option says not to locate once.
package com.wayz.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class WzLocationClient {

    private final Context context;
    private final WzLocationClientOption option;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WzLocationListener listener;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            WzLocationListener l = listener;
            if (l == null) {
                return;
            }
            Location best = null;
            try {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (manager != null) {
                    for (String provider : manager.getProviders(true)) {
                        Location last = manager.getLastKnownLocation(provider);
                        if (last != null && (best == null || last.getTime() > best.getTime())) {
                            best = last;
                        }
                    }
                }
            } catch (SecurityException e) {
                best = null;
            }
            if (best != null) {
                l.onLocationReceived(new WzLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy()));
            } else {
                l.onLocationError(new WzException("no location service"));
            }
            if (!option.onceLocate && listener != null) {
                handler.postDelayed(this, Math.max(1000, option.interval));
            }
        }
    };

    public WzLocationClient(Context context, WzLocationClientOption option) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.option = option != null ? option : new WzLocationClientOption();
    }

    public void startLocation(WzLocationListener listener) {
        this.listener = listener;
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void onDestroy() {
        listener = null;
        handler.removeCallbacks(locate);
    }
}
