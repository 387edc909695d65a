// Stand-in for the Wayz map SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// com.wz.location.map.model.Marker, a marker the map keeps. Plain stand-in written from the app's calls.
package com.wz.location.map.model;

public class Marker {

    private final String id;
    private final LatLng position;
    private boolean infoWindowShown;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.position;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}
