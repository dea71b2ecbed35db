/*
 * Holds a registration answer as four strings: its code and message plus the user id and key. Each
 * has a getter and a setter, and any field never set reads as null.
 */
package alrerex.spit.com.cn.entity;

/** Answer of registration. */
public class RegisteInfo {

    private String rspCode;
    private String rspMsg;
    private String userId;
    private String userKey;

    public String getRspCode() {
        return rspCode;
    }
    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }
    public String getRspMsg() {
        return rspMsg;
    }
    public void setRspMsg(String rspMsg) {
        this.rspMsg = rspMsg;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserKey() {
        return userKey;
    }
    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
