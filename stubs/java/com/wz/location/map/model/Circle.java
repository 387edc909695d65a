// Stand-in for the Wayz map SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// com.wz.location.map.model.Circle, a shape the map keeps. Plain stand-in written from the app's calls.
package com.wz.location.map.model;

public class Circle {

    private final String id;
    private final Runnable onRemove;

    /** {@code onRemove} takes the shape off its map. */
    public Circle(String id, Runnable onRemove) {
        this.id = id;
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }
}
