package bean;

/**
 * 获取验证码的实体类
 */
public class MessageRespBean {
    /**
     * ErrorCode : 0
     * ErrorContent : 成功
     * Content :
     */
    public String ErrorCode;
    public String ErrorContent;
    public String Content;

}
