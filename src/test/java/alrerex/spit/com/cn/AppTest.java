package alrerex.spit.com.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContextWrapper;
import android.view.View;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import alrerex.spit.com.cn.activity.LoginActivity;
import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.RegisteInfo;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.util.AccessNetManager;
import tucao.stub.AppStart;
import tucao.stub.StubServer;

/**
 * Runs the app under Robolectric against the backend stand-in, with the device's fix and address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.DeviceGeocoder.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startDevice() {
        server = AppStart.startDevice();
    }

    /** A dialog left showing would be cancelled by the next test's DialogUtil on a dead looper. */
    @After
    public void stopServer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        server.stop();
    }

    /** Starts the app from its launcher and follows it to the screen it settles on. */
    protected Activity launch() throws Exception {
        return AppStart.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    /** Follows the screens an activity opens. */
    protected Activity follow(Activity activity) throws Exception {
        return AppStart.follow(activity);
    }

    protected void idle() {
        AppStart.idle();
    }

    /** Runs the main looper until done holds, for 30 s at most. */
    protected void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
    }

    /**
     * Nothing in the app stops the service's timers: cut them off from the device, so that their
     * later runs end at their first broadcast instead of reaching later tests.
     */
    protected static void cutOff(Service service) throws Exception {
        Field base = ContextWrapper.class.getDeclaredField("mBase");
        base.setAccessible(true);
        base.set(service, null);
    }

    /** Clicks a view and follows what opens. */
    protected Activity click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return follow(activity);
    }

    protected String texts(Activity activity) {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    /** Registers an account with the backend and keeps its records as a login would. */
    protected String[] account(String name) throws Exception {
        RegisteInfo info = SystemForTuCaoSecond.getInstance().getRegisteInfo(name, "secret1", "imei-" + name, "android", "0", "0000000");
        String[] ids = { info.getUserId(), info.getUserKey() };
        AccessNetManager net = new AccessNetManager(RuntimeEnvironment.getApplication());
        net.writeInstallMessage(ids[0], ids[1], "1");
        net.writeLoginMessage(name, "secret1");
        TucaoApplication.setUserId(ids[0]);
        TucaoApplication.setUserKey(ids[1]);
        return ids;
    }

    /** Signs in a new account and starts the app, which opens the main screen. */
    protected Activity signedIn(String name) throws Exception {
        account(name);
        return launch();
    }

    protected static void visible(View view) {
        org.junit.Assert.assertEquals(View.VISIBLE, view.getVisibility());
    }
}
