package bean;

import android.graphics.Bitmap;

import java.util.List;

public class LBXX {

    public List<LBXX1> content;
    public String message;
    public int status;
    public String total;

    public class LBXX1 {
        /**
         * 	arrchildid 	：分类子集项
         * 	catid           ：分类ID
         * 	type	            ：分类父级
         * 	catname	       ：分类名称
         * 	child	        ：是否有子集，1有子集
         * 	image	       ：图片
         * 	description	：描述
         * 	url	              ：调用接口
         * 	listorder          ：排序
         * 	cardir	        ：app图片文字分类字段；返回的是数字下同；1.吸音宝 2生活大家来 3广告  6代加工
         */
        public String arrchildid;
        public String catid;
        public String showid;
        public String type;
        public String catname;
        public String child;
        public String image;
        public String description;
        public String url;
        public String listorder;
        public String cardir;
        public String reminder;
        public Bitmap imagestr;
    }
}
