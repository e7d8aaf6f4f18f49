package bean;

public class GXXX {

    public String message;
    public int status;
    public GXXX1 content;
    public class GXXX1 {

        /**
         * app_name     ：app名称
         * 	app_url       	：app连接网址
         * 	version	     ：app版本
         * 	description 	:描述
         */
        public String app_name;
        public String app_url;
        public String version;
        public String description;
    }


}
