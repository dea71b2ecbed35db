/*
 * A map-capable activity with no title bar and no content of its own; it reports that no route is
 * displayed.
 */
package alrerex.spit.com.cn.activity;

import android.os.Bundle;
import android.view.Window;

import com.baidu.mapapi.MapActivity;

public class CommentActivity extends MapActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
