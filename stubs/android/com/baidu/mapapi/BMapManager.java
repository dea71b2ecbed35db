// Stand-in for the Baidu map SDK's BMapManager: the map engine, here only its location manager.
package com.baidu.mapapi;

import android.app.Application;

/**
 * Map engine handle; init/start/stop succeed at once, as nothing is loaded or drawn here.
 */
public class BMapManager {
    private final MKLocationManager locationManager;

    public BMapManager(Application application) {
        locationManager = new MKLocationManager(application);
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    public MKLocationManager getLocationManager() {
        return locationManager;
    }
}
