/*
 * Keeps a reply's request, error and error_code text with the id and screen_name, all filled by
 * setters. Only id is readable, and Util.shareWEIBO counts a post as sent when that id is neither
 * null nor empty.
 */
package alrerex.spit.com.cn.entity;

/** Sina Weibo user info or post answer. */
public class WeiboForSinaInfo {

    private String request;
    private String error;
    private String error_code;
    private String id;
    private String screen_name;

    public void setRequest(String request) {
        this.request = request;
    }
    public void setError(String error) {
        this.error = error;
    }
    public void setError_code(String error_code) {
        this.error_code = error_code;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }
    public String getId() {
        return id;
    }
}
