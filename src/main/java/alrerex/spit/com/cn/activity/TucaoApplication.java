package alrerex.spit.com.cn.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.baidu.mapapi.BMapManager;

import alrerex.spit.com.cn.entity.AroundInfo;
import alrerex.spit.com.cn.entity.AroundNewsInfo;
import alrerex.spit.com.cn.util.AccessNetManager;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.SharedPref;

/**
 * The app's global state: the signed-in user, screen sizes, the device's place and the shared
 * background executor.
 */
public class TucaoApplication extends Application {
	private static final String TAG = TucaoApplication.class.getSimpleName();

	/** Put in front of an anonymous text; lists cut these 11 characters off again. */
	public static final String ANONYMOUS = "[anonymous]";

	public static String ids;
	public static boolean isStall;
	public static boolean shakeSetting = true;
	public static boolean headHashChange;
	public static boolean hasNewMessage;
	public static int width;
	public static int height;
	public static int iconSize;
	public static int topHeight;
	public static List<AroundInfo> tucaoHeads = new ArrayList<AroundInfo>();
	public static List<AroundNewsInfo> newsHeads = new ArrayList<AroundNewsInfo>();
	public static BMapManager mBMapMan;

	private static Context context;
	private static String userId;
	private static String userKey;
	private static String channel;
	/** "casual" while the user came in as a guest, null once signed in. */
	static String casualTlag;
	/** The first-run guide is shown once a run; it leads back to login through the agreement. */
	static boolean guideShown;
	private static final Executor executor = Executors.newFixedThreadPool(3);

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		casualTlag = null;
		guideShown = false;
		hasNewMessage = false;
		isStall = false;
		SharedPreferences sh = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userId = sh.getString("userId", null);
		userKey = sh.getString("userKey", null);
		shakeSetting = Boolean.parseBoolean(new SharedPref().getShakeSetting(this));
	}

	public static String getUserId_2() {
		return userId;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static String getUserKey() {
		return userKey;
	}

	public static void setUserKey(String key) {
		userKey = key;
	}

	public static void setChannel(String channelName) {
		channel = channelName;
	}

	public static String getCasualTlag() {
		return casualTlag;
	}

	public static Executor getExecutor() {
		return executor;
	}

	/**
	 * The device's last fix, from GPS when it has one, else from the network provider.
	 */
	public static Location getGloabLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	/**
	 * The address of the last fix, or "" when there is none.
	 */
	public static String getAddress() {
		Location location = getGloabLocation();
		if (location == null) {
			return "";
		}
		try {
			return new AccessNetManager(context).getAdderssByLocation(location);
		} catch (Exception e) {
			Logger.w(TAG, e.toString());
			return "";
		}
	}
}
