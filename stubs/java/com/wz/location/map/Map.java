// Stand-in for the Wayz map SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// the listener types in com.wz.location.map.Map. Plain stand-in written from the app's calls.
package com.wz.location.map;

import com.wz.location.map.model.LatLng;
import com.wz.location.map.model.Marker;

public final class Map {

    private Map() {
    }

    public interface MapReadyListener {
        void onMapReady();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click is handled. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }
}
