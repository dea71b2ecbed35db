// Stand-in for the Baidu map SDK's MyLocationOverlay.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The layer that marks the device's own place; nothing is drawn here, so switching it does nothing.
 */
public class MyLocationOverlay extends Overlay {

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        return true;
    }

    public void disableMyLocation() {
    }

    public boolean enableCompass() {
        return true;
    }

    public void disableCompass() {
    }
}
