/*
 * Holds one comment as strings: its id, the commenter's id, nickname, head image and address, the
 * text and add time, plus userBroId and isValid. GainBroadCast carries a list of these as a
 * broadcast's comments. Values are stored as passed, with no parsing.
 */
package alrerex.spit.com.cn.entity;

/** One comment under a broadcast. */
public class AnswerInfo {

    private String id;
    private String nickname;
    private String userId;
    private String content;
    private String addTime;
    private String userBroId;
    /**
     * isValid is text, not a boolean; nothing here interprets it.
     */
    private String isValid;
    private String userHead;
    private String address;

    public void setId(String id) {
        this.id = id;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getAddTime() {
        return addTime;
    }
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
    public void setUserBroId(String userBroId) {
        this.userBroId = userBroId;
    }
    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }
    public String getUserHead() {
        return userHead;
    }
    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
}
