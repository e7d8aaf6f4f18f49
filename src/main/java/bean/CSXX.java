/*
 * Models a city-list response: message, status and total wrap content, a list of CSXX1 entries
 * that each carry id, parentid, name, description and domain as strings.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

public class CSXX {

    public String message;
    public int status;
    public String total;
    /**
     * Starts as an empty list rather than null.
     */
    public List<CSXX1> content = new ArrayList<CSXX1>();
    public static class CSXX1 {

        /**
         * id	         ：城市ID
         * 	parentid	  ：父级ID
         * 	name     	：城市名称
         * 	description    返回多个值，以|分割
         * 	domain    北方中文子域名
         */
        public String id;
        public String parentid;
        public String name;
        public String description;
        public String domain;
    }
}
