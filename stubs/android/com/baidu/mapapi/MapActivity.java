// Stand-in for the Baidu map SDK's MapActivity: a plain Activity that hosts map views.
package com.baidu.mapapi;

import android.app.Activity;

/**
 * Base Activity of the map screens; the map needs no set-up here beyond the started manager.
 */
public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();

    public boolean initMapActivity(BMapManager manager) {
        return true;
    }
}
