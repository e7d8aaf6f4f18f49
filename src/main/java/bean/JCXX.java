/*
 * Models a response whose content is an untyped Object array.
 */
package bean;

public class JCXX {

    public String message;
    public int status;
    public String total;
    public Object[] content;


}
