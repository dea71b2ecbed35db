/*
 * Checks the map screens for posts and news under Robolectric. Each test publishes posts through
 * the network client at points north or south of the stub location, then opens the map from the
 * main screen's right-hand button. The markers are read back from the first ItemizedOverlay on the
 * MapView. The overlay is filled after an asynchronous load, so each test waits until overlay
 * returns non-null before reading snippets. The helpers tap and choose act on that overlay and on
 * the range popup, and they idle the main looper afterwards so the queued UI work has run before
 * any assertion.
 */
package alrerex.spit.com.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import alrerex.spit.com.cn.AppTest;
import alrerex.spit.com.cn.entity.RegisteInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import tucao.stub.AppStart;

/** Map mode for posts and for news: markers, range choice, shake, arc menu and marker tap. */
public class MapTest extends AppTest {

    @Test
    public void mapModeShowsNearbyNewsAndPosts() throws Exception {
        String[] ids = account("13800000031");
        // Offsets are in degrees of latitude. One degree is about 111 km, so 0.2 puts the second
        // post about 22 km away, outside the 3 km nearby range.
        post(ids, "楼下新开了面馆", 0);
        post(ids, "昌平的事", 0.2);
        Activity menu = launch();
        // The main screen opens on the news page, so the first right-hand click opens the news
        // map.
        Activity news = click(menu, R.id.right_1);
        await(() -> overlay(news) != null);
        assertTrue(markers(news).contains("中关村大街周末开放步行街"));
        // This news marker is expected from the server's data. None of the test's posts has it.
        assertFalse(markers(news).contains("天津"));
        visible(news.findViewById(R.id.map_guide));
        news.findViewById(R.id.back_btn).performClick();

        // After switching to the posts page, the same right-hand button opens the posts map
        // instead.
        menu.findViewById(R.id.left_navigation_tucao).performClick();
        Activity posts = click(menu, R.id.right_1);
        await(() -> overlay(posts) != null);
        assertTrue(markers(posts).contains("楼下新开了面馆"));
        // At the default nearby range the post 0.2 degrees north is left out.
        assertFalse(markers(posts).contains("昌平的事"));
        assertTrue(texts(posts).contains("周边3公里"));
        assertEquals(View.GONE, posts.findViewById(R.id.map_guide).getVisibility());
        posts.findViewById(PUBLISH).performClick();
        assertEquals(TucaoPublishAcitiviy.class, follow(posts).getClass());

        // A first load that fails closes its dialog, and a range can still be chosen.
        server.stop();
        Activity failed = click(menu, R.id.right_1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        choose(failed, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rangeShakeAndRefreshReload() throws Exception {
        String[] ids = account("13800000032");
        // At 0.01 degrees (about 1.1 km) this post is inside the 3 km range. It is published
        // before the 20 posts that follow, so it falls to the second page.
        post(ids, "老帖子", 0.01);
        for (int i = 0; i < 20; i++) {
            post(ids, "附近" + i, 0);
        }
        post(ids, "昌平的事", 0.2);
        // About 8.75 × 111 ≈ 970 km south, so only the nationwide range should include it.
        post(ids, "远方的事", -8.75);
        Activity menu = launch();
        menu.findViewById(R.id.left_navigation_tucao).performClick();
        SensorManager sensors = (SensorManager) menu.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity map = click(menu, R.id.right_1);
        await(() -> overlay(map) != null);
        // The newest 20 nearby posts all sit at offset 0, so they collapse into one marker.
        assertEquals(1, overlay(map).size());

        // A shake loads the next page: the oldest post nearby; refresh goes back to the first page.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 20, 0, 9.8f }).build());
        await(() -> markers(map).startsWith("老帖子"));
        // Posts that share a point share one snippet, joined by '*'. The first part is the newest
        // post on that page.
        assertEquals("老帖子", markers(map).split("\\*")[0]);
        map.findViewById(REFRESH).performClick();
        await(() -> markers(map).startsWith("附近"));
        assertTrue(markers(map).startsWith("附近"));

        // Position 1 is the city range ("市"). It reaches the post about 22 km north.
        choose(map, 1);
        await(() -> markers(map).contains("昌平的事"));
        assertTrue(texts(map).startsWith("市"));
        assertTrue(markers(map).contains("昌平的事"));
        assertFalse(markers(map).contains("远方的事"));
        choose(map, 2);
        await(() -> markers(map).contains("远方的事"));
        assertTrue(texts(map).startsWith("全国"));
        assertTrue(markers(map).contains("远方的事"));
        // The nationwide first page holds 远方的事, 昌平的事 and 附近19 down to 附近2. That is 20 posts at
        // three distinct points, so there are three markers.
        assertEquals(3, overlay(map).size());
        // The locate button returns the range to nearby 3 km.
        map.findViewById(LOCATE).performClick();
        assertTrue(texts(map).startsWith("周边3公里"));
    }

    @Test
    public void theEventsOfOneShakeTurnOnePage() throws Exception {
        String[] ids = account("13800000034");
        for (int i = 0; i < 100; i++) {
            // i / 20 groups the posts in blocks of 20. Posts 0–19 are labelled 第5页 and 80–99 are
            // labelled 第1页, so newest-first paging shows 第1页 on page one and 第3页 on page three.
            post(ids, "第" + (5 - i / 20) + "页", 0);
        }
        Activity menu = launch();
        menu.findViewById(R.id.left_navigation_tucao).performClick();
        SensorManager sensors = (SensorManager) menu.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity map = click(menu, R.id.right_1);
        await(() -> overlay(map) != null);
        // Three events in one burst must count as one shake, turning only to the second page.
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 20, 0, 9.8f }).build());
        }
        idle();
        // More than a second later, one further event turns to the third page. Only 第3页 at the top
        // proves the burst counted once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 20, 0, 9.8f }).build());
        await(() -> markers(map).startsWith("第3页"));
        assertTrue(markers(map).startsWith("第3页"));
    }

    @Test
    public void markerTapListsThePostsThereForAGuest() throws Exception {
        // The poster is registered directly through the client. A 40×30 PNG is uploaded as its
        // head picture, together with the nickname 小王.
        RegisteInfo info = SystemForTuCaoSecond.getInstance().getRegisteInfo("13800000033", "secret1", "imei-33", "android", "0", "0000000");
        String[] poster = { info.getUserId(), info.getUserKey() };
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "h.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        SystemForTuCaoSecond.getInstance().SetUserInfo(poster[0], poster[1], "小王", "1",
                SystemForTuCaoSecond.getInstance().uploadPic(poster[0], poster[1], "h.png", png, "2"));
        post(poster, "实名的话", 0);
        // The ANONYMOUS prefix publishes the post anonymously. It is newer, so it is listed first
        // in the marker's popup.
        post(poster, TucaoApplication.ANONYMOUS + "匿名的话", 0);
        launch();
        Activity login = launch();
        // The enter button goes on without signing in, which makes the rest of this test run as a
        // guest.
        login.findViewById(R.id.enter).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity menu = follow(login);
        menu.findViewById(R.id.left_navigation_tucao).performClick();
        Activity map = click(menu, R.id.right_1);
        await(() -> overlay(map) != null);
        ListView rows = tap(map, 0);
        // Both posts sit at the same point, so one marker lists two rows.
        assertEquals(2, rows.getChildCount());
        View anonymous = rows.getChildAt(0);
        View named = rows.getChildAt(1);
        ImageView head = (ImageView) named.findViewById(R.id.head_img);
        // The named row shows the uploaded head picture: its width is 40.
        assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
        assertEquals("匿名的话", text(anonymous, R.id.user_content));
        // The anonymous nick is built from the poster's id shifted left by two. For example, id 7
        // gives 面具_28.
        assertEquals("面具_" + (Integer.parseInt(poster[0]) << 2), text(anonymous, R.id.user_nick));
        anonymous.findViewById(R.id.head_img).performClick();
        // Tapping an anonymous head asks about a shake instead of opening a profile.
        assertEquals("TA已被保护，是否振动TA一下", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        named.findViewById(R.id.head_img).performClick();
        // Tapping a named head opens an activity whose "user" extra is the poster's id.
        assertEquals(poster[0], follow(map).getIntent().getStringExtra("user"));
        named.findViewById(R.id.user_content).performClick();
        Activity detail = follow(map);
        await(() -> texts(detail).contains("实名的话"));
        assertTrue(texts(detail).contains("实名的话"));

        map.findViewById(PUBLISH).performClick();
        assertEquals("未登录不能吐槽，去登录么", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        map.findViewById(R.id.back_btn).performClick();
        menu.findViewById(R.id.left_navigation_news).performClick();
        Activity news = click(menu, R.id.right_1);
        await(() -> overlay(news) != null);
        // News markers are found by their text, since their order comes from the server.
        rows = tap(news, index(news, "步行街"));
        assertEquals("中关村大街周末开放步行街", text(rows.getChildAt(0), R.id.user_nick));
        rows.getChildAt(0).findViewById(R.id.user_content).performClick();
        Activity article = follow(news);
        await(() -> texts(article).contains("北京市海淀区中关村大街"));
        assertTrue(texts(article).contains("北京市海淀区中关村大街"));
    }

    /**
     * These are plain numbers passed to findViewById for the map's locate, publish and refresh
     * buttons, not R.id entries.
     */
    private static final int LOCATE = 100001;
    private static final int PUBLISH = 100002;
    private static final int REFRESH = 100003;

    /**
     * Longitude stays at the stub's value. north is added to the stub latitude in degrees. Area
     * "海淀" is used and no image is attached.
     */
    private static void post(String[] ids, String words, double north) throws Exception {
        SystemForTuCao.getInstance().publishContent(ids[0], ids[1], "海淀", "", words,
                String.valueOf(AppStart.LNG), String.valueOf(AppStart.LAT + north), "");
    }

    /**
     * Returns the first ItemizedOverlay among the map's overlays, or null while none has been
     * added. The tests' await calls poll for that null.
     */
    private static ItemizedOverlay<?> overlay(Activity map) {
        for (Overlay overlay : ((MapView) map.findViewById(R.id.bmapView)).getOverlays()) {
            if (overlay instanceof ItemizedOverlay) {
                return (ItemizedOverlay<?>) overlay;
            }
        }
        return null;
    }

    /** The snippets of the map's markers, one a line. */
    private static String markers(Activity map) {
        StringBuilder sb = new StringBuilder();
        // overlay(map) is looked up again for each item. If there is no overlay, the loop ends at
        // once and the result is the empty string.
        for (int i = 0; overlay(map) != null && i < overlay(map).size(); i++) {
            sb.append(overlay(map).getItem(i).getSnippet()).append('\n');
        }
        return sb.toString();
    }

    private static int index(Activity map, String text) {
        int i = 0;
        // Precondition: some marker's snippet contains text. There is no bound on i otherwise.
        while (!overlay(map).getItem(i).getSnippet().contains(text)) {
            i++;
        }
        return i;
    }

    /** Taps a marker (the SDK calls the protected onTap) and returns the rows of its popup. */
    private ListView tap(Activity map, int index) throws Exception {
        // onTap is protected, so it is reached through reflection on the ItemizedOverlay class.
        Method onTap = ItemizedOverlay.class.getDeclaredMethod("onTap", int.class);
        onTap.setAccessible(true);
        onTap.invoke(overlay(map), index);
        idle();
        MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        // The popup is taken to be the last child added to the MapView after the tap.
        View popup = mapView.getChildAt(mapView.getChildCount() - 1);
        visible(popup);
        return (ListView) popup.findViewById(R.id.map_content);
    }

    private void choose(Activity map, int position) {
        // The top bar opens a popup window. Its list holds the ranges by position: 0 is nearby, 1
        // is city, 2 is nationwide.
        map.findViewById(R.id.top).performClick();
        PopupWindow popup = shadowOf(map.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.titel_list)).performItemClick(null, position, position);
        idle();
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
