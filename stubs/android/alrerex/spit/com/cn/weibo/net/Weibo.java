// Stand-in for the Sina Weibo SDK's Weibo (sign-in and API requests).
package alrerex.spit.com.cn.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.net.NetOperation;

/**
 * Sign-in and requests to the Weibo API. There is no browser sign-in here: authorize() signs in the
 * device's one user with a token kept on the device. Requests go out through NetOperation.
 */
public class Weibo {
    private static Weibo instance;
    private final SecureRandom random = new SecureRandom();
    private Token accessToken;

    public static synchronized Weibo getInstance() {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    /** The app's key and secret; the stand-in sign-in does not check them. */
    public void setupConsumerConfig(String appKey, String appSecret) {
    }

    /** Where the browser sign-in would return to; unused without one. */
    public void setRedirectUrl(String redirectUrl) {
    }

    public Token getAccessToken() {
        return accessToken;
    }

    /**
     * Signs in the device's one Sina user at once and gives the listener access_token and
     * expires_in (seconds). The token is made on the first sign-in and kept on the device.
     */
    public void authorize(Activity activity, WeiboDialogListener listener) {
        SharedPreferences device = activity.getSharedPreferences("weibo_stand_in", Context.MODE_PRIVATE);
        if (!device.contains("access_token")) {
            device.edit().putString("access_token", new BigInteger(128, random).toString(16)).commit();
        }
        accessToken = new Token(device.getString("access_token", null));
        Bundle values = new Bundle();
        values.putString("access_token", accessToken.getToken());
        values.putString("expires_in", "86400");
        listener.onComplete(values);
    }

    /** Sends the request ("GET" or "POST") with the token's access_token and returns the body. */
    public String request(Context context, String url, WeiboParameters params, String httpMethod,
                          Token token) throws WeiboException {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            pairs.addAll(params.pairs);
        }
        if (token != null) {
            pairs.add(new BasicNameValuePair("access_token", token.getToken()));
        }
        try {
            if ("GET".equals(httpMethod)) {
                return NetOperation.httpGet(url, pairs);
            }
            return NetOperation.httpPost(url, pairs);
        } catch (Exception e) {
            throw new WeiboException(e);
        }
    }
}
