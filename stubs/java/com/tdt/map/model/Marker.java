// Stand-in for the Tianditu map SDK (vendor jar, no Maven coordinates): com.tdt.map.model.Marker, a marker on
// the map. Plain stand-in written from the app's calls; the map view moves it while it is dragged.
package com.tdt.map.model;

public class Marker {

    private LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
