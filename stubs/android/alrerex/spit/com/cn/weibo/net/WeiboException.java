// Stand-in for the Sina Weibo SDK's WeiboException.
package alrerex.spit.com.cn.weibo.net;

/**
 * A failed Weibo request.
 */
public class WeiboException extends Exception {

    public WeiboException(Throwable cause) {
        super(cause);
    }
}
