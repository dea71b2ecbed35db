/*
 * Holds one followed user: id, name, sex, head image, address, relation and an act type, all as
 * strings stored exactly as set.
 */
package alrerex.spit.com.cn.entity;

/** One user in the attention (follow) list. */
public class AttendCollectsInfo {

    private String sex;
    /**
     * relation and actType are free text here; no values are checked or mapped to constants.
     */
    private String relation;
    private String image;
    private String addr;
    private String actType;
    private String id;
    private String name;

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
    public void setActType(String actType) {
        this.actType = actType;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
