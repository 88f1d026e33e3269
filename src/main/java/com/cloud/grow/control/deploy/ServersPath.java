/*
 * Builds each server endpoint as the base address FIRST followed by a relative route, all held as
 * string constants. Every value is a constant expression, so the compiler copies it into each
 * class that reads it, and changing FIRST or a route means rebuilding those classes too. The step
 * and speak routes contain the literal text PLACEHOLDER, equal to the PLACEHOLDER constant, so
 * replacing that token with a question id, say 42, turns question/PLACEHOLDER/speak into
 * question/42/speak. Routes ending in a slash, such as question/, are likewise incomplete until a
 * segment is appended.
 */
package com.cloud.grow.control.deploy;

public class ServersPath {
	/**
	 * The base ends in a slash, so each route is written without a leading one; GETVERSION_PATH,
	 * for example, is the base followed directly by update.
	 */
	private static final String FIRST = "http://api.farmhelp.example/v1/";
	
	/****************************** SERVERS ******************************/
	/**路径中待替换的占位标记*/
	public final static String PLACEHOLDER = "PLACEHOLDER";
	
	/**
	 * CAROUSEL and HOTQUESTION are complete URLs that need no substitution.
	 */
	public final static String CAROUSEL = FIRST + "carousel/getList";
	public final static String HOTQUESTION = FIRST + "question/hotList";
	
	/****************************** 提问 ******************************/
	/**[点击进行发起问题*/
	public final static String TEST_PUT_QUESTION_PATH = FIRST + "question/ask";
	
	/****************************** 自动注册 ******************************/
	public final static String AUTO_SEND_REGISTER_PATH = FIRST + "farmer/autoRegister";
	
	/****************************** 崩溃日志 ******************************/
	/**[上传崩溃日志*/
	public final static String CRASH_FILE_PATH = FIRST + "common/errorUpload";
	
	/**【碎片化提问进入三个入口地址*/
	public final static String TEST_QUESTION_STEP_PATH = FIRST + "question/PLACEHOLDER/step";
	
	/**【聊天发言界面*/
	public final static String TEST_CHAT_PATH = FIRST + "question/PLACEHOLDER/speak";
	
	/**【问题详情界面 ＋ 列表问题详情q】*/
	public final static String TEST_QUESTION_CHAT_PATH = FIRST + "question/";
	
	/**
	 * Same value as TEST_QUESTION_CHAT_PATH, the base plus question/; the trailing slash expects a
	 * further segment to be appended, and because the strings are equal either constant yields the
	 * same URL.
	 */
	public final static String COMMENT_PATH = FIRST + "question/";
	
	/**
	 * The route segment is sent exactly as spelled here, so it must match the server's route
	 * character for character.
	 */
	public final static String GET_QUESTION_DISCUSS_VIEW_PATH = FIRST + "question/viewQuextion";
	
	/**
	 * Splitting the concatenation across lines does not change the value; it is still the base
	 * plus farmer/comment and still a compile-time constant.
	 */
	public final static String SUBMIT_QUESTION_DISCUSS_PATH = FIRST

	+ "farmer/comment";

	/**
	 * This and the next constant share the farmer/ prefix with the comment-submit route above, so
	 * all three follow any change to FIRST.
	 */
	public final static String SUBMIT_DISCUSS_AGREE_PATH = FIRST

	+ "farmer/agreeOrDisagree";
	
	public final static String GET_QUESTION_DISCUSS_PATH = FIRST

	+ "farmer/getComment";
	
	/**【注册入口】*/
	public final static String TEST_SEND_REGISTER_PATH = FIRST + "farmer/register";
	
	/**【验证码注册】*/
	public final static String CODEREGISTER_PATH = FIRST + "farmer/codeRegister";
	
	/**[注册发送验证码*/
	public final static String TEST_SEND_REGISTER_CODE_PATH = FIRST + "farmer/sendCode";
	
	/**【登陆入口】*/
	public final static String TEST_SIGN_IN_PATH = FIRST + "sign/farmer";
	/**【登陆例子入口】*/
	public final static String TEST_LOGIN_PATH = FIRST + "farmer/login";
	/**【登录或注册】*/
	public final static String TEST_LOGINV2_PATH = FIRST + "farmer/loginOrRegister";
	/**【找回密码】*/
	public final static String TEST_LOGINV3_PATH = FIRST + "farmer/findPassword";
	
	/**【第三方登录入口】*/
	
	public final static String TPLOGIN_PATH = FIRST + "farmer/tp_login";
	//第三方绑定手机号
	public final static String BIND_PATH = FIRST + "farmer/tp_bind";
	/**【查找密码入口】*/
	public final static String TEST_FIND_PASSWORD_PATH = FIRST + "farmer/forgetPassword";
	/**【收藏问题】*/
	public final static String TEST_FAVORITE_QUESTION_PATH = FIRST + "farmer/collectQuestion";
	
	//取消收藏
	public final static String CANCLECOLLECYION_PATH = FIRST + "farmer/deleteCollectQuestion";
	/**【关注这个专家】*/
	public final static String ATTENTIONEXPERT_PATH = FIRST + "farmer/attentionExpert";
	/**【取消关注这个专家】*/
	public final static String NOATTENTIONEXPERT_PATH = FIRST + "farmer/noAttentionExpert";
	/**【个人中心-设置我的专家】*/
	public final static String EXPERTINFO_PATH = FIRST + "farmer/expertInfo";
	/**【个人中心-修改信息】*/
	public final static String UPDATEINFO_PATH = FIRST + "farmer/updateInfo";
	/**【个人中心-设置我的农场】*/
	public final static String SETMYFARM_PATH = FIRST + "farmer/setMyFarm";
	/**【个人中心-查看其他人的问题】*/
	public final static String FARMERINFO_PATH = FIRST + "farmer/otherFarmerQuestion";
	/**【个人中心-查看我的提问】*/
	public final static String MYQUESTION_PATH = FIRST + "farmer/myQuestion";
	/**【个人中心-查看关注的专家的意见】*/
	public final static String EXPERTQUESTION_PATH = FIRST + "farmer/expertQuestion";
	/**【个人中心-修改密码】*/
	public final static String CHANGEPASSWORD_PATH = FIRST + "farmer/changePassWord";
	/**【个人中心-农场反馈】*/
	public final static String FARMERFEEDBACK_PATH = FIRST + "farmer/farmerFeedback";
	/**【个人中心-查看专家的主页】*/
	public final static String DYNAMIC_PATH = FIRST + "farmer/dynamic";
	/**【个人中心-审核详情】*/
	public final static String FINDQUESTION_PATH = FIRST + "farmer/findQuestion";
	/**【个人中心-财富积分】*/
	public final static String POINTDETAIL_PATH = FIRST + "farmer/pointDetail";
	/**【个人中心-组建VIP】*/
	public final static String VIP_PATH = FIRST + "farmer/groupProfile";
	/**【个人中心-注册VIP】*/
	public final static String VIP_CODE = FIRST + "farmer/codeGroupRegister";
	/**【个人中心-查找问题】*/
	public final static String SEARCHQUESTION_PATH = FIRST + "search/newQuestion";
	/**【个人中心-查找专家】*/
	public final static String SEARCHEXPERT_PATH = FIRST + "search/expert";
	/**【个人中心-万事通农场】*/
	public final static String FINDEXPERTS_PATH = FIRST + "farmer/findExperts";
	/**【个人中心-版本更新】*/
	public final static String GETVERSION_PATH = FIRST + "update";
	/**个人中心-更换头像*/
	public final static String UPDATE_HEADPIC = FIRST + "farmer/headImgUpload";
	
	/** 财富-签到 */
	public final static String WEALTH_SIGN = FIRST + "farmer/signPoint";
	
	/** 财富-任务 */
	public final static String WEALTH_DEAL = FIRST + "point/pointDeal";
	
	/** 财富-市场 */
	public final static String WEALTH_MARKET = FIRST + "point/market";
	
	/** 财富-积分 */
	public final static String WEALTH_POINT = FIRST + "point/list";

	/** 财富-一品一码 */
	public final static String WEALTH_CODE_PAY = FIRST + "point/getQRCode";

	/** 财富-完成交易 */
	public final static String WEALTH_ORDER = FIRST + "point/finishDeal";

	/**
	 * 财富详情
	 */
	public final static String WEALTH_DEALDETAIL = FIRST + "point/detail";

	//天气温度数据接口
	public static final String WEATHER_PATH = FIRST + "weather/getWeather";
	//获取价格的接口
	public static final String GET_PRICE_PATH = FIRST + "price/onePrice";
	//分享码
	public static final String SHARE_COED = FIRST + "share/code";
	
	//获得擅长品种的接口
	public static final String GET_EXPERT_SPECIES = FIRST + "expert/goodat";
	
	/**
	 * SHARE is a prefix of SHARE_WIN and of SHARE_COED, which add /shareAppPoint and /code after
	 * it, but each is built from FIRST on its own, so editing this one changes neither.
	 */
	public static final String SHARE = FIRST + "share";
	
	public static final String SHARE_WIN = FIRST + "share/shareAppPoint";
}
