// Stand-in for the Baidu map SDK's Overlay.
package com.baidu.mapapi;

import android.graphics.Canvas;

/**
 * A layer over the map. The stand-in draws nothing of its own and ignores taps.
 */
public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
