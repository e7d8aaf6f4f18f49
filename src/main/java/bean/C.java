/*
 * Collects the web service endpoint addresses. Each public constant joins the shared base uri with
 * a method name, so changing uri retargets every endpoint at once.
 */
package bean;

public class C {
    /**
     * The trailing slash is needed because each constant appends a bare method name, as in uri +
     * "login"; it is package-private, so only bean classes see it.
     */
    final static String uri = "http://203.0.113.10:81/jlapi.asmx/";


    //登录接口
    public final static String LOGIN_DATA =uri+"login";

    //注册接口
    public final static String REGISTER_URL=uri+"regist";

    //城市列表
    public final static String CITY_LIST_URL=uri+"getCity";
    //获取省份接口
    public final static String PROVINCE_LIST_URI=uri+"getProvince";

    //添加电话号码选项
    public final static String ADDCALLS_URL=uri+"addCalls";

    //查询用户号码列表
    public final static String CALLSLIST_URL=uri+"getCallsByidForAndroid";

    //删除绑定用户
    public final static String FREECALL_URL=uri+"freeCall";

    //获取呼信的id
    public final static String TELNUM_URL=uri+"gettopseller";

    //查询此用户是否是呼信的用户
    public final static String  HUANXIN_DATA=uri+"getSellerBaseById";

    //查询所有用户信息
    public final static  String GETUSERLIST_URL =uri+"getAllUsers";

    //免费版的接口
    public final static String FREE_CALL=uri+"freeCall";
//Banner接口
    public final static String       HOME_BANNER=uri+"banner";
//车商铺装饰接口
    public final static String       BUS_ZHUANGSHI=uri+"getdecorition";

}
