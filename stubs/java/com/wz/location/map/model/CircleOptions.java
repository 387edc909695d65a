// Stand-in for the Wayz map SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// com.wz.location.map.model.CircleOptions. Plain stand-in written from the app's calls.
package com.wz.location.map.model;

public class CircleOptions {

    LatLng center;
    float radius;
    float strokeWidth;
    boolean dottedLine;
    int fillColor;
    int strokeColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** Metres. */
    public CircleOptions radius(float radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }
}
