package bean;

import java.util.List;

public class LBTXX {

    public String message;
    public int status;
    public String total;
    public List<LBTXX1> content;
    public class LBTXX1 {

        /**
         * id         ：id对应首页接口中的ID
         * 	imageurl	  ：旋转图片地址
         * 	linkurl     	：链接地址
         * 	name	            ：名称
         * 	alt	               ：旋转显示的文字
         */
        public String id;
        public String imageurl;
        public String linkurl;
        public String alt;
        public String name;
    }


}
