/*
 * Holds one activity feed message: sender and message ids, a link id, send time, place, read flag,
 * the action text and type, poster name, title and image. All are strings stored as set, with no
 * parsing or checks.
 */
package alrerex.spit.com.cn.entity;

/** One activity feed message. */
public class DynamicInfo {

    /**
     * sendTime is a raw string; formatting or parsing it is left to callers.
     */
    private String sendTime;
    private String sendId;
    private String linkId;
    private String msgId;
    private String location;
    /**
     * readflag is text, not a boolean, so any read or unread test must compare strings.
     */
    private String readflag;
    private String actWords;
    /**
     * actType is likewise text, so code that picks a display by type has to compare it as a
     * string.
     */
    private String actType;
    private String postName;
    private String title;
    private String image;

    public String getSendTime() {
        return sendTime;
    }
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
    public String getSendId() {
        return sendId;
    }
    public void setSendId(String sendId) {
        this.sendId = sendId;
    }
    public String getLinkId() {
        return linkId;
    }
    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }
    public String getActWords() {
        return actWords;
    }
    public void setActWords(String actWords) {
        this.actWords = actWords;
    }
    public String getActType() {
        return actType;
    }
    public void setActType(String actType) {
        this.actType = actType;
    }
    public String getPostName() {
        return postName;
    }
    public void setPostName(String postName) {
        this.postName = postName;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
}
