// Stand-in for the Tianditu map SDK (vendor jar, no Maven coordinates): the listener types in com.tdt.map.Map.
// Plain stand-in written from the app's calls.
package com.tdt.map;

import com.tdt.map.model.Marker;

public final class Map {

    private Map() {
    }

    /** Called once the map view is created and on screen. */
    public interface MapReadyListener {
        void onMapReady();
    }

    /** Reports a marker being dragged across the map. */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }
}
