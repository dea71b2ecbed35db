/*
 * Holds one fan: id, name, sex, head image, address and relation, all as strings stored exactly as
 * set.
 */
package alrerex.spit.com.cn.entity;

/** One user in the fans list. */
public class FansCollectInfo {

    private String sex;
    /**
     * relation is free text here; no value is checked or mapped, and each field stays null until
     * set.
     */
    private String relation;
    private String image;
    private String addr;
    private String name;
    private String id;

    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public void setRelation(String relation) {
        this.relation = relation;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setAddr(String addr) {
        this.addr = addr;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
}
