/*
 * Holds one broadcast in a published or collected list: its id, text and add time, the author's
 * id, nick and picture, the place name with latitude and longitude, and the support, oppose,
 * forward and comment counts. Every field is a String set as passed, with no checks.
 */
package alrerex.spit.com.cn.entity;

/** One broadcast in a published or collected list. */
public class CollectListInfo {

    private String id;
    private String userPic;
    /**
     * Counts such as opposeNum are text, so a caller that adds or compares them must parse them
     * first.
     */
    private String opposeNum;
    /**
     * location is a separate text place from lat and lng; the two are not kept in step by this
     * class.
     */
    private String location;
    private String lng;
    private String supportNum;
    private String content;
    private String nick;
    private String userId;
    private String forwardNum;
    private String lat;
    private String commentNun;
    private String addTime;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getUserPic() {
        return userPic;
    }
    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }
    public void setOpposeNum(String opposeNum) {
        this.opposeNum = opposeNum;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setLng(String lng) {
        this.lng = lng;
    }
    public void setSupportNum(String supportNum) {
        this.supportNum = supportNum;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getNick() {
        return nick;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setForwardNum(String forwardNum) {
        this.forwardNum = forwardNum;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }
    public String getCommentNun() {
        return commentNun;
    }
    public void setCommentNun(String commentNun) {
        this.commentNun = commentNun;
    }
    public String getAddTime() {
        return addTime;
    }
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
