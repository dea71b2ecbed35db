/*
 * Carries one news comment's text, author and posting details as strings. A parser fills them
 * through the setters, and display code reads them back through the getters. No field is checked
 * or converted, so any field never set reads as null.
 */
package alrerex.spit.com.cn.entity;

/** One comment under a news item. */
public class NewsCommentInfo {

    private String content;
    private String id;
    /**
     * The posting time stays a raw string; converting or formatting it is left to whoever reads
     * it.
     */
    private String time;
    private String nick;
    private String address;
    private String userId;
    private String pic;

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getNick() {
        return nick;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
}
