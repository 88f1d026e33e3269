/*
 * The backend's state and routes behind GrowServer (stand-in for the app's server): farmers, codes, tokens,
 * questions with chat, comments, votes, favourites, follows, farms, points, pay codes, deals and exchanges,
 * answered from that state and from data.json, keyed by the request's parameters. Callers hold the lock.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every id it hands out (farmers, share codes, questions, messages, tokens, files, ledger entries,
 * deals) takes the next value of the shared seq counter, so ids are unique across kinds and grow
 * in creation order.
 */
class Backend {
	static final String SITE = "http://app.farmhelp.example", SHOP = "http://shop.farmhelp.example";

	/**
	 * The code of an error answer. fail() gives 101 for bad input, api uses 104 when the token is
	 * missing or was replaced by a later login, and tpLogin uses 102 for a third-party account
	 * that is not linked to a farmer.
	 */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/**
	 * pwd stays empty for farmers made by SMS quick login, and checkPassword then refuses password
	 * login for them. balance changes only through entry(), which also appends to ledger, oldest
	 * first.
	 */
	static class Farmer {
		String uuid, phone, pwd = "", name, headImg = "", location = "", deviceNo = "", token, shareCode, invitedBy = "",
				lastSign = "";
		int balance;
		/**
		 * Species id to quantity, in the order setFarm last received them.
		 */
		Map<String, Integer> farm = new LinkedHashMap<String, Integer>();
		Set<String> follows = new LinkedHashSet<String>(), collects = new LinkedHashSet<String>();
		List<JSONObject> ledger = new ArrayList<JSONObject>();
		/**
		 * Holds "date/shareType" keys, so shareWin pays each share type once per day. Keys from
		 * earlier days stay but never match a later date.
		 */
		Set<String> sharedToday = new LinkedHashSet<String>();
	}

	/**
	 * step 1 means waiting, 2 accepted by an expert, 3 finished (by the expert's finish or the
	 * asker's evaluation). expert stays empty until one is assigned.
	 */
	static class Question {
		String uuid, asker, title, specie, type, location, expert = "";
		long time;
		int step = 1;
		boolean commented;
		/**
		 * msgs are the chat in order. A comment's floor is its index plus 1.
		 */
		List<JSONObject> msgs = new ArrayList<JSONObject>(), comments = new ArrayList<JSONObject>();
		/**
		 * Farmer uuid to true for agree or false for disagree, at most one vote per farmer.
		 */
		Map<String, Boolean> votes = new HashMap<String, Boolean>();
	}

	/**
	 * status goes from pending to done or cancelled in finishDeal. checkCode is the deal's key in
	 * deals.
	 */
	static class Deal {
		String checkCode, buyer, seller, status = "pending";
		int cost;
	}

	final JSONObject data;
	final JSONObject rules;
	/**
	 * codes holds each phone's pending SMS code until checkCode uses it up. sms keeps the latest
	 * text sent to each phone, either a code or a new password.
	 */
	final Map<String, String> codes = new HashMap<String, String>(), sms = new HashMap<String, String>();
	/**
	 * Per farmer uuid, the push texts waiting for delivery, appended by push().
	 */
	final Map<String, List<String>> pushQueue = new HashMap<String, List<String>>();
	/**
	 * farmers is kept in registration order, so byPhone and byShareCode return the first match in
	 * that order. tokens maps each current token to its farmer, and login() drops the farmer's
	 * previous token.
	 */
	final Map<String, Farmer> farmers = new LinkedHashMap<String, Farmer>(), tokens = new HashMap<String, Farmer>();
	/**
	 * links maps a third-party user id to a farmer uuid. payCodes maps an unused pay code to the
	 * uuid of the buyer who asked for it.
	 */
	final Map<String, String> links = new HashMap<String, String>(), payCodes = new HashMap<String, String>();
	/**
	 * Kept in creation order; newestQ reverses this for newest-first lists.
	 */
	final Map<String, Question> questions = new LinkedHashMap<String, Question>();
	final Map<String, Deal> deals = new HashMap<String, Deal>();
	/**
	 * Loaded from data.json in file order, which decides ties in dispatch.
	 */
	final Map<String, JSONObject> experts = new LinkedHashMap<String, JSONObject>();
	/**
	 * Expert uuid to the degrees (1..5) given by evaluate, read by rate.
	 */
	final Map<String, List<Integer>> evaluations = new HashMap<String, List<Integer>>();
	/**
	 * Uploaded bytes keyed by the seq id that store() puts into the file's URL.
	 */
	final Map<Integer, byte[]> fileData = new HashMap<Integer, byte[]>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>(), orders = new ArrayList<JSONObject>();
	final Random rnd = new Random();
	/**
	 * Starts at 1000, so the first id handed out is 1001.
	 */
	int seq = 1000;
	/**
	 * The latest createTime that systemTime handed out.
	 */
	long lastNotice;

	/**
	 * data.json must hold rules and an experts array whose entries have a uuid; a missing key
	 * throws here.
	 */
	Backend(JSONObject data) throws Exception {
		this.data = data;
		rules = data.getJSONObject("rules");
		for (JSONObject e : list(data.getJSONArray("experts")))
			experts.put(e.getString("uuid"), e);
	}

	// ---------------------------------------------------------------- routing

	GrowServer.Reply serve(GrowServer.Req r) throws Exception {
		// /v1/ paths and /createUrl.do go through api and answer in the JSON envelope. Every other
		// path is answered directly with a page, picture or file.
		String path = r.path;
		if (path.startsWith("/v1/"))
			return api(r, path.substring(4));
		if (path.equals("/createUrl.do"))
			return api(r, "createUrl.do");
		if (path.equals("/stub/expert"))
			return expertAction(r);
		if (path.equals("/sdk/update")) // the update SDK's check: the latest release, newer than any installed one
			return json(100, version(0), false);
		if (path.startsWith("/files/")) {
			// For example "/files/1005/f1005.png" splits into "", "files", "1005", "f1005.png", so
			// element 2 is the id that store() wrote into the URL.
			byte[] b = fileData.get(Integer.valueOf(path.split("/")[2]));
			if (b == null)
				return notFound();
			return new GrowServer.Reply(mime(path), b);
		}
		if (path.equals("/download/grow.apk"))
			return new GrowServer.Reply("application/vnd.android.package-archive", apk());
		// Any /img/ path gets a picture, whether or not something links to it.
		if (path.startsWith("/img/"))
			return new GrowServer.Reply("image/png", picture(path));
		if (path.equals("/getAllPointGoods.do"))
			return page("积分商城", goodsHtml());
		if (path.equals("/page/question"))
			return questionPage(q(r.p("uuid")));
		if (path.equals("/page/carousel")) {
			for (JSONObject c : list(data.getJSONArray("carousel")))
				if (c.getString("id").equals(r.p("id")))
					return page(c.getString("title"), "<p>" + esc(c.getString("detail")) + "</p>");
			return notFound();
		}
		if (path.equals("/share/invite")) {
			// An unknown code still gets the page, with an empty inviter name.
			Farmer f = byShareCode(r.p("code"));
			return page("邀请注册", "<p>" + esc(f == null ? "" : f.name) + "邀请您注册，填写邀请码 " + esc(r.p("code"))
					+ " 可获得积分。</p>");
		}
		return notFound();
	}

	/** Paths the server answers without a login; the rest need a current token. */
	static final Set<String> OPEN = set("farmer/sendCode", "farmer/register", "farmer/login", "farmer/loginOrRegister",
			"farmer/findPassword", "farmer/forgetPassword", "farmer/tp_login", "farmer/tp_bind", "question",
			"question/step", "question/hotList", "search/newQuestion", "search/expert", "farmer/expertInfo",
			"expert/goodat", "farmer/expertQuestion", "question/viewQuextion", "farmer/getComment", "createUrl.do",
			"weather/getWeather", "price/onePrice", "carousel/getList", "update", "sign/farmer");

	/**
	 * Finds the farmer by token, loads the question named in the path, checks the login, then runs
	 * one handler and wraps its result in a code-100 envelope. Handlers report errors by throwing
	 * Fail.
	 */
	GrowServer.Reply api(GrowServer.Req r, String p) throws Exception {
		String token = r.p("token");
		// Null when the token is unknown or was replaced by a later login of the same farmer.
		Farmer me = tokens.get(token);
		Question q = null;
		String[] seg = p.split("/");
		// A question path carries its id. "question/Q1001/speak" loads Q1001 and becomes
		// "question/speak", and "question/Q1001" becomes "question". OPEN paths such as
		// question/hotList, and question/ask, are left as they are. An unknown id fails with 101
		// here, before the login check.
		if (seg[0].equals("question") && seg.length >= 2 && !OPEN.contains(p) && !p.equals("question/ask")) {
			q = q(seg[1]);
			p = seg.length > 2 ? "question/" + seg[2] : "question";
		}
		// A login is needed unless the path is OPEN. sign/farmer is open only without a token, so
		// a replaced token there gets 104 with the logged-in-elsewhere message.
		if (me == null && (!OPEN.contains(p) || (p.equals("sign/farmer") && !token.isEmpty())))
			throw new Fail(104, token.isEmpty() ? "请先登录" : "您的账号已在其他设备登录，请重新登录");
		Object out;
		switch (p) {
		// ---- account
		case "sign/farmer": out = signIn(me, r); break;
		case "farmer/sendCode": out = sendCode(r.p("phoneNo")); break;
		case "farmer/register": out = register(r); break;
		case "farmer/login": out = login(checkPassword(r.p("phoneNo"), r.p("password")), r); break;
		case "farmer/loginOrRegister": out = loginOrRegister(r); break;
		case "farmer/findPassword": out = findPassword(r); break;
		case "farmer/forgetPassword": out = forgetPassword(r.p("phoneNo")); break;
		case "farmer/tp_login": out = tpLogin(r); break;
		case "farmer/tp_bind": out = tpBind(r); break;
		case "farmer/changePassWord": out = changePassword(me, r); break;
		case "farmer/updateInfo": out = updateInfo(me, r); break;
		case "farmer/headImgUpload": out = headImg(me, r); break;
		case "farmer/codeRegister": out = inviteCode(me, r.p("inviteCode")); break;
		// ---- questions and chat
		case "question/ask": out = ask(me, r); break;
		case "question": out = chat(q, me); break;
		// Reached from "question/<id>/step", which after the rewrite is OPEN. It answers without a
		// login, and fav is then false.
		case "question/step": out = o("step", q.step, "isComment", q.commented, "isFavorite", fav(me, q), "answerCount", q.msgs.size()); break;
		case "question/speak": out = speak(q, me, r); break;
		case "question/comment": out = evaluate(q, me, r); break;
		case "question/hotList": out = hotList(me); break;
		case "search/newQuestion": out = searchQuestions(r); break;
		case "farmer/myQuestion": out = myQuestions(me, r); break;
		case "farmer/findQuestion": out = collected(me, r); break;
		case "farmer/collectQuestion": out = collect(me, q(r.p("questionId"))); break;
		// Removing an id that was never collected still reports success.
		case "farmer/deleteCollectQuestion": me.collects.remove(r.p("questionId")); out = o("msg", "已取消收藏"); break;
		// ---- public discussion
		case "question/viewQuextion": out = discussView(q(r.p("questionUuid")), me); break;
		case "farmer/getComment": out = comments(q(r.p("questionUuid")), num(r.p("floor"), 0)); break;
		case "farmer/comment": out = comment(q(r.p("questionUuid")), me, r.p("content")); break;
		case "farmer/agreeOrDisagree": out = vote(q(r.p("questionUuid")), me, r.p("isAgree")); break;
		// Reads uuid from the query string (r.query) rather than through r.p.
		case "createUrl.do": q = q(r.query.get("uuid")); out = o("title", q.title, "url", SHOP + "/page/question?uuid=" + q.uuid); break;
		// ---- experts
		case "search/expert": out = searchExperts(me, r); break;
		case "farmer/findExperts": out = followed(me, r); break;
		case "farmer/expertInfo": out = expertInfo(expert(r.p("expertUuid")), me); break;
		case "expert/goodat": out = goodat(expert(r.p("expertUUID"))); break;
		case "farmer/expertQuestion": out = expertQuestions(expert(r.p("expertUuid")).getString("uuid"), r); break;
		case "farmer/attentionExpert": me.follows.add(expert(r.p("expertId")).getString("uuid")); out = o("msg", "关注成功"); break;
		// Removes the given id as it is, without looking the expert up.
		case "farmer/noAttentionExpert": me.follows.remove(r.p("expertId")); out = o("msg", "已取消关注"); break;
		// ---- farm, points, share
		case "farmer/setMyFarm": out = setFarm(me, r); break;
		case "farmer/dynamic": out = dynamic(me); break;
		case "farmer/signPoint": out = signPoint(me); break;
		case "point/list": out = o("pointInfo", pageOf(newest(me.ledger), num(r.p("pageNum"), 1), null, "pageDatas")); break;
		case "point/detail": out = pointDetail(me, r); break;
		case "point/market": out = exchange(me, r); break;
		case "point/getQRCode": out = payCode(me); break;
		case "point/pointDeal": out = startDeal(me, r); break;
		case "point/finishDeal": out = finishDeal(me, r.p("checkCode"), r.p("action")); break;
		case "farmer/pointDetail": out = legacyLedger(me); break;
		// The key "" carries the share picture's URL.
		case "share/code": out = o("title", "农技专家免费答", "content", me.name + "邀请您使用，注册时填写邀请码" + me.shareCode + "即可获得积分",
				"target", "http://app.farm.example/share/invite", "code", me.shareCode, "", SITE + "/img/share.png"); break;
		case "share/shareAppPoint": out = shareWin(me, r.p("shareType")); break;
		// ---- weather, price, misc
		case "weather/getWeather": out = weather(r.p("cityName")); break;
		case "price/onePrice": out = price(r.p("specieId"), r.p("locationId")); break;
		case "carousel/getList": out = carousel(); break;
		case "farmer/farmerFeedback": out = feedback(me, r); break;
		case "update": out = version(num(r.p("version"), 0)); break;
		default: return notFound();
		}
		// r.multipart only chooses the reply's content type in envelope.
		return json(100, out, r.multipart);
	}

	// ---------------------------------------------------------------- account

	JSONObject signIn(Farmer me, GrowServer.Req r) throws Exception {
		// Answers with or without a farmer. It gives the species catalogue, the question types and
		// the version fields copied from data.json, with downloadURL replaced by this server's apk
		// URL. The question types go through a string so the reply is a separate copy.
		JSONObject d = o("useEncrypt", 0, "plants", categories("0", null), "animals", categories("1", null),
				"questionTypes", new JSONArray(data.getJSONArray("questionTypes").toString()));
		JSONObject v = data.getJSONObject("version");
		for (String k : keys(v))
			d.put(k, v.get(k));
		d.put("downloadURL", SITE + "/download/grow.apk");
		// Only with a farmer: stores a non-empty deviceNo and location, then adds the profile,
		// farm and farm species.
		if (me != null) {
			me.deviceNo = r.p("deviceNo").isEmpty() ? me.deviceNo : r.p("deviceNo");
			me.location = r.p("location").isEmpty() ? me.location : r.p("location");
			d.put("userInfo", userInfo(me)).put("myFarmInfo", farmInfo(me));
			d.put("myPlants", categories("0", me.farm.keySet())).put("myAnimals", categories("1", me.farm.keySet()));
		}
		return d;
	}

	JSONObject sendCode(String phone) throws Exception {
		// Eleven digits starting with 1, for example 13800138000.
		if (!phone.matches("1\\d{10}"))
			throw fail("请输入正确的手机号");
		// Six digits, zero-padded: a draw of 4217 gives "004217". A second sendCode replaces the
		// earlier code.
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(phone, code);
		sms.put(phone, "您的验证码是" + code + "，请勿告诉他人。");
		return o("msg", "验证码已发送");
	}

	void checkCode(String phone, String code) {
		// A code works once: a match removes it, while a wrong code leaves it in place for another
		// try.
		if (code.isEmpty() || !code.equals(codes.get(phone)))
			throw fail("验证码错误");
		codes.remove(phone);
	}

	Farmer byPhone(String phone) {
		for (Farmer f : farmers.values())
			if (phone.equals(f.phone))
				return f;
		return null;
	}

	Farmer byShareCode(String code) {
		for (Farmer f : farmers.values())
			if (f.shareCode.equalsIgnoreCase(code))
				return f;
		return null;
	}

	Farmer newFarmer(String phone, String pwd, String channelLocation) throws Exception {
		Farmer f = new Farmer();
		// uuid and share code use the same seq value: with seq at 1000 they become F1001 and
		// Y1001.
		f.uuid = "F" + (++seq);
		f.phone = phone;
		f.pwd = pwd;
		// The name comes from the last four digits: 13800138000 gives 农友8000.
		f.name = "农友" + phone.substring(phone.length() - 4);
		f.location = channelLocation;
		f.shareCode = "Y" + seq;
		farmers.put(f.uuid, f);
		// The register reward is the first ledger entry and takes its own seq value.
		earn(f, rules.getInt("register"), "注册奖励");
		return f;
	}

	JSONObject register(GrowServer.Req r) throws Exception {
		String phone = r.p("phoneNo");
		// The code is checked, and so used up, before the duplicate-phone check, so a code sent to
		// a registered phone is spent.
		checkCode(phone, r.p("code"));
		if (byPhone(phone) != null)
			throw fail("该手机号已注册");
		if (r.p("password").isEmpty())
			throw fail("请输入密码");
		Farmer f = newFarmer(phone, r.p("password"), r.p("location"));
		// An optional third-party user id is linked to the new farmer, as tp_bind would do.
		if (!r.p("userId").isEmpty())
			links.put(r.p("userId"), f.uuid);
		return login(f, r);
	}

	/** The login payload: a new token replaces the farmer's previous one (a login elsewhere invalidates it). */
	JSONObject login(Farmer f, GrowServer.Req r) throws Exception {
		if (f.token != null)
			tokens.remove(f.token);
		// "T", then a non-negative random long in hex, then the next seq value. The seq suffix
		// keeps tokens distinct even if the random part repeats.
		f.token = "T" + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + (++seq);
		tokens.put(f.token, f);
		// An empty deviceNo keeps the stored one.
		if (!r.p("deviceNo").isEmpty())
			f.deviceNo = r.p("deviceNo");
		return o("useEncrypt", 0, "token", f.token, "userInfo", userInfo(f), "myFarmInfo", farmInfo(f));
	}

	JSONObject userInfo(Farmer f) throws Exception {
		return o("uuid", f.uuid, "name", f.name, "headImg", f.headImg, "phoneNo", f.phone, "location", f.location,
				"token", f.token, "inviteCode", f.invitedBy);
	}

	Farmer checkPassword(String phone, String pwd) {
		Farmer f = byPhone(phone);
		// Farmers without a password (made by quick login) cannot log in this way. The comparison
		// ignores case, so an MD5 hex string in either case matches.
		if (f == null || f.pwd.isEmpty() || !f.pwd.equalsIgnoreCase(pwd))
			throw fail("手机号或密码错误");
		return f;
	}

	JSONObject loginOrRegister(GrowServer.Req r) throws Exception {
		String phone = r.p("phoneNo");
		checkCode(phone, r.p("code"));
		Farmer f = byPhone(phone);
		// An unknown phone is registered on the spot with an empty password and then logged in.
		return login(f != null ? f : newFarmer(phone, "", r.p("location")), r);
	}

	JSONObject findPassword(GrowServer.Req r) throws Exception {
		String phone = r.p("phoneNo");
		checkCode(phone, r.p("code"));
		Farmer f = byPhone(phone);
		if (f == null)
			throw fail("该手机号尚未注册");
		// Stores whatever password was sent, then logs in as login() does.
		f.pwd = r.p("password");
		return login(f, r);
	}

	JSONObject forgetPassword(String phone) throws Exception {
		Farmer f = byPhone(phone);
		if (f == null)
			throw fail("该手机号尚未注册");
		String pwd = String.format("%06d", rnd.nextInt(1000000));
		// Stores the MD5 hex of the texted password, so a later password login matches only when
		// the client sends that hash.
		f.pwd = md5(pwd);
		sms.put(phone, "您的新密码是" + pwd + "，请登录后及时修改。");
		return o("msg", "新密码已发送到您的手机");
	}

	/** Third-party links are keyed by the third-party user id (tp_login sends account_type 3, bind sends 1). */
	JSONObject tpLogin(GrowServer.Req r) throws Exception {
		// An unlinked id gives null from links, and farmers.get(null) gives null, so the answer is
		// 102.
		Farmer f = farmers.get(links.get(r.p("userId")));
		if (f == null)
			throw new Fail(102, "该账号尚未绑定手机号");
		return login(f, r);
	}

	JSONObject tpBind(GrowServer.Req r) throws Exception {
		// The password is checked before the third-party id.
		Farmer f = checkPassword(r.p("phoneNo"), r.p("password"));
		if (r.p("userId").isEmpty())
			throw fail("第三方账号无效");
		// Binding again replaces the earlier link for that id.
		links.put(r.p("userId"), f.uuid);
		return login(f, r);
	}

	JSONObject changePassword(Farmer me, GrowServer.Req r) throws Exception {
		// A farmer with no password set (a quick-login account) is not asked for the old one.
		if (!me.pwd.isEmpty() && !me.pwd.equalsIgnoreCase(r.p("oldPassWord")))
			throw fail("原密码错误");
		me.pwd = r.p("passWord");
		return o("msg", "密码修改成功");
	}

	JSONObject updateInfo(Farmer me, GrowServer.Req r) throws Exception {
		if (r.p("name").isEmpty())
			throw fail("昵称不能为空");
		me.name = r.p("name");
		// An empty location keeps the stored one.
		if (!r.p("location").isEmpty())
			me.location = r.p("location");
		return o("msg", "修改成功");
	}

	JSONObject headImg(Farmer me, GrowServer.Req r) throws Exception {
		if (r.files.isEmpty())
			throw fail("请选择头像");
		// Only the first uploaded file is used.
		String name = r.files.keySet().iterator().next();
		me.headImg = store(r.files.get(name), name);
		return o("msg", me.headImg);
	}

	String inviteCode(Farmer me, String code) throws Exception {
		Farmer inviter = byShareCode(code);
		if (inviter == null)
			throw fail("邀请码不存在");
		if (inviter == me)
			throw fail("不能填写自己的邀请码");
		// Only the first accepted code counts and rewards the inviter. Later calls return the
		// stored code without error, whatever code they send. The invitee earns nothing here.
		if (me.invitedBy.isEmpty()) {
			me.invitedBy = inviter.shareCode;
			earn(inviter, rules.getInt("invite"), "邀请好友");
		}
		return me.invitedBy;
	}

	// ---------------------------------------------------------------- questions and chat

	Question q(String id) {
		// Unknown ids fail with 101, so every handler gets a non-null question.
		Question q = questions.get(id);
		if (q == null)
			throw fail("问题不存在");
		return q;
	}

	boolean fav(Farmer me, Question q) {
		// False for a caller without a login.
		return me != null && me.collects.contains(q.uuid);
	}

	JSONObject ask(Farmer me, GrowServer.Req r) throws Exception {
		// ASCII spaces are removed before the empty check: "  " counts as empty, and "苹果 黄叶" is
		// stored as "苹果黄叶".
		String content = r.p("content").replace(" ", "");
		if (content.isEmpty() || r.p("specie").isEmpty())
			throw fail("请填写问题描述并选择物种");
		Question q = new Question();
		q.uuid = "Q" + (++seq);
		q.asker = me.uuid;
		q.title = content;
		q.specie = r.p("specie");
		q.type = r.p("questionType");
		q.location = r.p("location");
		q.time = System.currentTimeMillis();
		// A named expert must exist, or the ask fails before the question is stored. Without one,
		// dispatch may find nobody, and the question then waits unassigned with the default hint.
		JSONObject e = r.p("expertUUID").isEmpty() ? dispatch(q) : expert(r.p("expertUUID"));
		String hint = "问题已提交，正在为您分配专家";
		if (e != null) {
			q.expert = e.getString("uuid");
			hint = "问题已提交给" + e.getString("name") + "专家，请耐心等待解答";
		}
		questions.put(q.uuid, q);
		// Each uploaded file is stored and becomes a picture message (contentType 2) from the
		// asker.
		for (Map.Entry<String, byte[]> f : r.files.entrySet())
			message(q, me.uuid, "1", me.name, me.headImg, 2, store(f.getValue(), f.getKey()), null);
		return o("dispatch", hint, "question", o("questionUUID", q.uuid, "title", q.title, "createTime", "" + q.time,
				"askerUUID", q.asker, "askAnswers", new JSONArray(q.msgs)));
	}

	/** An expert who knows the species (and the type, when given), online ones first. */
	JSONObject dispatch(Question q) throws Exception {
		// best is replaced only by a strictly higher isReceiveMission, so among equals the
		// earliest in data.json wins: with A(0), B(1), C(1) all matching, B is chosen. An empty
		// type accepts any expert who knows the species.
		JSONObject best = null;
		for (JSONObject e : experts.values())
			if (speciesNames(e).contains(q.specie) && (q.type.isEmpty() || typeNames(e).contains(q.type))
					&& (best == null || e.getInt("isReceiveMission") > best.getInt("isReceiveMission")))
				best = e;
		return best;
	}

	JSONObject message(Question q, String speaker, String speakerType, String name, String pic, int type,
			String content, String remark) throws Exception {
		// The id appears both under "" and as talkId. speakerType "1" is the asker and "2" an
		// expert; expertReplies and recall rely on this.
		int id = ++seq;
		JSONObject m = o("", id, "talkId", id, "contentType", type, "createTime", "" + System.currentTimeMillis(),
				"speakerType", speakerType, "speakerUUID", speaker, "speakerName", name, "speakerPic", pic, "content",
				content);
		if (remark != null)
			m.put("remark", remark);
		q.msgs.add(m);
		return m;
	}

	JSONObject chat(Question q, Farmer me) throws Exception {
		// chat is OPEN, so me may be null here.
		Farmer a = farmers.get(q.asker);
		return o("questionUUID", q.uuid, "askerUUID", q.asker, "askerName", a.name, "askerHeadImg", a.headImg, "title",
				q.title, "createTime", "" + q.time, "favorite", fav(me, q), "askAnswers", new JSONArray(q.msgs));
	}

	JSONObject speak(Question q, Farmer me, GrowServer.Req r) throws Exception {
		if (!q.asker.equals(me.uuid))
			throw fail("只有提问者可以追问");
		// A finished question (step 3) takes no more follow-ups.
		if (q.step == 3)
			throw fail("问题已结束");
		JSONObject m;
		if (r.files.isEmpty()) {
			if (r.p("content").isEmpty())
				throw fail("请输入内容");
			m = message(q, me.uuid, "1", me.name, me.headImg, 1, r.p("content"), null);
		} else {
			String name = r.files.keySet().iterator().next();
			boolean voice = name.endsWith(".aac");
			m = message(q, me.uuid, "1", me.name, me.headImg, voice ? 3 : 2, store(r.files.get(name), name),
					voice ? "" + num(r.p(name + "_duration"), 0) : null);
		}
		return o("success", new JSONArray().put(m));
	}

	JSONObject evaluate(Question q, Farmer me, GrowServer.Req r) throws Exception {
		// Only the asker may evaluate, and only after an expert has accepted (step 2 or 3).
		if (!q.asker.equals(me.uuid) || q.expert.isEmpty() || q.step == 1)
			throw fail("该问题暂不能评价");
		if (q.commented)
			throw fail("您已经评价过了");
		int degree = num(r.p("degree"), 0);
		// A missing or non-numeric degree becomes 0 and fails here.
		if (degree < 1 || degree > 5)
			throw fail("请选择评价");
		List<Integer> ev = evaluations.get(q.expert);
		if (ev == null)
			evaluations.put(q.expert, ev = new ArrayList<Integer>());
		ev.add(degree);
		q.commented = true;
		// Evaluating also finishes the question.
		q.step = 3;
		return o("msg", "评价成功");
	}

	int expertReplies(Question q) throws Exception {
		int n = 0;
		for (JSONObject m : q.msgs)
			if (!"1".equals(m.getString("speakerType")))
				n++;
		return n;
	}

	JSONObject item(Question q) throws Exception {
		Farmer a = farmers.get(q.asker);
		JSONArray imgs = new JSONArray();
		// extend lists only pictures the asker sent.
		for (JSONObject m : q.msgs)
			if (m.getInt("contentType") == 2 && q.asker.equals(m.getString("speakerUUID")))
				imgs.put(o("contentType", "2", "content", m.getString("content")));
		return o("questionUUID", q.uuid, "title", q.title, "specie", q.specie, "questionType", q.type, "location",
				q.location, "askerUUID", q.asker, "askerName", a.name, "askerHeadImg", a.headImg, "answerCount",
				q.msgs.size(), "createTime", "" + q.time, "step", q.step, "extend", imgs);
	}

	JSONObject hotList(Farmer me) throws Exception {
		List<Question> all = new ArrayList<Question>(questions.values());
		// Reversing first and then sorting stably by heat, highest first, puts the newest question
		// first among equal heat. Only page 1 is returned.
		Collections.reverse(all);
		Collections.sort(all, new Comparator<Question>() {
			public int compare(Question a, Question b) {
				return heat(b) - heat(a);
			}
		});
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Question q : all)
			items.add(item(q));
		return pageOf(items, 1, "pageNo", "hotList");
	}

	static int heat(Question q) {
		// For example 3 messages, 2 comments and 1 vote give 6.
		return q.msgs.size() + q.comments.size() + q.votes.size();
	}

	JSONObject searchQuestions(GrowServer.Req r) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Question q : newestQ())
			if (q.title.contains(r.p("keyword")) && (r.p("specie").isEmpty() || q.specie.equals(r.p("specie")))
					&& (r.p("questionType").isEmpty() || q.type.equals(r.p("questionType"))))
				items.add(item(q));
		return pageOf(items, num(r.p("pageNo"), 1), "pageNo", "queryList");
	}

	List<Question> newestQ() {
		List<Question> all = new ArrayList<Question>(questions.values());
		Collections.reverse(all);
		return all;
	}

	JSONObject myQuestions(Farmer me, GrowServer.Req r) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Question q : newestQ())
			if (q.asker.equals(me.uuid)) {
				// askAnswers carries only the last speaker's uuid; with no messages it is the
				// asker's.
				String last = q.msgs.isEmpty() ? q.asker : q.msgs.get(q.msgs.size() - 1).getString("speakerUUID");
				items.add(o("questionUUID", q.uuid, "title", q.title, "specie", q.specie, "createTime", "" + q.time,
						"step", q.step, "answerUUID", q.expert, "askAnswers", new JSONArray().put(o("speakerUUID", last))));
			}
		return pageOf(items, num(r.p("pageNo"), 1), "pageIndex", "pageDatas");
	}

	JSONObject collected(Farmer me, GrowServer.Req r) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		List<String> ids = new ArrayList<String>(me.collects);
		// Most recently collected first.
		Collections.reverse(ids);
		for (String id : ids) {
			Question q = questions.get(id);
			items.add(o("questionUUID", q.uuid, "title", q.title, "specie", q.specie, "createTime", "" + q.time, "step", q.step));
		}
		return pageOf(items, num(r.p("pageNum"), 1), "pageIndex", "pageDatas");
	}

	JSONObject collect(Farmer me, Question q) throws Exception {
		// A LinkedHashSet's add returns false for a duplicate, which answers with the
		// already-collected message, still under code 100.
		return o("msg", me.collects.add(q.uuid) ? "收藏成功" : "您已收藏过该问题");
	}

	// ---------------------------------------------------------------- public discussion

	JSONObject discussView(Question q, Farmer me) throws Exception {
		Farmer a = farmers.get(q.asker);
		int agree = 0;
		for (Boolean v : q.votes.values())
			agree += v ? 1 : 0;
		JSONObject d = o("isFavorite", fav(me, q), "questionInfo", o("askerName", a.name, "askerHeadImg", a.headImg,
				"location", q.location, "specie", q.specie, "questionType", q.type, "answerCount", q.msgs.size(),
				"answerNum", expertReplies(q), "agreeNum", agree, "disagreeNum", q.votes.size() - agree));
		// expertinfo is added only once an expert is assigned.
		if (!q.expert.isEmpty()) {
			JSONObject e = experts.get(q.expert);
			d.put("expertinfo", o("name", e.getString("name"), "headImg", head(e), "professional",
					e.getString("professional"), "gradeInfo", e.getString("gradeInfo")));
		}
		return d;
	}

	/** Ten comments, newest first; floor 0 is the newest page, otherwise floors below the given one. */
	JSONObject comments(Question q, int floor) throws Exception {
		JSONArray a = new JSONArray();
		// With 15 comments and pageSize 10, floor 0 gives floors 15..6 and floor 6 gives floors
		// 5..1.
		for (int i = q.comments.size() - 1; i >= 0 && a.length() < rules.getInt("pageSize"); i--)
			if (floor <= 0 || q.comments.get(i).getInt("floor") < floor)
				a.put(q.comments.get(i));
		return o("commentList", a);
	}

	JSONObject comment(Question q, Farmer me, String content) throws Exception {
		// Length counts UTF-16 units.
		if (content.isEmpty() || content.length() > 150)
			throw fail("评论内容应为1到150个字");
		// The floor is the comment's position plus 1. Comments are never removed, so floors stay
		// unique.
		q.comments.add(o("floor", q.comments.size() + 1, "speakerName", me.name, "speakerHeadImg", me.headImg,
				"content", content, "createTime", "" + System.currentTimeMillis()));
		return o("msg", "评论成功");
	}

	JSONObject vote(Question q, Farmer me, String isAgree) throws Exception {
		Boolean old = q.votes.get(me.uuid);
		// A farmer's first vote is final. status 1 means agreed before, 2 disagreed before, and 0
		// a new vote.
		if (old != null)
			return o("status", old ? 1 : 2, "msg", old ? "您已经赞同过了" : "您已经反对过了");
		// Any value other than "1" counts as disagree.
		q.votes.put(me.uuid, "1".equals(isAgree));
		return o("status", 0, "msg", "操作成功");
	}

	// ---------------------------------------------------------------- experts

	JSONObject expert(String uuid) {
		JSONObject e = experts.get(uuid);
		if (e == null)
			throw fail("专家不存在");
		return e;
	}

	static String head(JSONObject e) throws Exception {
		// The URL is served by serve's /img/ route as a generated picture.
		return SITE + "/img/" + e.getString("uuid") + ".png";
	}

	List<String> speciesNames(JSONObject e) throws Exception {
		List<String> n = new ArrayList<String>();
		for (String id : ids(e, "species"))
			n.add(species(id).getString("name"));
		return n;
	}

	List<String> typeNames(JSONObject e) throws Exception {
		List<String> n = new ArrayList<String>();
		// Names follow the order in data.json's questionTypes, not the expert's own list.
		for (JSONObject t : list(data.getJSONArray("questionTypes")))
			if (ids(e, "questionTypes").contains(t.getString("id")))
				n.add(t.getString("name"));
		return n;
	}

	/** The species entry with its root ("0" plant, "1" animal) added. */
	JSONObject species(String id) throws Exception {
		for (JSONObject c : list(data.getJSONArray("species")))
			for (JSONObject s : list(c.getJSONArray("subList")))
				if (s.getString("id").equals(id))
					return new JSONObject(s.toString()).put("root", c.getString("root"));
		return null;
	}

	int answered(String expert) {
		int n = 0;
		for (Question q : questions.values())
			if (q.expert.equals(expert) && q.step > 1)
				n++;
		return n;
	}

	/** Share of evaluations rated 1 or 2 (1 best, 5 worst). */
	double rate(String expert) {
		List<Integer> ev = evaluations.get(expert);
		if (ev == null || ev.isEmpty())
			return 0;
		int good = 0;
		for (int d : ev)
			good += d <= 2 ? 1 : 0;
		// For example degrees [1,2,4] give 2/3.
		return good / (double) ev.size();
	}

	int fans(String expert) {
		int n = 0;
		for (Farmer f : farmers.values())
			n += f.follows.contains(expert) ? 1 : 0;
		return n;
	}

	/** An expert as the expert search and the followed-experts list show it. */
	JSONObject expertItem(JSONObject e, Farmer me) throws Exception {
		String id = e.getString("uuid");
		// 2/3 becomes 67. satisfaction and satisfactionRate carry the same percent here;
		// expertInfo later replaces satisfactionRate with the plain fraction.
		int pct = (int) Math.round(rate(id) * 100);
		JSONArray sl = new JSONArray();
		for (String n : speciesNames(e))
			sl.put(o("specie", n));
		return o("uuid", id, "name", e.getString("name"), "professional", e.getString("professional"), "headImg", head(e),
				"company", e.getString("company"), "department", e.getString("department"), "satisfaction", pct,
				"satisfactionRate", pct, "attention", "" + (me != null && me.follows.contains(id)), "answerNum",
				answered(id), "isReceiveMission", e.getInt("isReceiveMission"), "species", new JSONArray(speciesNames(e)),
				"speciesList", sl);
	}

	JSONObject searchExperts(Farmer me, GrowServer.Req r) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		String root = r.p("rootSpecie");
		for (JSONObject e : experts.values()) {
			// An empty root accepts every expert; otherwise at least one of the expert's species
			// must lie under that root.
			boolean inRoot = root.isEmpty();
			for (String id : ids(e, "species"))
				inRoot |= species(id).getString("root").equals(root);
			if (inRoot && e.getString("name").contains(r.p("keyword"))
					&& (r.p("specie").isEmpty() || speciesNames(e).contains(r.p("specie")))
					&& (r.p("questionType").isEmpty() || typeNames(e).contains(r.p("questionType"))))
				items.add(expertItem(e, me));
		}
		return pageOf(items, num(r.p("pageNo"), 1), "pageNo", "queryList");
	}

	JSONObject followed(Farmer me, GrowServer.Req r) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (String id : me.follows)
			if (experts.get(id).getString("name").contains(r.p("name")))
				items.add(expertItem(experts.get(id), me));
		return pageOf(items, num(r.p("pageNum"), 1), "pageIndex", "pageDatas");
	}

	JSONObject expertInfo(JSONObject e, Farmer me) throws Exception {
		JSONObject d = expertItem(e, me);
		JSONArray types = new JSONArray();
		for (String t : typeNames(e))
			types.put(o("name", t));
		for (String k : new String[] { "detailInfo", "achievements", "gradeInfo", "isSigned" })
			d.put(k, e.get(k));
		// Overwrites the percent from expertItem with the fraction from 0 to 1: 0.666… in place of
		// 67.
		return d.put("satisfactionRate", rate(e.getString("uuid"))).put("fansNum", fans(e.getString("uuid")))
				.put("questionTypes", types);
	}

	JSONObject goodat(JSONObject e) throws Exception {
		Set<String> ids = new LinkedHashSet<String>(ids(e, "species"));
		return o("plants", categories("0", ids), "animals", categories("1", ids));
	}

	/** Species categories of a root: {id, name, subList:[{id, name, quantifier, expertNum}]}, limited to ids. */
	JSONArray categories(String root, Set<String> ids) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : list(data.getJSONArray("species"))) {
			// Categories of the other root are skipped.
			if (!c.getString("root").equals(root))
				continue;
			JSONArray subs = new JSONArray();
			for (JSONObject s : list(c.getJSONArray("subList")))
				if (ids == null || ids.contains(s.getString("id"))) {
					int n = 0;
					for (JSONObject e : experts.values())
						n += ids(e, "species").contains(s.getString("id")) ? 1 : 0;
					subs.put(new JSONObject(s.toString()).put("expertNum", n));
				}
			// A category with no species left after the filter is left out.
			if (subs.length() > 0)
				out.put(o("id", c.getString("id"), "name", c.getString("name"), "subList", subs));
		}
		return out;
	}

	JSONObject expertQuestions(String expert, GrowServer.Req r) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Question q : newestQ())
			if (q.expert.equals(expert) && q.step > 1)
				items.add(item(q));
		return pageOf(items, num(r.p("pageNum"), 1), "pageNo", "queryList");
	}

	/** POST /stub/expert action=accept|answer|finish|recall questionId text [expertUUID]: the expert app's part (recall: its last message). */
	GrowServer.Reply expertAction(GrowServer.Req r) throws Exception {
		Question q = q(r.p("questionId"));
		String action = r.p("action");
		// A given expertUUID replaces any assigned expert. Otherwise an unassigned question is
		// dispatched; both dispatch calls see the same state, so they return the same expert.
		if (!r.p("expertUUID").isEmpty())
			q.expert = expert(r.p("expertUUID")).getString("uuid");
		else if (q.expert.isEmpty() && dispatch(q) != null)
			q.expert = dispatch(q).getString("uuid");
		if (q.expert.isEmpty())
			throw fail("没有可接单的专家");
		JSONObject e = experts.get(q.expert), out;
		if (action.equals("accept")) {
			// Accepting works only while the question waits (step 1).
			if (q.step != 1)
				throw fail("问题已被接单");
			q.step = 2;
			JSONArray sl = new JSONArray();
			for (String id : ids(e, "species")) {
				JSONObject s = species(id);
				sl.put(o("specieId", s.getString("id"), "specie", s.getString("name")));
			}
			JSONObject info = o("name", e.getString("name"), "company", e.getString("company"), "professional",
					e.getString("professional"), "headImg", head(e), "uuid", q.expert, "speciesList", sl);
			// A type-5 push to the asker; the expert's profile goes in "expert" as a JSON string.
			push(q.asker, 5, o("questionUUID", q.uuid, "createTime", systemTime(), "expert", info.toString()));
			out = o("step", q.step);
		} else if (action.equals("answer")) {
			// Answers are taken only while the question is accepted (step 2).
			if (q.step != 2 || r.p("text").isEmpty())
				throw fail("问题不在解答中或内容为空");
			JSONObject m = message(q, q.expert, "2", e.getString("name"), head(e), 1, r.p("text"), null);
			// A copy, so removing the "" id key does not change the stored message.
			JSONObject p = new JSONObject(m.toString());
			p.remove("");
			push(q.asker, 1, p.put("questionUUID", q.uuid));
			out = o("success", new JSONArray().put(m));
		} else if (action.equals("finish")) {
			// finish does not check the current step. The asker gets a type-2 notice.
			q.step = 3;
			notice(q.asker, "您的问题“" + q.title + "”已解答完毕，请给专家评价", "");
			out = o("step", q.step);
		} else if (action.equals("recall")) {
			JSONObject m = null;
			// Finds the last message not spoken by the asker.
			for (JSONObject x : q.msgs)
				if (!"1".equals(x.getString("speakerType")))
					m = x;
			if (m == null)
				throw fail("没有可撤回的消息");
			q.msgs.remove(m);
			// A type-6 push; talkId is sent as a string.
			push(q.asker, 6, o("questionId", q.uuid, "talkId", "" + m.getInt("talkId"), "speakerType", 2));
			out = o("talkId", m.getInt("talkId"));
		} else
			throw fail("action 应为 accept、answer、finish 或 recall");
		return json(100, out, false);
	}

	/** A system message (a notice or an accept reminder): its createTime is the app's key for it, so each one gets a later millisecond. */
	String systemTime() {
		// Two calls within the same millisecond 5000 give "5000" and "5001"; even if the clock
		// goes back, the value still grows.
		lastNotice = Math.max(System.currentTimeMillis(), lastNotice + 1);
		return "" + lastNotice;
	}

	void notice(String to, String text, String target) throws Exception {
		push(to, 2, o("createTime", systemTime(), "text", text, "target", target));
	}

	void push(String to, int type, JSONObject payload) throws Exception {
		// Stored as the text {"msgType":type,"data":payload}, appended in order to the farmer's
		// queue.
		String text = o("msgType", type, "data", payload).toString();
		List<String> l = pushQueue.get(to);
		if (l == null)
			pushQueue.put(to, l = new ArrayList<String>());
		l.add(text);
	}

	// ---------------------------------------------------------------- farm and points

	JSONArray farmInfo(Farmer f) throws Exception {
		JSONArray a = new JSONArray();
		for (Map.Entry<String, Integer> e : f.farm.entrySet()) {
			// setFarm accepts only ids that species() knows, so the lookup finds every stored id.
			JSONObject s = species(e.getKey());
			a.put(o("specieId", e.getKey(), "specie", s.getString("name"), "quantity", e.getValue(), "quantifier",
					s.getString("quantifier")));
		}
		return a;
	}

	JSONObject setFarm(Farmer me, GrowServer.Req r) throws Exception {
		// The two lists pair up by position: "S1,S2" with "3,5" gives {S1:3, S2:5}. Blank ids are
		// skipped and extra values ignored. A missing value or an unknown id fails, and a
		// non-numeric value becomes 0.
		String[] ids = r.p("speciesIds").split(","), vals = r.p("speciesValues").split(",");
		Map<String, Integer> farm = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < ids.length; i++)
			if (!ids[i].trim().isEmpty()) {
				if (species(ids[i].trim()) == null || i >= vals.length)
					throw fail("物种或数量有误");
				farm.put(ids[i].trim(), num(vals[i].trim(), 0));
			}
		// Replaces the whole farm. An empty speciesIds splits into [""], which is skipped, so the
		// farm is emptied.
		me.farm = farm;
		return o("msg", "保存成功");
	}

	JSONObject entry(Farmer f, String type, boolean in, int point, String action, String dealInfo, String dealUuid,
			String dealNum, String seller) throws Exception {
		int id = ++seq;
		// No balance check here; the handlers that spend check it first.
		f.balance += in ? point : -point;
		// type "1" is a system reward, "2" a deal and "3" a shop exchange. pointType "1" marks
		// income and "0" spending. The "" key carries the id.
		JSONObject p = o("", id, "detailUuid", "P" + id, "dealUuid", dealUuid, "type", type, "pointType", in ? "1" : "0",
				"point", point, "action", action, "dealInfo", dealInfo, "createTime", "" + System.currentTimeMillis(),
				"dealNum", dealNum, "sellerUuid", seller);
		f.ledger.add(p);
		return p;
	}

	void earn(Farmer f, int point, String action) throws Exception {
		entry(f, "1", true, point, action, "系统", "", "", "系统");
	}

	static List<JSONObject> newest(List<JSONObject> l) {
		List<JSONObject> c = new ArrayList<JSONObject>(l);
		Collections.reverse(c);
		return c;
	}

	JSONObject dynamic(Farmer me) throws Exception {
		int earned = 0;
		for (JSONObject p : me.ledger)
			earned += "1".equals(p.getString("type")) ? p.getInt("point") : 0;
		return o("leftPoint", me.balance, "earnPoint", earned, "isSignToday", me.lastSign.equals(LocalDate.now().toString()));
	}

	JSONObject signPoint(Farmer me) throws Exception {
		// lastSign holds the server's local date in ISO form, so signing works once per calendar
		// day.
		if (me.lastSign.equals(LocalDate.now().toString()))
			throw fail("今天已经签到过了，明天再来吧");
		me.lastSign = LocalDate.now().toString();
		earn(me, rules.getInt("sign"), "每日签到");
		return o("msg", "签到成功，获得" + rules.getInt("sign") + "积分");
	}

	JSONObject pointDetail(Farmer me, GrowServer.Req r) throws Exception {
		// The oldest matching entry wins. Both sides of a deal use the deal's checkCode as
		// dealUuid, and each side searches its own ledger.
		for (JSONObject p : me.ledger)
			if (p.getString("detailUuid").equals(r.p("detailUuid"))
					|| (!r.p("dealUuid").isEmpty() && p.getString("dealUuid").equals(r.p("dealUuid"))))
				return o("pointInfo", o("action", p.getString("action"), "createTime", p.getString("createTime"),
						"dealNum", p.getString("dealNum"), "sellerUuid", p.getString("sellerUuid")));
		throw fail("交易记录不存在");
	}

	JSONObject exchange(Farmer me, GrowServer.Req r) throws Exception {
		JSONObject g = null;
		for (JSONObject x : list(data.getJSONArray("goods")))
			if (x.getString("goodsUuid").equals(r.p("exchangeUuid")))
				g = x;
		if (g == null)
			throw fail("商品不存在");
		// For example 3 of a 200-point item cost 600. A missing or non-numeric num gives 0 and
		// fails just below.
		int n = num(r.p("num"), 0), cost = n * g.getInt("point");
		if (n < 1)
			throw fail("请填写兑换数量");
		// Goods of type "1" also need an address (location).
		if (r.p("name").isEmpty() || r.p("phoneNo").isEmpty() || ("1".equals(g.getString("type")) && r.p("location").isEmpty()))
			throw fail("请填写完整的收货信息");
		if (me.balance < cost)
			throw fail("积分不足");
		// "E", the timestamp and the next seq value. The same string is used as both dealUuid and
		// dealNum.
		String dealNum = "E" + new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + (++seq);
		entry(me, "3", false, cost, g.getString("name") + "×" + n, "积分商城", dealNum, dealNum, "积分商城");
		orders.add(o("goodsUuid", g.getString("goodsUuid"), "farmer", me.uuid, "name", r.p("name"), "num", n, "phoneNo",
				r.p("phoneNo"), "address", r.p("location"), "dealNum", dealNum));
		return o("msg", "兑换成功，消耗" + cost + "积分");
	}

	JSONObject payCode(Farmer me) throws Exception {
		// Eight digits. A farmer may hold several codes at once, and drawing a code already in use
		// reassigns it to this farmer.
		String code = String.format("%08d", rnd.nextInt(100000000));
		payCodes.put(code, me.uuid);
		return o("code", code);
	}

	/** The seller scanned the buyer's pay code: a pending deal, and a type-7 push to the buyer. */
	JSONObject startDeal(Farmer me, GrowServer.Req r) throws Exception {
		String buyer = payCodes.get(r.p("code"));
		int cost = num(r.p("costPoint"), 0);
		// The code must exist and must have been issued to the buyerUuid sent.
		if (buyer == null || !buyer.equals(r.p("buyerUuid")))
			throw fail("付款码无效或已使用");
		if (buyer.equals(me.uuid) || cost < 1)
			throw fail("交易信息有误");
		// The code is used up only after all checks pass, so a failed attempt leaves it valid.
		payCodes.remove(r.p("code"));
		Deal d = new Deal();
		d.checkCode = "C" + (++seq);
		d.buyer = buyer;
		d.seller = me.uuid;
		d.cost = cost;
		deals.put(d.checkCode, d);
		push(buyer, 7, o("checkCode", d.checkCode, "sellerName", me.name, "costPoint", "" + cost));
		return o("msg", "已向对方发起" + cost + "积分的收款，等待对方确认");
	}

	JSONObject finishDeal(Farmer me, String checkCode, String action) throws Exception {
		Deal d = deals.get(checkCode);
		if (d == null || !d.buyer.equals(me.uuid) || !d.status.equals("pending"))
			throw fail("交易不存在或已处理");
		// Any action other than "1" cancels the deal for good and answers with a 101 failure.
		if (!"1".equals(action)) {
			d.status = "cancelled";
			throw fail("交易已取消");
		}
		// A short balance leaves the deal pending, so the buyer can try again.
		if (me.balance < d.cost)
			throw fail("积分不足");
		Farmer seller = farmers.get(d.seller);
		String dealNum = "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + (++seq);
		// Both entries share the checkCode as dealUuid and one dealNum. Their sellerUuid field
		// holds the seller's name.
		entry(me, "2", false, d.cost, "积分支付", seller.name, d.checkCode, dealNum, seller.name);
		entry(seller, "2", true, d.cost, "积分收款", me.name, d.checkCode, dealNum, seller.name);
		d.status = "done";
		return o("msg", "支付成功");
	}

	JSONArray legacyLedger(Farmer me) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject p : newest(me.ledger))
			a.put(o("action", p.getString("action"), "point", p.getInt("point"), "", p.getString("")));
		return a;
	}

	JSONObject shareWin(Farmer me, String shareType) throws Exception {
		String key = LocalDate.now() + "/" + shareType;
		// Set.add on "date/type" pays each share type once a day. An empty type never pays. A
		// repeat is answered with code 100 and a message.
		if (shareType.isEmpty() || !me.sharedToday.add(key))
			return o("msg", "今天已获得过该分享积分");
		earn(me, rules.getInt("share"), "分享应用");
		return o("msg", "分享成功，获得" + rules.getInt("share") + "积分");
	}

	// ---------------------------------------------------------------- weather, price, misc

	/** Weather of the first data.json city the place string names; an empty list ("[]") for other places. */
	Object weather(String place) throws Exception {
		for (JSONObject w : list(data.getJSONArray("weather")))
			if (place.contains(w.getString("city")))
				return o("type_day", w.getString("type_day"), "type_night", w.getString("type_night"), "wendu",
						w.getString("wendu"), "wendu_high", "高温 " + w.getString("high") + "℃", "wendu_low",
						"低温 " + w.getString("low") + "℃", "cityKey", w.getString("cityKey"), "alarmType",
						w.getString("alarmType"), "alarmDegree", w.getString("alarmDegree"));
		// No match gives an empty array in place of an object.
		return new JSONArray();
	}

	JSONObject price(String specieId, String locationId) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject p : list(data.getJSONArray("prices")))
			if (p.getString("specieId").equals(specieId) && p.getString("locationId").equals(locationId))
				for (int i = 0; i < p.getJSONArray("series").length(); i++) {
					JSONArray pt = p.getJSONArray("series").getJSONArray(i);
					// A "yyyy-MM-dd" date, parsed in the JVM's default time zone to epoch
					// milliseconds and sent as a string.
					long t = new SimpleDateFormat("yyyy-MM-dd").parse(pt.getString(0)).getTime();
					a.put(o("priceCreateTime", "" + t, "price", pt.getString(1), "priceUnit", p.getString("unit")));
				}
		return o("priceList", a);
	}

	JSONObject carousel() throws Exception {
		List<JSONObject> cs = list(data.getJSONArray("carousel"));
		Collections.sort(cs, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				// A missing sort counts as 0. The sort is stable, so equal values keep data.json
				// order.
				return a.optInt("sort") - b.optInt("sort");
			}
		});
		JSONArray a = new JSONArray();
		for (JSONObject c : cs) {
			JSONObject x = new JSONObject(c.toString());
			// The id moves from "id" to the "" key.
			x.remove("id");
			a.put(x.put("", c.getString("id")).put("imgUrl", SITE + "/img/carousel" + c.getString("id") + ".png")
					.put("target", SITE + "/page/carousel?id=" + c.getString("id")));
		}
		return o("carouselList", a);
	}

	JSONObject feedback(Farmer me, GrowServer.Req r) throws Exception {
		JSONObject f = o("farmer", me.uuid, "createTime", "" + System.currentTimeMillis());
		if (r.files.isEmpty())
			f.put("contentType", 1).put("content", r.p("content"));
		else {
			String name = r.files.keySet().iterator().next();
			// ".aac" marks voice (3) and any other file a picture (2). duration is passed on as
			// the raw parameter string.
			f.put("contentType", name.endsWith(".aac") ? 3 : 2).put("content", store(r.files.get(name), name))
					.put("duration", r.p(name + "_duration"));
		}
		feedback.add(f);
		return o("msg", "感谢您的反馈");
	}

	Object version(int current) throws Exception {
		JSONObject v = new JSONObject(data.getJSONObject("version").toString());
		// Gives an empty array when the client is already current. /sdk/update asks with 0, so any
		// positive release counts as newer there.
		if (v.getInt("currentVersionInside") <= current)
			return new JSONArray();
		return v.put("downloadURL", SITE + "/download/grow.apk");
	}

	// ---------------------------------------------------------------- pages, files, helpers

	/** The new version's package: a small archive naming the version data.json offers. */
	byte[] apk() throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(bo);
		// The archive's only entry is version.json.
		z.putNextEntry(new java.util.zip.ZipEntry("version.json"));
		z.write(data.getJSONObject("version").toString().getBytes(StandardCharsets.UTF_8));
		z.close();
		return bo.toByteArray();
	}

	String store(byte[] bytes, String name) {
		int id = ++seq;
		fileData.put(id, bytes);
		// ".aac" is case-sensitive and ".png" is not; anything else becomes jpg. For example id
		// 1005 with "photo.PNG" gives ".../files/1005/f1005.png".
		String ext = name.endsWith(".aac") ? "aac" : name.toLowerCase().endsWith(".png") ? "png" : "jpg";
		return SITE + "/files/" + id + "/f" + id + "." + ext;
	}

	static String mime(String path) {
		// Chooses the type from the suffix that store() gave the URL.
		return path.endsWith(".aac") ? "audio/aac" : path.endsWith(".png") ? "image/png" : "image/jpeg";
	}

	/** A small square picture whose colour derives from the name (expert heads, carousel, share). */
	static byte[] picture(String path) throws Exception {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		// The hue comes from the low 8 bits of the path's hash, so the same path always gets the
		// same colour.
		Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < 96; x++)
			for (int y = 0; y < 96; y++)
				img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		return bo.toByteArray();
	}

	String goodsHtml() throws Exception {
		StringBuilder sb = new StringBuilder("<ul>");
		for (JSONObject g : list(data.getJSONArray("goods")))
			sb.append("<li><a href=\"quatabex://exchange?type=").append(g.getString("type")).append("&goodsUuid=")
					.append(g.getString("goodsUuid")).append("\">").append(esc(g.getString("name"))).append("（")
					.append(g.getInt("point")).append("积分）</a></li>");
		return sb.append("</ul>").toString();
	}

	GrowServer.Reply questionPage(Question q) throws Exception {
		StringBuilder sb = new StringBuilder("<p>" + esc(q.specie) + " " + esc(q.location) + "</p>");
		for (JSONObject m : q.msgs)
			sb.append("<p>").append(esc(m.getString("speakerName"))).append("：")
					.append(m.getInt("contentType") == 1 ? esc(m.getString("content"))
							: "<a href=\"" + m.getString("content") + "\">[附件]</a>")
					.append("</p>");
		return page(q.title, sb.toString());
	}

	static GrowServer.Reply page(String title, String body) {
		// Only the title is escaped; the body goes in as given, so callers escape what they put
		// into it.
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
		return new GrowServer.Reply("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static GrowServer.Reply notFound() {
		GrowServer.Reply r = new GrowServer.Reply("text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		r.status = 404;
		return r;
	}

	/** The envelope. After multipart uploads the client re-decodes ISO-8859-1 text as UTF-8: no charset there. */
	static GrowServer.Reply json(int code, Object data, boolean multipart) throws Exception {
		return envelope(o("code", code, "compressed", false, "data", data).toString(), multipart);
	}

	static GrowServer.Reply error(int code, String msg, boolean multipart) {
		// JSONObject.quote escapes the message into a JSON string.
		return envelope("{\"code\":" + code + ",\"compressed\":false,\"data\":{\"msg\":" + JSONObject.quote(msg) + "}}",
				multipart);
	}

	private static GrowServer.Reply envelope(String s, boolean multipart) {
		return new GrowServer.Reply(multipart ? "text/plain" : "application/json; charset=UTF-8",
				s.getBytes(StandardCharsets.UTF_8));
	}

	static Fail fail(String msg) {
		return new Fail(101, msg);
	}

	static JSONObject o(Object... kv) throws Exception {
		JSONObject j = new JSONObject();
		// Arguments alternate key and value, and keys must be Strings. Several callers use "" as
		// the key for an id.
		for (int i = 0; i < kv.length; i += 2)
			j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	/** The string array e[key] (an expert's species or question type ids). */
	static List<String> ids(JSONObject e, String key) throws Exception {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < e.getJSONArray(key).length(); i++)
			l.add(e.getJSONArray(key).getString(i));
		return l;
	}

	static List<String> keys(JSONObject o) {
		List<String> l = new ArrayList<String>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();)
			l.add(it.next());
		return l;
	}

	/** One page ({pageKey, totalPages, isHaveNextPage, listKey}) of pageSize items; pageKey null leaves it out. */
	JSONObject pageOf(List<JSONObject> items, int pageNo, String pageKey, String listKey) throws Exception {
		// total is items divided by size, rounded up, and at least 1: 23 items at size 10 give 3
		// pages, and page 3 holds items 20..22 with isHaveNextPage false. Page 0 or below fails
		// the i >= 0 test and comes back empty, as does a page past the end.
		int size = rules.getInt("pageSize"), total = Math.max(1, (items.size() + size - 1) / size);
		JSONArray a = new JSONArray();
		for (int i = (pageNo - 1) * size; i >= 0 && i < Math.min(items.size(), pageNo * size); i++)
			a.put(items.get(i));
		JSONObject j = o("totalPages", total, "isHaveNextPage", pageNo < total, listKey, a);
		return pageKey == null ? j : j.put(pageKey, pageNo);
	}

	static int num(String s, int dflt) {
		try {
			// Catches every exception, so null or non-numeric text gives dflt.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	static String esc(String s) {
		// "&" is replaced first, so the entities added afterwards are not escaped again.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Set<String> set(String... s) {
		// Keeps the given order.
		return new LinkedHashSet<String>(java.util.Arrays.asList(s));
	}
}
