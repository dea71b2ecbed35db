// Stand-in for the Baidu map SDK's MapController.
package com.baidu.mapapi;

/**
 * Moves and zooms its MapView.
 */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int zoom) {
        mapView.zoom = zoom;
        mapView.requestLayout();
    }

    /** Recentres the map on the point; the map's listener hears onMapMoveFinish() afterwards. */
    public void animateTo(GeoPoint point) {
        mapView.moveTo(point);
    }
}
