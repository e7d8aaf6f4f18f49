package bean;

import java.util.List;

public class SYXX {

    public String message;
    public int status;
    public String total;
    public List<SYXX1> content;
    public class SYXX1 {

        /**
         * id	      ：主键
         * 	module               ：App段对应接口字段
         * 	name	       ：app段按钮名称
         * 	description           ：描述
         * 	listorder	          ：排序（后台模块值是从1-10不能重复，  app那边按从1到10     例如：57,43,39等）
         * 	image	               ：app按钮图标
         * 	url	
         * 	ishide	           ：是否隐藏
         * 	newwindow                ：新窗口产看调用连接下同
         */
        public int id;
        public String module;
        public String name;
        public String description;
        public String listorder;
        public String image;
        public String url;
        public String ishide;
        public String newwindow;
    }


}
