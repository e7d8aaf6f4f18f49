/*
 * Holds a store-detail reply as three public strings; Content keeps the store's JSON object as
 * text for callers to parse.
 */
package bean;

/**
 * 店铺详情解析
 */

public class StoreDetailBean {

    /**
     * ErrorCode : 0
     * ErrorContent : 成功
     * Content : {"uname":"示例商家","id":"12","uid":"11","star":"0","tell":"","stype":"2","addr":"示例路1号","content":"","slogan":"","phone":"13000000000","ranges":"进出盟","calltimes":"0","num":"2","photo":"/1WagIc/Uploads/1604/2016042511073914615456754sep.jpg","service":"","activity":"","qq":"","weixin":"","tel1":"","tel2":"","tel3":"","tel4":""}
     */
    public String ErrorCode;
    public String ErrorContent;
    public String Content;


}
