// Stand-in for the Baidu map SDK's Projection.
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * Turns places into pixels of the MapView: a linear mapping around the map's centre, with
 * 256 * 2^zoom pixels for 360 degrees.
 */
public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        double pixelsPerE6 = 256.0 * (1 << mapView.zoom) / 360e6;
        out.x = mapView.getWidth() / 2
                + (int) Math.round((in.getLongitudeE6() - mapView.center.getLongitudeE6()) * pixelsPerE6);
        out.y = mapView.getHeight() / 2
                - (int) Math.round((in.getLatitudeE6() - mapView.center.getLatitudeE6()) * pixelsPerE6);
        return out;
    }
}
