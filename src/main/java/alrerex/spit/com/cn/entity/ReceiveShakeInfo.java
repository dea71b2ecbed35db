/*
 * Records one received shake message: each side's id, name and head, the words, an image, a
 * location, a send time, a relationship value, and validity and read flags. Parsing code fills it
 * through setters. Only the sender's name, the message id and the sender id can be read back
 * through getters. Every field is a string, and unset ones stay null.
 */
package alrerex.spit.com.cn.entity;

/** One received shake message. */
public class ReceiveShakeInfo {

    private String sendHead;
    private String sendName;
    private String location;
    private String sendTime;
    private String image;
    private String id;
    private String relationship;
    private String sendId;
    private String receiveId;
    private String words;
    private String receiveName;
    private String receiveHead;
    private String isValid;
    /**
     * readflag is a string like the other fields, so any read or unread test compares text, not a
     * boolean.
     */
    private String readflag;

    public void setSendHead(String sendHead) {
        this.sendHead = sendHead;
    }
    public String getSendName() {
        return sendName;
    }
    public void setSendName(String sendName) {
        this.sendName = sendName;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
    public String getSendId() {
        return sendId;
    }
    public void setSendId(String sendId) {
        this.sendId = sendId;
    }
    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }
    public void setWords(String words) {
        this.words = words;
    }
    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }
    public void setReceiveHead(String receiveHead) {
        this.receiveHead = receiveHead;
    }
    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }
    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }
}
