// Stand-in for the Baidu map SDK's MKLocationManager: keeps listeners and gives them Android's last fix.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Location source of the map manager. A listener added gets the device's last known fix, if any.
 */
public class MKLocationManager {
    private final Context context;
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();

    MKLocationManager(Context context) {
        this.context = context;
    }

    public void requestLocationUpdates(LocationListener listener) {
        listeners.add(listener);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                listener.onLocationChanged(location);
                return;
            }
        }
    }

    public void removeUpdates(LocationListener listener) {
        listeners.remove(listener);
    }
}
