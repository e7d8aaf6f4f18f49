/*
 * Holds one seller's details as public string fields, including address, slogan, services,
 * activity, four extra phone fields and a weixin field.
 */
package bean;

/**
 * 车商信息接口
 */
public class SellerMessage {
    public String id;
    public String uid;
    public String star;
    public String title;
    public String addr;
    public String content;
    public String slogan;
    public String phone;
    public String ranges;
    public String calltimes;
    public String num;
    public String isCollect;
    public String photo;
    public String service;
    public String activity;
    public String tel1;
    public String tel2;
    public String tel3;
    public String tel4;
    public String weixin;

}
