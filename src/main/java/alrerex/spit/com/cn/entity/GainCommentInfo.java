/*
 * Holds the fields of a single broadcast comment as plain strings, each filled through its own
 * setter by the code that parses the answer; there is no constructor or check, so any field never
 * set stays null.
 */
package alrerex.spit.com.cn.entity;

/** One comment of a broadcast. */
public class GainCommentInfo {

    private String id;
    private String nikeName;
    private String userId;
    private String content;
    /**
     * The time is kept as the server's text, not parsed into a date.
     */
    private String addTime;
    private String userBroId;
    private String isVlid;

    public void setId(String id) {
        this.id = id;
    }
    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
    public void setUserBroId(String userBroId) {
        this.userBroId = userBroId;
    }
    public void setIsVlid(String isVlid) {
        this.isVlid = isVlid;
    }
}
