/*
 * Models a response whose single content object carries a category's catid, title and content
 * text.
 */
package bean;

public class GDXX {

    public String message;
    public int status;
    public String total;
    public GDXX1 content;
    public class GDXX1 {

        /**
         * 	catid            ：终极分类ID
         * 	title	    ：终极分类名
         * 	content  	        ：详细说明
         */
        public String catid;
        public String content;
        public String title;
    }


}
