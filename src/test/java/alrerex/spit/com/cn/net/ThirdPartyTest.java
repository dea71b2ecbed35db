package alrerex.spit.com.cn.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import alrerex.spit.com.cn.AppTest;
import alrerex.spit.com.cn.entity.CommentsWeiboForSina;
import alrerex.spit.com.cn.entity.UserInfo;
import alrerex.spit.com.cn.weibo.net.AsyncWeiboRunner;
import alrerex.spit.com.cn.weibo.net.DialogError;
import alrerex.spit.com.cn.weibo.net.Weibo;
import alrerex.spit.com.cn.weibo.net.WeiboDialogListener;
import alrerex.spit.com.cn.weibo.net.WeiboException;
import alrerex.spit.com.cn.weibo.net.WeiboParameters;

/** Third-party account calls through the net layer: Sina, Tencent and the third-party registration. */
public class ThirdPartyTest extends AppTest {

    @Test
    public void thirdPartyAnswersFollowEarlierCalls() throws Exception {
        SystemForTuCaoSecond second = SystemForTuCaoSecond.getInstance();
        Weibo weibo = Weibo.getInstance();
        final String[] token = new String[1];
        weibo.authorize(Robolectric.buildActivity(Activity.class).get(), new WeiboDialogListener() {
            public void onComplete(Bundle values) {
                token[0] = values.getString("access_token");
            }

            public void onError(DialogError e) {
            }

            public void onCancel() {
            }

            public void onWeiboException(WeiboException e) {
            }
        });
        // The Sina user is the one the token names, in both net classes.
        String uid = SystemForTuCao.getInstance().getSinaUid(token[0]);
        CommentsWeiboForSina sina = second.getSinaUserInfo(token[0]);
        assertEquals(uid, sina.getId());
        assertEquals(uid, SystemForTuCao.getInstance().getSinaUserInfo(token[0]).getId());
        assertEquals("21332", second.getSinaUid(""));

        // The same Sina uid signs in to the same account, with the Sina name; another uid does not.
        UserInfo first = second.getUserInfoByThirdParty("sina", "1", sina.getName(), sina.getScreen_name(),
                sina.getSex(), sina.getHead_img(), sina.getId());
        UserInfo again = second.getUserInfoByThirdParty("sina", "1", "", "", "", "", sina.getId());
        assertEquals(first.getUserId(), again.getUserId());
        assertNotEquals(first.getUserId(), second.getUserInfoByThirdParty("sina", "1", "x", "x", "1", "", uid + "9").getUserId());
        assertEquals(sina.getScreen_name(), second.getMySpaceInfo(first.getUserId(), first.getUserKey(), false).getNickName());

        // Posts: a Sina post gets a new id each time; the runner posts as the token's user.
        String post = SystemForTuCao.getInstance().sendInfoToSina("街坊好", token[0]).getId();
        assertNotEquals(post, SystemForTuCao.getInstance().sendInfoToSina("街坊好", token[0]).getId());
        final String[] answer = new String[1];
        WeiboParameters params = new WeiboParameters();
        params.add("status", "楼下开了面馆");
        // It is called from the UI thread, and sends on its own thread (issue 21, find 19).
        new Handler(Looper.getMainLooper()).post(() -> new AsyncWeiboRunner(weibo).request(RuntimeEnvironment.getApplication(),
                "https://api.weibo.com/2/statuses/update.json", params, "POST", new AsyncWeiboRunner.RequestListener() {
                    public void onComplete(String response) {
                        answer[0] = response;
                    }

                    public void onIOException(IOException e) {
                    }

                    public void onError(WeiboException e) {
                    }
                }));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; answer[0] == null && i < 100; i++) {
            Thread.sleep(20);
        }
        JSONObject status = new JSONObject(answer[0]);
        assertEquals(uid, status.getString("uid"));
        assertEquals("楼下开了面馆", status.getString("text"));

        // Tencent: the user info carries every key the client reads; a post with content is
        // taken, one without is refused.
        assertNotNull(second.getUserInfor("open1", "tok", "key", "2.a"));
        assertEquals("ok", second.SendWeiBoForTencent("你好", "127.0.0.1", "tok", "key", "open1", "2.a"));
        assertNotEquals("ok", second.SendWeiBoForTencent("", "127.0.0.1", "tok", "key", "open1", "2.a"));
    }
}
