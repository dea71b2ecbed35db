/*
 * Holds the login answer as seven strings: code, message, user id and key, nickname, oid and user
 * level. Each has a setter, but only code, message, user id and key can be read back, so the other
 * three are carried without being exposed here.
 */
package alrerex.spit.com.cn.entity;

/** Answer of login. */
public class UserInfo {

    private String rspCode;
    private String rspMsg;
    private String userId;
    private String userKey;
    private String nickName;
    private String oid;
    private String userLevel;

    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }
    public void setRspMsg(String rspMsg) {
        this.rspMsg = rspMsg;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public void setOid(String oid) {
        this.oid = oid;
    }
    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }
    public String getRspCode() {
        return rspCode;
    }
    public String getRspMsg() {
        return rspMsg;
    }
    public String getUserId() {
        return userId;
    }
    public String getUserKey() {
        return userKey;
    }
}
