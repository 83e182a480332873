/*
 * Holds the app-wide constants: service addresses for hospital data and user accounts, keys for
 * stored and passed values, request codes, ids and a few shared settings. Other classes read them
 * statically. CustomApplication uses ISLOGIN, LOGININFO and OVERTIME as preference keys.
 * DataBaseTool takes HOSPITAL_NAME and DB_VERSION for its database, and HttpTool takes ENCODE as
 * its default charset and ERROR as its failure marker. DEPARTMENT, NEWS and COOKIE are not final,
 * so any code can reassign them at runtime and every later reader sees the new value.
 */
package com.zalveno.sdfy.common.model;

public class Constant {
	
	public static final String TOKEN = "token" ;//token在SharedPreferences中的标记
	
	public static String DEPARTMENT = "http://hosdata.records-service.example/hostest/newapi/department.jsp" ;//科室
	
	public static final String EXPERT = "http://hosdata.records-service.example/hostest/newapi/expert.jsp" ;//专家
	
	public static String NEWS = "http://hosdata.records-service.example/hostest/newapi/news.jsp" ;//院区资讯
	
	public static final String SYMPTOM = "http://hosdata.records-service.example/hostest/newapi/findill.jsp" ;//在线自诊
	
	public static final String HOSPITAL_URL = "http://www.hospital-site.example";
	
	/**
	 * Also the SQLite database name in DataBaseTool, so changing it makes the app open a new,
	 * empty database instead of the existing one.
	 */
	public static final String HOSPITAL_NAME = "示范诊所";
	
	public static final String EXPERTDETAIL = "http://api.records-service.example/v2/expert/detail" ;//专家详情
	
	public static final String FORM = "http://hosdata.records-service.example/hostest/api/365api/chart.jsp" ;//检验报告
	
	public static final String HEALTH = "http://hosdata.records-service.example/hostest/api/365api/record.jsp" ;//健康档案
	
	/**
	 * NEWS_ID, EXPERT_ID and COMMUNICATION_ID take the distinct values 1, 2 and 3, and
	 * DEPARTMENT_ID below adds 0.
	 */
	public static final int NEWS_ID = 1 ;
	
	public static final int EXPERT_ID = 2;
	
	public static final int COMMUNICATION_ID = 3;
	
	public static final String RESULT = "http://tools.vendor-tools.example/pu/imgtools.php?sid=&file=";
	
	/**
	 * Shares the value 2 with EXPERT_ID, but among request codes it differs from LOGIN_REQUESTCODE
	 * (1).
	 */
	public static final int QUESTION_REQUESTCODE = 2;
	
	public static final String CUMMUNICATION = "http://hosdata.records-service.example/hostest/api/365api/quest.jsp" ;//问答路径
	
	//用户与预约动作类
	public static final int LOGIN_REQUESTCODE = 1;
	
	/**
	 * HttpTool.getResult returns this exact string when a request fails or answers with any status
	 * but 200. Callers compare with equals, so a response body identical to it would read as a
	 * failure.
	 */
	public static final String ERROR = "com.zalveno.sdfy.common.util.Constant.error" ;//请求失败标记
	
	public static final String BUNDLE = "com.zalveno.sdfy.bundle" ;//用于数据传输
	
	public static final String SERIALIZABLE = "com.zalveno.sdfy.serializable" ;//用于序列化对象传输
	
	public static final String USERNAME = "com.zalveno.sdfy.common.model.constant.username";//用于存放用户名
	
	public static final String PASSWORD = "com.zalveno.sdfy.common.model.constant.password";//用于存放密码
	
	public static final String AVATAR = "https://api.records-service.example/v2/user/avatar";//上传头像路径
	
	public static final String UPIMAGE = "http://tools.vendor-tools.example/pu/examples/upload.php";//上传图片路径
	
	public static final String LOGIN = "https://api.records-service.example/v2/user/login" ;//登录
	
	public static final String AUTHORIZE = "https://api.records-service.example/hospital/1000/user/authorize.jsp" ;//是否登录
	
	public static final String LOGINOUT = "https://api.records-service.example/v2/token/revoke" ;//注销 退出 
	
	public static final String EXPERTDOCTOR = "http://api.records-service.example/v2/res/expertDetail" ;//预约  选择  专家 
	
	public static final String MMDOCTOR = "http://api.records-service.example/hospital/1000/res/recom.jsp" ;//预约  选择  智能 
	
	public static final String RESERVATIONCHOOSE = "http://api.records-service.example/v2/res/expert" ;//预约 选择
	
	public static final String REGISTER = "https://api.records-service.example/v2/res/register" ;//确认预约
	
	public static final String RESERVATION = "https://api.records-service.example/v2/res/list" ;//预约记录
	
	public static final String INSPECT = "http://hosdata.records-service.example/hostest/api/hosapi/1000/report.jsp" ;//检验报告
	
	public static final String MYRESERVATION = "https://api.records-service.example/v2/res/my" ;//我的预约
	
	public static final String CANCELRESERVATION = "https://api.records-service.example/v2/res/cancle" ;//取消预约
	
	public static final String LIST = "https://api.records-service.example/v2/res/schedule" ;//号源
	
	/**
	 * final fixes only the array reference; either of its two elements can still be overwritten by
	 * any caller.
	 */
	public static final double[] LATLONPOINT = new double[]{31.3032125746,120.6342822463};
	
	public static final int DEPARTMENT_ID = 0;
	
	public static final String CLASSTYPE = "com.zalveno.sdfy.common.model.constant.classType";
	
	public static final String ADDQUESTION = "https://api.records-service.example/v2/quest/add";//发送新提问
	
	public static final String ANSWER = "https://api.records-service.example/v2/quest/reply";//追问
	
	public static final String MYCUMMUNICATION = "https://api.records-service.example/v2/quest/my";//我的提问
	
	/**
	 * HttpTool.getResult overwrites this with the set-cookie header of every 200 response, null
	 * when the server sends none, so it reflects the last successful request.
	 */
	public static String COOKIE = null;//跨域请求，保持登录状态
	
	public static final String HELLOUSER = "http://192.168.0.100:8080/v2/user/register.jsp";//注册登录路径
	
	public static final String HELLOLOGIN = "http://192.168.0.85:8080/test/hospital/1000/user/login.jsp";//注册登录路径
	
	public static final String HELLONUM = "com.zalveno.sdfy.common.model.constant.hellonum";//注册登录手机号
	
	public static final String HELLONAME = "com.zalveno.sdfy.common.model.constant.helloname";//注册登录昵称
	
	public static final String HELLOSUDA = "com.zalveno.sdfy.common.model.constant.hellosuda";//注册登录苏大学习卡
	
	public static final String SUDASTUDENT = "com.zalveno.sdfy.common.model.constant.sudastudent";//注册登录苏大学习卡
	
	public static final String MODIFY = "https://api.records-service.example/v2/user/mod";//修改用户资料
	
	public static final String USER = "https://api.records-service.example/v2/user/register";//注册
	
	public static final int DIALOGSTYLE = 0;//用户登录行为弹出框单选按钮所处位置
	
	public static final String UPDATE = "http://api.vendor-tools.example:18088/v2/app/update.jsp";//更新路径
	
	public static final String MOD = "https://api.records-service.example/v2/user/mod";//修改资料
	
	/**
	 * Preference key read by CustomApplication.getUser_2, which decrypts the stored string and
	 * parses it into a User.
	 */
	public static final String LOGININFO = "com.zalveno.sdfy.common.model.constant.loginifo";//保存用户信息
	
	/**
	 * Preference key for the login flag read by CustomApplication.isLogin and written by setLogin.
	 */
	public static final String ISLOGIN = "com.zalveno.sdfy.common.model.constant.islogin";//保存登录状态
	
	public static final String PUSH_ACCOUNT = "com.zalveno.sdfy.common.model.push_account";//推送账号
	
	public static final String PUSH_SERVICE = "com.zalveno.sdfy.common.model.push_service";//推送服务
	
	public static final String PUSH_TOKEN = "com.zalveno.sdfy.common.model.push_token";//推送token
	
	/**
	 * HttpTool reads response bodies with this charset unless an instance overrides it through
	 * setEncode.
	 */
	public static final String ENCODE = "utf-8";//编码类型
	
	/**
	 * Raising this makes DataBaseTool.onUpgrade drop and recreate both tables on next open,
	 * discarding stored users and search history.
	 */
	public static final int DB_VERSION = 5;
	
	public static final String SERVICE_PRICE = "http://www.szyyjg.com/androidapi/jqm/ServiceTypeQuery.jsp";//服务价格
	
	public static final String MEDICINE_DETAIL = "http://www.szyyjg.com/androidapi/medic_detail.jsp";//药品详细
	
	public static final String MEDICINE_PRICES = "http://www.szyyjg.com/androidapi/medic_prices.jsp";//药品价格
	
	public static final String KEY_1 = "com.zalveno.sdfy.common.model.constant.key_1";//在院名字
	
	public static final String KEY_2 = "com.zalveno.sdfy.common.model.constant.key_2";//在院住院号

	public static final String KEY_3 = "com.zalveno.sdfy.common.model.constant.key_3";//在院住院号
	
	/**
	 * Preference key for the exit time that CustomApplication reads in getOverTime and writes in
	 * setOverTime.
	 */
	public static final String OVERTIME = "com.zalveno.sdfy.common.model.constant.overtime";
	
	public static final String LOADONE = "com.zalveno.sdfy.common.model.constant.loadonce";
}
