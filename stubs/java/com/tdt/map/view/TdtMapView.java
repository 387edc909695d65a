// Stand-in for the Tianditu map SDK (vendor jar, no Maven coordinates): the map view com.tdt.map.view.TdtMapView.
// Plain stand-in written from the app's calls: a FrameLayout with no map tiles that keeps its markers, draws
// them (their icons) around a centre point at a fixed scale of 0.00001 degree per pixel, lets a finger drag a
// marker (reported through Map.OnMarkerDragListener), shows a location dot, and reports ready once onCreate
// has been called and the view is on screen.
package com.tdt.map.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tdt.map.Map;
import com.tdt.map.model.LatLng;
import com.tdt.map.model.Marker;
import com.tdt.map.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TdtMapView extends FrameLayout {

    private static final double DEGREES_PER_PIXEL = 0.00001;

    private final List<Marker> markers = new ArrayList<>();
    private final List<View> markerViews = new ArrayList<>();
    private final float density;
    private LatLng center;
    private View locationDot;
    private LatLng locationPoint;
    private boolean created;
    private boolean destroyed;
    private boolean readyReported;
    private Map.MapReadyListener readyListener;
    private Map.OnMarkerDragListener dragListener;
    private int dragging = -1;

    private final Runnable reportReady = new Runnable() {
        @Override
        public void run() {
            if (!destroyed && readyListener != null && !readyReported) {
                readyReported = true;
                readyListener.onMapReady();
            }
        }
    };

    public TdtMapView(Context context) {
        this(context, null);
    }

    public TdtMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xE8));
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

    public void onDestroy() {
        destroyed = true;
        removeCallbacks(reportReady);
        readyListener = null;
        dragListener = null;
        markers.clear();
        markerViews.clear();
        removeAllViews();
        locationDot = null;
    }

    public void setMapReadyListener(Map.MapReadyListener listener) {
        readyListener = listener;
        readyReported = false;
        maybeReady();
    }

    public void setOnMarkerDragListener(Map.OnMarkerDragListener listener) {
        dragListener = listener;
    }

    /** Adds a marker; the first point shown becomes the map's centre. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        if (center == null) {
            center = options.getPosition();
        }
        ImageView view = new ImageView(getContext());
        if (options.getIcon() != null) {
            view.setImageBitmap(options.getIcon());
        } else {
            view.setImageDrawable(circle(Color.RED, 24));
        }
        view.setContentDescription(options.getTitle());
        markers.add(marker);
        markerViews.add(view);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeViews();
        return marker;
    }

    /** Centres the map on the point and marks it with a location dot. */
    public void showLocationView(double lon, double lat, double accuracy) {
        locationPoint = new LatLng(lat, lon);
        center = locationPoint;
        if (locationDot == null) {
            ImageView dot = new ImageView(getContext());
            dot.setImageDrawable(circle(Color.rgb(0x21, 0x96, 0xF3), 16));
            locationDot = dot;
            addView(dot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        placeViews();
    }

    private GradientDrawable circle(int color, int sizeDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        int size = (int) (sizeDp * density);
        drawable.setSize(size, size);
        return drawable;
    }

    private void maybeReady() {
        if (created && !destroyed && isAttachedToWindow() && readyListener != null && !readyReported) {
            removeCallbacks(reportReady);
            post(reportReady);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        maybeReady();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeViews();
    }

    private float xOf(LatLng point) {
        return (float) (getWidth() / 2.0 + (point.lon - center.lon) / DEGREES_PER_PIXEL);
    }

    private float yOf(LatLng point) {
        return (float) (getHeight() / 2.0 - (point.lat - center.lat) / DEGREES_PER_PIXEL);
    }

    /** Puts each marker's (and the dot's) middle on its point. */
    private void placeViews() {
        if (center == null) {
            return;
        }
        for (int i = 0; i < markers.size(); i++) {
            place(markerViews.get(i), markers.get(i).getPosition());
        }
        if (locationDot != null) {
            place(locationDot, locationPoint);
        }
    }

    private void place(View view, LatLng point) {
        view.setTranslationX(xOf(point) - view.getMeasuredWidth() / 2f);
        view.setTranslationY(yOf(point) - view.getMeasuredHeight() / 2f);
    }

    /** The topmost marker within reach (half its icon, at least 24dp) of the touch, or -1. */
    private int markerAt(float x, float y) {
        if (center == null) {
            return -1;
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            View view = markerViews.get(i);
            float reach = Math.max(24 * density, Math.max(view.getMeasuredWidth(), view.getMeasuredHeight()) / 2f);
            LatLng p = markers.get(i).getPosition();
            if (Math.abs(x - xOf(p)) <= reach && Math.abs(y - yOf(p)) <= reach) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = markerAt(event.getX(), event.getY());
                if (dragging < 0) {
                    return false;
                }
                if (dragListener != null) {
                    dragListener.onMarkerDragStart(markers.get(dragging));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragging < 0) {
                    return false;
                }
                Marker marker = markers.get(dragging);
                marker.setPosition(new LatLng(
                        center.lat - (event.getY() - getHeight() / 2.0) * DEGREES_PER_PIXEL,
                        center.lon + (event.getX() - getWidth() / 2.0) * DEGREES_PER_PIXEL));
                placeViews();
                if (dragListener != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        dragListener.onMarkerDrag(marker);
                    } else {
                        dragListener.onMarkerDragEnd(marker);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragging = -1;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging >= 0 && dragListener != null) {
                    dragListener.onMarkerDragEnd(markers.get(dragging));
                }
                dragging = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
