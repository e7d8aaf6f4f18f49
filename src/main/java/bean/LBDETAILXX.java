package bean;

public class LBDETAILXX {

    public String message;
    public int status;
    public String total;
    public LBDETAILXX1 content;
    public class LBDETAILXX1 {

        /**
         * id	     	：表id
         * 	catid          ：二三级分类ID
         * 	title	            ：标题
         * 	thumb	         ：缩略图
         * 	url	                ：地址
         * 	addtime	          ：添加时间
         * 	updatetime	   ：更新时间
         * 	content	     ：详细内容
         * 	username	   ：用户名
         * 	userid	      ：用户id
         * 	qq_link	           ：q地址
         * 	tq_link	         ：微信地址
         * 	tel	                  ：电话号码
         * 	reminder	    ：注意事项
         * 	price_content	     ：默认传1；
         * 	keywords	        ：关键字
         * 	listorder	    ：排序
         */
        public String id;
        public String catid;
        public String title;
        public String thumb;
        public String url;
        public String addtime;
        public String updatetime;
        public String content;
        public String username;
        public String userid;
        public String qq_link;
        public String tq_link;
        public String tel;
        public String reminder;
        public String price_content;
        public String keywords;
        public String listorder;
    }


}
