/*
 * Robolectric tests that drive the app's people and message screens against the test server from
 * AppTest. Helpers seed data straight through the net singletons: they create accounts, publish
 * posts and follow users. The as() helper switches which user the app runs as. Each test then
 * launches the menu activity, clicks views and uses follow() to get each activity that opens. Page
 * loads run through the main looper, so tests call idle() or later() before asserting. Failure
 * cases stop the server or point the "tucao.server" property at a dead port.
 */
package alrerex.spit.com.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alrerex.spit.com.cn.AppTest;
import alrerex.spit.com.cn.entity.NewMessageInfo;
import alrerex.spit.com.cn.net.NetOperation;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.net.SystemForTuCaoThird;
import alrerex.spit.com.cn.service.TucaoService;
import alrerex.spit.com.cn.util.AccessNetManager;
import alrerex.spit.com.cn.util.JavaScriptinterface;
import alrerex.spit.com.cn.view.pull.PullToRefreshView;
import tucao.stub.AppStart;

/** People and messages: spaces, follows and fans, messages, private chat, shakes, the status page. */
public class PeopleTest extends AppTest {

    /** A new account with a nickname: {userId, userKey, name}; the app then runs as it. */
    private String[] user(String name, String nick) throws Exception {
        // ids[0] is the user id and ids[1] the key. The tests rely on the last account made being
        // the one the app runs as, so after making a second user they call as() to switch back.
        String[] ids = account(name);
        SystemForTuCaoSecond.getInstance().SetUserInfo(ids[0], ids[1], nick, "1", "");
        // The third element is the login name, not the nickname, because as() writes it as the
        // stored login.
        return new String[] { ids[0], ids[1], name };
    }

    /** Makes the app run as the user, as its stored login would. */
    private void as(String[] user) {
        // Both the stored install and login records and the static ids in TucaoApplication are
        // set, since a launched screen may read either of them.
        AccessNetManager net = new AccessNetManager(RuntimeEnvironment.getApplication());
        net.writeInstallMessage(user[0], user[1], "1");
        net.writeLoginMessage(user[2], "secret1");
        TucaoApplication.setUserId(user[0]);
        TucaoApplication.setUserKey(user[1]);
    }

    /** Publishes a post at the device's place; returns its id. */
    private String post(String[] user, String words) throws Exception {
        // The post is placed at the device's own coordinates, so it shows on the nearby page and
        // counts as within range for the shake prompt.
        SystemForTuCao.getInstance().publishContent(user[0], user[1], "海淀区", "", words,
                String.valueOf(AppStart.LNG), String.valueOf(AppStart.LAT), "");
        // Takes the first entry of the user's published list. The tests rely on this being the
        // post just made.
        return SystemForTuCaoSecond.getInstance().getHisColOrPubList("/lxproj/friend/broPublishlist.do", user[0], "1", "1")
                .get(0).getId();
    }

    private static void follows(String[] user, String[] friend) throws Exception {
        // The "attend" action makes user a fan of friend, and "cancel" undoes it.
        SystemForTuCaoSecond.getInstance().AttendFriends(user[0], user[1], friend[0], "attend");
    }

    /** Runs the main looper past delayed work (the pages' 1 s refresh delays). */
    private void later() {
        // Advances the clock 1100 ms, just past a 1 s delay; idle() then runs what that delayed
        // work posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        idle();
    }

    /** Pulls the list down (header) or up (footer) until it calls its listener. */
    private void pull(Activity activity, boolean down) throws Exception {
        PullToRefreshView view = (PullToRefreshView) activity.findViewById(R.id.pull_refresh_view);
        // The private refresh method is called by reflection, which fires the list's listener
        // without faking a touch gesture. The name must match the method in PullToRefreshView.
        java.lang.reflect.Method refreshing = PullToRefreshView.class.getDeclaredMethod(down ? "headerRefreshing" : "footerRefreshing");
        refreshing.setAccessible(true);
        refreshing.invoke(view);
        later();
    }

    /** The list position of the first row showing the text, -1 if none. */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh with a null convertView, so rows outside the visible area
            // are checked too. The first match wins.
            if (AppStart.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row showing the text and follows what opens. */
    private Activity tap(Activity activity, ListView list, String text) throws Exception {
        // The text must be present; with -1 the adapter is asked for a row that does not exist.
        int position = row(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        return follow(activity);
    }

    /** The top menu of a space, opened; its list. */
    private ListView spaceMenu(Activity space) {
        space.findViewById(R.id.right_1).performClick();
        // The right_1 button shows a PopupWindow, and its menu list is read from the latest popup
        // the application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.titel_list);
    }

    /** Chooses an entry of the space's top menu and follows what opens. */
    private Activity choose(Activity space, int position) throws Exception {
        ListView menu = spaceMenu(space);
        // Position doubles as the item id. The tests show entry 0 toggles follow, entry 1 opens
        // private chat and entry 2 sends a shake.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        return follow(space);
    }

    /** Opens the space of the author of a post from the nearby posts page. */
    private Activity spaceOf(Activity menu, String words) throws Exception {
        click(menu, R.id.left_navigation_tucao);
        ListView list = list(menu);
        // Tapping a row's author icon, not the row itself, is what opens the author's space.
        list.getAdapter().getView(row(list, words), null, list).findViewById(R.id.icon).performClick();
        return follow(menu);
    }

    /** The user's unread counts, once the app's read reports (sent in the background) are in. */
    private NewMessageInfo unread(String[] user) throws Exception {
        // Idles first so the read reports the screens sent in the background reach the server
        // before the counts are asked for.
        idle();
        return SystemForTuCaoSecond.getInstance().getNewMessageData(user[0], user[1]);
    }

    private static void tab(Activity menu, int id) {
        ((RadioButton) menu.findViewById(id)).performClick();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- one test per job

    @Test
    public void mySpaceShowsMyPostsCollectionsAndFans() throws Exception {
        String[] me = user("13800000011", "小明");
        // Twenty-one own posts, each collected, so one spills past the first page of 20.
        for (int i = 0; i < 21; i++) {
            SystemForTuCao.getInstance().aboutToSpit(post(me, "我的吐槽" + i), me[0], me[1], null, null, "BROCOLLECT");
        }
        String[] fan = user("13800000012", "小红");
        String theirs = post(fan, "小红的吐槽");
        follows(fan, me);
        as(me);
        // Collecting her post brings collections to 22: 21 of my own plus hers.
        SystemForTuCao.getInstance().aboutToSpit(theirs, me[0], me[1], null, null, "BROCOLLECT");
        Activity menu = click(launch(), R.id.left_navigation_space);
        ListView list = list(menu);
        View header = list.getChildAt(0);
        assertTrue(AppStart.texts(header).contains("小明"));
        assertEquals("1", ((TextView) header.findViewById(R.id.fan)).getText().toString());
        // Equal first and last indexes mean the label appears at most once on screen.
        assertEquals(texts(menu).indexOf("粉丝"), texts(menu).lastIndexOf("粉丝"));
        // Header row plus the first page of 20 posts.
        assertEquals(1 + 20, list.getCount());
        pull(menu, false);
        // Row 0 is the header and rows 1–20 are page 1, so the oldest post, from page 2, lands at
        // row 21.
        assertEquals(21, row(list, "我的吐槽0"));
        // A reload shows page 1 again, and paging starts again from there.
        pull(menu, true);
        assertEquals(1 + 20, list.getCount());
        pull(menu, false);
        assertEquals(1 + 21, list.getCount());
        assertEquals(21, row(list, "我的吐槽0"));

        // right_2 switches the list to collections; right_1 switches back to own posts.
        click(menu, R.id.right_2);
        assertEquals(1, row(list, "小红的吐槽"));
        pull(menu, false);
        pull(menu, true);
        pull(menu, false);
        // After reload and pull-up, all 22 collections show. Her post is newest at row 1, and my
        // first post is oldest at row 22.
        assertEquals(1 + 22, list.getCount());
        assertEquals(22, row(list, "我的吐槽0"));
        click(menu, R.id.right_1);
        assertEquals(1, row(list, "我的吐槽20"));

        header.findViewById(R.id.fan_root).performClick();
        assertTrue(texts(follow(menu)).contains("小红"));

        header.findViewById(R.id.icon).performClick();
        Activity edit = follow(menu);
        assertEquals(RegisterDataActivity.class, edit.getClass());
        assertEquals("小明", ((EditText) edit.findViewById(R.id.nick)).getText().toString());

        // Collections that can't be had end their loading dialog.
        server.stop();
        click(menu, R.id.right_2);
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void someonesSpaceFollowsAndUnfollows() throws Exception {
        String[] her = user("13800000021", "小红");
        // Another user's space pages by 10, so 11 posts give 1 + 10 rows and then one more row on
        // a pull-up.
        for (int i = 0; i < 11; i++) {
            post(her, "小红的吐槽" + i);
        }
        String[] me = user("13800000022", "小明");
        Activity space = spaceOf(launch(), "小红的吐槽10");
        assertEquals(HisSpaceActivity.class, space.getClass());
        assertTrue(AppStart.texts(list(space).getChildAt(0)).contains("小红"));
        assertEquals(texts(space).indexOf("粉丝"), texts(space).lastIndexOf("粉丝"));
        assertEquals(1 + 10, list(space).getCount());
        // A pull-up that fails asks for the same page the next time.
        System.setProperty("tucao.server", "http://127.0.0.1:1");
        pull(space, false);
        System.setProperty("tucao.server", server.url());
        pull(space, false);
        assertEquals(1 + 11, list(space).getCount());
        assertTrue(texts(tap(space, list(space), "小红的吐槽0")).contains("小红的吐槽0"));
        // Menu entry 0 reads "+关注" while not following and "移除关注" while following.
        assertEquals("+关注", spaceMenu(space).getAdapter().getItem(0));

        choose(space, 0);
        assertEquals("关注成功", toast());
        assertEquals("1", ((TextView) space.findViewById(R.id.fan)).getText().toString());
        assertEquals("移除关注", spaceMenu(space).getAdapter().getItem(0));
        // The reload shows page 1 again, and paging starts again from there.
        assertEquals(1 + 10, list(space).getCount());
        pull(space, false);
        assertEquals(1 + 11, list(space).getCount());
        assertEquals(11, row(list(space), "小红的吐槽0"));

        // As her, my follow shows in her own fans list.
        as(her);
        Activity mine = click(launch(), R.id.left_navigation_space);
        list(mine).getChildAt(0).findViewById(R.id.fan_root).performClick();
        assertTrue(texts(follow(mine)).contains("小明"));

        as(me);
        // The space opened as me is still alive, so unfollowing reuses it after switching back
        // with as().
        choose(space, 0);
        assertEquals("移除关注成功", toast());
        assertEquals("0", ((TextView) space.findViewById(R.id.fan)).getText().toString());
        assertEquals("+关注", spaceMenu(space).getAdapter().getItem(0));
    }

    @Test
    public void fansAndFollowsListsPage() throws Exception {
        String[] me = user("13800000031", "小明");
        for (int i = 0; i < 11; i++) {
            // The numbers run 13900000000 to 13900000010, eleven distinct accounts, and each both
            // follows and is followed by me.
            String[] other = user(String.format("139000000%02d", i), "邻居" + i);
            follows(other, me);
            follows(me, other);
        }
        as(me);
        Activity menu = click(launch(), R.id.left_navigation_space);
        View header = list(menu).getChildAt(0);
        header.findViewById(R.id.fan_root).performClick();
        Activity fans = follow(menu);
        // Fans page by 10: ten at first, then the 11th on a pull-up, and a pull-down resets to
        // ten.
        assertEquals(10, list(fans).getCount());
        pull(fans, false);
        assertEquals(11, list(fans).getCount());
        assertTrue(texts(tap(fans, list(fans), "邻居0")).contains("邻居0"));
        pull(fans, true);
        assertEquals(10, list(fans).getCount());
        TextView remove = (TextView) list(fans).getChildAt(0).findViewById(R.id.remove_attention);
        assertEquals("移除", remove.getText().toString());
        remove.performClick();
        idle();
        assertEquals("成功移除", remove.getText().toString());
        // One of the 11 fans was removed, leaving 10 on the server.
        assertEquals(10, SystemForTuCaoSecond.getInstance().getFansCollectsInfo(me[0], me[1], "1", "20").size());
        // A reply for another row must not relabel a view that has since been rebound, so the
        // label stays "移除".
        assertEquals("移除", recycledWhileAsking(list(fans)));

        header.findViewById(R.id.attention_root).performClick();
        Activity attends = follow(menu);
        assertEquals(10, list(attends).getCount());
        pull(attends, false);
        assertTrue(texts(tap(attends, list(attends), "邻居0")).contains("邻居0"));
        TextView cancel = (TextView) list(attends).getChildAt(0).findViewById(R.id.remove_attention);
        cancel.performClick();
        idle();
        assertEquals("取消成功", cancel.getText().toString());
        assertEquals(10, SystemForTuCaoSecond.getInstance().getAttendCollectsInfo(me[0], me[1], "1", "20").size());
        assertEquals("取消关注", recycledWhileAsking(list(attends)));
    }

    /** Taps the second row's button, recycles the row for the third before the reply, and returns its label. */
    private String recycledWhileAsking(ListView list) {
        // Clicks row 1's button, then rebinds that same view to position 2 before idling, so the
        // server reply arrives after the view shows a different row.
        View row = list.getChildAt(1);
        row.findViewById(R.id.remove_attention).performClick();
        list.getAdapter().getView(2, row, list);
        idle();
        return ((TextView) row.findViewById(R.id.remove_attention)).getText().toString();
    }

    @Test
    public void messagesHoldWhatOthersDid() throws Exception {
        String[] me = user("13800000041", "小明");
        String mine = post(me, "我的吐槽");
        String[] her = user("13800000042", "小红");
        follows(me, her);
        post(her, "小红的新吐槽");
        SystemForTuCao.getInstance().answerContent(her[0], her[1], mine, "海淀区", "", "说得好");
        follows(her, me);
        SystemForTuCaoThird.getInstance().publishSiXinContent(her[0], her[1], me[0], "你好呀");
        as(me);
        Activity menu = launch();
        // This broadcast is what makes the launched menu show the new-message tag.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("intent.tucao.action_has_new_mesg"));
        click(menu, R.id.left_navigation_message);
        visible(menu.findViewById(R.id.message_tag_top));
        ListView list = list(menu);
        assertTrue(row(list, "说得好") > 0);
        // Opening the activity tab clears the unread activity count.
        assertEquals("0", unread(me).getActMsgCnt());
        assertEquals(TucaoItemActivity.class, tap(menu, list, "小红的新吐槽").getClass());

        tab(menu, R.id.tixin);
        idle();
        assertTrue(row(list, "说得好") > 0);
        assertEquals("0", unread(me).getRemindMsgCnt());
        Activity space = tap(menu, list, "关注了你");
        assertEquals(HisSpaceActivity.class, space.getClass());
        assertTrue(texts(space).contains("小红"));

        tab(menu, R.id.sixin);
        idle();
        // After the private-message tab opens, the new-message tag is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.message_tag_top).getVisibility());
        Activity chat = tap(menu, list, "小红");
        assertTrue(row(list(chat), "你好呀") >= 0);
        assertEquals("0", unread(me).getPrivateMsgCnt());
    }

    @Test
    public void privateChatSendsAndTheFriendReadsIt() throws Exception {
        String[] her = user("13800000051", "小红");
        post(her, "小红的吐槽");
        user("13800000052", "小明");
        Activity chat = choose(spaceOf(launch(), "小红的吐槽"), 1);
        assertEquals(SiXinActivity.class, chat.getClass());
        ((EditText) chat.findViewById(R.id.edit_send)).setText("周末一起吃饭吗");
        chat.findViewById(R.id.send).performClick();
        idle();
        assertEquals("发送成功", toast());
        assertTrue(row(list(chat), "周末一起吃饭吗") >= 0);

        as(her);
        Activity menu = click(launch(), R.id.left_navigation_message);
        tab(menu, R.id.sixin);
        idle();
        Activity reply = tap(menu, list(menu), "小明");
        ((EditText) reply.findViewById(R.id.edit_send)).setText("好呀");
        reply.findViewById(R.id.send).performClick();
        idle();
        ListView said = list(reply);
        // The chat lists oldest first: my message at row 0 and her reply at row 1.
        assertEquals(0, row(said, "周末一起吃饭吗"));
        assertEquals(1, row(said, "好呀"));
    }

    @Test
    public void shakesReachTheReceiverWhoOpensTheSendersSpace() throws Exception {
        String[] her = user("13800000061", "小红");
        post(her, "小红的吐槽");
        user("13800000062", "小明");
        Activity menu = launch();
        // At launch her post lies within 500 m of the device, so the menu offers to shake her.
        AlertDialog nearby = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\"小红\"在您500米以内,振动TA吗?", shadowOf(nearby).getMessage().toString());
        nearby.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("发送成功", toast());
        choose(spaceOf(menu, "小红的吐槽"), 2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否振TA一下", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("发送成功", toast());
        // One shake from the launch prompt and one from her space make 2.
        assertEquals(2, SystemForTuCaoSecond.getInstance().getShakeData(her[0], her[1], "1").size());

        as(her);
        menu = launch();
        Intent start = shadowOf(menu).getNextStartedService();
        // The service the menu started is built and started by hand; cutOff runs in finally even
        // if the wait fails.
        TucaoService service = Robolectric.buildService(TucaoService.class, start).create().startCommand(0, 1).get();
        try {
            // The service polls for shakes 5 s after it starts.
            await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("振您"));
        } finally {
            cutOff(service);
        }
        AlertDialog received = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\"小明\"在您的匿名吐槽贴振您", shadowOf(received).getMessage().toString());
        received.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the received shake opens the sender's space.
        Activity space = follow(menu);
        assertEquals(HisSpaceActivity.class, space.getClass());
        assertTrue(texts(space).contains("小明"));
    }

    @Test
    public void statusPageLinksOpenThePost() throws Exception {
        String[] her = user("13800000071", "小红");
        post(her, "小红的状态");
        user("13800000072", "小明");
        Activity menu = launch();
        menu.startActivity(new Intent(menu, CommentItemActivity.class).putExtra("user", her[0]));
        Activity status = follow(menu);
        WebView web = (WebView) status.findViewById(R.id.web);
        // Fetches the page's URL directly to read its HTML.
        String page = NetOperation.httpGet(shadowOf(web).getLastLoadedUrl());
        assertTrue(page.contains("小红的状态"));
        String own = shadowOf(web).getLastLoadedUrl();
        // An outside link is not loaded in the WebView; the page starts an activity with that URL
        // as its data instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://outside.example/page");
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://outside.example/page", shadowOf(status).getNextStartedActivity().getDataString());
        // Without the JavascriptInterface annotation, page script could not reach showToast.
        assertTrue(JavaScriptinterface.class.getMethod("showToast", String.class).isAnnotationPresent(JavascriptInterface.class));
        ((JavaScriptinterface) shadowOf(web).getJavascriptInterface("android"))
                .showToast(page.replaceAll("(?s).*showToast\\('(\\d+)'\\).*", "$1"));
        Activity item = follow(status);
        assertEquals(TucaoItemActivity.class, item.getClass());
        assertTrue(texts(item).contains("小红的状态"));
    }

    // ---- the branches these jobs rest on

    @Test
    public void followStateFollowsTheServer() throws Exception {
        String[] her = user("13800000081", "小红");
        post(her, "小红的吐槽");
        String[] me = user("13800000082", "小明");
        // The space is opened before the follow is made on the server, so the screen's state is
        // stale.
        Activity space = spaceOf(launch(), "小红的吐槽");
        follows(me, her);
        choose(space, 0);
        // The server reports the follow already exists, and the screen takes the server's state:
        // menu, fan count and toast.
        assertEquals("已经关注", toast());
        assertEquals("移除关注", spaceMenu(space).getAdapter().getItem(0));
        assertEquals("1", ((TextView) space.findViewById(R.id.fan)).getText().toString());

        SystemForTuCaoSecond.getInstance().AttendFriends(me[0], me[1], her[0], "cancel");
        choose(space, 0);
        assertEquals("已经取消关注", toast());
        assertEquals("+关注", spaceMenu(space).getAdapter().getItem(0));
        assertEquals("0", ((TextView) space.findViewById(R.id.fan)).getText().toString());
    }

    @Test
    public void messagesAndShakesToOneselfAndEmptyMessagesAreRefused() throws Exception {
        String[] her = user("13800000091", "小红");
        post(her, "小红的吐槽");
        String[] me = user("13800000092", "小明");
        post(me, "我的吐槽");
        Activity menu = launch();
        Activity mine = spaceOf(menu, "我的吐槽");
        assertTrue(texts(mine).contains("我的空间"));
        // On my own space, entry 1 opens nothing, so follow() returns the same activity.
        assertEquals(mine, choose(mine, 1));
        assertEquals("不能给自己发私信哦", toast());
        choose(mine, 2);
        assertEquals("不能给自己发振动", toast());

        Activity chat = choose(spaceOf(menu, "小红的吐槽"), 1);
        chat.findViewById(R.id.send).performClick();
        idle();
        assertEquals("私信内容不能为空", toast());
        // The empty message was refused before anything reached the server.
        assertEquals(0, SystemForTuCaoThird.getInstance().getSiXinListDetail(me[0], me[1], her[0], "1", "20").size());
    }

    @Test
    public void emptyListsSayNothingIsThere() throws Exception {
        String[] me = user("13800000101", "小明");
        String mine = post(me, "我的吐槽");
        String[] her = user("13800000102", "小红");
        SystemForTuCao.getInstance().answerContent(her[0], her[1], mine, "海淀区", "", "说得好");
        as(me);
        Activity menu = click(launch(), R.id.left_navigation_space);
        View header = list(menu).getChildAt(0);
        header.findViewById(R.id.fan_root).performClick();
        Activity fans = follow(menu);
        assertEquals("您还没有粉丝", toast());
        header.findViewById(R.id.attention_root).performClick();
        Activity attends = follow(menu);
        assertEquals("您还没有关注其他人", toast());
        // Rows that come after an empty first load show on a pull-up.
        for (int i = 0; i < 11; i++) {
            String[] other = user(String.format("139000001%02d", i), "邻居" + i);
            follows(other, me);
            follows(me, other);
        }
        as(me);
        pull(fans, false);
        assertEquals(1, list(fans).getCount());
        pull(attends, false);
        assertEquals(1, list(attends).getCount());

        click(menu, R.id.left_navigation_message);
        // With no activity to show, the list view is hidden and a toast says so; the reminder tab
        // then shows her answer.
        assertEquals(View.GONE, menu.findViewById(R.id.pull_refresh_view).getVisibility());
        assertTrue(toast().startsWith("您还没有任何动作哦"));
        tab(menu, R.id.tixin);
        idle();
        visible(menu.findViewById(R.id.pull_refresh_view));
        assertTrue(row(list(menu), "说得好") > 0);

        // A first load that fails closes its dialog and says so.
        server.stop();
        header.findViewById(R.id.fan_root).performClick();
        follow(menu);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常", toast());
        header.findViewById(R.id.attention_root).performClick();
        follow(menu);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常", toast());
    }
}
