// Stand-in for the Sina Weibo SDK's Token.
package alrerex.spit.com.cn.weibo.net;

/**
 * An access token; requests made with it carry it as the access_token parameter.
 */
public class Token {
    private final String token;

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
