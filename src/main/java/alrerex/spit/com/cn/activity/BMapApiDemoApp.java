package alrerex.spit.com.cn.activity;

import com.baidu.mapapi.MKGeneralListener;

/**
 * Holds the map SDK's general listener, handed to BMapManager.init by the map screen.
 */
public class BMapApiDemoApp {

	/**
	 * Hears the map SDK's network and key checks; the map works on without them.
	 */
	public static class MyGeneralListener implements MKGeneralListener {
	}
}
