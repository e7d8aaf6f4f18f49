/*
 * Models a response carrying only message, status and total.
 */
package bean;

public class ZDXX {

    public String message;
    public int status;
    public String total;

}
