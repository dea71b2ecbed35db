/*
 * Stores one reminder item as String fields with plain getters and setters: who sent it and when,
 * its type and text, links to related records, read and validity flags, and a location with two
 * coordinate pairs. There is no logic here. Each setter stores its argument unchanged, and any
 * field never set stays null.
 */
package alrerex.spit.com.cn.entity;

import java.io.Serializable;

/**
 * 提醒信息
 */
public class RemindInfo implements Serializable {
	private String image;
	/**
	 * Three identifiers are kept separately, id, msgId and linkId, and nothing here ties them
	 * together or checks that they differ.
	 */
	private String id;
	private String sendId;
	private String sendTime;
	/**
	 * remindType is stored as given, and no check limits it to known values.
	 */
	private String remindType;
	private String postName;
	private String relationship;
	private String remindWords;
	private String linkId;
	/**给我看的摘要信息，包括文本和内容*/
	private String remindImage;
	/**
	 * readflag and isValid are text. isValid must be parsed to a number before it can be tested
	 * against zero, and parsing null or non-numeric text throws NumberFormatException.
	 */
	private String readflag;
	private String msgId;
	private String gLng;
	private String gLat;
	/**是否有效，大于0有效*/
	private String isValid;
	/**
	 * location, lng/lat and gLng/gLat are independent, and setting one never changes the others.
	 */
	private String location;
	private String lng;
	private String lat;
	
	
	
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getgLng() {
		return gLng;
	}
	public void setgLng(String gLng) {
		this.gLng = gLng;
	}
	public String getgLat() {
		return gLat;
	}
	public void setgLat(String gLat) {
		this.gLat = gLat;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getRemindWords() {
		return remindWords;
	}
	public void setRemindWords(String remindWords) {
		this.remindWords = remindWords;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getSendId() {
		return sendId;
	}
	public void setSendId(String sendId) {
		this.sendId = sendId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRelationship() {
		return relationship;
	}
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	public String getLinkId() {
		return linkId;
	}
	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getRemindImage() {
		return remindImage;
	}
	public void setRemindImage(String remindImage) {
		this.remindImage = remindImage;
	}
	public String getIsValid() {
		return isValid;
	}
	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getRemindType() {
		return remindType;
	}
	public void setRemindType(String remindType) {
		this.remindType = remindType;
	}
	public String getReadflag() {
		return readflag;
	}
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	
}
