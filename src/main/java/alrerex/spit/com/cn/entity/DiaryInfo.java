/*
 * Holds one diary entry of a user space: link id, text, send time and type, all as strings.
 */
package alrerex.spit.com.cn.entity;

import java.io.Serializable;

/** One diary entry of a user space. */
public class DiaryInfo implements Serializable {

    private String linkId;
    private String diaryWords;
    private String sendTime;
    private String diaryType;

    public String getLinkId() {
        return linkId;
    }
    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }
    public String getDiaryWords() {
        return diaryWords;
    }
    public void setDiaryWords(String diaryWords) {
        this.diaryWords = diaryWords;
    }
    public String getSendTime() {
        return sendTime;
    }
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
    public String getDiaryType() {
        return diaryType;
    }
    public void setDiaryType(String diaryType) {
        this.diaryType = diaryType;
    }
}
