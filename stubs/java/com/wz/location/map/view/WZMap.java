// Stand-in for the Wayz map SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// the map view com.wz.location.map.view.WZMap. Plain stand-in written from the app's calls: a FrameLayout
// with no map tiles that keeps its style, markers and shapes (by id), the last location shown and the
// listeners, and reports ready once onCreate has been called and the view is on screen.
package com.wz.location.map.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.wz.location.map.Map;
import com.wz.location.map.common.MapType;
import com.wz.location.map.model.Circle;
import com.wz.location.map.model.CircleOptions;
import com.wz.location.map.model.LatLng;
import com.wz.location.map.model.Marker;
import com.wz.location.map.model.MarkerOptions;
import com.wz.location.map.model.Polygon;
import com.wz.location.map.model.PolygonOptions;
import com.wz.location.map.model.Polyline;
import com.wz.location.map.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WZMap extends FrameLayout {

    private final List<Marker> markers = new ArrayList<>();
    private final LinkedHashMap<String, Object> layers = new LinkedHashMap<>();
    private final List<Map.OnMapLongClickListener> longClickListeners = new ArrayList<>();
    private int nextId;
    private MapType mapType = MapType.DEFAULT;
    private LatLng location;
    private boolean created;
    private boolean destroyed;
    private boolean readyReported;
    private Map.MapReadyListener readyListener;
    private Map.OnMarkerDragListener dragListener;
    private Map.OnMarkerClickListener markerClickListener;

    public WZMap(Context context) {
        this(context, null);
    }

    public WZMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        maybeReady();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    /** The stand-in has no camera or tiles, so there is no map state to put in the bundle. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
        markers.clear();
        layers.clear();
        longClickListeners.clear();
        readyListener = null;
        dragListener = null;
        markerClickListener = null;
    }

    public void setMapReadyListener(Map.MapReadyListener listener) {
        readyListener = listener;
        readyReported = false;
        maybeReady();
    }

    public void setMapType(MapType type) {
        mapType = type;
    }

    public void setOnMarkerDragListener(Map.OnMarkerDragListener listener) {
        dragListener = listener;
    }

    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void addOnMapLongClickListener(Map.OnMapLongClickListener listener) {
        longClickListeners.add(listener);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("marker" + (nextId++), options);
        markers.add(marker);
        layers.put(marker.getId(), marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        final String id = "circle" + (nextId++);
        layers.put(id, options);
        return new Circle(id, remover(id));
    }

    public Polyline addPolyline(PolylineOptions options) {
        final String id = "polyline" + (nextId++);
        layers.put(id, options);
        return new Polyline(id, remover(id));
    }

    public Polygon addPolygon(PolygonOptions options) {
        final String id = "polygon" + (nextId++);
        layers.put(id, options);
        return new Polygon(id, remover(id));
    }

    public void removeLayer(String id) {
        Object removed = layers.remove(id);
        markers.remove(removed);
    }

    /** Marks the device's position (longitude first). */
    public void showLocationView(double lon, double lat, double accuracy) {
        location = new LatLng(lat, lon);
    }

    private Runnable remover(final String id) {
        return new Runnable() {
            @Override
            public void run() {
                removeLayer(id);
            }
        };
    }

    private void maybeReady() {
        if (created && !destroyed && readyListener != null && !readyReported && isAttachedToWindow()) {
            readyReported = true;
            final Map.MapReadyListener listener = readyListener;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && readyListener == listener) {
                        listener.onMapReady();
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        maybeReady();
    }
}
