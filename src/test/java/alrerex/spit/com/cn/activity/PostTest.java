/*
 * Drives the post screens end to end under Robolectric: accounts, posts and comments are made
 * directly through the SystemForTuCao net singletons, then a signed-in main screen is opened and
 * its views are clicked and read. The helpers chain in a fixed order: page shows a main-screen tab
 * and returns its list, tap clicks a row and follows the activity it opens, and comment, arc and
 * shake act on that detail and leave a toast, dialog or server record to assert on. Each test
 * makes its server data before signing in, and post reads the new id back from the nearby query
 * rather than from the publish call.
 */
package alrerex.spit.com.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import alrerex.spit.com.cn.AppTest;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.net.SystemForTuCaoThird;
import alrerex.spit.com.cn.util.AccessNetManager;
import tucao.stub.AppStart;

/** Post detail, news detail, publishing and the picture viewer, run from the app's start. */
public class PostTest extends AppTest {

    /** Publishes words (and a picture URL) at the device's place as the current account; returns its id. */
    private String post(String words, String image) throws Exception {
        // The same coordinates go to the publish call and to the query, so the read-back searches
        // the place just posted to; note that publishContent takes lng before lat, while
        // getAroundData takes lat before lng.
        String lng = String.valueOf(AppStart.LNG), lat = String.valueOf(AppStart.LAT);
        SystemForTuCao.getInstance().publishContent(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),
                "海淀", image, words, lng, lat, null);
        // The id comes from the first item of page 1 of the nearby query, so this only holds while
        // the newest post comes first there.
        return SystemForTuCao.getInstance().getAroundData("", "", "1", lat, lng, "1", "1").get(0).getBroId();
    }

    /** A picture file, as the camera leaves it. */
    private static File picture(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // 320x220 are the sizes that shows() and the detail's icon check expect back, so changing
        // them breaks those asserts.
        Bitmap.createBitmap(320, 220, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Closed before returning, so the whole JPEG is on disk before it is uploaded or picked
        // up.
        out.close();
        return file;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    /** Shows a page of the main screen and returns its list. */
    private ListView page(Activity menu, int nav) {
        // The list is looked up inside R.id.app_content after idle(), so the list found is the one
        // on the page just shown, not another list in the menu's layout.
        menu.findViewById(nav).performClick();
        idle();
        return (ListView) menu.findViewById(R.id.app_content).findViewById(R.id.list);
    }

    /** Taps the row at position of a list and follows what opens. */
    private Activity tap(Activity activity, ListView list, int position) throws Exception {
        // A row built with a null convertView stands in for the clicked view; position also serves
        // as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return follow(activity);
    }

    private void comment(Activity item, String words) {
        ((EditText) item.findViewById(R.id.edit_send)).setText(words);
        item.findViewById(R.id.send).performClick();
        idle();
    }

    /** Taps an item of the detail's arc menu and returns the prompt it shows. */
    private String arc(Activity item, int id) {
        item.findViewById(id).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String texts(View view) {
        return AppStart.texts(view);
    }

    private static String text(Activity item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets a pull on a list run: the screen answers it a second later, once its load is back. */
    private void pulled() {
        // Moves the main looper's clock on by one second so the delayed answer runs; the idle()
        // after it runs whatever that answer posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
    }

    /** Sends the shake the latest dialog offers. */
    private void shake() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The viewer shows the published 320x220 picture, and the server serves the URL it was given. */
    private void shows(Activity pic) throws Exception {
        assertEquals(TucaoPicActivity.class, pic.getClass());
        ImageView image = (ImageView) pic.findViewById(R.id.imageview);
        // The picture arrives after the viewer opens, so the test waits for a drawable before
        // reading its bitmap.
        await(() -> image.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(220, shown.getHeight());
        // The "image" extra is the URL the viewer was opened with; a 200 from it shows the server
        // serves the uploaded file.
        URL url = new URL(pic.getIntent().getStringExtra("image"));
        assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
    }

    private static int shakes(String userId) throws Exception {
        // Counts the shakes recorded for userId on page "1".
        return SystemForTuCaoSecond.getInstance().getShakeData(userId, "", "1").size();
    }

    @Test
    public void postDetailCommentsVotesAndSpaces() throws Exception {
        String[] author = account("13900000001");
        // The author's head picture is uploaded and set before the commenter signs in, so the
        // detail's icon check can compare against the 320-pixel width.
        File head = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "h.jpg"));
        SystemForTuCaoSecond.getInstance().SetUserInfo(author[0], author[1], "", "",
                SystemForTuCaoSecond.getInstance().uploadPic(author[0], author[1], "h.jpg", head, "1"));
        post("楼下装修太吵了", "");
        Activity menu = signedIn("13900000002");
        TucaoItemActivity item = (TucaoItemActivity) tap(menu, page(menu, R.id.left_navigation_tucao), 1);
        assertTrue(texts(item).contains("楼下装修太吵了"));
        assertEquals(320, ((BitmapDrawable) ((ImageView) item.findViewById(R.id.icon)).getDrawable()).getBitmap().getWidth());
        comment(item, "同感");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(list(item)).contains("同感"));
        // One comment makes the count "1"; the vote counts below likewise go from 0 to 1.
        assertEquals("1", text(item, R.id.comment));
        assertEquals("顶成功", arc(item, item.DING));
        assertEquals("1", text(item, R.id.support));
        assertEquals("踩成功", arc(item, item.CAI));
        assertEquals("1", text(item, R.id.oppose_to_text));
        assertEquals("收藏成功", arc(item, item.COLLECT));
        assertEquals("投诉成功", arc(item, item.COMPLAINT));
        // Tapping the post's icon opens the author's space, carrying the author id as "user".
        assertEquals(author[0], click(item, R.id.icon).getIntent().getStringExtra("user"));
        // Row 1 of the comment list is the comment just sent, so its space is the signed-in
        // account's.
        Activity his = tap(item, list(item), 1);
        assertEquals(HisSpaceActivity.class, his.getClass());
        assertEquals(TucaoApplication.getUserId_2(), his.getIntent().getStringExtra("user"));
    }

    @Test
    public void postCommentsRefreshAndMore() throws Exception {
        String[] author = account("13900000003");
        String broId = post("小区停车位不够", "");
        // 21 comments, made before the detail opens so its first load sees them all.
        for (int i = 1; i <= 21; i++) {
            SystemForTuCao.getInstance().answerContent(author[0], author[1], broId, "海淀", null, "第" + i + "条");
        }
        Activity menu = signedIn("13900000004");
        TucaoItemActivity item = (TucaoItemActivity) tap(menu, page(menu, R.id.left_navigation_tucao), 1);
        assertEquals(21, list(item).getCount());
        // The refresh callbacks are called directly with a null view instead of a pull gesture;
        // pulled() then lets the delayed answer arrive.
        item.onFooterRefresh(null);
        pulled();
        assertEquals(22, list(item).getCount());
        SystemForTuCao.getInstance().answerContent(author[0], author[1], broId, "海淀", null, "新的一条");
        item.onHeaderRefresh(null);
        pulled();
        // The count goes 21, 22, 21, 23: a header refresh returns the list to the size of a first
        // load even with one more comment, and the next footer load reaches 23, one above the
        // earlier 22, because 22 comments now exist.
        assertEquals(21, list(item).getCount());
        assertTrue(texts(list(item)).contains("新的一条"));
        item.onFooterRefresh(null);
        pulled();
        assertEquals(23, list(item).getCount());
    }

    @Test
    public void newsDetailCommentAndCollect() throws Exception {
        Activity menu = signedIn("13900000005");
        // Row 1 of the list the main screen shows first opens a news detail, in the same activity
        // as posts.
        Activity news = tap(menu, list(menu), 1);
        assertEquals(TucaoItemActivity.class, news.getClass());
        assertTrue(texts(news).contains("新闻详情"));
        assertTrue(texts(news).contains("中关村大街北段"));
        comment(news, "好消息");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(list(news)).contains("好消息"));
        assertEquals("收藏成功", arc(news, ((TucaoItemActivity) news).COLLECT));
        // A second collect of the same item is refused with a different prompt.
        assertEquals("您已经收藏过了", arc(news, ((TucaoItemActivity) news).COLLECT));
    }

    @Test
    public void publishFromTheRanking() throws Exception {
        Activity menu = signedIn("13900000006");
        page(menu, R.id.left_navigation_tucaoBang);
        Activity publish = click(menu, R.id.right_1);
        assertEquals(TucaoPublishAcitiviy.class, publish.getClass());
        ((EditText) publish.findViewById(R.id.edit)).setText("新开的面包店不错");
        // The photo button shows a dialog; the file is written before its positive button and the
        // result below, so it exists when the publish screen handles the camera's answer.
        publish.findViewById(R.id.pht).performClick();
        picture(new File(Environment.getExternalStorageDirectory(), "tucao.jpg"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Hands RESULT_OK back for the intent the screen started, as if the camera had returned.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.publish_right).performClick();
        idle();
        assertEquals("吐槽成功", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        ListView nearby = page(menu, R.id.left_navigation_tucao);
        assertTrue(texts(nearby).contains("新开的面包店不错"));
        // The first getView starts the picture's load and idle() lets it finish; only the view
        // built after that is checked for a visible picture.
        nearby.getAdapter().getView(1, null, nearby);
        idle();
        visible(nearby.getAdapter().getView(1, null, nearby).findViewById(R.id.pic_root));
        // The same post also reaches the ranking page.
        assertTrue(texts(page(menu, R.id.left_navigation_tucaoBang)).contains("新开的面包店不错"));
    }

    @Test
    public void pictureViewerFromTheListAndTheDetail() throws Exception {
        String[] author = account("13900000007");
        File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg"));
        post("晚霞很好看", SystemForTuCaoSecond.getInstance().uploadPic(author[0], author[1], "p.jpg", file, "2"));
        Activity menu = signedIn("13900000008");
        ListView nearby = page(menu, R.id.left_navigation_tucao);
        nearby.getAdapter().getView(1, null, nearby);
        idle();
        nearby.getAdapter().getView(1, null, nearby).findViewById(R.id.pic_root).performClick();
        Activity pic = follow(menu);
        shows(pic);
        // Tapping the shown picture closes the viewer.
        pic.findViewById(R.id.imageview).performClick();
        assertTrue(pic.isFinishing());
        // The detail's picture opens the same viewer, which must show the same image.
        shows(click(tap(menu, nearby, 1), R.id.pic));
    }

    /** Publishes words anonymously through the ranking's publish button. */
    private void publishAnonymously(Activity menu, String words) throws Exception {
        page(menu, R.id.left_navigation_tucaoBang);
        Activity publish = click(menu, R.id.right_1);
        // Anonymity is switched on before the text is typed and the post is sent.
        publish.findViewById(R.id.name_check).performClick();
        ((EditText) publish.findViewById(R.id.edit)).setText(words);
        publish.findViewById(R.id.publish_right).performClick();
        idle();
    }

    @Test
    public void anonymousMarkerHiddenInListsAndDetail() throws Exception {
        publishAnonymously(signedIn("13900000011"), "匿名说一句");
        // Read while the posting account is still the current one, so it is that account's id.
        String author = TucaoApplication.getUserId_2();
        account("13900000012");
        Activity menu = launch();
        String nearby = texts(page(menu, R.id.left_navigation_tucao));
        // The mask name is "面具_" plus the id shifted left by two, e.g. id 5 gives "面具_20".
        assertTrue(nearby.contains("匿名说一句") && nearby.contains("面具_" + (Integer.parseInt(author) << 2)));
        String ranking = texts(page(menu, R.id.left_navigation_tucaoBang));
        assertTrue(ranking.contains("匿名说一句"));
        Activity item = tap(menu, page(menu, R.id.left_navigation_tucao), 1);
        // The switch makes the following comment anonymous, so it shows the commenter's own mask
        // name.
        item.findViewById(R.id.anonymity_switch).performClick();
        comment(item, "我也匿名");
        String detail = texts(item);
        assertTrue(detail.contains("匿名说一句") && detail.contains("我也匿名"));
        assertTrue(detail.contains("面具_" + (Integer.parseInt(TucaoApplication.getUserId_2()) << 2)));
        assertEquals("面具_" + (Integer.parseInt(author) << 2), text(item, R.id.top_nick));
        // An anonymous post's detail hides its address.
        assertEquals(View.GONE, item.findViewById(R.id.address).getVisibility());
        for (String shown : new String[] { nearby, ranking, detail }) {
            // The ANONYMOUS marker the text is stored with must never show in any of the three
            // screens.
            assertFalse(shown.contains(TucaoApplication.ANONYMOUS));
        }
        // Tapping the anonymous post's icon still offers a shake, and it reaches the real author.
        item.findViewById(R.id.icon).performClick();
        shake();
        assertEquals(1, shakes(author));
    }

    /** The mend of TucaoItemActivity.onItemClick: an anonymous comment shakes its own author. */
    @Test
    public void anonymousCommentShakesItsAuthor() throws Exception {
        String[] author = account("13900000013");
        String broId = post("谁家的狗一直叫", "");
        String[] commenter = account("13900000014");
        // Prefixing ANONYMOUS to the text through the net call makes the comment anonymous without
        // the switch.
        SystemForTuCao.getInstance().answerContent(commenter[0], commenter[1], broId, "海淀", null,
                TucaoApplication.ANONYMOUS + "是我家的");
        Activity menu = signedIn("13900000015");
        Activity item = tap(menu, page(menu, R.id.left_navigation_tucao), 1);
        tap(item, list(item), 1);
        shake();
        assertEquals(1, shakes(commenter[0]));
        // The shake from a comment row goes to the commenter, never to the post's author.
        assertEquals(0, shakes(author[0]));
        TucaoItemActivity news = (TucaoItemActivity) tap(menu, page(menu, R.id.left_navigation_news), 1);
        SystemForTuCaoThird.getInstance().commentNews(news.getIntent().getStringExtra("broId"), commenter[0],
                commenter[1], TucaoApplication.ANONYMOUS + "我也去");
        // The news comment is made after the detail loaded, so a header refresh is needed before
        // its row exists.
        news.onHeaderRefresh(null);
        pulled();
        tap(news, list(news), 1);
        shake();
        assertEquals(2, shakes(commenter[0]));
    }

    /** A new account whose head picture the server holds. */
    private String[] withHead(String name) throws Exception {
        String[] user = account(name);
        File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg"));
        SystemForTuCaoSecond.getInstance().SetUserInfo(user[0], user[1], "有头像", "1",
                SystemForTuCaoSecond.getInstance().uploadPic(user[0], user[1], name + ".jpg", file, "2"));
        return user;
    }

    /**
     * A row whose head and picture are still loading, recycled for an anonymous post or comment,
     * shows neither when they arrive, and the anonymous comment shows its time.
     */
    @Test
    public void recycledRowsShowTheAnonymousPostAndComment() throws Exception {
        // Posts with a head and a picture, whose loads a recycled row will start.
        String[] poster = withHead("13900000019");
        post("带图的吐槽", SystemForTuCaoSecond.getInstance().uploadPic(poster[0], poster[1], "p.jpg",
                picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg")), "2"));
        String[] commenter = withHead("13900000020");
        String[] author = account("13900000021");
        String broId = post("楼道灯坏了", "");
        SystemForTuCao.getInstance().answerContent(commenter[0], commenter[1], broId, "海淀", null, "有头像的评论");
        // Eight more posts and comments lengthen both lists, so the last row and row 1 are
        // different items.
        for (int i = 1; i <= 8; i++) {
            post("第" + i + "条", "");
            SystemForTuCao.getInstance().answerContent(author[0], author[1], broId, "海淀", null, "第" + i + "条");
        }
        // Posted last, so it is the row the recycled view is rebound to.
        post(TucaoApplication.ANONYMOUS + "匿名的吐槽", "");
        SystemForTuCao.getInstance().answerContent(author[0], author[1], broId, "海淀", null, TucaoApplication.ANONYMOUS + "匿名的评论");
        Activity menu = signedIn("13900000022");
        ListView nearby = page(menu, R.id.left_navigation_tucao);
        View row = nearby.getChildAt(1);
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        // Binding the last row into the recycled view starts its head and picture loads; rebinding
        // the same view at once to position 1 must leave them unshown when idle() lets them
        // finish.
        nearby.getAdapter().getView(nearby.getCount() - 1, row, nearby);
        nearby.getAdapter().getView(1, row, nearby);
        Object shown = icon.getDrawable();
        idle();
        assertEquals(shown, icon.getDrawable());
        assertEquals(View.GONE, row.findViewById(R.id.pic_root).getVisibility());

        // Row 10 is expected to be the post the comments were made on; the next assert checks this
        // by finding the anonymous comment at row 1.
        ListView comments = list(tap(menu, nearby, 10));
        assertTrue(texts(comments.getChildAt(1)).contains("匿名的评论"));
        row = comments.getChildAt(1);
        icon = (ImageView) row.findViewById(R.id.icon);
        comments.getAdapter().getView(comments.getCount() - 1, row, comments);
        comments.getAdapter().getView(1, row, comments);
        shown = icon.getDrawable();
        idle();
        assertEquals(shown, icon.getDrawable());
        // A freshly built row for the anonymous comment must still show its time.
        assertFalse(text(comments.getAdapter().getView(1, null, comments), R.id.time).isEmpty());
    }

    @Test
    public void emptyCommentRefusedLongTextCutSecondSupportRefused() throws Exception {
        account("13900000016");
        post("电梯又坏了", "");
        Activity menu = signedIn("13900000017");
        TucaoItemActivity item = (TucaoItemActivity) tap(menu, page(menu, R.id.left_navigation_tucao), 1);
        comment(item, "");
        // The empty comment is refused and the count stays "0".
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(item, R.id.comment));
        // 250 copies of one character; both input boxes keep only the first 200.
        String words = new String(new char[250]).replace('\0', '字');
        ((EditText) item.findViewById(R.id.edit_send)).setText(words);
        assertEquals(200, ((EditText) item.findViewById(R.id.edit_send)).length());
        assertEquals("顶成功", arc(item, item.DING));
        // A second support from the same account fails and the count stays "1".
        assertEquals("顶失败", arc(item, item.DING));
        assertEquals("1", text(item, R.id.support));
        page(menu, R.id.left_navigation_tucaoBang);
        Activity publish = click(menu, R.id.right_1);
        publish.findViewById(R.id.publish_right).performClick();
        idle();
        assertEquals("吐槽内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty publish is refused and the publish screen stays open.
        assertFalse(publish.isFinishing());
        ((EditText) publish.findViewById(R.id.edit)).setText(words);
        assertEquals(200, ((EditText) publish.findViewById(R.id.edit)).length());
    }

    @Test
    public void guestGetsTheLoginPrompt() throws Exception {
        account("13900000018");
        post("周末有集市", "");
        // Clears the stored login, so the entry button below opens the main screen as a guest.
        new AccessNetManager(RuntimeEnvironment.getApplication()).DeleteUserInfo();
        Activity menu = click(launch(), R.id.enter);
        page(menu, R.id.left_navigation_tucaoBang);
        // For a guest the publish button opens no new screen: the menu itself is what follows, and
        // it shows a login prompt instead.
        assertEquals(menu, click(menu, R.id.right_1));
        assertEquals("未登录不能吐槽，去登录么", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Activity item = tap(menu, page(menu, R.id.left_navigation_tucao), 1);
        // Sending a comment as a guest shows the login prompt for comments.
        item.findViewById(R.id.send).performClick();
        assertEquals("未登录不能发表评论，去登录么", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
