// Stand-in for the Wayz location SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// com.wayz.location.WzLocation, one position fix. Plain stand-in written from the app's calls.
package com.wayz.location;

public class WzLocation {

    private final double latitude;
    private final double longitude;
    private final double accuracy;

    public WzLocation(double latitude, double longitude, double accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Metres. */
    public double getAccuracy() {
        return accuracy;
    }
}
