/*
 * Holds a seller-list reply as three strings with plain getters and setters. Content is not a
 * typed list: it keeps the whole JSON array as text, so callers must parse it themselves.
 */
package bean;

public class SellerMessages {

    /**
     * ErrorCode : 0
     * ErrorContent : 成功
     * Content : [{"id":"2","uid":"11","star":"2","title":"车商P","addr":"示例路1号","content":"车商P","slogan":"","phone":"13000000000|11111|2222|33|","ranges":"进出盟","calltimes":"6666","num":"1","photo":"/1WagIc/Uploads//1604/201604251018401461550280sep.jpg","style":"","recommend":"1","service":"冲刺高速跳水保养","activity":"跳水活动","vip":"1"}]
     */

    private String ErrorCode;
    private String ErrorContent;
    /**
     * In the sample, phone packs several numbers joined by "|" and ends with a trailing separator,
     * so splitting it can yield an empty last part.
     */
    private String Content;

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getErrorContent() {
        return ErrorContent;
    }

    public void setErrorContent(String ErrorContent) {
        this.ErrorContent = ErrorContent;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

}
