/*
 * Holds one broadcast for nearby display: author id, nickname and head image, the broadcast id,
 * text, time, image, address, counts, relation and grid index, with latitude and longitude for
 * placing it on a map. Every field is a String stored as passed.
 */
package alrerex.spit.com.cn.entity;

/** Broadcast (tucao) shown in the nearby list and on the map. */
public class AroundInfo {

    private String userId;
    private String nickName;
    private String userHead;
    private String relation;
    private String broId;
    private String content;
    /**
     * Counts are kept as text exactly as received; nothing here parses them, so empty or null
     * values pass through.
     */
    private String commentCount;
    private String forwardCount;
    private String addTime;
    private String gridIndex;
    /**
     * Coordinates are strings too, so any map code must parse them and cope with null or malformed
     * text itself.
     */
    private String lat;
    private String lng;
    private String address;
    /**
     * image is stored as passed, so null and an empty string stay distinct; callers that test for
     * a picture must check both.
     */
    private String image;

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getUserHead() {
        return userHead;
    }
    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
    public void setRelation(String relation) {
        this.relation = relation;
    }
    public String getBroId() {
        return broId;
    }
    public void setBroId(String broId) {
        this.broId = broId;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
    public void setForwardCount(String forwardCount) {
        this.forwardCount = forwardCount;
    }
    public String getAddTime() {
        return addTime;
    }
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
    public void setGridIndex(String gridIndex) {
        this.gridIndex = gridIndex;
    }
    public String getLat() {
        return lat;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }
    public String getLng() {
        return lng;
    }
    public void setLng(String lng) {
        this.lng = lng;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
}
