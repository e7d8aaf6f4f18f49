package bean;

import android.graphics.Bitmap;

import java.util.List;

public class DWXX {

    public String message;
    public int status;
    public String total;
    public List<DWXX1> content;
    public class DWXX1 {
        /**
         * id      	  ：定位ID
         * 	catid	             ：分类ID
         * 	catname            ：分类名称
         * 	title	             ：标题
         * 	thumb	             ：缩略图
         * 	url	               ：地址
         * 	addtime            ：添加时间
         * 	updatetime         ：更新时间
         * 	content            ：内容
         * 	username           ：用户名
         * 	userid             ：用户唯一标识
         * 	qq                 ：微信账号
         * 	tq                 ：电话号码
         * 	area_cn            ：省份名称
         * 	areaid             ：省份唯一标识
         * 	price_content      ：小于z字段返回多个值，以|分割
         * 	keywords           ：关键字
         * 	listorder          ：排序
         */
        public String id;
        public String catid;
        public String catname;
        public String title;
        public String thumb;
        public String url;
        public String addtime;
        public String updatetime;
        public String content;
        public String username;
        public String userid;
        public String tq;
        public String area_cn;
        public String areaid;
        public String price_content;
        public String qq;
        public String keywords;
        public String listorder;
        public Bitmap imagestr;
    }



}
