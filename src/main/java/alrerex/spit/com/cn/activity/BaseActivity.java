/*
 * Common base for map-capable screens. Before any subclass sets its layout, onCreate removes the
 * title bar, stores the display width and height in TucaoApplication, derives iconSize as one
 * eighth of the width, and creates the inflater that subclasses use.
 */
package alrerex.spit.com.cn.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapActivity;

public class BaseActivity extends MapActivity {

    public LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        TucaoApplication.width = display.getWidth();
        TucaoApplication.height = display.getHeight();
        // Integer division: a 720 px wide display gives 90, and a 1080 px display gives 135.
        TucaoApplication.iconSize = TucaoApplication.width / 8;
        inflater = LayoutInflater.from(this);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean initMapActivity(BMapManager mapManager) {
        return super.initMapActivity(mapManager);
    }
}
