/*
 * Holds an image reply as three strings, ErrorCode, ErrorContent and Content, with plain getters
 * and setters. Content carries the image payload as text, as the sample in the doc comment shows.
 */
package bean;

public class ImgData {

    /**
     * ErrorCode : 0
     * ErrorContent : 成功
     * Content : iVBORw0KGgoAAAANSUhEUgAAAMgAAAB4CAYAAAB1ovlvAAAgAElEQVR4X
     */

    private String ErrorCode;
    private String ErrorContent;
    /**
     * Stored as received; no conversion to bytes or a bitmap happens here.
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
