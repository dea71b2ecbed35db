/*
 * Runs a Weibo request on a new background thread and reports the outcome through a
 * RequestListener. request sends the wrapped Weibo's own access token, then calls onComplete with
 * the response string or onError with the WeiboException.
 */
package alrerex.spit.com.cn.weibo.net;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {
    private Weibo mWeibo;

    public AsyncWeiboRunner(Weibo weibo) {
        mWeibo = weibo;
    }

    public void request(final Context context, final String url, final WeiboParameters params,
                        final String httpMethod, final RequestListener listener) {

        // Listener callbacks run on this worker thread, not the caller's.
        new Thread() {
            public void run() {
                try {
                    String resp = mWeibo.request(context, url, params, httpMethod,
                            mWeibo.getAccessToken());
                    listener.onComplete(resp);
                } catch (WeiboException e) {
                    listener.onError(e);
                }
            }

        }.start();
    }

    public static interface RequestListener {

        public void onComplete(String response);

        public void onIOException(IOException e);

        public void onError(WeiboException e);
    }


}
