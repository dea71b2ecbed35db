/*
 * Holds the short form of one broadcast: its id plus the author's id, nickname and head, and the
 * post text. Each field is a string with a getter and a setter. Nothing is checked, so unset
 * fields are null.
 */
package alrerex.spit.com.cn.entity;

/** Broadcast summary shown in the map bubble list. */
public class TemporaryToMapInfo {

    private String userContent;
    private String userHead;
    private String userId;
    /**
     * A blank nickname can be replaced by the user id with Util.NickNotIsNull.
     */
    private String userNick;
    private String broId;

    public String getUserContent() {
        return userContent;
    }
    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }
    public String getUserHead() {
        return userHead;
    }
    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserNick() {
        return userNick;
    }
    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
    public String getBroId() {
        return broId;
    }
    public void setBroId(String broId) {
        this.broId = broId;
    }
}
