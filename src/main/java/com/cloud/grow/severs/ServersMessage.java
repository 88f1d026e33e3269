/*
 * Wraps each farmer-side server endpoint in one blocking method. Each method fills a parameter
 * map, usually starting from the base class's getCommonParams, and sends it through the inherited
 * mSend as a form POST, a multipart upload or a GET. It then logs the raw reply and hands the text
 * to the AnalysisSeversMessages parser held in aSM, whose result becomes the method's return
 * value. Most endpoints are relative paths appended to baseUrl, while getShardCode, getDeal and
 * submitShareQuestion use a full address instead. Shared state is limited to appContext, whose
 * user preferences supply uuid, token and location, and the parser, which exists only once the
 * constructor has run init.
 */
package com.cloud.grow.severs;

import android.content.Context;

import com.cloud.app.control.CloudApplication;
import com.cloud.app.exception.LoginTimeOutException;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.servers.CloudServersMessage;
import com.cloud.app.vo.CloudChatMessageVO;
import com.cloud.app.vo.PriceData;
import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.CommonListBean;
import com.cloud.grow.bean.ExpertInfoBean;
import com.cloud.grow.bean.PointDetailBean;
import com.cloud.grow.bean.VersionDataBean;
import com.cloud.grow.bean.WeatherBean;
import com.cloud.grow.severs.assist.AnalysisSeversMessages;
import com.cloud.grow.utils.CompresAndEncrypt;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.utils.Update;
import com.cloud.grow.utils.YunChannelUtil;
import com.cloud.grow.vo.ChatMsg;
import com.cloud.grow.vo.DiscussContentVO;
import com.cloud.grow.vo.DiscussQuestionVO;
import com.cloud.grow.vo.QuestionStep;
import com.cloud.grow.vo.SharedInfo;
import com.grow.util.Md5Util;
import com.quatabex.grow.banner.BannerBean;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import leaf.mo.utils.AppTool;
import leaf.mo.utils.LL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/** 接口类
 */
public class ServersMessage extends CloudServersMessage {
	/**
	 * Holds the same application object passed to the base constructor, narrowed to
	 * GrowApplication so methods can reach its user preferences; the constructor's cast throws
	 * ClassCastException for any other CloudApplication.
	 */
	protected GrowApplication appContext;// 全局Context，获取Android相关资源
	/**
	 * Root for the relative endpoints; methods append a path such as "farmer/login" to it.
	 * getShardCode, getDeal and submitShareQuestion do not use it.
	 */
	static final String baseUrl = "http://app.farmhelp.example/v1/";
	/**
	 * Turns raw reply text into beans, flags or strings; it is null until init runs in the
	 * constructor.
	 */
	AnalysisSeversMessages aSM;// 解析类

	public ServersMessage(CloudApplication app) {
		super(app);
		// The cast must come before init, because the parser is built from appContext.
		appContext = (GrowApplication) app;
		init();
	}

	private void init() {
		aSM = new AnalysisSeversMessages(appContext);
	}

	/**
	 * 提交聊天信息
	 * 
	 * @throws JSONException
	 * @throws IOException
	 * @throws LoginTimeOutException
	 * @throws NetCodeCloudException
	 */
	public CloudChatMessageVO submitSendMsg(CloudChatMessageVO mMsg)
			throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {

		// Stays null when msgType is not 1, 2 or 3: the switch has no default, so nothing is sent
		// and null is returned.
		CloudChatMessageVO ccmvResult = null;
		int msgType = mMsg.getMsgType();
		String path = baseUrl + "question/PLACEHOLDER/speak";
		// replaceAll reads the chat id as a regex replacement string, so an id containing '$' or
		// '\' is not inserted literally. For example, id "q42" turns "question/PLACEHOLDER/speak"
		// into "question/q42/speak".
		path = path.replaceAll("PLACEHOLDER", mMsg.getChatId());// 替换id
		String result;
		HashMap<String, String> params = getCommonParams();
		switch (msgType) {
		// Text goes as a plain form POST with a content field. In all three branches the parser
		// receives both the raw reply and the original message.
		case 1:// 文字
			params.put("content", mMsg.getMsgStr());
			result = mSend.sendPOSTRequest(path, params, "UTF-8");
			LL.i("文字聊天-->result:" + result);
			ccmvResult = aSM.submitSendMsg(result, mMsg);
			break;
		case 2:// 图片
			HashMap<String, File> filesParams = new HashMap<String, File>();
			File fileP = new File(mMsg.getMsgPath());
			// The upload part is keyed by the file's bare name, without its directories.
			filesParams.put(fileP.getName(), fileP);
			result = mSend.sendPOSTFileRequest(path, params, filesParams, true);
			LL.i("图片聊天-->result:" + result);
			ccmvResult = aSM.submitSendMsg(result, mMsg);
			break;
		case 3:// 语音
			HashMap<String, File> files = new HashMap<String, File>();
			File file = new File(mMsg.getMsgPath());
			// Voice parts get ".aac" appended to the name, plus a matching "<name>.aac_duration"
			// form field with the voice length. For example, file "rec7" of length 12 yields part
			// "rec7.aac" and field "rec7.aac_duration"="12". The field name must match the part
			// name, so change both together.
			files.put(file.getName() + ".aac", file);
			params.put(file.getName() + ".aac" + "_duration",
					mMsg.getVoiceLength() + "");
			result = mSend.sendPOSTFileRequest(path, params, files, false);
			LL.i("语音聊天-->result:" + result);
			ccmvResult = aSM.submitSendMsg(result, mMsg);
			break;

		}
		return ccmvResult;
	}

	/**
	 * Builds its map from scratch instead of getCommonParams, adding device, app version name, OS,
	 * network and location details to the stored uuid and token. userType is the base-class field,
	 * and channel is always sent empty.
	 */
	public void sendSignIn() throws JSONException {
		HashMap<String, String> params = new HashMap();
		params.put("uuid", appContext.getUserPreferencesInstance()
				.getUserUuid());// 唯一标识
		params.put("deviceNo",
				AppTool.getTelephonyManager(appContext).getDeviceId());// 设备号
		params.put("version", AppTool.getPackageInfo(appContext).versionName);// 版本号
		params.put("deviceType", AppTool.getDeviceType());// 设备类型
		params.put("osName", "Android " + AppTool.getOS_RELEASE());// 操作系统名称
		params.put("networkType", AppTool.getNetworkType(appContext));// 网络类型
		params.put("latlng", appContext.getUserPreferencesInstance()
				.getLatitudeLongitude());// 经纬度
		params.put("location", appContext.getUserPreferencesInstance()
				.getBaiDuLocation());// 位置信息
		params.put("channel", "");// 渠道号
		params.put("userType", userType + "");// 用户类型
		params.put("token", appContext.getUserPreferencesInstance().getToken());// 登录标识
		LL.i("sendQuestionChat-签到");
		LL.i("params:" + params.toString());
		LL.i("path:" + baseUrl + "sign/farmer");
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "sign/farmer",
				params, "UTF-8");
		LL.i("sendPOSTRequest:" + sendPOSTRequest);

		// The head-image flag is cleared only after aSM.signIn returns; if parsing throws
		// JSONException, the flag keeps its old value.
		aSM.signIn(sendPOSTRequest);

		appContext.getUserPreferencesInstance().setUpdateHeadImg(false);

	}

	/**
	 * 发起提问
	 * 
	 * @param specie
	 *            物种
	 * @param content
	 *            问题描述
	 * @param type
	 *            问题类型
	 * @param expertUUID
	 *            专家ID
	 * @param mFileUrlArray
	 *            问题图片
	 */
	public String sendPutQuestion(String specie, String content, String type,
			String expertUUID, ArrayList<String> mFileUrlArray)
			throws JSONException, IOException {
		String path = baseUrl + "question/ask";
		String sendPOSTRequest;

		HashMap<String, String> params = getCommonParams();
		// Starts from the common parameters and adds the stored location text before the question
		// fields.
		params.put("location", appContext.getUserPreferencesInstance()
				.getBaiDuLocation());// 位置信息

		params.put("specie", specie);
		params.put("content", content);
		// An empty type leaves questionType out of the request. A null type fails the "".equals
		// test and is put as a null value.
		if (!"".equals(type))
			params.put("questionType", type);
		params.put("expertUUID", expertUUID);
		LL.i("sendQuestionChat-提交问题");
		LL.i("params:" + params.toString());
		// With at least one image path the question goes as a multipart upload, otherwise as a
		// plain form POST. A null list and an empty list both take the plain path.
		if (mFileUrlArray != null && mFileUrlArray.size() > 0) {
			HashMap<String, File> filesParams = new HashMap<String, File>();
			for (String url : mFileUrlArray) {
				File file = new File(url);
				// Files are keyed by bare name, so two paths ending in the same file name collapse
				// to one entry and only the last one is uploaded.
				filesParams.put(file.getName(), file);
			}
			sendPOSTRequest = mSend.sendPOSTFileRequest(path, params,
					filesParams, true);
			// Takes each char of the upload reply as one ISO-8859-1 byte and decodes those bytes
			// as UTF-8. This is done only on the multipart branch; the plain-POST reply is used as
			// returned.
			sendPOSTRequest = new String(sendPOSTRequest.getBytes("ISO-8859-1"), "UTF-8");
		} else {
			sendPOSTRequest = mSend.sendPOSTRequest(path, params, "UTF-8");
		}

		LL.i("sendPOSTRequest_UTF-8:" + sendPOSTRequest);

		return aSM.putQuestion(sendPOSTRequest);
	}

	/**
	 * 获取初次进入应用时的聊天记录
	 * 
	 * @param questionUUID
	 * @throws JSONException
	 * @throws IOException
	 */
	public ArrayList<CloudChatMessageVO> getFirstChatMessge(String questionUUID)
			throws JSONException, IOException {
		// The question id is concatenated into the path as given, without URL encoding.
		String path = baseUrl + "question/" + questionUUID;
		HashMap<String, String> params = getCommonParams();
		String sendPOSTRequest = mSend.sendPOSTRequest(path, params, "UTF-8");
		LL.i("sendQuestionChat-获取聊天记录");
		LL.i("sendPOSTRequest:" + sendPOSTRequest);
		return aSM.firstChatMessage(sendPOSTRequest);
	}

	/**
	 * 提交收藏问题
	 * 
	 * @param questionUUID
	 * @throws JSONException
	 * @throws IOException
	 */
	public String submitFavoriteQuestion(String questionUUID)
			throws JSONException, IOException {
		LL.i("ININININI");
		String path = baseUrl + "farmer/collectQuestion";
		HashMap< String, String> params = getCommonParams();
		params.put("questionId", questionUUID);
		LL.i("params:"+params.toString());
		LL.i("URL:" + path);
		String sendPOSTRequest = mSend.sendPOSTRequest(path, params, "UTF-8");
		LL.i("sendQuestionChat-提交收藏问题");
		LL.i("sendPOSTRequest:" + sendPOSTRequest);
		return aSM.submitFavoriteQuestion(sendPOSTRequest);
	}

	/**
	 * 获取提问聊天状态
	 * 
	 * @param questionUUID
	 * @throws NetCodeCloudException
	 * @throws JSONException
	 * @throws IOException
	 */
	public QuestionStep getQuestionStep(String questionUUID)
			throws NetCodeCloudException, JSONException, IOException {
		String path = baseUrl + "question/PLACEHOLDER/step";
		// The same regex-replacement rule as in submitSendMsg applies to questionUUID here.
		path = path.replaceAll("PLACEHOLDER", questionUUID);// 替换id
		HashMap< String, String> params = getCommonParams();
		String sendPOSTRequest = mSend.sendPOSTRequest(path, params, "UTF-8");
		LL.i("sendQuestionChat-获取聊天状态");
		LL.i("sendPOSTRequest:" + sendPOSTRequest);
		return aSM.getQuestionStep(sendPOSTRequest);
	}

	/*
	 * 手机号登录
	 */
	public boolean sendLogin(String phone, String pwd) throws NetCodeCloudException, Exception {

		String url = baseUrl + "farmer/login";
		HashMap< String, String> p = getCommonParams();
		// Adds the stored uuid on top of the common parameters, alongside phone, hashed password
		// and device id.
		p.put("uuid", appContext.getUserPreferencesInstance().getUserUuid());

		p.put("phoneNo", phone);
		// The password is hashed with Md5Util.encode before it is put, so this request carries the
		// hash rather than the typed text.
		p.put("password", Md5Util.encode(pwd));
		p.put("deviceNo",AppTool.getTelephonyManager(appContext).getDeviceId());
		// 日志中不输出密码
		HashMap<String, String> logParams = new HashMap<String, String>(p);
		logParams.remove("password");
		LL.i("登录————————params:" + logParams.toString());
		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i("登录————————" + sendPOSTRequest);

		// The boolean comes from aSM.login, the same parser used by sendLoginV2, sendLoginV3,
		// sendBindLogin and the code-100 branch of sendThridLogin.
		return aSM.login(sendPOSTRequest);
	}
	
	/**
	 * 验证码登录
	 * 
	 * @param phone
	 * @throws LoginTimeOutException 
	 * @throws NetCodeCloudException 
	 * @throws JSONException 
	 * @throws IOException 
	 */
	public boolean sendLoginV2(Context context, String phone,String code) throws NetCodeCloudException, Exception {

		String url = baseUrl + "farmer/loginOrRegister";
		HashMap< String, String> p = getCommonParams();
		p.put("deviceNo",
				AppTool.getTelephonyManager(appContext).getDeviceId());
		p.put("phoneNo", phone);
		p.put("location", appContext.getUserPreferencesInstance().getBaiDuLocation());
		p.put("code", code);
		// The channel is read from the installed package through the caller's Context, not through
		// appContext.
		p.put("channel", YunChannelUtil.getChannelFromApk(context, "yzyy"));
		
		LL.i("登录————————params:" + p.toString());
		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i("登录————————" + sendPOSTRequest);

		return aSM.login(sendPOSTRequest);
	}
	
	/**
	 * 新密码 验证码登录
	 * 
	 * @param phone
	 * @param newPassWord
	 *            新密码
	 * @param code
	 *            验证码
	 * @throws LoginTimeOutException
	 * @throws NetCodeCloudException
	 * @throws JSONException
	 * @throws IOException
	 */
	public boolean sendLoginV3(Context context, String phone, String newPassWord,
			String code) throws NetCodeCloudException, Exception {

		String url = baseUrl + "farmer/findPassword";
		HashMap< String, String> p = getCommonParams();
		p.put("phoneNo", phone);
		// The new password is hashed the same way as in sendLogin and sent with the verification
		// code. The reply goes through the login parser, so a successful reset is handled like a
		// login.
		p.put("password", Md5Util.encode(newPassWord));
		p.put("code", code);

		// 日志中不输出密码
		HashMap<String, String> logParams = new HashMap<String, String>(p);
		logParams.remove("password");
		LL.i("登录v3————————params:" + logParams.toString());
		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i("登录v3————————" + sendPOSTRequest);

		return aSM.login(sendPOSTRequest);
	}

	/**
	 * 注册发送验证码
	 * 
	 * @throws NetCodeCloudException
	 * @throws JSONException
	 * @throws IOException
	 */
	public String sendRegisterSendCode(String phone)
			throws NetCodeCloudException, JSONException, IOException {
		String url = baseUrl + "farmer/sendCode";
		HashMap< String, String> p = getCommonParams();
		p.put("phoneNo", phone);
		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i("发送验证码————————————" + sendPOSTRequest);

		// Returns whatever string the parser extracts from the send-code reply.
		return aSM.registerSendCode(sendPOSTRequest);
	}

	/**
	 * 注册完成
	 * 
	 * @param phone
	 * @param pwd
	 * @param code
	 * @throws NetCodeCloudException
	 * @throws Exception
	 */
	public boolean sendRegister(String phone, String pwd, String code, String third_uid,
			String type, String channel) throws NetCodeCloudException, Exception {

		String url = baseUrl + "farmer/register";

		HashMap< String, String> p = getCommonParams();
		p.put("uuid", appContext.getUserPreferencesInstance().getUserUuid());
		p.put("deviceNo",
				AppTool.getTelephonyManager(appContext).getDeviceId());
		p.put("phoneNo", phone);
		p.put("channel", channel);
		p.put("password", Md5Util.encode(pwd));
		// Location is always sent empty here, unlike sendLoginV2, which sends the stored location
		// text.
		p.put("location", "");
		p.put("code", code);
		// userId and account_type carry third-party account data and are passed through as given,
		// null included.
		p.put("userId", third_uid);
		p.put("account_type", type);

		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i("注册账号————————————————" + sendPOSTRequest);

		return aSM.register(sendPOSTRequest);
	}

	/**
	 * 忘记密码（找回密码）
	 * @throws JSONException 
	 * @throws IOException 
	 * @throws NetCodeCloudException 
	 */
	public boolean sendFindPassword(String phoneNum) throws NetCodeCloudException, JSONException, IOException{
		String url= baseUrl + "farmer/forgetPassword";
		HashMap< String, String> p = getCommonParams();
		p.put("phoneNo", phoneNum);
		// Sends only the phone number; the code-plus-new-password path is sendLoginV3.
		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i("找回密码——————————————" + sendPOSTRequest);
		return aSM.findPassword(sendPOSTRequest);
	}

	/**
	 * 获取我关注的专家
	 * 
	 * @param pageNum
	 * @param searchStr
	 * @throws NetCodeCloudException
	 * @throws IOException
	 * @throws JSONException
	 */
	public CommonListBean sendMyFocusedExpert(String pageNum, String searchStr)
			throws NetCodeCloudException, JSONException, IOException {
		String url = baseUrl + "farmer/findExperts";
		HashMap< String, String> p = getCommonParams();
		p.put("uuid", appContext.getUserPreferencesInstance().getUserUuid());
		// The search text and page number go as given strings; the uuid comes from stored
		// preferences.
		p.put("name", searchStr);
		p.put("pageNum", pageNum);
		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i("我关注的专家列表--------" + sendPOSTRequest);

		return aSM.submitSendMyFocusedExpert(sendPOSTRequest);
	}

	/**
	 * 发送专家详情页
	 * 
	 * @param expertUuid
	 * @throws NetCodeCloudException
	 * @throws JSONException
	 * @throws IOException
	 */
	public ExpertInfoBean sendExpertDetail(String expertUuid)
			throws NetCodeCloudException, JSONException, IOException {
		String url = baseUrl + "farmer/expertInfo";
		HashMap< String, String> p = getCommonParams();
		p.put("expertUuid", expertUuid);
		LL.i("发送专家详情页____params" + p.toString());
		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i("发送专家详情页____" + sendPOSTRequest);

		return aSM.submitSendExpertDetail(sendPOSTRequest);

	}

	/**
	 * 获取专家擅长的物种信息
	 * 
	 * @param expertUuid
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 * @throws IOException
	 * @throws JSONException
	 */
	public HashMap<String, ArrayList<SpeciesVO>> getExpertSpecies(
			String expertUuid) throws NetCodeCloudException,
			LoginTimeOutException, JSONException, IOException {
		String url = baseUrl + "expert/goodat";
		HashMap< String, String> p = getCommonParams();
		// Parsed into a map from string keys to species lists.
		p.put("expertUUID", expertUuid);
		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i("获取专家擅长的物种信息params:" + p.toString());
		LL.i("获取专家擅长的物种信息_sendPOSTRequest" + sendPOSTRequest);

		return aSM.getExpertSpecies(sendPOSTRequest);
	}

	/**
	 * 专家详情页中的问题列表
	 * 
	 * @param uuid
	 *            专家的唯一标识
	 * @param page
	 *            页数
	 * @throws NetCodeCloudException
	 * @throws IOException
	 * @throws JSONException
	 * @throws LoginTimeOutException
	 */
	public CommonListBean sendExpertDetail_Question(String uuid, String page)
			throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		String url = baseUrl + "farmer/expertQuestion";
		HashMap< String, String> p = getCommonParams();
		p.put("expertUuid", uuid);
		// The page is a string and is forwarded unchanged, so the caller owns its numbering.
		p.put("pageNum", page);
		LL.i("发送专家详情页中-----问题列表:params" + p.toString());
		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i("发送专家详情页中-----问题列表:sendPOSTRequest" + sendPOSTRequest);

		return aSM.submitSendExpertDetail_Question(sendPOSTRequest);
	}

	/**
	 * 搜索问题
	 * 
	 * @throws JSONException
	 * @throws IOException
	 * @throws LoginTimeOutException
	 * @throws NetCodeCloudException
	 */
	public CommonListBean sendHotQuestion(String pageNum, String keyword,
			String specie, String speciesId, String contentType)
			throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		String url = baseUrl + "search/newQuestion";
		// The query is built by hand. keyword, specie and contentType are URL-encoded as UTF-8
		// (e.g. "rice blast" becomes "rice+blast"), while pageNum and speciesId are appended raw
		// and must already be URL-safe. URLEncoder.encode throws NullPointerException on null, so
		// those three must be non-null, though empty is fine. The base class's common-parameter
		// text is appended last.
		url = url + "?pageNo=" + pageNum + "&keyword="
				+ URLEncoder.encode(keyword, "UTF-8") + "&specie="
				+ URLEncoder.encode(specie, "UTF-8") + "&rootSpecie="
				+ speciesId + "&questionType="
				+ URLEncoder.encode(contentType, "UTF-8") + getStrCommonParams();// 获取通用参数
		LL.i("搜索问题——>url:" + url);
		String sendGetRequest = mSend.sendGETRequest(url);
		LL.i("搜索问题——>sendGetRequest:" + sendGetRequest);
		// The same parser handles getHotQues's hot list, so both replies must share one format.
		return aSM.submitSendHotQuestion(sendGetRequest);
	}

	/**
	 * 搜索专家
	 * 
	 * @throws IOException
	 * @throws JSONException
	 * @throws LoginTimeOutException
	 * @throws NetCodeCloudException
	 */
	public CommonListBean sendSearchExperts(String searchPage,
			String searchStr, String specie, String type, String speciesId)
			throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {

		String url = baseUrl + "search/expert";

		// Same hand-built query as sendHotQuestion: three fields encoded, while the page and
		// speciesId are raw and the encoded fields must be non-null.
		url = url + "?pageNo=" + searchPage + "&keyword="
				+ URLEncoder.encode(searchStr, "UTF-8") + "&specie="
				+ URLEncoder.encode(specie, "UTF-8") + "&questionType="
				+ URLEncoder.encode(type, "UTF-8") + "&rootSpecie=" + speciesId
				+ getStrCommonParams();// 通用参数
		LL.i("搜索专家____url______" + url);

		// This request runs on a fresh DefaultHttpClient created per call instead of mSend.
		HttpGet get = new HttpGet(url);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			// Any status other than 200 skips parsing and falls through to return null, so callers
			// must handle null as well as exceptions.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The body is read and parsed inside try, so the entity is consumed before the
				// finally block shuts the connection manager down.
				String sendGetRequest = EntityUtils.toString(response.getEntity());
				LL.i("搜索专家__________" + sendGetRequest);
				return aSM.submitSendSearchExperts(sendGetRequest);
			}
		} finally {
			// Runs on every exit, including the return inside try and any exception from execute,
			// reading or parsing.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Fetches one page of the user's collected questions, adding the stored uuid and page number
	 * to the common parameters.
	 */
	public CommonListBean sendCollectionQuestion(String pageNum)
			throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		String url = baseUrl + "farmer/findQuestion";
		HashMap< String, String> p = getCommonParams();
		p.put("uuid", appContext.getUserPreferencesInstance().getUserUuid());
		p.put("pageNum", pageNum);
		LL.i(" 我收藏的问题______params:" + p);
		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i(" 我收藏的问题__sendPOSTRequest:" + sendPOSTRequest);

		return aSM.submitSendCollectionQuestion(sendPOSTRequest);
	}

	/**
	 * 我的问题列表
	 * 
	 * @param pageNo
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 * @throws JSONException
	 * @throws IOException
	 */
	public CommonListBean sendMyQuestionList(String pageNo)
			throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Uses the same own-client pattern as sendSearchExperts; pageNo is appended raw, and a
		// non-200 status yields null.
		String url = baseUrl + "farmer/myQuestion" + "?pageNo=" + pageNo
				+ getStrCommonParams();
		LL.i("我的问题列表:-----" + url);
		HttpGet get = new HttpGet(url);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String sendGetRequest = EntityUtils.toString(response.getEntity());
				LL.i("我的问题列表:-----" + sendGetRequest);
				return aSM.submitSendMyQuestionList(sendGetRequest);
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;

	}

	/**
	 * 专家评价页
	 * 
	 * @throws JSONException
	 * @throws IOException
	 * @throws NetCodeCloudException
	 */
	public boolean sendExpertsEvaluation(String goodNum, String content,
			String quid) throws NetCodeCloudException, JSONException,
			IOException {
		String path = baseUrl + "question/" + quid + "/comment";
		HashMap< String, String> p = getCommonParams();
		p.put("degree", goodNum);
		p.put("comment", content);
		// Puts userType as "1", replacing any userType entry the common map may already hold,
		// since HashMap.put overwrites.
		p.put("userType", 1 + "");
		LL.i("专家评价页——————————path" + path);
		LL.i("专家评价页——————————" + p.toString());

		String sendPOSTRequest = mSend.sendPOSTRequest(path, p, "UTF-8");
		LL.i("专家评价页——————————" + sendPOSTRequest);
		return aSM.submitSendExpertsEvaluation(sendPOSTRequest);

	}

	/**
	 * 修改个人信息：姓名
	 * 
	 * @param name
	 * @throws NetCodeCloudException
	 */
	public boolean sendChangeNameLocation(String name, String Location)
			throws NetCodeCloudException, Exception {

		HashMap< String, String> p = getCommonParams();
		p.put("name", name);
		p.put("location", Location);
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/updateInfo", p, "UTF-8");
		LL.i("修改个人信息：姓名----" + sendPOSTRequest);
		return aSM.submitSendChangeNameLocation(sendPOSTRequest);
	}

	/**
	 * 修改密码
	 * 
	 * @throws NetCodeCloudException
	 */
	public boolean sendChangePassWord(String oldPassWord, String newPassWord)
			throws NetCodeCloudException, Exception {

		// Both passwords are hashed with CompresAndEncrypt.transformMD5 before sending, and the
		// keys are "passWord" and "oldPassWord" with a capital W.
		oldPassWord = CompresAndEncrypt.transformMD5(oldPassWord);
		newPassWord = CompresAndEncrypt.transformMD5(newPassWord);
		HashMap< String, String> p = getCommonParams();
		p.put("passWord", newPassWord);
		p.put("oldPassWord", oldPassWord);

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/changePassWord", p, "UTF-8");
		LL.i("修改密码——————————" + sendPOSTRequest);
		return aSM.submitSendChangePassWord(sendPOSTRequest);

	}

	/**
	 * 修改头像
	 * 
	 * @throws NetCodeCloudException
	 * @throws IOException
	 */
	public boolean sendChangeHeadPic(String filepath)
			throws NetCodeCloudException, Exception {

		HashMap< String, String> p = getCommonParams();
		HashMap<String, File> files = new HashMap<String, File>();
		File file = new File(filepath);
		files.put(file.getName(), file);

		String toUpload = baseUrl + "farmer/headImgUpload";

		String sendPOSTRequest = mSend.sendPOSTFileRequest(toUpload, p, files, true);
		// Applies the same ISO-8859-1-to-UTF-8 re-decoding of the multipart reply as
		// sendPutQuestion.
		sendPOSTRequest = new String(sendPOSTRequest.getBytes("ISO-8859-1"), "UTF-8");
		LL.i("修改个人头像——————————————————" + sendPOSTRequest);
		return aSM.submitSendChangeHeadPic(sendPOSTRequest);
	}

	/**
	 * 天气
	 * 
	 * @param cityName
	 * @throws NetCodeCloudException
	 */
	public WeatherBean sendWeather(String cityName)
			throws NetCodeCloudException, Exception {

		HashMap< String, String> p = getCommonParams();
		// The city name is sent as given; the parser builds the WeatherBean from the reply.
		p.put("cityName", cityName);
		LL.i("天气params-----" + p.toString());
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "weather/getWeather", p, "UTF-8");
		LL.i("天气-----" + sendPOSTRequest);
		return aSM.submitSendWeather(sendPOSTRequest);

	}

	/**
	 * 关注专家
	 * 
	 * @param expertuuid
	 * @throws NetCodeCloudException
	 */
	public boolean sendFocusedExpert(String expertuuid)
			throws NetCodeCloudException, Exception {

		HashMap< String, String> p = getCommonParams();
		// Follow and unfollow differ only in endpoint and parser method; both send the expert id
		// under "expertId".
		p.put("expertId", expertuuid);
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/attentionExpert", p, "UTF-8");
		LL.i("+关注----" + sendPOSTRequest);
		return aSM.submitSendFocusedExpert(sendPOSTRequest);

	}

	/**
	 * 取消关注专家
	 * 
	 * @param expertuuid
	 * @throws NetCodeCloudException
	 */
	public boolean sendCancleFocusedExpert(String expertuuid)
			throws NetCodeCloudException, Exception {

		HashMap< String, String> p = getCommonParams();
		p.put("expertId", expertuuid);

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/noAttentionExpert", p, "UTF-8");
		LL.i("取消关注----" + sendPOSTRequest);
		return aSM.submitSendCancleFocusedExpert(sendPOSTRequest);

	}

	/**
	 * This subclass reports user type 1 through the base-class hook.
	 */
	@Override
	protected int setUserType() {
		return 1;
	}

	/**
	 * Stores the user's farm species as two strings passed through unchanged. It returns the raw
	 * reply text without parsing, so callers must interpret it themselves.
	 */
	public String sendKinds(String kindsId, String kindsCount) {
		HashMap< String, String> p = getCommonParams();
		p.put("speciesIds", kindsId);
		p.put("speciesValues", kindsCount);

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/setMyFarm", p, "UTF-8");
		LL.i("我的农场----" + sendPOSTRequest);
		return sendPOSTRequest;
	}

	/**
	 * 取消收藏问题
	 * 
	 * @param questionUUId
	 * @throws NetCodeCloudException
	 */
	public boolean sendCancleCollectionQues(String questionUUId)
			throws NetCodeCloudException, Exception {

		HashMap< String, String> p = getCommonParams();
		p.put("questionId", questionUUId);

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/deleteCollectQuestion", p, "UTF-8");
		LL.i("取消收藏----" + sendPOSTRequest);
		// Parses the reply with the same parser method that sendCancleFocusedExpert uses.
		return aSM.submitSendCancleFocusedExpert(sendPOSTRequest);

	}

	/**
	 * 第三方登录
	 * 
	 * @param userId
	 * @param account_type
	 * @param nickname
	 * @param gender
	 */
	public String sendThridLogin(String userId, String account_type,
			String nickname, String gender) {
		HashMap< String, String> p = getCommonParams();
		p.put("userId", userId);
		p.put("account_type", account_type);
		p.put("nickname", nickname);
		p.put("gender", gender);

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/tp_login", p, "UTF-8");
		LL.i("第三方----" + sendPOSTRequest);
		// The code PubUtil.getCode returns for the reply selects the branch, and only code 100
		// runs aSM.login. Parser exceptions are printed and swallowed. The raw reply is returned
		// in every case, so the caller can branch on it.
		switch (PubUtil.getCode(sendPOSTRequest)) {
		case 100:
			try {
				aSM.login(sendPOSTRequest);
			} catch (NetCodeCloudException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		return sendPOSTRequest;
	}

	/**
	 * Follows submitSendMsg's three message types but posts to the feedback endpoint. Replies are
	 * only logged; nothing is parsed or returned, and types other than 1 to 3 send nothing.
	 */
	public void submitSendMsg2(ChatMsg mMsg) {
		int msgType = mMsg.getMsgType();
		String path = baseUrl + "farmer/farmerFeedback";
		String result;
		HashMap<String, String> params = getCommonParams();
		switch (msgType) {
		case 1:// 文字
			params.put("content", mMsg.getMsgStr());
			result = mSend.sendPOSTRequest(path, params, "UTF-8");
			LL.i("文字聊天-->result:" + result);
			break;
		case 2:// 图片
			HashMap<String, File> filesParams = new HashMap<String, File>();
			File fileP = new File(mMsg.getMsgPath());
			filesParams.put(fileP.getName(), fileP);
			result = mSend.sendPOSTFileRequest(path, params, filesParams, true);
			LL.i("图片聊天-->result:" + result);
			break;
		case 3:// 语音
			HashMap<String, File> files = new HashMap<String, File>();
			File file = new File(mMsg.getMsgPath());
			files.put(file.getName() + ".aac", file);
			params.put(file.getName() + ".aac" + "_duration",
					mMsg.getVoiceLength() + "");
			result = mSend.sendPOSTFileRequest(path, params, files, false);
			LL.i("语音聊天-->result:" + result);
			break;

		}
	}

	/**
	 * 成长轮播页获取
	 */
	public ArrayList<BannerBean> getCarousel() throws NetCodeCloudException,
			Exception {
		// The carousel request carries only the common parameters.
		HashMap<String, String> params = getCommonParams();
		LL.d("轮播页数据:---params：" + params.toString());
		LL.d("轮播页数据:---path：" + baseUrl + "carousel/getList");
		String sendPOSTRequest = mSend
				.sendPOSTRequest(baseUrl + "carousel/getList", params, "UTF-8");
		LL.d("轮播页数据:---" + sendPOSTRequest);
		return aSM.getCarousel(sendPOSTRequest);
	}

	/**
	 * 热门问题列表
	 * 
	 * @throws NetCodeCloudException
	 */
	public CommonListBean getHotQues() throws NetCodeCloudException, Exception {
		HashMap<String, String> params = getCommonParams();
		// Reuses the search parser submitSendHotQuestion for the hot list.
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "question/hotList", params,
				"UTF-8");
		LL.i("热门问题列表:---" + sendPOSTRequest);
		return aSM.submitSendHotQuestion(sendPOSTRequest);

	}

	/**
	 * 获取分享码
	 * 
	 * @throws NetCodeCloudException
	 */
	public SharedInfo getShardCode(String type)
			throws NetCodeCloudException, Exception {
		HashMap<String, String> params = getCommonParams();

		// Here type is a full address, and the query starts with "?", so type must not already
		// contain one. For example, type "S" with token "t", uuid "u" and userType "1" gives
		// "S?token=t&uuid=u&userType=1". A key missing from the common map becomes the text
		// "null".
		String path = type + "?token=" + params.get("token") + "&"
				+ "uuid=" + params.get("uuid") + "&userType="+"" + params.get("userType");
		String sendPOSTRequest = mSend.sendGETRequest(path);
		LL.i("分享码or支付码-->result:" + sendPOSTRequest);

		return aSM.submitSendShardCode(sendPOSTRequest);
	}

	/**
	 * 获取交易信息
	 * 
	 * @throws NetCodeCloudException
	 */
	public String getDeal(String type, String point)
			throws NetCodeCloudException, Exception {
		HashMap<String, String> params = getCommonParams();

		// Joins with "&", so type must already carry a query. For example, type "D?id=9" with
		// point "20" gives "D?id=9&token=t&uuid=u&userType=1&costPoint=20". No value is
		// URL-encoded.
		String path = type + "&" + "token=" + params.get("token") + "&"
				+ "uuid=" + params.get("uuid") + "&userType="+ params.get("userType")+ "" + "&costPoint="
				+ point;
		String sendPOSTRequest = mSend.sendGETRequest(path);
		LL.i("交易信息-->result:" + sendPOSTRequest);

		// submitDeal also parses the replies of getWealthSign, getDealOrder and getExchangeDetail,
		// so all four must share one reply format.
		return aSM.submitDeal(sendPOSTRequest);
	}

	/**
	 * 获取签到提示信息
	 * 
	 * @throws NetCodeCloudException
	 */
	public String getWealthSign() throws NetCodeCloudException, Exception {
		HashMap<String, String> params = getCommonParams();

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/signPoint",
				params, "UTF-8");
		LL.i("签到提示信息-->result:" + sendPOSTRequest);

		return aSM.submitDeal(sendPOSTRequest);
	}

	/**
	 * 订单取消or确定
	 * 
	 * @throws NetCodeCloudException
	 */
	public String getDealOrder(String code, String action)
			throws NetCodeCloudException, Exception {
		HashMap<String, String> params = getCommonParams();

		params.put("checkCode", code);
		// The check code and action are sent as given; the action string chooses between
		// cancelling and confirming.
		params.put("action", action);

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "point/finishDeal", params,
				"UTF-8");
		LL.i("订单取消或确定-->result:" + sendPOSTRequest);

		return aSM.submitDeal(sendPOSTRequest);
	}

	/**
	 * 提交分享是否成功
	 *
	 * @param type
	 */
	public void submitShareWin(int type) {
		HashMap<String, String> params = getCommonParams();

		// The share type is sent as its decimal text. The reply is only logged, so the caller
		// learns nothing about success.
		params.put("shareType", "" + type);

		LL.i("提交分享成功-->params:" + params.toString());
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "share/shareAppPoint", params,
				"UTF-8");
		LL.i("提交分享成功-->result:" + sendPOSTRequest);
	}

	/**
	 * 获取版本信息
	 * 
	 * @throws NetCodeCloudException
	 */
	public VersionDataBean sendGetVersion() throws NetCodeCloudException,
			Exception {

		HashMap<String, String> params = getCommonParams();
		// Sends the numeric version code from Update.getVersionCode, whereas sendSignIn sends
		// versionName.
		params.put("version", String.valueOf(Update.getVersionCode(appContext)));
		params.put("osName", "Android " + AppTool.getOS_RELEASE());
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "update", params, "UTF-8");
		LL.i("获取版本信息--url--"+baseUrl + "update"+ params);
		LL.i("获取版本信息----" + sendPOSTRequest);
		return aSM.submitSendGetVersion(sendPOSTRequest);
	}

	/**
	 * 账户绑定
	 * 
	 * @throws Exception
	 * @throws NetCodeCloudException
	 */
	public boolean sendBindLogin(String userId, String account_type,
			String phoneNo, String pwd) throws NetCodeCloudException,
			Exception {

		String url = baseUrl + "farmer/tp_bind";
		HashMap< String, String> p = getCommonParams();
		p.put("userId", userId);
		p.put("account_type", account_type);
		p.put("phoneNo", phoneNo);
		// The binding request hashes the password as sendLogin does, logs a copy without it, and
		// parses the reply with the login parser.
		p.put("password", Md5Util.encode(pwd));
		p.put("deviceNo",AppTool.getTelephonyManager(appContext).getDeviceId());

		// 日志中不输出密码
		HashMap<String, String> logParams = new HashMap<String, String>(p);
		logParams.remove("password");
		LL.i("立即关联————————params:" + logParams.toString());
		String sendPOSTRequest = mSend.sendPOSTRequest(url, p, "UTF-8");
		LL.i("立即关联————————" + sendPOSTRequest);

		return aSM.login(sendPOSTRequest);
	}

	/**
	 * 绑定手机号
	 * 
	 * @param phone
	 * @throws Exception
	 */
	public boolean submitPhoneNumber(String phone) throws Exception {
		throw new NullPointerException();
	}

	/**
	 * 获取最新动态
	 * 
	 * @throws NetCodeCloudException
	 */
	public boolean sendDynamic() throws NetCodeCloudException, Exception {

		// The request carries only the common parameters; the parser reduces the reply to a
		// boolean.
		HashMap<String, String> params = getCommonParams();
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/dynamic", params,
				"UTF-8");
		LL.i("获取农民当前最新积分总值----" + sendPOSTRequest);
		return aSM.submitSendDynamic(sendPOSTRequest);
	}

	/**
	 * 获取积分明细
	 * 
	 * @throws NetCodeCloudException
	 */
	public ArrayList<PointDetailBean> sendPointDetail()
			throws NetCodeCloudException, Exception {
		HashMap<String, String> params = getCommonParams();

		// Returns the whole point history as one list, while sendPointDetailV2 fetches it page by
		// page into a single bean.
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/pointDetail",
				params, "UTF-8");
		LL.i("积分明细params——————http://app.farmhelp.example/v1/farmer/pointDetail"
				+ params);
		LL.i("积分明细——————" + sendPOSTRequest);
		return aSM.submitSendPointDetail(sendPOSTRequest);
	}

	/**
	 * 收支明细V2
	 * @param pageNum
	 * @throws NetCodeCloudException
	 */
	public PointDetailBean sendPointDetailV2(int pageNum)
			throws NetCodeCloudException, Exception {
		HashMap<String, String> params = getCommonParams();
		// The int page becomes its decimal text, e.g. 2 becomes "2".
		params.put("pageNum", pageNum + "");

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "point/list",
				params, "UTF-8");
		LL.i("收支明细params——————http://app.farmhelp.example/v1/point/list"
				+ params);
		LL.i("收支明细——————" + sendPOSTRequest);
		return aSM.getPointDetail(sendPOSTRequest);
	}

	/**
	 * 获取交易详情
	 * @param detailBean
	 * @throws NetCodeCloudException
	 */
	public PointDetailBean getDealDetail(PointDetailBean detailBean)
			throws NetCodeCloudException, Exception {
		HashMap<String, String> params = getCommonParams();
		// The three identifiers are read from the list entry. The parser receives only the reply
		// text, so the result is a new bean and detailBean itself is not updated.
		params.put("type", detailBean.getType());
		params.put("dealUuid", detailBean.getDealUuid());
		params.put("detailUuid", detailBean.getDetailUuid());

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "point/detail",
				params, "UTF-8");
		LL.i("交易详情params——————http://app.farmhelp.example/v1/point/detail"
				+ params);
		LL.i("交易详情——————" + sendPOSTRequest);
		return aSM.getPointDetail(sendPOSTRequest);
	}
	
	/**
	 * 兑换详情
	 * @throws NetCodeCloudException
	 */
	public String getExchangeDetail(String uuid, String name,String num,String phoneNo,String location)
			throws NetCodeCloudException, Exception {
		HashMap<String, String> params = getCommonParams();
		// Exchange order fields go as given; the reply is reduced to a string by submitDeal.
		params.put("exchangeUuid", uuid);
		params.put("name", name);
		params.put("num", num);
		params.put("phoneNo", phoneNo);
		params.put("location", location);

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "point/market",
				params, "UTF-8");
		LL.i("兑换详情params——————http://app.farmhelp.example/v1/point/market"
				+ params);
		LL.i("兑换详情——————" + sendPOSTRequest);
		return aSM.submitDeal(sendPOSTRequest);
	}
	
	public String sendInviteCode(String inviteCode) throws NetCodeCloudException, Exception {
		HashMap<String, String> params = getCommonParams();
		// The invite code is added to the common parameters and the reply is parsed by its own
		// parser method.
		params.put("inviteCode", inviteCode);

		LL.i("注册填写邀请码params—————http://app.farmhelp.example/v1/farmer/codeRegister"
				+ params.toString());
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/codeRegister",
				params, "UTF-8");
		LL.i("注册填写邀请码——————" + sendPOSTRequest);
		return aSM.submitSendInviteCode(sendPOSTRequest);
	}
	/**
	 * 获取问题互动问题
	 * 
	 * @param questionUUid
	 * @throws Exception
	 */
	public DiscussQuestionVO getQuestionDiscussView(String questionUUid)
			throws Exception {
		HashMap<String, String> params = getCommonParams();
		// Fetches the question shown at the top of the discussion; getQuestionDiscuss loads its
		// comments separately.
		params.put("questionUuid", questionUUid);
		LL.d("获取问题互动Q_params:" + params.toString());
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "question/viewQuextion", params,
				"UTF-8");
		LL.d("获取问题互动Q_sendPOSTRequest:" + sendPOSTRequest);
		return aSM.getQuestionDiscussView(sendPOSTRequest);
	}

	/**
	 * 获取问题互动评论
	 * 
	 * @param questionUUid
	 * @param floor
	 * @throws Exception
	 */
	public ArrayList<DiscussContentVO> getQuestionDiscuss(String questionUUid,
			int floor) throws Exception {
		HashMap<String, String> params = getCommonParams();
		params.put("questionUuid", questionUUid);
		// The floor int becomes its decimal text and selects which part of the comment list the
		// server returns.
		params.put("floor", floor + "");
		LL.d("获取问题互动D_params:" + params.toString());

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/getComment", params,
				"UTF-8");
		LL.d("获取问题互动D_sendPOSTRequest:" + sendPOSTRequest);
		return aSM.getQuestionDiscuss(sendPOSTRequest);
	}

	/**
	 * 问题互动赞同
	 * 
	 * @param questionUUid
	 * @param isAgree
	 * @param dqData
	 * @throws Exception
	 */
	public void submitQuestionDiscussAgree(String questionUUid,
			boolean isAgree, DiscussQuestionVO dqData) throws Exception {
		HashMap<String, String> params = getCommonParams();
		params.put("questionUuid", questionUUid);
		// isAgree maps true to "1" and false to "0". dqData is handed to the parser along with the
		// reply, so the parser can act on that object.
		params.put("isAgree", isAgree ? "1" : "0");
		LL.d("问题互动赞同_params:" + params.toString());

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/agreeOrDisagree",
				params, "UTF-8");
		LL.d("问题互动赞同_sendPOSTRequest:" + sendPOSTRequest);
		aSM.submitQuestionDiscussAgree(sendPOSTRequest, dqData);
	}

	/**
	 * 问题互动评论
	 * 
	 * @param questionUUid
	 * @param content
	 * @throws Exception
	 */
	public void submitQuestionDiscuss(String questionUUid, String content)
			throws Exception {
		HashMap<String, String> params = getCommonParams();
		params.put("questionUuid", questionUUid);
		params.put("content", content);
		LL.d("问题互动评论_params:" + params.toString());

		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "farmer/comment", params,
				"UTF-8");
		LL.d("问题互动评论_sendPOSTRequest:" + sendPOSTRequest);
		// Nothing is returned; any exception the parser throws propagates to the caller.
		aSM.submitQuestionDiscuss(sendPOSTRequest);
	}

	/**
	 * 互动问题分享测试阶段
	 * 
	 * @param questionUUID
	 * @throws LoginTimeOutException
	 * @throws NetCodeCloudException
	 */
	public SharedInfo submitShareQuestion(String questionUUID)
			throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Uses a separate host instead of baseUrl. The question id is appended unencoded to the
		// query, while the common parameters go in the POST body.
		String path = "http://shop.farmhelp.example/createUrl.do?uuid=";
		path += questionUUID;
		HashMap<String, String> params = getCommonParams();
		LL.d("测试分享path:" + path);
		String sendPOSTRequest = mSend.sendPOSTRequest(path, params, "UTF-8");
		LL.d("测试分享_sendPOSTRequest:" + sendPOSTRequest);
		return aSM.submitShareQuestion(sendPOSTRequest);
	}

	public PriceData submitGetPrice(String specieId, String cityId)
			throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {

		HashMap<String, String> params = getCommonParams();
		params.put("specieId", specieId);
		// The city id is sent under the key locationId.
		params.put("locationId", cityId);
		LL.d("获取价格曲线数据_params:" + params.toString());
		String sendPOSTRequest = mSend.sendPOSTRequest(baseUrl + "price/onePrice", params,
				"UTF-8");
		LL.d("获取价格曲线数据_sendPOSTRequest:" + sendPOSTRequest);

		return aSM.submitGetPrice(sendPOSTRequest);
	}
}
