/*
 * Holds one user's profile page as a set of String fields with plain getters and setters, plus the
 * list of that user's diary entries and the viewer's relation to the user. Every value is stored
 * as text, including counts and coordinates, so callers parse numbers themselves and get null for
 * any field never set. Nothing inside checks fields or links them to each other. The class is
 * Serializable, so an instance can be written out with Java serialization as long as the stored
 * list and its DiaryInfo elements serialize too.
 */
package alrerex.spit.com.cn.entity;

import java.io.Serializable;
import java.util.List;

public class MySpaceInfo implements Serializable {

	/**
	 * These four codes are the values the relation field is meant to take. Because relation is a
	 * String, test it with RELATION_ATTENTION.equals(info.getRelation()) rather than ==, which
	 * compares references and can fail for equal text read from a response.
	 */
	public static final String RELATION_STRANGER="0";
	public static final String RELATION_ATTENTION="1";
	public static final String RELATION_ATTENTIONED ="2";
	public static final String RELATION_ATTENTION_BOTH="3";
	/**
	 * Response status fields travel with the profile data. No method here reads them, so callers
	 * decide whether the rest is usable.
	 */
	private String rspCode;
	private String rspMsg;
	/**
	 * Counts are kept as strings, so convert them with Integer.parseInt before doing arithmetic;
	 * it throws NumberFormatException on null or non-numeric text.
	 */
	private String attnCount;
	private String fansCount;
	private String nickName;
	private String userName;
	private String userHead;
	private String level;
	private String score;
	private String medalCount;
	private String couponCount;
	private String orderCount;
	private String groupCount;
	/**注册时输入的个人简介*/
	private String introduce;
	private String cityName;
	private String provinceName;
	/**
	 * The two coordinate pairs, lng/lat and gLng/gLat, are stored separately, and setting one pair
	 * never updates the other.
	 */
	private String lng;
	private String lat;
	private String gLng;
	private String gLat;
	/**最新的一条日志的位置*/
	private String lastLocation;
	/*新增发表日志数*/
    private String diaryCount;
    /*发表日志总数*/
    private String diaryNum;
    /*日志总页数*/
    private String diaryPages;
    /*最后动态时间*/
    private String lastTime;
    /*日志信息*/
    private List<DiaryInfo> diaryInfos;
    /** 0：未关注1：已关注2：被关注3：互相关注*/
    private String relation;
    /* 用户图像链接 */
    private String url;
    /*收藏总数*/
    private String collectCount;
    /** 0：保密 1：男  2：女*/
    private String sex;

	/**
	 * Returns the same list reference that was given to setDiaryInfos, not a copy, so changes made
	 * through either side are visible to both; it is null until set.
	 */
	public List<DiaryInfo> getDiaryInfos() {
		return diaryInfos;
	}
	public void setDiaryInfos(List<DiaryInfo> diaryInfos) {
		this.diaryInfos = diaryInfos;
	}
	public String getgLng() {
		return gLng;
	}
	public void setgLng(String gLng) {
		this.gLng = gLng;
	}
	public String getDiaryNum() {
		return diaryNum;
	}
	public void setDiaryNum(String diaryNum) {
		this.diaryNum = diaryNum;
	}
	public String getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getDiaryPages() {
		return diaryPages;
	}
	public void setDiaryPages(String diaryPages) {
		this.diaryPages = diaryPages;
	}
	public String getRspMsg() {
		return rspMsg;
	}
	public void setRspMsg(String rspMsg) {
		this.rspMsg = rspMsg;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}
	public String getMedalCount() {
		return medalCount;
	}
	public void setMedalCount(String medalCount) {
		this.medalCount = medalCount;
	}
	public String getGroupCount() {
		return groupCount;
	}
	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getAttnCount() {
		return attnCount;
	}
	public void setAttnCount(String attnCount) {
		this.attnCount = attnCount;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserHead() {
		return userHead;
	}
	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}
	public String getFansCount() {
		return fansCount;
	}
	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getgLat() {
		return gLat;
	}
	public void setgLat(String gLat) {
		this.gLat = gLat;
	}
	public String getRspCode() {
		return rspCode;
	}
	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getRelation() {
		return relation;
	}
	/**
	 * No check is made that the value is one of the RELATION_ constants; any string, including
	 * null, is stored.
	 */
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getCouponCount() {
		return couponCount;
	}
	public void setCouponCount(String couponCount) {
		this.couponCount = couponCount;
	}
	public String getLastLocation() {
		return lastLocation;
	}
	public void setLastLocation(String lastLocation) {
		this.lastLocation = lastLocation;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDiaryCount() {
		return diaryCount;
	}
	public void setDiaryCount(String diaryCount) {
		this.diaryCount = diaryCount;
	}

}
