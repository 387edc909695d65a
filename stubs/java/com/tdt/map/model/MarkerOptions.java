// Stand-in for the Tianditu map SDK (vendor jar, no Maven coordinates): com.tdt.map.model.MarkerOptions, the
// description of a marker to add. Plain stand-in written from the app's calls; the getters serve the map view.
package com.tdt.map.model;

import android.graphics.Bitmap;

public class MarkerOptions {

    private String title;
    private String snippet;
    private LatLng position;
    private Bitmap icon;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
