package alrerex.spit.com.cn.entity;

/** Plain answer of a request: code and message, plus the new broadcast id or uploaded picture. */
public class PublishInfo {

    private String rspCode;
    private String rspMsg;
    private String bId;
    private String pic;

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
    public void setbId(String bId) {
        this.bId = bId;
    }
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
}
