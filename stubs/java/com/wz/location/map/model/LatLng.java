// Stand-in for the Wayz map SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// com.wz.location.map.model.LatLng, a point in degrees. Plain stand-in written from the app's calls.
package com.wz.location.map.model;

public class LatLng {

    public final double lat;
    public final double lon;

    public LatLng(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
