/*
 * Plain holder for one announcement: id, text, picture reference and add time are kept as strings
 * exactly as given to the setters, with no checks or conversion.
 */
package alrerex.spit.com.cn.entity;

/** Announcement (yugao) item. */
public class AnnounceInfo {

    private String id;
    private String content;
    private String pics;
    private String add_time;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getPics() {
        return pics;
    }
    public void setPics(String pics) {
        this.pics = pics;
    }
    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
