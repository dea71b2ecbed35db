// Stand-in for the Baidu map SDK's MKMapViewListener.
package com.baidu.mapapi;

/**
 * Told by MapView when a move started by MapController.animateTo has finished.
 */
public interface MKMapViewListener {
    void onMapMoveFinish();
}
