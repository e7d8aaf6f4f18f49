/*
 * Holds a logged-in user's record as public fields: an int id and strings for name, password,
 * contact and time details.
 */
package bean;

/**
 * 登录信息
 */
public class LoginMessage {
    public int id;
    public String uname;
    public String pwd;
    public String photo;
    public String phone;
    public String city;
    public String position;
    public String logintime;
    public String record;
    public String qxcname;
    public String stype;
    public String statu;
    public String pubtime;
    public String collectedNews;
    public String pretime;
    public String addr;

}
