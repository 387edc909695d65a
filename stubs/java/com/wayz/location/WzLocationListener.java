// Stand-in for the Wayz location SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// com.wayz.location.WzLocationListener. Plain stand-in written from the app's calls.
package com.wayz.location;

public interface WzLocationListener {

    void onLocationReceived(WzLocation location);

    void onLocationError(WzException exception);
}
