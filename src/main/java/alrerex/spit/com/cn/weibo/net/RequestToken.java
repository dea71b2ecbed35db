/*
 * A Token built from a response string passed unchanged to Token.
 */
package alrerex.spit.com.cn.weibo.net;

public class RequestToken extends Token {
    public RequestToken(String response) {
        super(response);
    }
}
