/*
 * Bundles one news item's text, source, location and author fields with the list of its comments
 * and the server's rspCode. Apart from the list, every field is a string. A parser fills the item
 * through the setters. The getters expose the comment list, picture, content, time, address,
 * author id and answer code. Nothing is checked or defaulted, so unset fields and the list stay
 * null.
 */
package alrerex.spit.com.cn.entity;

import java.util.List;

/** News detail with its comments. */
public class NewsItemInfo {

    /**
     * The setter stores the caller's list by reference, not a copy, so later changes to that list
     * show up here.
     */
    private List<NewsCommentInfo> newsCommentInfos;
    private String lng;
    private String pic;
    private String domestic;
    private String content;
    private String id;
    private String title;
    private String editor;
    private String time;
    private String address;
    private String userId;
    private String userSex;
    private String href;
    private String comefrom;
    private String lat;
    /**
     * The answer code sits on the item itself, so the answer's status and its content arrive in
     * one object.
     */
    private String rspCode;

    public List<NewsCommentInfo> getNewsCommentInfos() {
        return newsCommentInfos;
    }
    public void setNewsCommentInfos(List<NewsCommentInfo> newsCommentInfos) {
        this.newsCommentInfos = newsCommentInfos;
    }
    public void setLng(String lng) {
        this.lng = lng;
    }
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    public void setDomestic(String domestic) {
        this.domestic = domestic;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setEditor(String editor) {
        this.editor = editor;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }
    public void setHref(String href) {
        this.href = href;
    }
    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }
    public String getRspCode() {
        return rspCode;
    }
    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }
}
