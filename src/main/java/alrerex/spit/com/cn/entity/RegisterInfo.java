/*
 * Holds the device registration answer as five strings: code, message, user id, user key and
 * hasReg. All five have setters, but hasReg has no getter, so only the first four can be read back
 * through this class.
 */
package alrerex.spit.com.cn.entity;

/** Answer of device registration. */
public class RegisterInfo {

    private String rspCode;
    private String rspMsg;
    private String userId;
    private String userKey;
    private String hasReg;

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
    public void setHasReg(String hasReg) {
        this.hasReg = hasReg;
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
