/*
 * Drives the main screen under Robolectric: page navigation and exit, the nearby posts and news
 * lists, the ranking, announcements, settings, sharing, and the background service's polls and
 * broadcasts. Data is published through the network clients first. A user is then signed in, and
 * assertions read titles, list rows, the latest toast and the latest showing dialog. The helpers
 * list, rows and row read the shared R.id.list without its header rows. range picks from the
 * top-bar popup, and pull sends synthetic touches to the pull-to-refresh view. For pull-ups, pull
 * uses field and told to wait through reflection until the page's handler has queued its update.
 * Service tests build TucaoService from the intent the main screen started, and they always call
 * cutOff on it in finally.
 */
package alrerex.spit.com.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alrerex.spit.com.cn.AppTest;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.service.TucaoService;
import tucao.stub.AppStart;

/**
 * The main screen (jobs 6-9, 21-24): navigation and exit, nearby posts and news, the ranking, the
 * background service's broadcasts, announcements, settings and sharing.
 */
public class MenuTest extends AppTest {
    /**
     * A location far from the stub position. Posts there appear only at the nationwide range and
     * in the ranking.
     */
    private static final double FAR_LAT = 31.2304;
    private static final double FAR_LNG = 121.4737;

    /** Publishes a post as user {id, key} at lat/lng. */
    private static void post(String[] user, String words, double lat, double lng, String image) throws Exception {
        // publishContent takes longitude before latitude, which is the reverse of this helper's
        // parameters.
        SystemForTuCao.getInstance().publishContent(user[0], user[1], "海淀区", image, words,
                String.valueOf(lng), String.valueOf(lat), "");
    }

    /** Opens the left navigation and picks a page. */
    private void open(Activity menu, int nav) {
        // left_1 opens the left navigation. The page is picked from it, and idle lets the page
        // load.
        menu.findViewById(R.id.left_1).performClick();
        menu.findViewById(nav).performClick();
        idle();
    }

    private static ListView list(Activity menu) {
        return (ListView) menu.findViewById(R.id.list);
    }

    private static int rows(ListView list) {
        // A list with no adapter counts as empty. Otherwise header rows are left out, so 21
        // adapter items with one header give 20 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static String row(ListView list, int i) {
        // Row i is rendered afresh from the adapter, offset past the headers, and its texts are
        // joined.
        return AppStart.texts(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list));
    }

    private static String title(Activity menu) {
        return ((TextView) menu.findViewById(R.id.center)).getText().toString();
    }

    /** Taps row i of a list with a header and follows what opens. */
    private Activity tap(Activity menu, int i) throws Exception {
        ListView list = list(menu);
        list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
        return follow(menu);
    }

    /** Opens the range popup in the top bar and picks a choice. */
    private void range(Activity menu, int choice) {
        menu.findViewById(R.id.center_root).performClick();
        // The choices are read from the most recent popup window the application has shown.
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.titel_list);
        choices.performItemClick(null, choice, 0);
        idle();
    }

    /** Pulls the page's list down from its top (refresh) or up at its bottom (more). */
    private void pull(Activity menu, boolean down) throws Exception {
        View view = menu.findViewById(R.id.pull_refresh_view);
        ListView list = list(menu);
        // The gesture only works from the list's top for a pull-down or its last row for a
        // pull-up, so the list is moved there first.
        list.setSelection(down ? 0 : list.getCount() - 1);
        idle();
        // A pull-down drags from y 100 to 700 (600 px down). A pull-up drags from 700 to 100.
        int[] ys = down ? new int[] { 100, 200, 700 } : new int[] { 700, 600, 100 };
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[2], 0));
        if (!down) {
            // A pull-up appends on its own thread, then tells the list (message 0); the list is not
            // laid out in between (it would find its rows changed behind its back).
            Handler page = (Handler) field(field(menu, "manager"), "mHandler");
            // Waits up to 1000 × 10 ms, ten seconds, for the background append to post its
            // message. The main looper is not idled meanwhile.
            for (int i = 0; i < 1000 && !told(page); i++) {
                Thread.sleep(10);
            }
        }
        // A second of looper time lets any delayed header or footer reset run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
    }

    /** The page's handler has message 0 queued (hasMessages(0) also counts the runnables it posts). */
    private static boolean told(Handler page) throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // The queue is locked while its private linked list is walked, because the loading thread
        // may enqueue at the same moment.
        synchronized (queue) {
            for (Message m = (Message) field(queue, "mMessages"); m != null; m = (Message) field(m, "next")) {
                // A null callback excludes runnables posted to the same handler, so only a real
                // message 0 counts.
                if (m.getTarget() == page && m.what == 0 && m.getCallback() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not at its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown or the latest one has been dismissed.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void navigationShowsOnePageAtATimeAndExitAsks() throws Exception {
        Activity menu = signedIn("13800000201");
        ViewGroup content = (ViewGroup) menu.findViewById(R.id.app_content);
        ListView news = list(menu);
        // The first news row's picture is kept. Once the news page has been replaced, its bitmap
        // must be recycled.
        Bitmap head = ((BitmapDrawable) ((ImageView) news.getAdapter().getView(0, null, news)).getDrawable()).getBitmap();
        assertEquals("周边3公里", title(menu));
        int[] pages = { R.id.left_navigation_tucao, R.id.left_navigation_tucaoBang, R.id.left_navigation_space,
                R.id.left_navigation_message, R.id.left_navigation_yugao, R.id.left_navigation_setting,
                R.id.left_navigation_share, R.id.left_navigation_news };
        String[] titles = { "周边3公里", "吐槽榜", "空间", "消息", "预告", "设置", "分享", "周边3公里" };
        for (int i = 0; i < pages.length; i++) {
            open(menu, pages[i]);
            assertEquals(titles[i], title(menu));
            // Each page replaces the previous one, so the content holds exactly one child.
            assertEquals(1, content.getChildCount());
            assertEquals(View.GONE, menu.findViewById(R.id.menu).getVisibility());
        }
        assertTrue(head.isRecycled());

        // Back on the main screen asks before exiting. The negative button keeps the activity
        // running.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("你真的要退出吗", dialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(menu.isFinishing());
        open(menu, R.id.left_navigation_exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void nearbyPostsListChangesWithRangeAndPulls() throws Exception {
        String[] other = account("13800000301");
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String image = SystemForTuCaoSecond.getInstance().uploadPic(other[0], other[1], "p.png", png, "1");
        // The picture post is published first, so it is the oldest post.
        post(other, "带图吐槽", AppStart.LAT, AppStart.LNG, image);
        for (int i = 1; i <= 20; i++) {
            post(other, "近处吐槽" + i, AppStart.LAT, AppStart.LNG, "");
        }
        post(other, "上海吐槽", FAR_LAT, FAR_LNG, "");
        Activity menu = signedIn("13800000302");
        open(menu, R.id.left_navigation_tucao);
        ListView list = list(menu);
        // The nearby range leaves the far post out. The newest 20 are 近处吐槽20 down to 近处吐槽1, and
        // the picture post waits on page two.
        assertEquals(20, rows(list));
        assertTrue(row(list, 0).contains("近处吐槽20"));

        range(menu, 2);
        assertEquals("全国", title(menu));
        assertTrue(row(list, 0).contains("上海吐槽"));
        pull(menu, false);
        // The nationwide page one is the far post plus 近处20 to 近处2. A pull-up adds 近处1 and the
        // picture post, giving 22 rows.
        assertEquals(22, rows(list));
        assertTrue(row(list, 21).contains("带图吐槽"));

        post(other, "新的吐槽", AppStart.LAT, AppStart.LNG, "");
        pull(menu, true);
        assertEquals(20, rows(list));
        assertTrue(row(list, 0).contains("新的吐槽"));
        // Paging starts again after the pull-down: the next pull shows page 2, not page 3.
        pull(menu, false);
        // Now 23 posts exist. Page one is 20 of them, and page two adds the last three, for 23
        // rows. Going on to page three would have added nothing.
        assertEquals(23, rows(list));

        Activity item = tap(menu, 0);
        assertEquals(TucaoItemActivity.class, item.getClass());
        assertTrue(texts(item).contains("新的吐槽"));

        // Row 22 is the oldest post, the one with the picture. Its picture area opens a viewer
        // that loads the 40-pixel-wide image.
        View picture = list.getAdapter().getView(list.getHeaderViewsCount() + 22, null, list).findViewById(R.id.pic_root);
        picture.performClick();
        Activity viewer = follow(menu);
        ImageView shown = (ImageView) viewer.findViewById(R.id.imageview);
        await(() -> shown.getDrawable() != null);
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void leavingThePostsPageWhileAPictureLoads() throws Exception {
        String[] other = account("13800000311");
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "q.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        post(other, "带图吐槽", AppStart.LAT, AppStart.LNG, SystemForTuCaoSecond.getInstance().uploadPic(other[0], other[1], "q.png", png, "1"));
        Activity menu = signedIn("13800000312");
        // Each page's pictures come back after the page is left (issue 21, find 37).
        int[] pages = { R.id.left_navigation_tucao, R.id.left_navigation_yugao };
        for (int page : pages) {
            menu.findViewById(R.id.left_1).performClick();
            menu.findViewById(page).performClick();
            // Waits at most 500 rounds of 20 ms looper time plus 10 ms real time. The posts page
            // is loaded once the post's text shows, and the announcement page once its manager's
            // aId is set.
            for (int i = 0; i < 500 && (page == pages[0] ? !texts(menu).contains("带图吐槽") : field(field(menu, "manager"), "aId") == null); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            // Gives the picture request time to complete before the page is left. The idle in open
            // then runs whatever it queued, with the news page in place.
            Thread.sleep(2000);
            open(menu, R.id.left_navigation_news);
            assertEquals("周边3公里", title(menu));
        }
    }

    @Test
    public void nearbyNewsListChangesWithRangeAndPulls() throws Exception {
        String[] other = account("13800000401");
        post(other, "楼下吐槽", AppStart.LAT, AppStart.LNG, "");
        Activity menu = signedIn("13800000402");
        // Someone posted within 500 m, so a dialog about a nearby user comes up without any
        // action.
        await(() -> dialog() != null);
        assertTrue(dialog().contains("在您500米以内"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ListView list = list(menu);
        // The news rows come from the server's data: 3 nearby, 5 for the city and 7 nationwide.
        assertEquals(3, rows(list));
        assertTrue(row(list, 0).contains("中关村大街周末开放步行街"));

        range(menu, 1);
        assertEquals("市", title(menu));
        assertEquals(5, rows(list));
        range(menu, 2);
        assertEquals(7, rows(list));
        pull(menu, false);
        // Nationwide news has a single page, so a pull-up adds no rows.
        assertEquals(7, rows(list));
        // After paging, a pull-down and a range change show the first page again (issue 9).
        pull(menu, true);
        assertEquals(7, rows(list));
        pull(menu, false);
        // Range 0 returns to the first nearby page of 3 rows even after paging.
        range(menu, 0);
        assertEquals(3, rows(list));

        Activity item = tap(menu, 0);
        assertEquals(TucaoItemActivity.class, item.getClass());
        assertTrue(texts(item).contains("中关村大街北段"));
    }

    @Test
    public void rankingListsByYesVotesAndPublishNeedsLogin() throws Exception {
        launch();
        Activity guest = launch();
        guest.findViewById(R.id.enter).performClick();
        guest = follow(guest);
        open(guest, R.id.left_navigation_tucaoBang);
        guest.findViewById(R.id.right_1).performClick();
        // A guest's publish button on the ranking asks to sign in instead of opening the editor.
        assertEquals("未登录不能吐槽，去登录么", dialog());

        String[] other = account("13800000501");
        post(other, "第一条", FAR_LAT, FAR_LNG, "");
        post(other, "第二条", AppStart.LAT, AppStart.LNG, "");
        post(other, "第三条", AppStart.LAT, AppStart.LNG, "");
        // Index 2 of the newest-first list is the first post, 第一条. One support vote puts it at the
        // top of the ranking even though it is far away.
        String first = SystemForTuCao.getInstance().getSpitNotice(other[0], other[1], "1", "20", "1", "1", "1").get(2).getBroId();
        SystemForTuCao.getInstance().aboutToSpit(first, other[0], other[1], null, null, "SUPPORT");
        Activity menu = signedIn("13800000502");
        open(menu, R.id.left_navigation_tucaoBang);
        ListView list = list(menu);
        assertEquals(3, rows(list));
        assertTrue(row(list, 0).contains("第一条"));
        // Among posts with no votes, the newest, 第三条, comes next.
        assertTrue(row(list, 1).contains("第三条"));
        assertTrue(texts(tap(menu, 0)).contains("第一条"));
        menu.findViewById(R.id.right_1).performClick();
        assertEquals(TucaoPublishAcitiviy.class, follow(menu).getClass());
    }

    @Test
    public void announcementsLoadAndEnrolmentChecksThePhone() throws Exception {
        Activity menu = signedIn("13800000601");
        open(menu, R.id.left_navigation_yugao);
        assertEquals(View.GONE, menu.findViewById(R.id.right_1).getVisibility());
        View picture = menu.findViewById(R.id.first_img);
        await(() -> picture.getBackground() != null);
        assertTrue(picture.getBackground() instanceof BitmapDrawable);
        EditText phone = (EditText) menu.findViewById(R.id.edit);
        View send = menu.findViewById(R.id.send);
        send.performClick();
        // The phone number is checked in order: empty, then format. "1391234" has 7 digits and is
        // refused, and the 11-digit number is accepted.
        assertEquals("电话号码不能为空!", toast());
        phone.setText("1391234");
        send.performClick();
        assertEquals("电话号码格式不正确!", toast());
        phone.setText("13912345678");
        send.performClick();
        idle();
        assertEquals("报名成功，我们会通过手机联系您", toast());
        send.performClick();
        idle();
        // A second enrolment from the same user is refused.
        assertEquals("您已经报名过了", toast());
    }

    @Test
    public void settingsKeepTheShakeSwitchAndReachTheServer() throws Exception {
        Activity menu = signedIn("13800000701");
        open(menu, R.id.left_navigation_setting);
        ListView shake = (ListView) menu.findViewById(R.id.nav_more_listView2);
        CheckBox box = (CheckBox) shake.getChildAt(0).findViewById(R.id.imgBtnOpenClose);
        assertTrue(box.isChecked());
        box.performClick();
        // A restart: the process starts again and the application reads the stored settings.
        TucaoApplication.shakeSetting = true;
        RuntimeEnvironment.getApplication().onCreate();
        menu = launch();
        open(menu, R.id.left_navigation_setting);
        shake = (ListView) menu.findViewById(R.id.nav_more_listView2);
        assertFalse(((CheckBox) shake.getChildAt(0).findViewById(R.id.imgBtnOpenClose)).isChecked());
        assertFalse(TucaoApplication.shakeSetting);

        ListView more = (ListView) menu.findViewById(R.id.nav_more_listView3);
        more.performItemClick(null, 0, 0);
        Activity feedback = follow(menu);
        ((EditText) feedback.findViewById(R.id.edit_txt)).setText("希望能加夜间模式");
        ((EditText) feedback.findViewById(R.id.phone_number)).setText("13912345678");
        feedback.findViewById(R.id.publish).performClick();
        idle();
        assertEquals("反馈成功,感谢您！", toast());
        // Sent again with the network down, it fails.
        String up = System.getProperty("tucao.server");
        // Points the client at a local port so that the feedback send fails. The real address is
        // put back afterwards.
        System.setProperty("tucao.server", "http://127.0.0.1:1");
        feedback.findViewById(R.id.publish).performClick();
        idle();
        assertEquals("反馈失败!", toast());
        System.setProperty("tucao.server", up);
        // The remaining setting rows are help, about and, at position 3, the version check.
        more.performItemClick(null, 1, 0);
        assertEquals(AssistanceActivity.class, follow(menu).getClass());
        more.performItemClick(null, 2, 0);
        assertEquals(AboutActivity.class, follow(menu).getClass());
        more.performItemClick(null, 3, 0);
        idle();
        assertEquals("发现新版本1.1，请更新", toast());
    }

    @Test
    public void shareGoesToSinaWithTheStoredToken() throws Exception {
        Activity menu = signedIn("13800000801");
        open(menu, R.id.left_navigation_share);
        menu.findViewById(R.id.publish_share).performClick();
        // Without a stored weibo binding, sharing only shows a toast.
        assertEquals("还没有绑定新浪微博，请先用新浪微博账号登录后再分享", toast());

        // Clearing the stored user makes the next launch show the login screen, where the weibo
        // login stores its token.
        new alrerex.spit.com.cn.util.AccessNetManager(menu).DeleteUserInfo();
        Activity login = launch();
        login.findViewById(R.id.login_sina).performClick();
        menu = follow(login);
        open(menu, R.id.left_navigation_share);
        menu.findViewById(R.id.publish_share).performClick();
        idle();
        assertEquals("已分享到新浪微博", toast());
    }

    @Test
    public void serviceReportsAndPollsForTheMainScreen() throws Exception {
        String[] other = account("13800000901");
        String[] me = account("13800000902");
        // The other user shakes me before the main screen starts. The launch itself must show no
        // dialog for it.
        SystemForTuCaoSecond.getInstance().SendShakeData(other[0], me[0], "振你");
        Activity menu = launch();
        assertNull(dialog());
        post(me, "我的吐槽", AppStart.LAT, AppStart.LNG, "");
        String mine = SystemForTuCao.getInstance().getAroundData("", "", "1", String.valueOf(AppStart.LAT),
                String.valueOf(AppStart.LNG), "1", "1").get(0).getBroId();
        // The other user answers my post and posts 20 times nearby, so the service has something
        // to report about.
        SystemForTuCao.getInstance().answerContent(other[0], other[1], mine, "海淀区", "", "说得好");
        for (int i = 1; i <= 20; i++) {
            post(other, "楼下吐槽" + i, AppStart.LAT, AppStart.LNG, "");
        }
        Intent start = shadowOf(menu).getNextStartedService();
        assertEquals(TucaoService.class.getName(), start.getComponent().getClassName());
        // The service is built directly from the intent the main screen started. It is cut off in
        // finally so its timers do not outlive the test.
        TucaoService service = Robolectric.buildService(TucaoService.class, start).create().startCommand(0, 1).get();
        try {
            // Its timers report at once, poll shakes after 5 s, unread counts and nearby users after 10 s.
            await(() -> TucaoApplication.hasNewMessage && shown("在您500米以内") && shown("在您的匿名吐槽贴振您"));
            assertTrue(TucaoApplication.hasNewMessage);
            assertTrue(shown("\"邻友\"在您的匿名吐槽贴振您"));
            assertTrue(shown("\"邻友_" + other[0] + "\"在您500米以内,振动TA吗?"));
            // The poll has consumed the pending shake, so none is left on the server.
            assertTrue(SystemForTuCaoSecond.getInstance().getShakeData(me[0], me[1], "1").isEmpty());
            // The service's report stored the user's last location, which includes the area name.
            assertTrue(SystemForTuCaoSecond.getInstance().getMySpaceInfo(me[0], me[1], true).getLastLocation().contains("海淀区"));
            // The poll marks the open news page; later polls mark the posts page and keep its rows (issue 12).
            View mark = menu.findViewById(R.id.message_tag_top);
            visible(mark);
            open(menu, R.id.left_navigation_tucao);
            pull(menu, false);
            menu.sendBroadcast(new Intent("intent.tucao.action_no_new_mesg"));
            idle();
            assertEquals(View.GONE, mark.getVisibility());
            menu.sendBroadcast(new Intent("intent.tucao.action_has_new_mesg"));
            idle();
            visible(mark);
            // 20 posts by the other user plus mine give 21 rows after the pull-up. The broadcast
            // keeps those rows instead of reloading the page.
            assertEquals(21, rows(list(menu)));
            open(menu, R.id.left_navigation_news);
            pull(menu, false);
            menu.sendBroadcast(new Intent("intent.tucao.action_has_new_mesg"));
            idle();
            // After a pull-up and a broadcast on the news page, row 2 still opens its item.
            assertEquals(TucaoItemActivity.class, tap(menu, 2).getClass());
            open(menu, R.id.left_navigation_message);
            visible(mark);
            // The private-message tab clears the new-message mark.
            menu.findViewById(R.id.sixin).performClick();
            idle();
            assertEquals(View.GONE, mark.getVisibility());
        } finally {
            cutOff(service);
        }
    }

    @Test
    public void aSecondStartOfTheServicePollsOnce() throws Exception {
        account("13800000911");
        Activity menu = launch();
        Intent start = shadowOf(menu).getNextStartedService();
        int[] polls = new int[1];
        // Counts each no-new-message broadcast. A poll sends one of them when nothing is unread.
        menu.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                polls[0]++;
            }
        }, new IntentFilter("intent.tucao.action_no_new_mesg"), Context.RECEIVER_NOT_EXPORTED);
        // The main screen starts it again each time it is created (issue 21, find 20).
        TucaoService service = Robolectric.buildService(TucaoService.class, start).create().startCommand(0, 1).startCommand(0, 2).get();
        try {
            await(() -> polls[0] > 0);
            // One more second after the first poll leaves time for a duplicate poll to show up.
            Thread.sleep(1000);
            idle();
            assertEquals(1, polls[0]);
        } finally {
            cutOff(service);
        }
    }

    @Test
    public void emptyListsAndNetworkErrorsAreTold() throws Exception {
        String[] other = account("13800001002");
        Activity menu = signedIn("13800001001");
        open(menu, R.id.left_navigation_tucaoBang);
        // An empty first load on the ranking must close its loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("没有获取到数据", toast());
        // Posts made after an empty first load show on a pull-down.
        post(other, "上海吐槽", FAR_LAT, FAR_LNG, "");
        pull(menu, true);
        // The ranking ignores distance, so the far post shows after a pull-down.
        assertEquals(1, rows(list(menu)));
        open(menu, R.id.left_navigation_tucao);
        assertEquals("没有获取到数据", toast());
        // The posts page uses the nearby range, where the far post does not count.
        assertEquals(0, rows(list(menu)));
        post(other, "楼下吐槽", AppStart.LAT, AppStart.LNG, "");
        pull(menu, true);
        assertEquals(1, rows(list(menu)));

        // With the server stopped, news and posts report a network error. The ranking reports no
        // data instead.
        server.stop();
        open(menu, R.id.left_navigation_news);
        assertEquals("网络异常", toast());
        open(menu, R.id.left_navigation_tucao);
        assertEquals("网络异常", toast());
        // The ranking tells a failed first load as "no data".
        open(menu, R.id.left_navigation_tucaoBang);
        assertEquals("没有获取到数据", toast());
        open(menu, R.id.left_navigation_setting);
        ((ListView) menu.findViewById(R.id.nav_more_listView3)).performItemClick(null, 3, 0);
        idle();
        assertEquals("网络异常，请检查网络连接", toast());
    }

    @Test
    public void rankingStopsAtThreePagesAndPullDownShowsTheTop() throws Exception {
        String[] other = account("13800001101");
        for (int i = 1; i <= 65; i++) {
            post(other, "榜" + i + "条", AppStart.LAT, AppStart.LNG, "");
        }
        // With 65 posts newest-first, page 4 of 20 holds 榜5条 to 榜1条. Index 4 is the oldest post,
        // 榜1条, and its support vote puts it at the top.
        String oldest = SystemForTuCao.getInstance().getSpitNotice(other[0], other[1], "4", "20", "1", "1", "1").get(4).getBroId();
        SystemForTuCao.getInstance().aboutToSpit(oldest, other[0], other[1], null, null, "SUPPORT");
        Activity menu = signedIn("13800001102");
        open(menu, R.id.left_navigation_tucaoBang);
        ListView list = list(menu);
        assertTrue(row(list, 0).contains("榜1条"));
        pull(menu, false);
        pull(menu, false);
        // Two pull-ups reach 60 rows. The third adds none, although 65 posts exist.
        assertEquals(60, rows(list));
        pull(menu, false);
        assertEquals(60, rows(list));
        // Back to the top of the ranking, and paging starts again (issue 9).
        pull(menu, true);
        assertEquals(20, rows(list));
        assertTrue(row(list, 0).contains("榜1条"));
        pull(menu, false);
        assertEquals(40, rows(list));
        // Leaving the ranking while a pull-up still loads: the posts page opens.
        View view = menu.findViewById(R.id.pull_refresh_view);
        // footerRefreshing is private. Calling it starts a pull-up load without a gesture.
        java.lang.reflect.Method refreshing = view.getClass().getDeclaredMethod("footerRefreshing");
        refreshing.setAccessible(true);
        refreshing.invoke(view);
        Handler page = (Handler) field(field(menu, "manager"), "mHandler");
        // Waits up to ten seconds for that load's message. The page is then switched before the
        // message is handled.
        for (int i = 0; i < 1000 && !told(page); i++) {
            Thread.sleep(10);
        }
        open(menu, R.id.left_navigation_tucao);
        // The posts page is nearby-only and shows its first page of 20, unaffected by the
        // ranking's late load.
        assertEquals(20, rows(list(menu)));
    }

    /**
     * Searches every dialog shown so far, not just the latest, since the service's alerts can
     * stack.
     */
    private static boolean shown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(message)) {
                return true;
            }
        }
        return false;
    }
}
