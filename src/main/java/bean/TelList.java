/*
 * Holds a phone-list reply as three strings with plain getters and setters. Content keeps a JSON
 * array of seller entries as text, not as typed objects.
 */
package bean;

public class TelList {

    /**
     * ErrorCode : 0
     * ErrorContent : 成功
     * Content : [{"id":"215","uid":"170","star":"1","tell":"","stype":"0","addr":"示例路2号","content":"示例","slogan":"示例口号","phone":"13000000001|13000000002|","ranges":"性住异寝","calltimes":"162","num":"1","photo":"/1WagIc/Uploads/1606/201606040234121465008852per.jpg","service":"哈哈想","activity":"昆灬"}]
     */

    private String ErrorCode;
    private String ErrorContent;
    /**
     * In the sample, phone holds numbers joined by "|" with a trailing separator.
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
