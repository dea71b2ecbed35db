/*
 * Holds a Sina Weibo user info answer: request, error and error_code for a failed call, and id,
 * screen_name, name, sex and head_img for the user. Fields are strings stored as set; nothing here
 * checks whether an error came back.
 */
package alrerex.spit.com.cn.entity;

/** Sina Weibo user info answer. */
public class CommentsWeiboForSina {

    private String request;
    private String error;
    private String error_code;
    /**
     * Each user field is null until its setter runs, since nothing here gives defaults.
     */
    private String id;
    private String screen_name;
    private String name;
    private String sex;
    private String head_img;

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
    public void setName(String name) {
        this.name = name;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
    public String getId() {
        return id;
    }
    public String getScreen_name() {
        return screen_name;
    }
    public String getName() {
        return name;
    }
    public String getSex() {
        return sex;
    }
    public String getHead_img() {
        return head_img;
    }
}
