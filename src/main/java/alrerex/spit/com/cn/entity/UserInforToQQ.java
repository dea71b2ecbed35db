/*
 * Holds a user answer as nine strings: name, nick, location, introduction, head and sex, plus the
 * reply's msg, seqid and errcode. Every field has a setter and none has a getter, so parsing code
 * puts values in but this class gives no way to read them back.
 */
package alrerex.spit.com.cn.entity;

/** Tencent Weibo user info answer. */
public class UserInforToQQ {

    private String name;
    private String nick;
    private String location;
    private String introduction;
    private String head;
    private String sex;
    private String msg;
    private String seqid;
    private String errcode;

    public void setName(String name) {
        this.name = name;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    public void setHead(String head) {
        this.head = head;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }
    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }
}
