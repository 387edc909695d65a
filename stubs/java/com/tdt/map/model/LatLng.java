// Stand-in for the Tianditu map SDK (vendor jar, no Maven coordinates): com.tdt.map.model.LatLng, a point in
// degrees. Plain stand-in written from the app's calls.
package com.tdt.map.model;

public class LatLng {

    public final double lat;
    public final double lon;

    public LatLng(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public String toString() {
        return "LatLng(" + lat + ", " + lon + ")";
    }
}
