/*
 * Holds a reply with ErrorCode, ErrorContent and Content strings, each read and written through a
 * plain getter and setter.
 */
package bean;

public class HuanXinBean {
    private String ErrorCode;
    private String ErrorContent;

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorContent() {
        return ErrorContent;
    }

    public void setErrorContent(String errorContent) {
        ErrorContent = errorContent;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * Declared after its accessors; field order has no effect on them.
     */
    private String Content;
}
