/*
 * Drives the app's entry screens end to end under Robolectric. Each test starts from LoginActivity
 * through AppTest, walks the first-run guide and agreement with helpers, and checks both what the
 * screens show and what the backend then holds through SystemForTuCao calls. open is used where a
 * click's work runs in the background: it waits until an activity has been started. mySpace waits
 * until the space shows the expected nickname. Tests that check a second start clear the user id
 * and call the application's onCreate again before launching.
 */
package alrerex.spit.com.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import alrerex.spit.com.cn.AppTest;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.util.SharedPref;
import alrerex.spit.com.cn.weibo.net.Weibo;
import tucao.stub.AppStart;

/** Entering the app: guide and agreement, register, profile, login, guest and Sina sign-in. */
public class EntryTest extends AppTest {

    @Test
    public void firstRunGuideLeadsThroughAgreementToLogin() throws Exception {
        Activity guide = launch();
        ViewGroup pages = (ViewGroup) guide.findViewById(R.id.slidepage_view);
        // The guide has four pages, and the last one has no children.
        assertEquals(4, pages.getChildCount());
        assertEquals(0, ((ViewGroup) pages.getChildAt(3)).getChildCount());
        swipe(guide);
        swipe(guide);
        // Two swipes stay within the guide and start nothing; the third one opens the agreement.
        assertNull(shadowOf(guide).getNextStartedActivity());
        swipe(guide);
        Activity agreement = follow(guide);
        assertEquals(AgreementActivity.class, agreement.getClass());
        assertTrue(texts(agreement).contains("用户协议"));
        // right_1 on the agreement leads on to the login screen.
        Activity login = click(agreement, R.id.right_1);
        assertEquals(LoginActivity.class, login.getClass());
        assertNotNull(login.findViewById(R.id.login));
    }

    @Test
    public void registerAnAccount() throws Exception {
        Activity register = click(loginScreen(), R.id.register);
        fill(register, "13800000101", "ab12", "ab12");
        assertEquals(RegisterDataActivity.class, follow(register).getClass());
        // Checks the backend's response code for a login with the new name and password.
        assertEquals("000000", SystemForTuCaoSecond.getInstance().LoginInfo("13800000101", "ab12", "0").getRspCode());
    }

    @Test
    public void completeAndEditProfile() throws Exception {
        Activity data = register("13800000102");
        ShadowActivity screen = shadowOf(data);
        // Every start so far is listed here too; drop them so the picture requests come next.
        while (screen.getNextStartedActivityForResult() != null) {
        }
        data.findViewById(R.id.icon).performClick();
        // The dialog's negative button starts the activity whose request is taken next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent pick = screen.getNextStartedActivityForResult().intent;
        // Answers the first request with a content URI. The app then starts a second request,
        // which is answered with a 350 × 350 red bitmap under the extra "data".
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle();
        Bitmap head = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);
        head.eraseColor(Color.RED);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", head));
        idle();
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        ((EditText) data.findViewById(R.id.nick)).setText("小明");
        data.findViewById(R.id.sex_nan).performClick();
        // Saving runs in the background, so open waits until the next screen has been started.
        Activity menu = open(data, R.id.right_1);
        assertEquals(MenuActivity.class, menu.getClass());

        // My space shows what the server now holds, the head picture fetched from the server.
        final ImageView icon = (ImageView) mySpace(menu, "小明").findViewById(R.id.icon);
        // Waits until the icon holds a 350-wide bitmap, i.e. the uploaded picture came back from
        // the backend.
        await(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 350);
        assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(10, 10));
        // shownResource reports which drawable resource the image was created from.
        assertEquals(R.drawable.nan, shownResource(menu, R.id.sex));

        // My space -> head icon: the stored profile is shown, and saving a new nickname keeps the sex.
        Activity edit = click(menu, R.id.icon);
        // The edit screen is filled in from the stored profile.
        assertEquals("小明", ((EditText) edit.findViewById(R.id.nick)).getText().toString());
        assertEquals(R.id.sex_nan, ((RadioGroup) edit.findViewById(R.id.sex)).getCheckedRadioButtonId());
        ((EditText) edit.findViewById(R.id.nick)).setText("大明");
        Activity menuAgain = mySpace(open(edit, R.id.right_1), "大明");
        assertEquals(R.drawable.nan, shownResource(menuAgain, R.id.sex));
        // One tap on the other sex saves it.
        Activity editAgain = click(menuAgain, R.id.icon);
        editAgain.findViewById(R.id.sex_nv).performClick();
        assertEquals(R.drawable.nv, shownResource(mySpace(open(editAgain, R.id.right_1), "大明"), R.id.sex));
    }

    @Test
    public void logInAndStayLoggedIn() throws Exception {
        // The account is created straight on the backend, so the test logs in without registering
        // through the screens.
        String id = serverAccount("13800000103");
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.userName)).setText("13800000103");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        assertEquals(MenuActivity.class, open(login, R.id.login).getClass());
        // The logged-in user is the backend account created above.
        assertEquals(id, TucaoApplication.getUserId_2());
        assertEquals("13800000103", RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("userName", null));
        // The password itself is not kept (issue 21, find 3).
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", "").contains("secret1"));

        // The next start: the app's state is read anew and the launcher goes straight in.
        TucaoApplication.setUserId(null);
        // Running onCreate again reloads the stored state, much as a new process start would.
        RuntimeEnvironment.getApplication().onCreate();
        // The stored login lets the launcher skip the guide and the login screen.
        assertEquals(MenuActivity.class, launch().getClass());
        assertEquals(id, TucaoApplication.getUserId_2());
    }

    @Test
    public void guestIsAskedToLogIn() throws Exception {
        // R.id.enter goes in as a guest.
        Activity menu = open(loginScreen(), R.id.enter);
        assertEquals(MenuActivity.class, menu.getClass());
        assertEquals("casual", TucaoApplication.getCasualTlag());
        assertNotNull(TucaoApplication.getUserId_2());
        // Switches to tucaoBang, whose right_1 tries to post and asks a guest to log in.
        menu.findViewById(R.id.left_navigation_tucaoBang).performClick();
        idle();
        menu.findViewById(R.id.right_1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未登录不能吐槽，去登录么", shadowOf(dialog).getMessage().toString());
        // The positive button opens the login screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity login = follow(menu);
        assertEquals(LoginActivity.class, login.getClass());
        assertNotNull(login.findViewById(R.id.login));
    }

    @Test
    public void sinaSignIn() throws Exception {
        Activity menu = open(loginScreen(), R.id.login_sina);
        assertEquals(MenuActivity.class, menu.getClass());
        String token = new SharedPref().getSinaToken(menu);
        // The stored token is the one the Weibo client holds.
        assertEquals(Weibo.getInstance().getAccessToken().getToken(), token);
        // The backend's screen name for this token is the nickname that my space should show.
        String name = SystemForTuCaoSecond.getInstance().getSinaUserInfo(token).getScreen_name();
        mySpace(menu, name);
        // Publishes a post as this user so that the next sign-in can be recognised by it.
        SystemForTuCao.getInstance().publishContent(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),
                "海淀", "", "新浪用户的吐槽", String.valueOf(AppStart.LNG), String.valueOf(AppStart.LAT), null);

        // The next start shows the login screen; Sina again is the same account, with its post.
        TucaoApplication.setUserId(null);
        RuntimeEnvironment.getApplication().onCreate();
        Activity again = mySpace(open(launch(), R.id.login_sina), name);
        // await returns quietly on timeout, so the assertion after it is what fails the test.
        await(() -> texts(again).contains("新浪用户的吐槽"));
        assertTrue(texts(again).contains("新浪用户的吐槽"));
    }

    @Test
    public void registerChecksItsInput() throws Exception {
        serverAccount("13800000104");
        Activity register = click(loginScreen(), R.id.register);
        // Each row holds the name, the password, the repeated password and the message expected in
        // number_false; the last row reuses the account created above.
        String[][] cases = {
                { "", "secret1", "secret1", "用户名不能为空" },
                { "12345", "secret1", "secret1", "请输入正确的手机号码" },
                { "abc@def", "secret1", "secret1", "请输入正确的邮箱地址" },
                { "13800000105", "", "", "密码不能为空" },
                { "13800000105", "lamp#2024", "lamp#2024", "密码不能包含特殊符号" },
                { "13800000105", "secret1", "secret2", "两次输入的密码不一致" },
                { "13800000104", "secret1", "secret1", "该账号已被注册" },
        };
        // The same register screen is reused, with all three fields overwritten each round.
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2]);
            idle();
            assertEquals(c[0], c[3], ((TextView) register.findViewById(R.id.number_false)).getText().toString());
            // A rejected input opens no screen.
            assertNull(shadowOf(register).getNextStartedActivity());
        }
    }

    @Test
    public void profileChecksTheNickname() throws Exception {
        Activity data = register("13800000106");
        // An empty nickname and an 11-character one are each rejected with a toast.
        for (String[] c : new String[][] { { "", "昵称不能为空" }, { "一二三四五六七八九十百", "昵称太长了" } }) {
            ((EditText) data.findViewById(R.id.nick)).setText(c[0]);
            data.findViewById(R.id.right_1).performClick();
            idle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(data).getNextStartedActivity());
        }
    }

    @Test
    public void loginChecksItsInput() throws Exception {
        serverAccount("13800000107");
        Activity login = loginScreen();
        String[][] cases = { { "", "secret1", "用户名和密码不能为空" }, { "13800000107", "", "用户名和密码不能为空" },
                { "13800000107", "secret2", "账号或密码错误" } };
        for (String[] c : cases) {
            ((EditText) login.findViewById(R.id.userName)).setText(c[0]);
            ((EditText) login.findViewById(R.id.password)).setText(c[1]);
            // Clearing toasts first makes await wait for the toast from this click.
            ShadowToast.reset();
            login.findViewById(R.id.login).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    /** An account the server holds, with password "secret1"; returns its user id. */
    private static String serverAccount(String name) throws Exception {
        // Registers directly through the backend client and keeps only the user id.
        return SystemForTuCaoSecond.getInstance().getRegisteInfo(name, "secret1", "imei-" + name, "android", "0", "0")
                .getUserId();
    }

    /** Clicks a view whose work runs in the background and follows the screen it then opens. */
    private Activity open(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // peekNextStartedActivity leaves the intent in place, so follow still finds it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return follow(activity);
    }

    /** A left drag over the guide's pages. */
    private static void swipe(Activity guide) {
        ViewGroup pages = (ViewGroup) guide.findViewById(R.id.slidepage_view);
        // A 10 ms drag from x 300 to x 20 at the same height reads as a swipe to the left.
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 100, 0));
    }

    /** The login screen of a first run, reached through the guide and the agreement. */
    private Activity loginScreen() throws Exception {
        Activity guide = launch();
        // Three swipes take the guide past its last page to the agreement.
        for (int i = 0; i < 3; i++) {
            swipe(guide);
        }
        return click(follow(guide), R.id.right_1);
    }

    private static void fill(Activity register, String name, String password, String again) {
        ((EditText) register.findViewById(R.id.register_username)).setText(name);
        ((EditText) register.findViewById(R.id.register_password)).setText(password);
        ((EditText) register.findViewById(R.id.register_password_again)).setText(again);
        // right_1 submits the register form.
        register.findViewById(R.id.right_1).performClick();
    }

    /** Registers with password "secret1" on the register screen and returns the profile screen. */
    private Activity register(String name) throws Exception {
        Activity register = click(loginScreen(), R.id.register);
        fill(register, name, "secret1", "secret1");
        // After a successful registration the register screen opens the profile screen.
        return follow(register);
    }

    /** Opens my space and waits until it shows the nickname. */
    private Activity mySpace(Activity menu, String nickname) throws Exception {
        menu.findViewById(R.id.left_navigation_space).performClick();
        await(() -> texts(menu).contains(nickname));
        assertTrue(nickname, texts(menu).contains(nickname));
        return menu;
    }

    private static int shownResource(Activity activity, int id) {
        // Relies on Robolectric recording the resource id a drawable was loaded from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
