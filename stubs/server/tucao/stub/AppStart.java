// Host for the app's start under Robolectric: it plays the device's part only.
package tucao.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import alrerex.spit.com.cn.activity.LoginActivity;

/**
 * Host for the app's start: it does only the device's part. It starts the backend stand-in,
 * points the app at it, gives the device a location fix and an address for it, launches the
 * launcher activity, runs the main looper and prints where the app ends and the texts it shows.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.DeviceGeocoder.class)
public class AppStart {
    public static final double LAT = 39.98;
    public static final double LNG = 116.31;

    /** The device's geocoder: every place gets the same plain address. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "中国");
            address.setAddressLine(1, "北京市");
            address.setAddressLine(2, "海淀区");
            address.setAddressLine(3, "中关村大街1号");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            List<Address> list = new ArrayList<Address>();
            list.add(address);
            return list;
        }
    }

    /**
     * Like a phone, the device refuses the network to the app's code that the framework runs on the
     * main thread (a click, a lifecycle call, a handler's message). A test's own direct calls to
     * the backend stand-in stay allowed.
     */
    static class MainThreadPolicy extends ProxySelector {
        @Override
        public List<Proxy> select(URI uri) {
            if (Looper.getMainLooper().isCurrentThread()) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("android.")) {
                        throw new NetworkOnMainThreadException();
                    }
                }
            }
            return Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }

    private static boolean streams;

    /**
     * Starts the backend stand-in, points the app at it and gives the device its fix. As on the
     * device, a URL's content is its body as a stream (the JVM would hand pictures out as AWT
     * image sources).
     */
    public static StubServer startDevice() {
        if (!streams) {
            streams = true;
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        }
        ProxySelector.setDefault(new MainThreadPolicy());
        StubServer server = StubServer.start(0);
        System.setProperty("tucao.server", server.url());
        // Like a phone, the device decodes a file it cannot read to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        return server;
    }

    /**
     * Runs the main looper until the app's background work has come back to it: the looper has
     * nothing due and no other thread runs the app's code, three checks in a row (10 s at most).
     */
    public static void idle() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            quiet = appWorking() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A thread runs the app's code, or a pool thread has started on a task it hasn't begun yet. */
    private static boolean appWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread()) {
                String stack = java.util.Arrays.toString(thread.getValue());
                if (stack.contains("alrerex.spit.com.cn.")
                        || stack.contains("ThreadPoolExecutor.runWorker") && !stack.contains("ThreadPoolExecutor.getTask")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Follows each screen the app opens, as the device would, and returns the last one. */
    public static Activity follow(Activity activity) throws Exception {
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** The texts a screen shows, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void start() throws Exception {
        StubServer server = startDevice();
        try {
            Activity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Activity shown = follow(launcher);
            System.out.println("App shows: " + shown.getClass().getSimpleName());
            System.out.print(texts(shown.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
