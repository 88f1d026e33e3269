/*
 * Converts raw server reply strings into app beans, chat messages and stored user settings for the
 * grow app's question, expert, points, weather and price screens. Most parsing methods pass the
 * reply through the inherited initJsonState, parse what it returns as JSON, and copy the fields
 * they find into new beans. login and register read the reply envelope directly: on code 100 they
 * update the inherited compression and encryption fields and save the user to preferences, and on
 * any other code they throw NetCodeCloudException with the server's message. The chat parsers also
 * push every message they build into the app's chat store, and paged lists fill a CommonListBean
 * with the page index, the total pages and a next-page flag.
 */
package com.cloud.grow.severs.assist;

import com.cloud.app.assist.CloudAnalysisSeversMessages;
import com.cloud.app.exception.LoginTimeOutException;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.vo.CloudChatMessageVO;
import com.cloud.app.vo.PriceData;
import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.CommonListBean;
import com.cloud.grow.bean.ExpertInfoBean;
import com.cloud.grow.bean.ExpertsQuestionsListBean;
import com.cloud.grow.bean.HotQuestionsListBean;
import com.cloud.grow.bean.MyFocusExpertsBean;
import com.cloud.grow.bean.MyQuestionOrAnswerBean;
import com.cloud.grow.bean.PointDetailBean;
import com.cloud.grow.bean.VersionDataBean;
import com.cloud.grow.bean.WeatherBean;
import com.cloud.grow.helper.WeatherInfoHelper;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.utils.Update;
import com.cloud.grow.vo.DiscussContentVO;
import com.cloud.grow.vo.DiscussQuestionVO;
import com.cloud.grow.vo.MyFarm;
import com.cloud.grow.vo.QuestionStep;
import com.cloud.grow.vo.SharedInfo;
import com.quatabex.grow.banner.BannerBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.StringTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CloudAnalysisSeversMessages, which supplies the isCompress, isEncryption and encryptKey
 * fields and the initJsonState, initJSONData, getUserInfo and getSpeciesList helpers used
 * throughout.
 */
public class AnalysisSeversMessages extends CloudAnalysisSeversMessages {
	/**
	 * Kept with its GrowApplication type so the methods can reach preferences, the chat store,
	 * transfer data and cFilePath; the same object is also handed to the superclass.
	 */
	protected GrowApplication appContext;
	/**
	 * Absolute folder paths under cFilePath.basePath, computed once in the constructor.
	 */
	private String photoDir, voiceDir;

	public AnalysisSeversMessages(GrowApplication appContext) {
		super(appContext);
		this.appContext = appContext;
		File file;
		// mkdir creates only the last path segment and returns false rather than throwing when it
		// cannot, and its result is ignored here, so construction continues even when a folder is
		// not created.
		photoDir = appContext.cFilePath.basePath + "/photo";
		file = new File(photoDir);
		if (!file.exists())
			file.mkdir();
		voiceDir = appContext.cFilePath.basePath + "/voice";
		file = new File(voiceDir);
		if (!file.exists())
			file.mkdir();
	}

	/**
	 * Returns true only on success; every failure leaves by an exception, either
	 * NetCodeCloudException for a non-100 code or JSONException for a missing key.
	 */
	public boolean login(String request) throws NetCodeCloudException, JSONException, IOException {
		JSONObject jO = new JSONObject(request), jA;

		// Code 100 is the only success value checked; every other code goes to the else branch.
		if (jO.getInt("code") == 100) {// ok
			// The inherited flags are set from this reply before myFarmInfo reparses the same
			// reply through initJsonState further down, so that later call sees the updated
			// values.
			isCompress = jO.getBoolean("compressed");
			jO = jO.getJSONObject("data");
			// Encryption is on only when useEncrypt equals 1, and the key is read only then, so an
			// encryptKey set by an earlier login stays in the field when this reply turns
			// encryption off.
			isEncryption = jO.getInt("useEncrypt") == 1;
			if (isEncryption == true)
				encryptKey = jO.getString("decryptKey");
			jA = jO.getJSONObject("userInfo");
			// The user object is built by the inherited getUserInfo from the nested userInfo
			// object and saved together with the token; both keys must be present or JSONException
			// ends the login before the login state is set.
			appContext.getUserPreferencesInstance().saveSignIn(getUserInfo(jA), jO.getString("token"));
			appContext.getUserPreferencesInstance().setLoginState(true);

			// myFarmInfo catches all of its own exceptions, so a reply without myFarmInfo gives an
			// empty list here rather than failing a login that has already been stored.
			ArrayList<MyFarm> list = myFarmInfo(request);
			// getDataBaseHelper is called first and its result is not used; setSQLite then
			// receives the farm list, and this order is kept.
			PubUtil.getDataBaseHelper(appContext);
			PubUtil.setSQLite(list);
		} else {
			LL.e("JSON--code: !100");
			// On failure the data field holds a string that initJSONData turns into JSON text, and
			// that text must contain a msg key or JSONException is thrown instead of
			// NetCodeCloudException.
			jA = new JSONObject(initJSONData(jO.getString("data")));
			String str = jA.getString("msg");
			// An empty server message is replaced by a fixed network-error text, so the thrown
			// exception never carries an empty message.
			if ("".equals(str)) {
				str = "当前网络异常，请稍侯再试";
			}
			throw new NetCodeCloudException(str);
		}
		return true;
	}

	/**
	 * Returns the server's msg text from the checked payload; a payload without msg throws
	 * JSONException.
	 */
	public String registerSendCode(String request) throws NetCodeCloudException, JSONException, IOException {
		JSONObject jO = new JSONObject(initJsonState(request));
		return jO.getString("msg");
	}

	/**
	 * Follows the same success and failure rules as login, but it handles no encryption settings,
	 * saves the user through saveLogin without a token, and does not sync the farm list.
	 */
	public boolean register(String request) throws NetCodeCloudException, JSONException, IOException {
		JSONObject jO = new JSONObject(request);
		if (jO.getInt("code") == 100) {// ok
			isCompress = jO.getBoolean("compressed");
			jO = jO.getJSONObject("data");
			appContext.getUserPreferencesInstance().saveLogin(getUserInfo(jO.getJSONObject("userInfo")));
			appContext.getUserPreferencesInstance().setLoginState(true);
		} else {
			LL.e("JSON--code: !100");
			String str = new JSONObject(initJSONData(jO.getString("data"))).getString("msg");
			if ("".equals(str)) {
				str = "当前网络异常，请稍侯再试";
			}
			throw new NetCodeCloudException(str);
		}
		return true;
	}

	/**
	 * The checked payload is discarded; the true result only means initJsonState did not throw.
	 */
	public boolean findPassword(String request) throws NetCodeCloudException, JSONException, IOException {
		initJsonState(request);
		return true;
	}

	/**
	 * Rebuilds a whole question conversation: the question itself comes first as a text message,
	 * then each askAnswers entry in server order; all of them go into the chat store and the same
	 * list is returned.
	 */
	public ArrayList<CloudChatMessageVO> firstChatMessage(String request) throws NetCodeCloudException, JSONException,
			IOException {
		JSONObject jO = new JSONObject(initJsonState(request));
		String mUid = appContext.getUserPreferencesInstance().getUserUuid();
		boolean isFavorite = false;
		// favorite is optional and defaults to false when the key is absent.
		if (jO.has("favorite"))
			isFavorite = jO.getBoolean("favorite");
		JSONArray jA = jO.getJSONArray("askAnswers");
		String chatId = jO.getString("questionUUID");
		String askerUUID = jO.getString("askerUUID");
		// The current user's own question always counts as collected, whatever the server's
		// favorite flag says.
		if (mUid.equals(askerUUID))
			isFavorite = true;

		ArrayList<CloudChatMessageVO> listMsg = new ArrayList<CloudChatMessageVO>();
		CloudChatMessageVO ccmvo = new CloudChatMessageVO();
		ccmvo.setChatId(chatId);
		// The question has no numeric id of its own in the reply, so its id is the hash of the
		// question UUID and can be negative.
		ccmvo.setId(chatId.hashCode());
		ccmvo.setMsgType(1);
		ccmvo.setSend(true);
		// createTime arrives as a string and is parsed with Long.valueOf; a non-numeric value
		// throws NumberFormatException, which this method does not catch.
		ccmvo.setMsgTime(Long.valueOf(jO.getString("createTime")));
		if (jO.has("askerHeadImg"))
			ccmvo.setPhotoPath(jO.getString("askerHeadImg"));
		ccmvo.setMsgStr(jO.getString("title"));
		ccmvo.setSpeakUUID(askerUUID);
		if (jO.has("askerName"))
			ccmvo.setName(jO.getString("askerName"));
		listMsg.add(ccmvo);
		int length = jA.length();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				jO = jA.getJSONObject(i);
				ccmvo = new CloudChatMessageVO();
				ccmvo.setChatId(chatId);
				ccmvo.setId(jO.getInt(""));
				int type = jO.getInt("contentType");
				ccmvo.setMsgType(type);
				ccmvo.setMsgTime(Long.valueOf(jO.getString("createTime")));
				// speakerType "1" marks the message as sent by this side, and any other value
				// marks it as received.
				ccmvo.setSend("1".equals(jO.getString("speakerType")));
				if (jO.has("speakerPic"))
					ccmvo.setPhotoPath(jO.getString("speakerPic"));
				if (jO.has("speakerName"))
					ccmvo.setName(jO.getString("speakerName"));
				ccmvo.setSpeakUUID(jO.getString("speakerUUID"));

				// contentType 1 puts content into the text, 2 puts it into the URL, and 3 also
				// sets the voice length and play flag; any other type gets neither text nor URL.
				switch (type) {
				case 1:
					ccmvo.setMsgStr(jO.getString("content"));
					break;
				case 3:
					// remark holds the voice length as a string, for example "12" gives 12;
					// without remark the length is 0.
					if (jO.has("remark"))
						ccmvo.setVoiceLength(Integer.valueOf(jO.getString("remark")));
					else
						ccmvo.setVoiceLength(0);
					ccmvo.setVoicePlay(true);
					// voice messages also carry their url in "content"
				case 2:
					ccmvo.setMsgUrl(jO.getString("content"));
					break;
				}
				listMsg.add(ccmvo);
			}
		}

		// Messages reach the chat store only after the whole list is built, so a JSON error
		// partway through the answers leaves the store unchanged.
		for (CloudChatMessageVO msg : listMsg) {
			appContext.getChatMsgInstance().addMsg(msg);
		}
		// The question UUID, not a message id, is what gets recorded as collected.
		if (isFavorite)
			appContext.getUserPreferencesInstance().addCollectQuestion(chatId);
		return listMsg;
	}

	/**
	 * 获取问题状态
	 * 
	 * @throws IOException
	 * @throws NetCodeCloudException
	 */
	public QuestionStep getQuestionStep(String request) throws JSONException, NetCodeCloudException, IOException {
		// All four keys are required; getBoolean and getInt throw JSONException when one is
		// missing or has the wrong type.
		JSONObject jO = new JSONObject(initJsonState(request));
		QuestionStep data = new QuestionStep();
		data.setComment(jO.getBoolean("isComment"));
		data.setFavorite(jO.getBoolean("isFavorite"));
		data.setStep(jO.getInt("step"));
		data.setAnswerCount(jO.getInt("answerCount"));
		return data;
	}

	/**
	 * Returns the server's msg text after the state check; no local favorite list is updated here.
	 */
	public String submitFavoriteQuestion(String request) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		JSONObject jO = new JSONObject(initJsonState(request));
		return jO.getString("msg");
	}

	/**
	 * Plant and animal species are kept in one map under the fixed keys SPECIES_PLANTS and
	 * SPECIES_ANIMALS, which callers must use verbatim; both arrays are required.
	 */
	public HashMap<String, ArrayList<SpeciesVO>> getExpertSpecies(String request) throws NetCodeCloudException,
			LoginTimeOutException, JSONException, IOException {
		JSONObject jO = new JSONObject(initJsonState(request));
		HashMap<String, ArrayList<SpeciesVO>> reMap = new HashMap<String, ArrayList<SpeciesVO>>();
		reMap.put("SPECIES_PLANTS", getSpeciesList(jO.getJSONArray("plants")));
		reMap.put("SPECIES_ANIMALS", getSpeciesList(jO.getJSONArray("animals")));
		return reMap;
	}

	/**
	 * Handles the reply to posting a question. It builds the same kind of message list as
	 * firstChatMessage, stores it, hands it to other screens through transfer data, and returns
	 * the dispatch text.
	 */
	public String putQuestion(String request) throws JSONException, IOException, NetCodeCloudException {
		JSONObject jO = new JSONObject(initJsonState(request));
		// dispatch is read from the outer payload before jO is moved to the nested question
		// object.
		String msg = jO.getString("dispatch");
		jO = jO.getJSONObject("question");
		String questionUUID = jO.getString("questionUUID");
		ArrayList<CloudChatMessageVO> list = new ArrayList<CloudChatMessageVO>();
		CloudChatMessageVO chatMesg = new CloudChatMessageVO();
		chatMesg.setChatId(questionUUID);
		chatMesg.setId(questionUUID.hashCode());
		chatMesg.setMsgType(1);
		chatMesg.setMsgStr(jO.getString("title"));
		chatMesg.setMsgTime(Long.valueOf(jO.getString("createTime")));
		chatMesg.setSpeakUUID(jO.getString("askerUUID"));
		chatMesg.setSend(true);
		// The question's photo and name come from the local user's preferences, not from the
		// reply.
		chatMesg.setPhotoPath(appContext.getUserPreferencesInstance().getHeadImg());
		chatMesg.setName(appContext.getUserPreferencesInstance().getUserName());
		list.add(chatMesg);
		JSONArray jA = jO.getJSONArray("askAnswers");
		int length = jA.length();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				jO = jA.getJSONObject(i);
				CloudChatMessageVO chatMsgAnswer = new CloudChatMessageVO();
				int msgType = jO.getInt("contentType");
				chatMsgAnswer.setChatId(questionUUID);
				chatMsgAnswer.setId(jO.getInt(""));
				chatMsgAnswer.setMsgTime(Long.valueOf(jO.getString("createTime")));
				chatMsgAnswer.setMsgType(msgType);
				// Every answer in this reply is marked as sent, unlike firstChatMessage, which
				// decides by speakerType.
				chatMsgAnswer.setSend(true);
				chatMsgAnswer.setSpeakUUID(jO.getString("speakerUUID"));
				chatMsgAnswer.setName(jO.getString("speakerName"));
				// Each answer's photo comes from the local head image, and the name set from
				// speakerName is replaced on the next line by the local user name, so only the
				// local name reaches the message.
				chatMsgAnswer.setPhotoPath(appContext.getUserPreferencesInstance().getHeadImg());
				chatMsgAnswer.setName(appContext.getUserPreferencesInstance().getUserName());
					
				// Only types 2 and 3 are handled: both store content as the URL, and 3 also stores
				// the voice length from remark (0 when absent). A type 1 answer gets no text here.
				switch(msgType){
				case 2:
					chatMsgAnswer.setMsgUrl(jO.getString("content"));
					break;
				case 3:
					if (jO.has("remark")) {
						chatMsgAnswer.setVoiceLength(Integer.valueOf(jO.getString("remark")));
						chatMsgAnswer.setMsgUrl(jO.getString("content"));
					} else {
						chatMsgAnswer.setVoiceLength(0);
						chatMsgAnswer.setMsgUrl(jO.getString("content"));
					}
					break;
				}
				list.add(chatMsgAnswer);
			}
		}
			
		// Messages are added to the chat store before the transfer data is saved, so a screen that
		// reads the transfer data finds them already stored.
		for (CloudChatMessageVO mg : list) {
			appContext.getChatMsgInstance().addMsg(mg);
		}
		// These two keys are the contract with whatever reads the transfer data; renaming them
		// here breaks that reader.
		appContext.savaTransferData("put_question_chat_list", list);
		appContext.savaTransferData("put_question_question", questionUUID);
		return msg;
	}

	/**
	 * Takes a full reply, as login passes it, and returns the parsed farms. Any exception is
	 * caught and printed, so a bad entry ends the loop and the farms parsed before it are still
	 * returned.
	 */
	public ArrayList<MyFarm> myFarmInfo(String s) {
		ArrayList<MyFarm> list = new ArrayList<MyFarm>();
		MyFarm farm;
		JSONObject jO, localO;
		try {
			jO = new JSONObject(initJsonState(s));
			JSONArray po = jO.getJSONArray("myFarmInfo");
			int l = po.length();
			for (int i = 0; i < l; i++) {
				farm = new MyFarm();
				localO = po.getJSONObject(i);
				// Concatenating with a string turns any JSON value into text, so a numeric
				// quantity of 5 becomes "5".
				farm.setId("" + localO.get("specieId"));
				farm.setKinds("" + localO.get("specie"));
				farm.setCounts("" + localO.get("quantity"));
				farm.setQuantifier("" + localO.get("quantifier"));
				list.add(farm);
			}
		} catch (Exception e) {
			ERR.printStackTrace(e);
		}
		return list;
	}

	/**
	 * 发送聊天消息（文字、语音、图片）提交
	 * 
	 * @param result
	 */
	public CloudChatMessageVO submitSendMsg(String result, CloudChatMessageVO mMsg) throws NetCodeCloudException,
			LoginTimeOutException, JSONException, IOException {
		JSONObject jO = new JSONObject(initJsonState(result));
		jO = jO.getJSONArray("success").getJSONObject(0);
		mMsg.setId(jO.getInt(""));
		mMsg.setSpeakUUID(jO.getString("speakerUUID"));
		// Overwrites any local send time with the server's createTime, parsed with Long.parseLong.
		mMsg.setMsgTime(Long.parseLong(jO.getString("createTime")));
		// Only non-text messages take a URL, the server address of the uploaded content, and text
		// messages keep their local text.
		if (jO.getInt("contentType") != 1)
			mMsg.setMsgUrl(jO.getString("content"));
		return mMsg;
	}

	/**
	 * 分享动态
	 * 
	 * @param result
	 */
	@SuppressWarnings("deprecation")
	public boolean submitSendDynamic(String result) throws NetCodeCloudException, LoginTimeOutException, JSONException,
			IOException {
		String data = initJsonState(result);
		if (!"[]".equals(data)) {
			JSONObject jO = new JSONObject(data);
			if (jO.has("leftPoint"))// 剩余积分
				appContext.getUserPreferencesInstance().setLeftPoint(jO.getInt("leftPoint"));
			if (jO.has("earnPoint"))// 获取积分
				appContext.getUserPreferencesInstance().setEarnPoint(jO.getInt("earnPoint"));
			if (jO.has("isSignToday"))
				appContext.getUserPreferencesInstance().setIsSignToday(jO.getBoolean("isSignToday"));
		}
		return true;
	}

	public ArrayList<PointDetailBean> submitSendPointDetail(String result) throws NetCodeCloudException,
			LoginTimeOutException, JSONException, IOException {
		// Returns null both for a "[]" payload and for an array that parses empty, so callers must
		// check for null instead of an empty list.
		ArrayList<PointDetailBean> list = null;
		JSONArray array = null;
		String data = initJsonState(result);
		if ("[]".equals(data)) {// 数据为空
			return null;
		} else {
			list = new ArrayList<PointDetailBean>();
			// The payload is parsed as a JSON array here, not an object as in the other methods.
			array = new JSONArray(data);// key=value[{ },{ },{ }]
			if (array == null || array.length() < 1) {
				return null;
			}
			PointDetailBean pointDetailBean = null;
			for (int i = 0; i < array.length(); i++) {
				pointDetailBean = new PointDetailBean();
				JSONObject object = array.getJSONObject(i);
				if (object.has("action")) {// 名称
					String action = object.getString("action");
					// An empty action is stored as an empty string; any other value is copied
					// unchanged.
					if ("".equals(action)) {
						pointDetailBean.setAction("");
					} else {
						pointDetailBean.setAction(object.getString("action"));
					}
				}
				if (object.has("")) {
					pointDetailBean.setFid(object.getString(""));
				}
				if (object.has("")) {
					pointDetailBean.setId(object.getString(""));
				}
				// point is read as a string, so a numeric value such as 20 becomes "20".
				if (object.has("point")) {// 积分
					pointDetailBean.setPoint(object.getString("point"));
				}
				list.add(pointDetailBean);
			}
		}
		return list;
	}

	/**
	 * Returns three shapes: an empty list when carouselList is absent, null when it is "[]" or
	 * parses empty, and a filled list otherwise.
	 */
	public ArrayList<BannerBean> getCarousel(String json) throws NetCodeCloudException, LoginTimeOutException,
	JSONException, IOException {
		ArrayList<BannerBean> bannerBeans = new ArrayList<BannerBean>();
		JSONObject jsonpageData = new JSONObject(initJsonState(json));
		if (jsonpageData.has("carouselList")) {
			// The list is read with getString and reparsed, and the text is compared with "[]"
			// before any parsing happens.
			if ("[]".equals(jsonpageData.getString("carouselList"))) {
				bannerBeans = null;
			} else {
				JSONArray array = new JSONArray(jsonpageData.getString("carouselList"));// key=value[{ },{ },{ }]
				if (array == null || array.length() < 1) {
					bannerBeans = null;
				} else {
					for (int i = 0; i < array.length(); i++) {
						BannerBean bannerBean = new BannerBean();
						// Each banner field is copied only when its key is present; missing fields
						// keep the bean's defaults.
						JSONObject object = array.getJSONObject(i);
						if (object.has("detail")) {
							bannerBean.setCarouselDetail(object.getString("detail"));
						}
						if (object.has("")) {
							bannerBean.setCarouselId(object.getString(""));
						}
						if (object.has("imgUrl")) {
							bannerBean.setCarouselImgUrl(object.getString("imgUrl"));
						}
						if (object.has("sort")) {
							bannerBean.setCarouselSort(object.getString("sort"));
						}
						if (object.has("startTime")) {
							bannerBean.setCarouselStartTime(object.getString("startTime"));
						}
						if (object.has("status")) {
							bannerBean.setCarouselStatus(object.getString("status"));
						}
						if (object.has("target")) {
							bannerBean.setCarouselTarget(object.getString("target"));
						}
						if (object.has("targetType")) {
							bannerBean.setCarouselTargetType(object.getString("targetType"));
						}
						if (object.has("title")) {
							bannerBean.setCarouselTitle(object.getString("title"));
						}
						bannerBeans.add(bannerBean);
					}
				}
			}
		}
		return bannerBeans;
	}

	/**
	 * Reads the pointInfo header fields, then the pageDatas entries into a list attached to that
	 * header.
	 */
	public PointDetailBean getPointDetail(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		ArrayList<PointDetailBean> list = null;
		String data = initJsonState(result);
		PointDetailBean point = new PointDetailBean();
		JSONObject json = new JSONObject(data);
		// pointInfo is fetched as a string and reparsed into an object, so the method reads the
		// header from that text.
		JSONObject jsonpageData = new JSONObject(json.getString("pointInfo"));
		if (jsonpageData.has("createTime")) {
			point.setPoinTime(jsonpageData.getString("createTime"));
		}
		if (jsonpageData.has("action")) {// 名字
			point.setPoinName(jsonpageData.getString("action"));
		}
		if (jsonpageData.has("dealNum")) {// 订单号
			point.setPointOrder(jsonpageData.getString("dealNum"));
		}
		if (jsonpageData.has("sellerUuid")) {
			point.setPointSeller(jsonpageData.getString("sellerUuid"));
		}
		if (jsonpageData.has("totalPages")) {// 总页数
			point.setTotalPages(jsonpageData.getString("totalPages"));
		}

		// When pageDatas is missing, the header is returned without a list; when it is "[]" or
		// parses empty, null is returned and the header fields already read are dropped.
		if (jsonpageData.has("pageDatas")) {
			if ("[]".equals(jsonpageData.getString("pageDatas"))) {
				return null;
			} else {
				list = new ArrayList<PointDetailBean>();
				// Each entry copies its keys only when present, and dealInfo becomes the entry's
				// name.
				JSONArray array = new JSONArray(jsonpageData.getString("pageDatas"));// key={key1=value1[{ },{ },{ }]}
				if (array == null || array.length() < 1) {
					return null;
				}
				PointDetailBean pointDetailBean = null;
				for (int i = 0; i < array.length(); i++) {
					pointDetailBean = new PointDetailBean();
					JSONObject object = array.getJSONObject(i);
					if (object.has("")) {
						pointDetailBean.setFid(object.getString(""));
					}
					if (object.has("")) {
						pointDetailBean.setId(object.getString(""));
					}
					if (object.has("dealUuid")) {
						pointDetailBean.setDealUuid(object.getString("dealUuid"));
					}
					if (object.has("detailUuid")) {
						pointDetailBean.setDetailUuid(object.getString("detailUuid"));
					}
					if (object.has("type")) {
						pointDetailBean.setType(object.getString("type"));
					}
					if (object.has("point")) {// 积分
						pointDetailBean.setPoint(object.getString("point"));
					}
					if (object.has("action")) {// 动作
						pointDetailBean.setAction(object.getString("action"));
					}
					if (object.has("createTime")) {
						pointDetailBean.setTime(object.getString("createTime"));
					}
					if (object.has("dealInfo")) {// 名称
						pointDetailBean.setName(object.getString("dealInfo"));
					}
					if (object.has("pointType")) {
						pointDetailBean.setPointType(object.getString("pointType"));
					}
					
					list.add(pointDetailBean);
				}
				// The list is attached only after every entry has parsed; a JSON error throws
				// before the header is returned.
				point.setArrayList(list);
			}
		}
		return point;
	}

	public String submitSendInviteCode(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Returns whatever initJsonState returns, without parsing it.
		return initJsonState(result);
	}

	/**
	 * 更换或者第一次上传头像
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws LoginTimeOutException
	 * @throws NetCodeCloudException
	 */
	@SuppressWarnings("deprecation")
	public boolean submitSendChangeHeadPic(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// A "[]" payload changes nothing; otherwise the msg value is saved as the user's new head
		// image address.
		String data = initJsonState(result);
		if (!"[]".equals(data)) {
			JSONObject jO = new JSONObject(data);
			if (jO != null) {
				if (jO.has("msg")) {// 新头像的图片地址
					String headImg = jO.getString("msg");
					appContext.getUserPreferencesInstance().setHeadImg(headImg);
				}
			}
		}
		return true;
	}

	/**
	 * 修改昵称，地区
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws LoginTimeOutException
	 * @throws NetCodeCloudException
	 */
	@SuppressWarnings("deprecation")
	public boolean submitSendChangeNameLocation(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// The checked payload is discarded; the true result only means no exception was thrown.
		initJsonState(result);
		return true;
	}

	/**
	 * 修改、登陆密码
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws LoginTimeOutException
	 * @throws NetCodeCloudException
	 */

	public boolean submitSendChangePassWord(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// The same success rule as the other submit calls: true is returned only when
		// initJsonState does not throw.
		initJsonState(result);
		return true;
	}

	/**
	 * 已关注的专家列表
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 */
	public CommonListBean submitSendMyFocusedExpert(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Builds one page of followed experts. The paging header keys are required, a pageDatas of
		// "[]" returns the header with no list, and an array that parses empty returns null.
		String data = initJsonState(result);
		CommonListBean commonListBean = new CommonListBean();
		JSONObject jsonpageData = new JSONObject(data);
		commonListBean.setPageIndex(jsonpageData.getInt("pageIndex"));
		commonListBean.setTotalPageSize(jsonpageData.getInt("totalPages"));
		commonListBean.setHasNextPage(jsonpageData.getBoolean("isHaveNextPage"));
		String pageData = jsonpageData.getString("pageDatas");
		if ("[]".equals(pageData)) {// 数据为空
			return commonListBean;
		} else {
			ArrayList<Object> list = new ArrayList<Object>();
			JSONArray array = new JSONArray(pageData);
			if (array == null || array.length() < 1) {
				return null;
			}
			MyFocusExpertsBean myFocusExpertsBean = null;
			for (int i = 0; i < array.length(); i++) {
				myFocusExpertsBean = new MyFocusExpertsBean();
				JSONObject object = array.getJSONObject(i);
				if (object.has("uuid")) {// uuid
					String expertUUID = object.getString("uuid");
					myFocusExpertsBean.setExpert_uuid(expertUUID);
				}

				// The has check runs first, so getString is reached only for a present name.
				if (object.has("name") && object.getString("name") != null) {// 专家姓名
					String expertname = object.getString("name");
					myFocusExpertsBean.setExpert_name(expertname);
				}

				if (object.has("professional")) {// 专家的职业
					String professional = object.getString("professional");
					myFocusExpertsBean.setExpert_professional(professional);
				}
				if (object.has("headImg")) {// 专家的头像
					String head_Img = object.getString("headImg");
					myFocusExpertsBean.setExpert_head_img(head_Img);
				}
				if (object.has("satisfaction")) {// 专家的满意度
					String satisfaction = object.getString("satisfaction");
					myFocusExpertsBean.setExpert_satisfaction(satisfaction);
				}
				if (object.has("satisfactionRate")) {// 专家的满意度
					String satisfactionRate = object.getString("satisfactionRate");
					myFocusExpertsBean.setExpert_satisfactionRate(satisfactionRate);
				}
				if (object.has("company")) {// 专家的单位
					String company = object.getString("company");
					myFocusExpertsBean.setExpert_company(company);
				}
				if (object.has("department")) {// 专家的部门
					String department = object.getString("department");
					myFocusExpertsBean.setExpert_department(department);
				}
				if (object.has("attention")) {// 专家的是否已关注
					String attention = object.getString("attention");
					myFocusExpertsBean.setAttention(attention);
				}

				// Species names are appended in array order, skipping entries whose specie is
				// empty or the text "null".
				if (object.has("speciesList")) {// 专家擅长解答的物种
					String spiceString = "";
					JSONArray arrayspice = new JSONArray(object.getString("speciesList"));//key=value[{},{}...]
					// When speciesList is empty, the expert is added here and continue skips the
					// add at the end of the loop, so each expert is still added exactly once, with
					// no good-at value.
					if (arrayspice == null || arrayspice.length() < 1) {
						list.add(myFocusExpertsBean);
						continue;
					}
					for (int j = 0; j < arrayspice.length(); j++) {
						JSONObject objectspice = arrayspice.getJSONObject(j);
						if (objectspice.has("specie")) {
							if ("".equals(objectspice.getString("specie"))//物种名称
									|| "null".equals(objectspice.getString("specie"))) {

							} else {
								if (spiceString.equals("")) {
									spiceString = spiceString + objectspice.getString("specie");
								} else {
									spiceString = spiceString + "" + objectspice.getString("specie");
								}
							}
						}
					}
					if (!spiceString.equals("")) {
						spiceString = spiceString + "";
					}
					// setGood runs only when speciesList is present, so experts without it keep
					// the bean's default.
					myFocusExpertsBean.setGood(spiceString);
				}
				list.add(myFocusExpertsBean);
			}
			commonListBean.setArrayList(list);
		}
		return commonListBean;
	}

	/**
	 * 专家评价
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 */
	public boolean submitSendExpertsEvaluation(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		initJsonState(result);
		return true;
	}

	/**
	 * 热门问题
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 */
	@SuppressWarnings("unused")
	public CommonListBean submitSendHotQuestion(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Builds one page of hot or searched questions. The header keys are optional here, unlike
		// the other paged lists.
		String data = initJsonState(result);
		CommonListBean commonListBean = new CommonListBean();
		JSONObject jsonpageData = new JSONObject(data);

		if (jsonpageData.has("pageNo")) {
			commonListBean.setPageIndex(jsonpageData.getInt("pageNo"));
		}
		if (jsonpageData.has("totalPages")) {
			commonListBean.setTotalPageSize(jsonpageData.getInt("totalPages"));
		}
		if (jsonpageData.has("isHaveNextPage")) {
			commonListBean.setHasNextPage(jsonpageData.getBoolean("isHaveNextPage"));
		}
		String pageData = null;
		// queryList takes precedence; without it hotList is required, and a missing hotList throws
		// JSONException.
		if (jsonpageData.has("queryList")) {
			pageData = jsonpageData.getString("queryList");
		} else {
			pageData = jsonpageData.getString("hotList");
		}

		// A "[]" page returns the header with no list.
		if ("[]".equals(pageData)) {
			return commonListBean;
		}
		if ("[]".equals(pageData)) {
			return null;
		} else {
			ArrayList<Object> list = new ArrayList<Object>();
			JSONArray array = new JSONArray(pageData);// key={key1=value1[{ },{ },{ }]}
			if (array == null || array.length() < 1) {
				return null;
			}
			HotQuestionsListBean hotQuestionsListBean = null;
			for (int i = 0; i < array.length(); i++) {
				hotQuestionsListBean = new HotQuestionsListBean();
				JSONObject object = array.getJSONObject(i);
				if (object.has("askerHeadImg")) {// 提问者头像
					String headImg = object.getString("askerHeadImg");
					hotQuestionsListBean.setAskerHeadImg(headImg);
				}
				if (object.has("askerName")) {// 提问者
					String farmerName = object.getString("askerName");
					hotQuestionsListBean.setAskerName(farmerName);
				}
				if (object.has("location")) {// 地点
					String location = object.getString("location");
					// Every dot is removed from the location, so "A.B" becomes "AB".
					location = location.replace(".", "");
					hotQuestionsListBean.setLocation(location);
				}
				if (object.has("questionUUID")) {// 问题的uuid,
					String questionUUID = object.getString("questionUUID");
					hotQuestionsListBean.setQuestionId(questionUUID);
				}
				if (object.has("specie")) {// 物种
					String specie = object.getString("specie");
					hotQuestionsListBean.setSpecie(specie);
				}
				if (object.has("answerCount")) {// 问题的评价（回答）数
					String answerCount = object.getString("answerCount");
					hotQuestionsListBean.setAnswerCount(answerCount);
				}
				if (object.has("title")) {// 问题的内容（标签）
					String title = object.getString("title");
					hotQuestionsListBean.setTitle(title);
				}
				if (object.has("createTime")) {// 创建时间
					String createTime = object.getString("createTime");
					hotQuestionsListBean.setQuestionCreateTime(createTime);
				}
				// extend is an array whose items are themselves JSON object text; only items whose
				// contentType is the string "2" add their content to the image list, and all other
				// items are skipped.
				if (object.has("extend")) {// 存放的图片数组
					String imgUrl = null;
					
					JSONArray jsonArray = new JSONArray(object.getString("extend"));//key=value[index=content]
					for (int j = 0; j < jsonArray.length(); j++) {// 一个问题有很多图片
						imgUrl = jsonArray.getString(j);//index=value
						if (imgUrl != null) {// 有图片
							String url = "";
							JSONObject objectImgUrl = new JSONObject(imgUrl);//value={key=value}
							if (objectImgUrl.has("contentType")) {
								String checkImgUrl = objectImgUrl.getString("contentType");
								if ("2".equals(checkImgUrl)) {// 判断是否是图片
									url = objectImgUrl.getString("content");//url
								}
							}
							// Items without a usable URL keep url at its initial value and are not
							// added.
							if (!"".equals(url)) {
								hotQuestionsListBean.listImgUrl.add(url);
							}
						}
					}
				}

				list.add(hotQuestionsListBean);
			}
			commonListBean.setArrayList(list);
		}
		return commonListBean;
	}

	/**
	 * 专家详情问题列表
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 */
	@SuppressWarnings("unused")
	public CommonListBean submitSendExpertDetail_Question(String result) throws NetCodeCloudException,
			LoginTimeOutException, JSONException, IOException {
		// The same shape as the hot-question parser, except that the header keys pageNo,
		// totalPages, isHaveNextPage and queryList are all required and the location is kept
		// unchanged.
		String data = initJsonState(result);
		CommonListBean commonListBean = new CommonListBean();
		JSONObject jsonpageData = new JSONObject(data);
		commonListBean.setPageIndex(jsonpageData.getInt("pageNo"));
		commonListBean.setTotalPageSize(jsonpageData.getInt("totalPages"));
		commonListBean.setHasNextPage(jsonpageData.getBoolean("isHaveNextPage"));
		String pageData = jsonpageData.getString("queryList");

		if ("[]".equals(pageData)) {
			return commonListBean;
		}
		if ("[]".equals(pageData)) {
			return null;
		} else {
			ArrayList<Object> list = new ArrayList<Object>();
			JSONArray array = new JSONArray(pageData);// key={key1=value1[{ },{ },{ }]}
			if (array == null || array.length() < 1) {
				return null;
			}
			ExpertsQuestionsListBean expertsQuestionsListBean = null;
			int length = array.length();
			for (int i = 0; i < length; i++) {
				expertsQuestionsListBean = new ExpertsQuestionsListBean();
				JSONObject object = array.getJSONObject(i);
				if (object.has("questionUUID")) {// uuid
					String questionUUID = object.getString("questionUUID");
					expertsQuestionsListBean.setQuestionUUID(questionUUID);
				}
				if (object.has("answerCount")) {// 回答数量
					String answerNum = object.getString("answerCount");
					expertsQuestionsListBean.setAnswerNum(answerNum);
				}
				if (object.has("specie")) {// 问题品种
					String specie = object.getString("specie");
					expertsQuestionsListBean.setSpecie(specie);
				}
				if (object.has("title")) {// 问题标题（文字）
					String questionTitle = object.getString("title");
					expertsQuestionsListBean.setQuestionTitle(questionTitle);
				}
				if (object.has("location")) {// 问题地点
					String location = object.getString("location");
					expertsQuestionsListBean.setQuestionLocation(location);
				}
				if (object.has("askerUUID")) {// 提问者uuid
					String farmer_uuid = object.getString("askerUUID");
					expertsQuestionsListBean.setFarmer_uuid(farmer_uuid);
				}
				if (object.has("askerName")) {// 提问者姓名
					String farmerName = object.getString("askerName");
					expertsQuestionsListBean.setFarmer_name(farmerName);
				}
				if (object.has("askerHeadImg")) {// 提问者头像
					String farmerHeadImg = object.getString("askerHeadImg");
					expertsQuestionsListBean.setFarmer_headImg(farmerHeadImg);
				}
				if (object.has("createTime")) {// 问题创建时间
					String questionCreatTime = object.getString("createTime");
					expertsQuestionsListBean.setQuestionCreatTime(questionCreatTime);
				}
				// Image extraction follows the hot-question rule: only contentType "2" items add
				// their content URL.
				if (object.has("extend")) {// 存放的图片数组
					String imgUrl = null;
					
					JSONArray jsonArray = new JSONArray(object.getString("extend"));//key=value[index=content]
					for (int j = 0; j < jsonArray.length(); j++) {// 一个问题有很多图片
						imgUrl = jsonArray.getString(j);//index=value
						if (imgUrl != null) {// 有图片
							String url = "";
							JSONObject objectImgUrl = new JSONObject(imgUrl);//value={key=value}
							if (objectImgUrl.has("contentType")) {
								String checkImgUrl = objectImgUrl.getString("contentType");
								if ("2".equals(checkImgUrl)) {//判断是否是图片
									url = objectImgUrl.getString("content");//url
								}
							}
							if (!"".equals(url)) {
								expertsQuestionsListBean.listImgUrl.add(url);
							}
						}
					}
				}
				list.add(expertsQuestionsListBean);
			}

			commonListBean.setArrayList(list);
		}
		return commonListBean;
	}

	/**
	 * 收藏的问题
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 */
	@SuppressWarnings("unused")
	public CommonListBean submitSendCollectionQuestion(String result) throws NetCodeCloudException,
			LoginTimeOutException, JSONException, IOException {
		// Collected-question page: the header uses pageIndex rather than pageNo, and each entry
		// keeps its title, time, specie, step and UUID when present.
		String data = initJsonState(result);
		CommonListBean commonListBean = new CommonListBean();
		JSONObject jsonpageData = new JSONObject(data);
		commonListBean.setPageIndex(jsonpageData.getInt("pageIndex"));
		commonListBean.setTotalPageSize(jsonpageData.getInt("totalPages"));
		commonListBean.setHasNextPage(jsonpageData.getBoolean("isHaveNextPage"));
		String pageData = jsonpageData.getString("pageDatas");
		// An empty page returns the header with no list, just as in the followed-expert parser.
		if ("[]".equals(pageData)) {
			return commonListBean;
		}
		if ("[]".equals(pageData)) {
			return null;
		} else {
			ArrayList<Object> list = new ArrayList<Object>();
			JSONArray array = new JSONArray(pageData);
			if (array == null || array.length() < 1) {
				return null;
			}
			MyQuestionOrAnswerBean myQuestionOrAnswerBean = null;
			for (int i = 0; i < array.length(); i++) {
				myQuestionOrAnswerBean = new MyQuestionOrAnswerBean();
				JSONObject object = array.getJSONObject(i);
				if (object.has("title")) {// 问题的标题（文字）
					String questionTitle = object.getString("title");
					myQuestionOrAnswerBean.setQuestionTitle(questionTitle);
				}
				if (object.has("createTime")) {// 问题创建时间
					String questionCreateTime = object.getString("createTime");
					myQuestionOrAnswerBean.setQuestionCreateTime(questionCreateTime);
				}
				if (object.has("specie")) {// 问题品种
					String questionspecie = object.getString("specie");
					myQuestionOrAnswerBean.setQuestionspecie(questionspecie);
				}
				if (object.has("step")) {// 问题step
					String questionStep = object.getString("step");
					myQuestionOrAnswerBean.setQuestionStep(questionStep);
				}
				if (object.has("questionUUID")) {// 问题uuid
					String questionUUID = object.getString("questionUUID");
					myQuestionOrAnswerBean.setQuestionUUID(questionUUID);
				}

				list.add(myQuestionOrAnswerBean);
			}

			commonListBean.setArrayList(list);
		}
		return commonListBean;
	}

	/**
	 * 我的问答列表
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 */
	@SuppressWarnings("unused")
	public CommonListBean submitSendMyQuestionList(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// My-questions page: like the collected list, but each entry also takes answerUUID and the
		// speaker of the first askAnswers entry.
		String data = initJsonState(result);
		CommonListBean commonListBean = new CommonListBean();
		JSONObject jsonpageData = new JSONObject(data);
		commonListBean.setPageIndex(jsonpageData.getInt("pageIndex"));
		commonListBean.setTotalPageSize(jsonpageData.getInt("totalPages"));
		commonListBean.setHasNextPage(jsonpageData.getBoolean("isHaveNextPage"));
		String pageData = jsonpageData.getString("pageDatas");

		if ("[]".equals(pageData)) {
			return commonListBean;
		}
		if ("[]".equals(pageData)) {
			return null;
		} else {
			ArrayList<Object> list = new ArrayList<Object>();
			JSONArray array = new JSONArray(pageData);// key={key1=value1[{ },{ },{ }]}
			if (array == null || array.length() < 1) {
				return null;
			}
			MyQuestionOrAnswerBean myQuestionOrAnswerBean = null;
			for (int i = 0; i < array.length(); i++) {
				myQuestionOrAnswerBean = new MyQuestionOrAnswerBean();
				JSONObject object = array.getJSONObject(i);
				if (object.has("title")) {// 问题的标题（文字）
					String questionTitle = object.getString("title");
					myQuestionOrAnswerBean.setQuestionTitle(questionTitle);
				}

				if (object.has("answerUUID")) {// 问题的回答专家UUID
					String expertUUID = object.getString("answerUUID");
					myQuestionOrAnswerBean.setExpertUUID(expertUUID);
				}

				if (object.has("createTime")) {// 问题创建时间
					String questionCreateTime = object.getString("createTime");
					myQuestionOrAnswerBean.setQuestionCreateTime(questionCreateTime);
				}
				if (object.has("specie")) {// 问题品种
					String questionspecie = object.getString("specie");
					myQuestionOrAnswerBean.setQuestionspecie(questionspecie);
				}
				if (object.has("questionUUID")) {// 问题UUID
					String questionUUID = object.getString("questionUUID");
					myQuestionOrAnswerBean.setQuestionUUID(questionUUID);
				}
				if (object.has("step")) {// 问题step
					String questionStep = object.getString("step");
					myQuestionOrAnswerBean.setQuestionStep(questionStep);
				}

				if (object.has("askAnswers")) {// 问题最后聊天信息发言者的UUID
					String lastSpeakerUuid = null;
					// askAnswers is read as a string and reparsed as an array.
					JSONArray arrayAskAnswers = new JSONArray(object.getString("askAnswers"));//key=value[index={key1=value1,key2=value2}]
					int length = arrayAskAnswers.length();
					if (length > 0) {
						// Only the element at index 0 is read, so the server's order decides which
						// speaker is stored as the last speaker.
						JSONObject objectone = arrayAskAnswers.getJSONObject(0);
						if (objectone.has("speakerUUID")) {// 问题最后聊天信息发言者的UUID
							lastSpeakerUuid = objectone.getString("speakerUUID");
							myQuestionOrAnswerBean.setLastSpeakerUuid(lastSpeakerUuid);
						}
					}

				}

				list.add(myQuestionOrAnswerBean);
			}

			commonListBean.setArrayList(list);
		}
		return commonListBean;
	}

	/**
	 * 关注专家
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 */
	public boolean submitSendFocusedExpert(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Success is the absence of an exception from initJsonState.
		initJsonState(result);
		return true;
	}

	/**
	 * 取消关注专家
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 */
	public boolean submitSendCancleFocusedExpert(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Success is the absence of an exception from initJsonState.
		initJsonState(result);
		return true;
	}

	// 获取更新数据
	@SuppressWarnings("unused")
	public VersionDataBean submitSendGetVersion(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Returns null for "[]"; otherwise each version field is copied when present.
		String data = initJsonState(result);
		VersionDataBean versionDataBean = null;
		if ("[]".equals(data)) {
			return null;
		} else {
			versionDataBean = new VersionDataBean();
			JSONObject jsonpageData = new JSONObject(data);// key=value{...}
			if (jsonpageData.has("currentVersionInside")) {
				String clientNum = jsonpageData.getString("currentVersionInside");
				versionDataBean.setVersionNum(clientNum);
			}
			if (jsonpageData.has("currentVersionOutside")) {
				String clientNum2 = jsonpageData.getString("currentVersionOutside");
				versionDataBean.setVersionOutside(clientNum2);
			}
			if (jsonpageData.has("updateDesc")) {// 更新内容
				String updateContent = jsonpageData.getString("updateDesc");
				versionDataBean.setVersionContent(updateContent);
			}
			if (jsonpageData.has("forceUpdate")) {// 强制更新或者是不强制更新
				String forceUpdate = jsonpageData.getString("forceUpdate");
				versionDataBean.setForceUpdate(forceUpdate);
			}
			if (jsonpageData.has("downloadURL")) {// 版本下载域
				// The download address is written to the static Update.url, not to the bean, so it
				// is shared by every later reader of that field.
				Update.url = jsonpageData.getString("downloadURL");
			}
		}
		return versionDataBean;
	}

	/**
	 * 取消收藏关注
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 */
	public boolean submitSendCancleCollectionQues(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// The checked payload is discarded; the true result only means no exception was thrown.
		initJsonState(result);
		return true;
	}

	// 天气
	@SuppressWarnings("unused")
	public WeatherBean submitSendWeather(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Combines the server's weather fields with the locally stored time and location, saves
		// the result through WeatherInfoHelper, and returns it; a "[]" payload returns null
		// without saving.
		String data = initJsonState(result);
		WeatherBean weatherBean = new WeatherBean();
		if ("[]".equals(data)) {
			return null;
		} else {
			// Both values come from preferences, not from the reply, so the saved weather carries
			// the device's last stored time and place.
			String dw_currenttime = appContext.getUserPreferencesInstance().getBaiTime();
			String dw_locationStr = appContext.getUserPreferencesInstance().getBaiDuLocation();

			JSONObject jsonpageData = new JSONObject(data);// key=value{...}
			if (jsonpageData.has("type_day")) {// 今天白天的天气
				String type_day = jsonpageData.getString("type_day");
				weatherBean.setType_day(type_day);
			}
			if (jsonpageData.has("type_night")) {// 今天夜间的天气
				String type_night = jsonpageData.getString("type_night");
				weatherBean.setType_night(type_night);
			}
			if (jsonpageData.has("cityKey")) {// cityKey
				String cityKey = jsonpageData.getString("cityKey");
				weatherBean.setCityKey(cityKey);
			}
			if (jsonpageData.has("alarmType")) {// 预警类型
				String alarmType = jsonpageData.getString("alarmType");
				weatherBean.setAlarmType(alarmType);
			}
			if (jsonpageData.has("wendu")) {// wendu实时温度
				String wendu = jsonpageData.getString("wendu");
				weatherBean.setWendu(wendu);
			}
			if (jsonpageData.has("wendu_high")) {// 实时最高温度
				String wendu_high = jsonpageData.getString("wendu_high");
				weatherBean.setWendu_high(wendu_high);
			}
			if (jsonpageData.has("wendu_low")) {// 实时最低温度
				String wendu_low = jsonpageData.getString("wendu_low");
				weatherBean.setWendu_low(wendu_low);
			}
			if (jsonpageData.has("alarmDegree")) {// 预警等级
				String alarmDegree = jsonpageData.getString("alarmDegree");
				weatherBean.setAlarmDegree(alarmDegree);
			}

			if (PubUtil.isNotEmptyString(dw_currenttime)) {
				// Dashes, colons and spaces are removed from the time, so a value written as 1-2
				// 3:4 becomes 1234; an empty or missing time leaves the field unset.
				String time = dw_currenttime.replace("-", "").replace(":", "").replace(" ", "");
				weatherBean.setCurrenttime(time);
			}
			weatherBean.setLocation(dw_locationStr);
			// A new helper is created on every call, and the bean is saved before it is returned
			// to the caller.
			WeatherInfoHelper weatherInfoHelper = new WeatherInfoHelper(appContext);
			weatherInfoHelper.saveWeather(weatherBean);
		}
		return weatherBean;
	}

	/**
	 * 专家详情
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 */
	public ExpertInfoBean submitSendExpertDetail(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Returns null for "[]"; otherwise the expert profile fields are copied one by one, each
		// only when its key is present.
		String data = initJsonState(result);
		ExpertInfoBean expertInfoBean = new ExpertInfoBean();

		if ("[]".equals(data)) {
			return null;
		} else {
			JSONObject jsonpageData = new JSONObject(data);
			if (jsonpageData.has("name")) {
				String expertName = jsonpageData.getString("name");
				expertInfoBean.setExpert_name(expertName);
				
			}
			if (jsonpageData.has("headImg")) {
				String head_img = jsonpageData.getString("headImg");
				expertInfoBean.setExpert_head_img(head_img);
			}
			if (jsonpageData.has("professional")) {// 专家的职业
				String professional = jsonpageData.getString("professional");
				expertInfoBean.setExpert_professional(professional);
			}
			if (jsonpageData.has("answerNum")) {// 专家的回答数量
				String answerNum = jsonpageData.getString("answerNum");
				expertInfoBean.setExpert_answerNum(answerNum);
			}
			if (jsonpageData.has("satisfactionRate")) {// 专家的回答满意度
				String satisfactionRate = jsonpageData.getString("satisfactionRate");
				expertInfoBean.setExpert_satisfactionRate(satisfactionRate);
				
			}
			if (jsonpageData.has("company")) {// 专家的所属公司
				String company = jsonpageData.getString("company");
				expertInfoBean.setExpert_company(company);
			}
			if (jsonpageData.has("department")) {// 专家的所属部门
				String department = jsonpageData.getString("department");
				expertInfoBean.setExpert_department(department);
			}
			if (jsonpageData.has("detailInfo")) {// 专家的具体信息
				String detailInfo = jsonpageData.getString("detailInfo");
				expertInfoBean.setExpert_detailInfo(detailInfo);
			}
			if (jsonpageData.has("attention")) {// 是否关注该专家
				String attention = jsonpageData.getString("attention");
				expertInfoBean.setExpert_attention(attention);
			}
			int isSigned = 0;
			if (jsonpageData.has("isSigned")) {// 是否签约专家
				// isSigned is read as an int and stored as its decimal text, so 1 becomes "1"; a
				// non-numeric value throws JSONException.
				isSigned = jsonpageData.getInt("isSigned");
				expertInfoBean.setExpert_isSigned(String.valueOf(isSigned));
			}
			if (jsonpageData.has("gradeInfo")) {// 等级信息
				String grade = jsonpageData.getString("gradeInfo");
				expertInfoBean.setExpert_grade(grade);
			}
			if (jsonpageData.has("fansNum")) {// 粉丝数量
				String fansNum = jsonpageData.getString("fansNum");
				expertInfoBean.setExpert_fansNum(fansNum);
			}
			if (jsonpageData.has("achievements")) {// 专家的成就
				String achievementstr = jsonpageData.getString("achievements");
				expertInfoBean.setExpert_achievementstr(achievementstr);
			}
			// Species names are appended in array order with no filtering and are stored only when
			// the array is not empty.
			if (jsonpageData.has("speciesList")) {// 专家擅长解答的物种
				String spiceString = "";
				JSONArray array = new JSONArray(jsonpageData.getString("speciesList"));//key=value[index=...]
				if (array == null || array.length() <= 0) {
				} else {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						if (object.has("specie")) {
							if (spiceString.equals("")) {
								spiceString = spiceString + object.getString("specie");
							} else {
								spiceString = spiceString + "" + object.getString("specie");
							}
						}
					}
					expertInfoBean.setExpert_spacie(spiceString);
				}
			}
			// Question-type names are appended the same way, but entries that are empty or the
			// text "null" are skipped.
			if (jsonpageData.has("questionTypes")) {// 专家擅长解答的问题类型
				String qusetypeString = "";
				JSONArray array = new JSONArray(jsonpageData.getString("questionTypes"));
				if (array == null || array.length() <= 0) {
				} else {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						if (object.has("name")) {
							if ("".equals(object.getString("name"))
									|| "null".equals(object.getString("name"))) {

							} else {
								if (qusetypeString.equals("")) {
									qusetypeString = qusetypeString + object.getString("name");
								} else {
									qusetypeString = qusetypeString + ""
											+ object.getString("name");
								}
							}

						}
					}
					expertInfoBean.setExpert_questionType(qusetypeString);
				}
			}
		}
		return expertInfoBean;
	}

	/**
	 * 搜索专家
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws NetCodeCloudException
	 * @throws LoginTimeOutException
	 */
	@SuppressWarnings("unused")
	public CommonListBean submitSendSearchExperts(String result) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {

		// Expert search page. Unlike the followed-expert parser, a pageData of "[]" returns null
		// rather than the header, so callers see no paging information for an empty result.
		String data = initJsonState(result);
		CommonListBean commonListBean = new CommonListBean();
		JSONObject jsonpageData = new JSONObject(data);
		commonListBean.setPageIndex(jsonpageData.getInt("pageNo"));
		commonListBean.setTotalPageSize(jsonpageData.getInt("totalPages"));
		commonListBean.setHasNextPage(jsonpageData.getBoolean("isHaveNextPage"));
		String pageData = jsonpageData.getString("queryList");
		if ("[]".equals(pageData)) {
			return null;
		}
		if ("[]".equals(pageData)) {
			return null;
		} else {
			ArrayList<Object> list = new ArrayList<Object>();
			JSONArray array = new JSONArray(pageData);
			if (array == null || array.length() < 1) {
				return null;
			}
			MyFocusExpertsBean myFocusExpertsBean = null;
			for (int i = 0; i < array.length(); i++) {
				myFocusExpertsBean = new MyFocusExpertsBean();
				JSONObject object = array.getJSONObject(i);
				if (object.has("uuid")) {// uuid
					String expertUUID = object.getString("uuid");
					myFocusExpertsBean.setExpert_uuid(expertUUID);
				}
				if (object.has("name")) {
					String expertName = object.getString("name");
					myFocusExpertsBean.setExpert_name(expertName);
				}
				if (object.has("professional")) {// 专家的职业
					String professional = object.getString("professional");
					myFocusExpertsBean.setExpert_professional(professional);
				}
				if (object.has("headImg")) {
					String head_Img = object.getString("headImg");
					myFocusExpertsBean.setExpert_head_img(head_Img);
				}
				if (object.has("satisfaction")) {// 专家的满意度
					String satisfaction = object.getString("satisfaction");
					myFocusExpertsBean.setExpert_satisfaction(satisfaction);
				}
				if (object.has("satisfactionRate")) {// 专家的满意度
					String satisfactionRate = object.getString("satisfactionRate");
					myFocusExpertsBean.setExpert_satisfactionRate(satisfactionRate);
				}
				if (object.has("company")) {// 专家的单位
					String company = object.getString("company");
					myFocusExpertsBean.setExpert_company(company);
				}
				if (object.has("department")) {// 专家的部门
					String department = object.getString("department");
					myFocusExpertsBean.setExpert_department(department);
				}
				if (object.has("attention")) {// 专家的是否已关注
					String attention = object.getString("attention");
					myFocusExpertsBean.setAttention(attention);
				}
				if (object.has("answerNum")) {// answerNum
					String answerNum = object.getString("answerNum");
					myFocusExpertsBean.setResolveNum(answerNum);
				}
				if (object.has("isReceiveMission")) {// isReceiveMission
					// isReceiveMission must be an int; a non-numeric value throws JSONException.
					int isReceiveMission = object.getInt("isReceiveMission");
					myFocusExpertsBean.setIsReceiveMission(isReceiveMission);
				}
				
				// species is taken as raw text, and its brackets and double quotes are stripped,
				// so ["A","B"] becomes A,B.
				if (object.has("species")) {// 专家擅长解答的物种
					String questionTypes_str = object.getString("species");
					questionTypes_str = questionTypes_str.replace("[", "");
					questionTypes_str = questionTypes_str.replace("]", "");
					questionTypes_str = questionTypes_str.replace("\"", "");
					myFocusExpertsBean.setGood(questionTypes_str);
				}
				
				list.add(myFocusExpertsBean);
			}
			commonListBean.setArrayList(list);
		}
		return commonListBean;
	}

	/**
	 * When initJsonState returns null, an empty SharedInfo is returned; otherwise each field is
	 * copied only when present.
	 */
	public SharedInfo submitSendShardCode(String request) throws NetCodeCloudException, JSONException, IOException {
		String data = initJsonState(request);
		SharedInfo sharedInfo = new SharedInfo();
		JSONObject jsons;
		if (data != null) {
			jsons = new JSONObject(data);
			if (jsons.has("content")) {
				sharedInfo.setContent(jsons.getString("content"));
			}
			if (jsons.has("target")) {
				sharedInfo.setTarget(jsons.getString("target"));
			}
			if (jsons.has("title")) {
				sharedInfo.setTitle(jsons.getString("title"));
			}
			if (jsons.has("")) {
				sharedInfo.setPic(jsons.getString(""));
			}
			if (jsons.has("code")) {
				sharedInfo.setCode(jsons.getString("code"));
			}
		}
		return sharedInfo;
	}

	public String submitDeal(String result) throws NetCodeCloudException, LoginTimeOutException, JSONException,
			IOException {
		// Returns the server's msg text, and a payload without msg throws JSONException.
		JSONObject jO = new JSONObject(initJsonState(result));
		return jO.getString("msg");
	}

	public void submitOrder(String sendPOSTRequest) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Nothing is returned, so a failure shows only as an exception from initJsonState.
		initJsonState(sendPOSTRequest);
	}

	/**
	 * Reads two optional sub-objects: expertinfo fills the b-prefixed fields and questionInfo
	 * fills the a-prefixed ones along with the counts; a missing sub-object leaves its fields
	 * unset.
	 */
	public DiscussQuestionVO getQuestionDiscussView(String request) throws NetCodeCloudException,
			LoginTimeOutException, JSONException, IOException {
		JSONObject jO = new JSONObject(initJsonState(request));
		DiscussQuestionVO dq = new DiscussQuestionVO();
		JSONObject temp;

		if (jO.has("expertinfo")) {
			temp = jO.getJSONObject("expertinfo");
			if (temp.has("name"))
				dq.setbName(temp.getString("name"));
			if (temp.has("headImg"))
				dq.setbHead(temp.getString("headImg"));
			if (temp.has("professional"))
				dq.setbUnit(temp.getString("professional"));
			if (temp.has("gradeInfo"))
				dq.setbGrade(temp.getString("gradeInfo"));
		}
		if (jO.has("isFavorite"))
			dq.setFavorite(jO.getBoolean("isFavorite"));
		if (jO.has("questionInfo")) {
			temp = jO.getJSONObject("questionInfo");
			if (temp.has("askerName"))
				dq.setaName(temp.getString("askerName"));
			if (temp.has("askerHeadImg"))
				dq.setaHead(temp.getString("askerHeadImg"));
			if (temp.has("location"))
				dq.setaSite(temp.getString("location"));
			if (temp.has("specie"))
				dq.setSpecies(temp.getString("specie"));
			if (temp.has("questionType"))
				dq.setType(temp.getString("questionType"));
			if (temp.has("answerCount"))
				dq.setAnswerCount(temp.getString("answerCount"));
			if (temp.has("answerNum"))
				dq.setAnswerNum(temp.getString("answerNum"));
			if (temp.has("agreeNum"))
				dq.setAgree(temp.getString("agreeNum"));
			if (temp.has("disagreeNum"))
				dq.setDisagree(temp.getString("disagreeNum"));
		}

		return dq;
	}

	/**
	 * commentList is required. An empty list gives a null result, and the list is created only
	 * when there is at least one comment, so add never runs on null.
	 */
	public ArrayList<DiscussContentVO> getQuestionDiscuss(String request) throws NetCodeCloudException,
			LoginTimeOutException, JSONException, IOException {
		ArrayList<DiscussContentVO> data = null;
		JSONObject temp, jO = new JSONObject(initJsonState(request));
		JSONArray jA = jO.getJSONArray("commentList");
		int length = jA.length();
		DiscussContentVO temp_vo;
		if (length > 0)
			data = new ArrayList<DiscussContentVO>();
		for (int i = 0; i < length; i++) {
			temp = jA.getJSONObject(i);
			temp_vo = new DiscussContentVO();
			if (temp.has("floor"))
				temp_vo.setMsgNUM(temp.getString("floor"));
			if (temp.has("speakerHeadImg"))
				temp_vo.setHeadPath(temp.getString("speakerHeadImg"));
			if (temp.has("speakerName"))
				temp_vo.setName(temp.getString("speakerName"));
			if (temp.has("content"))
				temp_vo.setContent(temp.getString("content"));
			if (temp.has("createTime"))
				temp_vo.setTime(temp.getString("createTime"));
			data.add(temp_vo);
		}
		return data;
	}

	/**
	 * Updates the passed DiscussQuestionVO in place: status 0, 1 and 2 map to WIN, AGREE and
	 * DISAGREE, any other status leaves the step unchanged, and a missing status sets VAIN.
	 */
	public void submitQuestionDiscussAgree(String sendPOSTRequest, DiscussQuestionVO dqData)
			throws NetCodeCloudException, LoginTimeOutException, JSONException, IOException {
		JSONObject json = new JSONObject(initJsonState(sendPOSTRequest));
		if (json.has("status")) {
			int i = json.getInt("status");
			switch (i) {
			case 0:
				dqData.setStep(DiscussQuestionVO.STEP.WIN);
				break;
			case 1:
				dqData.setStep(DiscussQuestionVO.STEP.AGREE);
				break;
			case 2:
				dqData.setStep(DiscussQuestionVO.STEP.DISAGREE);
				break;
			}
		} else
			dqData.setStep(DiscussQuestionVO.STEP.VAIN);
		// The server message is written straight to the public msgStr field only when present;
		// otherwise the earlier value stays.
		if (json.has("msg"))
			dqData.msgStr = json.getString("msg");
	}

	public void submitQuestionDiscuss(String sendPOSTRequest) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		// Nothing is returned; only an exception from initJsonState reports failure.
		initJsonState(sendPOSTRequest);
	}

	public SharedInfo submitShareQuestion(String sendPOSTRequest) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		JSONObject json = new JSONObject(initJsonState(sendPOSTRequest));
		SharedInfo sharInfo = new SharedInfo();
		
		if (json.has("title")) {
			// The reply's title is stored as the share content and url as the target, while the
			// SharedInfo title is set to a fixed value on every call.
			sharInfo.setContent(json.getString("title"));
		}
		if (json.has("url")) {
			sharInfo.setTarget(json.getString("url"));
		}
		sharInfo.setTitle("");
		return sharInfo;
	}

	/**
	 * Returns null when priceList is missing or empty; otherwise it builds matching label and
	 * price series, one point for each entry in order.
	 */
	public PriceData submitGetPrice(String sendPOSTRequest) throws NetCodeCloudException, LoginTimeOutException,
			JSONException, IOException {
		PriceData priceData = null;
		JSONObject jO = new JSONObject(initJsonState(sendPOSTRequest));
		if (jO.has("priceList")) {
			JSONArray jA = jO.getJSONArray("priceList");
			int length = jA.length();
			if (length >= 1) {
				ArrayList<String> xStrData = new ArrayList<String>();
				ArrayList<Double> xNumberData = new ArrayList<Double>();
				priceData = new PriceData();
				for (int i = 0; i < length; i++) {
					jO = jA.getJSONObject(i);
					// Each label is the entry's priceCreateTime passed through
					// StringTool.convertSimpleTime, and each price is parsed with
					// Double.parseDouble, which throws NumberFormatException on non-numeric text.
					String time = StringTool.convertSimpleTime(jO.getString("priceCreateTime"));
					xStrData.add(time);
					Double d = Double.parseDouble(jO.getString("price"));
					xNumberData.add(d);
				}
				priceData.setxStrData(xStrData);
				priceData.setxNumberData(xNumberData);
				// jO now holds the last array entry, so the unit comes from the last price row,
				// and it must be present there.
				priceData.setDescribe(jO.getString("priceUnit"));
				// judgeData runs last, after both series and the unit are set on the object.
				priceData.judgeData();
			}
		}
		return priceData;
	}

}
