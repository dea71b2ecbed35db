/*
 * Holds the detail of one broadcast together with its comments as AnswerInfo items. Besides the
 * response code and message, it carries the text, image, sound, time, author id, name and head, an
 * online flag, two coordinate pairs, address and distance, forward and relation flags, and four
 * counts. Every field but the comment list is a String stored as set.
 */
package alrerex.spit.com.cn.entity;

import java.util.List;

/** Broadcast detail with its comments. */
public class GainBroadCast {

    /**
     * The setter keeps the list reference it is given, so later changes to that list show through
     * getAnswerInfos; it stays null until set.
     */
    private List<AnswerInfo> answerInfos;
    /**
     * Response code and message are text, so a caller testing for success compares rspCode as a
     * string.
     */
    private String rspCode;
    private String rspMsg;
    private String id;
    private String isOnline;
    private String image;
    /**
     * lat/lng and gLat/gLng are two separate coordinate pairs, all strings, set independently with
     * no link between them.
     */
    private String lat;
    private String lng;
    private String addTime;
    private String gLat;
    private String gLng;
    private String content;
    private String address;
    private String distance;
    private String sound;
    /**
     * userId, userName and createUserId are distinct fields; this class does not require the ids
     * to match.
     */
    private String userId;
    private String userName;
    private String createUserId;
    private String userHead;
    /**
     * isforward is text rather than a boolean, like isOnline, so flag checks must compare strings.
     */
    private String isforward;
    private String relation;
    /**
     * The forward, comment, support and oppose counts are strings with getters and setters; any
     * arithmetic on them needs parsing first.
     */
    private String forwardCount;
    private String commentCount;
    private String supportCount;
    private String opposeCount;

    public List<AnswerInfo> getAnswerInfos() {
        return answerInfos;
    }
    public void setAnswerInfos(List<AnswerInfo> answerInfos) {
        this.answerInfos = answerInfos;
    }
    public String getRspCode() {
        return rspCode;
    }
    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }
    public void setRspMsg(String rspMsg) {
        this.rspMsg = rspMsg;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }
    public String getImage() {
        return image;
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
    public String getAddTime() {
        return addTime;
    }
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
    public void setgLat(String gLat) {
        this.gLat = gLat;
    }
    public void setgLng(String gLng) {
        this.gLng = gLng;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public void setSound(String sound) {
        this.sound = sound;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }
    public String getUserHead() {
        return userHead;
    }
    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
    public void setIsforward(String isforward) {
        this.isforward = isforward;
    }
    public void setRelation(String relation) {
        this.relation = relation;
    }
    public String getForwardCount() {
        return forwardCount;
    }
    public void setForwardCount(String forwardCount) {
        this.forwardCount = forwardCount;
    }
    public String getCommentCount() {
        return commentCount;
    }
    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
    public String getSupportCount() {
        return supportCount;
    }
    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }
    public String getOpposeCount() {
        return opposeCount;
    }
    public void setOpposeCount(String opposeCount) {
        this.opposeCount = opposeCount;
    }
}
