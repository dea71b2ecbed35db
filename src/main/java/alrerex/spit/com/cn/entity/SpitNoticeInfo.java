/*
 * Carries one ranked broadcast as strings: its id, content, image, address and coordinates, the
 * author's id, nickname and head, the add time, and support, oppose, comment and forward counts.
 * Parsing code fills it through setters. Getters return the id, content, author fields, address,
 * time, image and the forward and comment counts. The support and oppose counts can be set but
 * have no getters.
 */
package alrerex.spit.com.cn.entity;

/** One broadcast in the ranking (tucaobang) list. */
public class SpitNoticeInfo {

    /**
     * Counts are kept as the server's text, and an unset count is null, so any arithmetic on them
     * needs a null check and a parse first.
     */
    private String supportCount;
    private String broId;
    private String image;
    private String lat;
    private String lng;
    private String commentCount;
    private String content;
    private String forwardCount;
    private String address;
    private String nickName;
    private String userId;
    private String userHead;
    private String opposeCount;
    /**
     * addTime stays a string; turning it into a relative text such as "5分钟前" takes
     * Util.parseDateTime followed by Util.getHowLongStr.
     */
    private String addTime;

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }
    public String getBroId() {
        return broId;
    }
    public void setBroId(String broId) {
        this.broId = broId;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }
    public void setLng(String lng) {
        this.lng = lng;
    }
    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setForwardCount(String forwardCount) {
        this.forwardCount = forwardCount;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
    public void setOpposeCount(String opposeCount) {
        this.opposeCount = opposeCount;
    }
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
    public String getUserHead() {
        return userHead;
    }
    public String getAddress() {
        return address;
    }
    public String getAddTime() {
        return addTime;
    }
    public String getImage() {
        return image;
    }
    public String getForwardCount() {
        return forwardCount;
    }
    public String getCommentCount() {
        return commentCount;
    }
}
