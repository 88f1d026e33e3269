/*
 * Robolectric tests that drive the app's account screens: SMS-code and password login, password
 * reset and change, third-party login with binding or registration, registration, the terms page,
 * sign-in at start, forced logout and logout from settings. The helper post sends forms as another
 * device would, to seed farmers, farms and bindings before the UI is used. Screens started for a
 * result are built from the captured intent. Each activity result is then fed by hand to its
 * caller with receiveResult, walking the chain back. Checks wait on toasts, isFinishing and
 * preferences because logins complete asynchronously.
 */
package com.quatabex.grow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cloud.grow.activity.ChangePassWordActivity;
import com.cloud.grow.activity.FastRegesterActivity;
import com.cloud.grow.activity.InviteCodeActivity;
import com.cloud.grow.activity.LoginActivity;
import com.cloud.grow.activity.LoginActivity_V2;
import com.cloud.grow.activity.LoginActivity_V3;
import com.cloud.grow.activity.MyFarmOneActivity;
import com.cloud.grow.activity.RegisterActivity;
import com.cloud.grow.activity.RegisterActivity_V2;
import com.cloud.grow.activity.RegisterUserDealActivity;
import com.cloud.grow.activity.SettingActivity;
import com.cloud.grow.activity.TempLoginActivity;
import com.cloud.grow.activity.ThridLoginSucActivity;
import com.cloud.grow.activity.UpdateFarmerInfoActivity;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.control.assist.SignInPreferences;
import com.cloud.grow.utils.PubUtil;
import com.easemob.chat.EMChatManager;
import com.grow.util.Md5Util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GrowServer;

/** Jobs #1-#6, #46-#49: log in, register, reset and change password, third-party login, sign-in at start, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Two farmer phone numbers, so one test can register one number on another device and use the
	 * other through the UI.
	 */
	private static final String A = "13800000001", B = "13900000002";
	private GrowApplication app;
	private SignInPreferences prefs;

	@Before
	public void setUp() {
		TestServer.reset();
		// The cast requires the manifest's application class to be GrowApplication; prefs is the
		// store every login check reads.
		app = (GrowApplication) RuntimeEnvironment.getApplication();
		prefs = app.getUserPreferencesInstance();
		// targetSdk 22: the manifest's permissions are granted at install
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	// ------------------------------------------------------------ helpers

	/** A POST to the server as another device would send it; returns the reply's data. */
	private static JSONObject post(String path, String form) throws Exception {
		// The URL is a fixed base plus path, and the form string is written unencoded, so callers
		// must only pass values without characters that need URL encoding.
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.farmhelp.example/v1/" + path).openConnection();
		// setDoOutput(true) makes HttpURLConnection send the body as a POST.
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream completes the request; the whole reply is parsed as JSON and
		// its "data" object returned, so a reply without "data" throws JSONException.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
	}

	/** A farmer registered on another device (phone, SMS code, password); returns that device's token. */
	private static String farmer(String phone, String pwd) throws Exception {
		// register needs a code sent to the phone first; GrowServer.lastCode reads that code back
		// for the register form.
		post("farmer/sendCode", "phoneNo=" + phone);
		// The password is sent as Md5Util.encode(pwd), as in every other direct login post here;
		// the returned token authenticates later posts such as setMyFarm.
		return post("farmer/register", "phoneNo=" + phone + "&password=" + Md5Util.encode(pwd) + "&code="
				+ GrowServer.lastCode(phone)).getString("token");
	}

	/**
	 * setText bypasses the keyboard but still notifies any TextWatchers on the field.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// performClick runs the view's click listener synchronously on the test thread.
		a.findViewById(id).performClick();
	}

	private static void toast(String text) {
		// The failure message captures the latest toast before waiting starts, and only the latest
		// text is compared, so a repeat of the previous toast's text passes at once without
		// proving a new toast.
		assertTrue("toast " + text + " but " + ShadowToast.getTextOfLatestToast(),
				TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	private static void finished(Activity a) {
		// isFinishing turns true once finish() is called; the activity need not be destroyed.
		assertTrue(TestServer.waitFor(a::isFinishing, 5000));
	}

	private Intent next() {
		// Consumes the intent from the shared started-activity queue, so each call returns the
		// next one, or null when none are left.
		return shadowOf(app).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() runs create, start, postCreate, resume and visible, so click listeners are wired
		// before the test clicks.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Taps the clickable "使用条款 和 隐私条约" span of a terms line. */
	private static void clickTerms(TextView t) {
		Spanned s = (Spanned) t.getText();
		// Calls the first ClickableSpan over the whole text directly; this throws if the text is
		// not Spanned or has no such span.
		s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(t);
	}

	/** LoginActivity_V3 as the login dialog opens it (isBack), "general" tab, phone + password, terms. */
	private LoginActivity_V3 passwordLogin(String phone, String pwd) {
		// With isBack, as the other tests show, a successful login finishes back to the caller
		// instead of starting MainActivity.
		Intent i = new Intent(app, LoginActivity_V3.class).putExtra("isBack", true);
		LoginActivity_V3 l = open(LoginActivity_V3.class, i);
		// The tab is switched before typing because the switch clears the fields.
		click(l, R.id.rb_general);
		type(l, R.id.ed_phone_loginv3, phone);
		type(l, R.id.ed_psw_loginv3, pwd);
		click(l, R.id.btn_loginv3);
		return l;
	}

	private void loggedIn(String phone) {
		assertTrue(prefs.getLoginState());
		// The expected name is a fixed prefix plus the last four digits: for an 11-digit number,
		// substring(7) keeps indices 7 to 10.
		assertEquals("农友" + phone.substring(7), prefs.getUserName());
		// getToken must return non-null for isEmpty; an empty token fails this check.
		assertFalse(prefs.getToken().isEmpty());
	}

	// ------------------------------------------------------------ jobs

	/** #1: Me tab → login dialog → SMS code (120 s countdown) → a new farmer is signed up and logged in; Main shows Home. */
	@Test
	public void smsCodeLoginFromTheMeTab() {
		// Kept as a controller so Main can later be paused and resumed to re-run its tab choice.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		click(main, R.id.bottomPersonal);
		// When logged out, the Me tab shows a login dialog whose go button starts LoginActivity_V3
		// for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_go).performClick();
		LoginActivity_V3 l = open(LoginActivity_V3.class, shadowOf(main).getNextStartedActivityForResult().intent);
		// Robolectric records a for-result start in the plain started list too, so next() finds
		// it; draining it keeps the later assertNull(next()) meaningful.
		assertEquals(LoginActivity_V3.class.getName(), next().getComponent().getClassName());
		type(l, R.id.ed_phone_loginv3, A);
		click(l, R.id.btn_code_loginv3);
		toast("验证码已发送");
		TextView code = l.findViewById(R.id.btn_code_loginv3);
		assertTrue(code.getText().toString().endsWith("秒后重发") && !code.isClickable());
		// Advancing the main looper by 120 s runs the countdown to its end, so the button text
		// resets.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertEquals("重新发送", code.getText().toString());
		type(l, R.id.ed_code_loginv3, GrowServer.lastCode(A));
		click(l, R.id.btn_loginv3);
		finished(l);
		loggedIn(A);
		assertNull(next()); // isBack: back to the caller
		// The chat login finishes after the app login, so the test waits until the chat manager's
		// current user equals the stored user uuid.
		assertTrue(TestServer.waitFor(() -> prefs.getUserUuid().equals(EMChatManager.getInstance().getCurrentUser()), 5000));
		// pause and resume re-run Main's resume logic, which after this login leaves the Home tab
		// checked.
		mc.pause().resume();
		assertTrue(((RadioButton) main.findViewById(R.id.bottomHome)).isChecked());
	}

	/** #2 after a forced logout: GrowApplication.startLoginAty → phone + password; farms land in the DB, Main opens. */
	@Test
	public void passwordLoginStoresFarmsAndOpensMain() throws Exception {
		// The farmer and farm are created on another device, so the login must fetch the farm from
		// the server.
		String token = farmer(B, "secret88");
		// One species with value 5; the last assertion expects it in PubUtil.getSQLite() with
		// count "5".
		post("farmer/setMyFarm", "token=" + token + "&speciesIds=16&speciesValues=5");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// startLoginAty starts the login from main, so the intent is read from main's shadow.
		app.startLoginAty(main);
		Intent i = shadowOf(main).getNextStartedActivity();
		LoginActivity_V3 l = open(LoginActivity_V3.class, i);
		click(l, R.id.rb_general);
		type(l, R.id.ed_phone_loginv3, B);
		type(l, R.id.ed_psw_loginv3, "secret88");
		click(l, R.id.btn_loginv3);
		finished(l);
		loggedIn(B);
		// Unlike the isBack logins, this login ends by starting MainActivity.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(PubUtil.getSQLite().stream().anyMatch(f -> "玉米".equals(f.getKinds()) && "5".equals(f.getCounts())));
	}

	/** #3: general tab → "forget password" → SMS code + new password → logged in; the new password is the one that works. */
	@Test
	public void forgottenPasswordIsResetBySmsCode() throws Exception {
		farmer(A, "oldpass1");
		LoginActivity_V3 l = open(LoginActivity_V3.class, new Intent(app, LoginActivity_V3.class).putExtra("isBack", true));
		click(l, R.id.rb_general);
		click(l, R.id.txt_forgetpsw);
		// After forget-password, the password field's hint asks for a new password.
		assertEquals("请输入新密码", ((TextView) l.findViewById(R.id.ed_psw_loginv3)).getHint().toString());
		type(l, R.id.ed_phone_loginv3, A);
		click(l, R.id.btn_code_loginv3);
		toast("验证码已发送");
		type(l, R.id.ed_code_loginv3, GrowServer.lastCode(A));
		type(l, R.id.ed_psw_loginv3, "newpass2");
		click(l, R.id.btn_loginv3);
		finished(l);
		loggedIn(A);
		// Checks the reset on the server: the old password now gets the wrong-password message in
		// the reply's data.
		assertEquals("手机号或密码错误", post("farmer/login", "phoneNo=" + A + "&password=" + Md5Util.encode("oldpass1")).getString("msg"));
	}

	/** #4 WeChat: not yet bound (server 102) → ThridLoginSucActivity → "relevance" → bind to the phone account. */
	@Test
	public void wechatLoginBindsToAPhoneAccount() throws Exception {
		farmer(B, "secret88");
		LoginActivity_V3 l = open(LoginActivity_V3.class, new Intent(app, LoginActivity_V3.class).putExtra("isBack", true));
		click(l, R.id.txt_otherloginv3);
		ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
		// The third-party step answers asynchronously, so the test waits until a for-result start
		// appears on the login screen.
		assertTrue(TestServer.waitFor(() -> shadowOf(l).peekNextStartedActivityForResult() != null, 5000));
		Intent si = shadowOf(l).getNextStartedActivityForResult().intent;
		assertEquals(ThridLoginSucActivity.class.getName(), si.getComponent().getClassName());
		ThridLoginSucActivity suc = open(ThridLoginSucActivity.class, si);
		// relevance leads to binding the third-party identity to an existing phone account via
		// FastRegesterActivity.
		click(suc, R.id.relevance);
		Intent fi = shadowOf(suc).getNextStartedActivityForResult().intent;
		FastRegesterActivity fast = open(FastRegesterActivity.class, fi);
		type(fast, R.id.ed_username, B);
		type(fast, R.id.ed_password, "secret88");
		click(fast, R.id.btn_login);
		finished(fast);
		loggedIn(B);
		// Results go back by hand: FastRegesterActivity's code finishes ThridLoginSucActivity,
		// whose own code then finishes the login screen.
		shadowOf(suc).receiveResult(fi, shadowOf(fast).getResultCode(), null);
		assertTrue(suc.isFinishing());
		shadowOf(l).receiveResult(si, shadowOf(suc).getResultCode(), null);
		assertTrue(l.isFinishing());
	}

	/** #4 QQ + #5: not bound → "register" → RegisterActivity_V2 (third) → a new account; next QQ login is direct (100). */
	@Test
	public void qqLoginRegistersThenLogsInDirectly() {
		LoginActivity_V3 l = open(LoginActivity_V3.class, new Intent(app, LoginActivity_V3.class).putExtra("isBack", true));
		click(l, R.id.txt_otherloginv3);
		ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
		assertTrue(TestServer.waitFor(() -> shadowOf(l).peekNextStartedActivityForResult() != null, 5000));
		Intent si = shadowOf(l).getNextStartedActivityForResult().intent;
		ThridLoginSucActivity suc = open(ThridLoginSucActivity.class, si);
		click(suc, R.id.register);
		Intent ri = shadowOf(suc).getNextStartedActivityForResult().intent;
		RegisterActivity_V2 reg = open(RegisterActivity_V2.class, ri);
		register(reg, A, "secret88");
		finished(reg);
		// 385 is the code RegisterActivity_V2 sets on success; the same value passed on to suc and
		// then to l closes both.
		assertEquals(385, shadowOf(reg).getResultCode());
		loggedIn(A);
		shadowOf(suc).receiveResult(ri, 385, null);
		shadowOf(l).receiveResult(si, shadowOf(suc).getResultCode(), null);
		assertTrue(l.isFinishing());
		// clearUserInfo logs out only locally, and the binding made by registering remains, so the
		// second third-party login finishes with no intermediate screen.
		app.clearUserInfo();
		LoginActivity_V3 again = open(LoginActivity_V3.class, new Intent(app, LoginActivity_V3.class).putExtra("isBack", true));
		click(again, R.id.txt_otherloginv3);
		ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
		finished(again);
		loggedIn(A);
	}

	private static void register(RegisterActivity_V2 reg, String phone, String pwd) {
		type(reg, R.id.ed_phone_registerv2, phone);
		click(reg, R.id.btn_code_registerv2);
		toast("验证码已发送");
		type(reg, R.id.ed_psw_registerv2, pwd);
		type(reg, R.id.ed_code_registerv2, GrowServer.lastCode(phone));
		click(reg, R.id.btn_registerv2);
	}

	/** #5 from the login screen's "register" link: result 385 closes the login screen too. */
	@Test
	public void registerWithPhonePasswordAndCode() {
		LoginActivity_V3 l = open(LoginActivity_V3.class, new Intent(app, LoginActivity_V3.class).putExtra("isBack", true));
		click(l, R.id.btn_register);
		Intent ri = shadowOf(l).getNextStartedActivityForResult().intent;
		// The default of true makes a missing extra fail; a plain registration must carry
		// third=false.
		assertFalse(ri.getBooleanExtra("third", true));
		RegisterActivity_V2 reg = open(RegisterActivity_V2.class, ri);
		register(reg, B, "secret88");
		finished(reg);
		loggedIn(B);
		shadowOf(l).receiveResult(ri, shadowOf(reg).getResultCode(), null);
		assertTrue(l.isFinishing());
	}

	/** #5 rules: empty phone, short password, terms unchecked, a wrong code, a taken phone number. */
	@Test
	public void registerRejectsBadInput() throws Exception {
		// This number is registered first so that the last attempt reaches the server's
		// taken-number reply.
		farmer(A, "secret88");
		RegisterActivity_V2 reg = open(RegisterActivity_V2.class, new Intent(app, RegisterActivity_V2.class));
		click(reg, R.id.btn_registerv2);
		toast("手机号不能为空");
		type(reg, R.id.ed_phone_registerv2, A);
		// "12345" has five characters, one under the six-character minimum.
		type(reg, R.id.ed_psw_registerv2, "12345");
		click(reg, R.id.btn_registerv2);
		toast("请输入6到16位的有效密码");
		type(reg, R.id.ed_psw_registerv2, "secret88");
		// A wrong code is typed before any is sent; the terms box is unticked next, so the terms
		// rule is checked before the code.
		type(reg, R.id.ed_code_registerv2, "000000");
		click(reg, R.id.btn_tiaokuan_registerv2);
		click(reg, R.id.btn_registerv2);
		toast("请阅读协议,并同意!");
		click(reg, R.id.btn_tiaokuan_registerv2);
		click(reg, R.id.btn_registerv2);
		toast("验证码错误");
		// A real code is now requested; with every field valid, only the taken-number reply
		// remains.
		click(reg, R.id.btn_code_registerv2);
		toast("验证码已发送");
		type(reg, R.id.ed_code_registerv2, GrowServer.lastCode(A));
		click(reg, R.id.btn_registerv2);
		toast("该账号已被注册");
		assertFalse(reg.isFinishing());
		assertFalse(prefs.getLoginState());
	}

	/** #6: the terms link of the login and register screens opens RegisterUserDealActivity; back closes it. */
	@Test
	public void termsPageOpensFromTheLinks() {
		// No isBack here: only the terms link is used.
		LoginActivity_V3 l = open(LoginActivity_V3.class, new Intent(app, LoginActivity_V3.class));
		clickTerms(l.findViewById(R.id.txt_tiaokuan_loginv3));
		// t is consumed from the queue first, so the next call returns the register screen's
		// start.
		Intent t = next();
		assertEquals(RegisterUserDealActivity.class.getName(), t.getComponent().getClassName());
		RegisterActivity_V2 reg = open(RegisterActivity_V2.class, new Intent(app, RegisterActivity_V2.class));
		clickTerms(reg.findViewById(R.id.txt_tiaokuan_registerv2));
		assertEquals(RegisterUserDealActivity.class.getName(), next().getComponent().getClassName());
		// The terms screen is built from the login screen's intent; its top back button finishes
		// it.
		RegisterUserDealActivity deal = open(RegisterUserDealActivity.class, t);
		click(deal, R.id.ib_term_topBack);
		assertTrue(deal.isFinishing());
	}

	/** #1/#2 rules on LoginActivity_V3: empty phone, short password, terms unchecked, wrong code, wrong password. */
	@Test
	public void loginScreenRules() throws Exception {
		farmer(A, "secret88");
		LoginActivity_V3 l = open(LoginActivity_V3.class, new Intent(app, LoginActivity_V3.class).putExtra("isBack", true));
		// Asking for a code with an empty phone gives the empty-phone toast before anything else.
		click(l, R.id.btn_code_loginv3);
		toast("手机号不能为空");
		type(l, R.id.ed_phone_loginv3, A);
		// The default tab takes a code rather than a password, so the terms and code rules are
		// checked on it; the password rules follow after the tab switch.
		type(l, R.id.ed_code_loginv3, "123456");
		click(l, R.id.btn_tiaokuan_loginv3); // the terms box comes checked; the farmer unticks it
		click(l, R.id.btn_loginv3);
		toast("请阅读协议,并同意!");
		click(l, R.id.btn_tiaokuan_loginv3);
		click(l, R.id.btn_loginv3);
		toast("请输入正确的验证码!");
		click(l, R.id.rb_general); // clears the fields
		type(l, R.id.ed_phone_loginv3, A);
		// "short" has five characters, under the six-character minimum.
		type(l, R.id.ed_psw_loginv3, "short");
		click(l, R.id.btn_loginv3);
		toast("请输入6到16位的有效密码");
		// "wrongpass" passes the length check, so the server's wrong-password reply is shown.
		type(l, R.id.ed_psw_loginv3, "wrongpass");
		click(l, R.id.btn_loginv3);
		toast("手机号或密码错误");
		assertFalse(l.isFinishing());
		assertFalse(prefs.getLoginState());
	}

	/** Sign-in at start: the server's species, question types and version fields are stored for the update check. */
	@Test
	public void signInAtStartStoresCatalogueAndVersion() {
		// the start's sign-in may have run before the permission was granted: the app retries after 5 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// isSignWin turns true once the sign-in has run; the values checked below come from its
		// reply.
		assertTrue(TestServer.waitFor(() -> app.isSignWin, 5000));
		// The version fields hold the server's inner version "1" and outer version "1.0".
		assertEquals("1", prefs.getCurrentVersionInside());
		assertEquals("1.0", prefs.getCurrentVersionOutside());
		assertEquals("玉米", prefs.loadSpecies().get("SPECIES_PLANTS").get(0).getSubList().get(0).getName());
		assertFalse(prefs.loadQuestionType("种植").isEmpty());
	}

	/** Login elsewhere: the same farmer logs in on another device; the app's next sign-in clears the user and hints. */
	@Test
	public void loginElsewhereLogsThisDeviceOut() throws Exception {
		farmer(A, "secret88");
		// This device logs in first and its sign-in completes, so it holds a token.
		finished(passwordLogin(A, "secret88"));
		assertTrue(TestServer.waitFor(() -> app.isSignWin, 5000));
		// The same farmer logs in from another device; the next sign-in here is expected to find
		// this device logged out.
		post("farmer/login", "phoneNo=" + A + "&password=" + Md5Util.encode("secret88"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (next() != null);
		// Started intents were drained first, and isSignWin is cleared before signIn, so the next
		// intent read from main is the forced-logout login screen.
		app.isSignWin = false;
		app.signIn();
		toast("您的账号已在其他设备登录，请重新登录");
		assertFalse(prefs.getLoginState());
		assertEquals("", prefs.getToken());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity_V3.class.getName(), login.getComponent().getClassName());
		// The default of false makes a missing IS_LOGIN_OUT extra fail.
		assertTrue(login.getBooleanExtra("IS_LOGIN_OUT", false));
	}

	/** #46: Me tab → settings → "退出" → confirm: user data, favourites and farms cleared; Main shows Questions. */
	@Test
	public void logoutFromSettings() throws Exception {
		String token = farmer(A, "secret88");
		// A farm is seeded so the logout's clearing of the local farm table can be checked.
		post("farmer/setMyFarm", "token=" + token + "&speciesIds=501&speciesValues=20");
		finished(passwordLogin(A, "secret88"));
		// A local favourite is added to check that logout clears it too.
		prefs.addCollectQuestion("Q1");
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		click(main, R.id.bottomPersonal);
		main.findViewById(R.id.setting).performClick();
		Intent si = next();
		assertEquals(SettingActivity.class.getName(), si.getComponent().getClassName());
		SettingActivity s = open(SettingActivity.class, si);
		click(s, R.id.btn_setting_exit);
		// The confirm dialog's sure button performs the logout and finishes settings.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_empty_sure).performClick();
		assertTrue(s.isFinishing());
		assertFalse(prefs.getLoginState());
		assertEquals("", prefs.getUserUuid());
		assertFalse(prefs.isCollectQuestionContain("Q1"));
		assertTrue(PubUtil.getSQLite().isEmpty());
		mc.pause().resume();
		// When logged out, Main's resume leaves the Questions tab checked.
		assertTrue(((RadioButton) main.findViewById(R.id.bottomQuestion)).isChecked());
	}

	/** #47: ChangePassWordActivity checks length, the confirmation, old = new, the old password; then changes it. */
	@Test
	public void changePassword() throws Exception {
		farmer(A, "secret88");
		finished(passwordLogin(A, "secret88"));
		ChangePassWordActivity c = open(ChangePassWordActivity.class, new Intent(app, ChangePassWordActivity.class));
		// An empty form is rejected first, before any length check.
		click(c, R.id.btn_changepw);
		toast("请完整填写信息");
		type(c, R.id.old_pw, "secret88");
		type(c, R.id.new_pw, "12345");
		type(c, R.id.confirm_pw, "12345");
		click(c, R.id.btn_changepw);
		toast("请输入6到16位的有效密码");
		type(c, R.id.new_pw, "newpass2");
		type(c, R.id.confirm_pw, "newpass3");
		click(c, R.id.btn_changepw);
		toast("2次输入的新密码不一致,请重新输入");
		// "wrongold" is used with a valid new password and a matching confirmation, so only the
		// old-password check can fail.
		type(c, R.id.old_pw, "wrongold");
		type(c, R.id.new_pw, "newpass2");
		type(c, R.id.confirm_pw, "newpass2");
		click(c, R.id.btn_changepw);
		toast("原密码错误");
		type(c, R.id.old_pw, "secret88");
		click(c, R.id.btn_changepw);
		toast("修改成功");
		finished(c);
		// Logs out locally, then proves that the new password logs in.
		app.clearUserInfo();
		finished(passwordLogin(A, "newpass2"));
		loggedIn(A);
	}

	/** #48 LoginActivity: "find password" texts a new one, which then logs in; Main opens (no isBack). */
	@Test
	public void legacyLoginWithFoundPassword() throws Exception {
		farmer(A, "secret88");
		LoginActivity l = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		click(l, R.id.txt_findpassword);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.findpw_ed_phonenum)).setText(A);
		d.findViewById(R.id.findpw_send).performClick();
		toast("新密码已经发送到您的手机");
		String sms = GrowServer.lastSms(A);
		// Strips every non-digit from the SMS text, so the test relies on the new password being
		// the message's only digits.
		String pwd = sms.replaceAll("\\D", "");
		type(l, R.id.ed_username, A);
		type(l, R.id.ed_password, pwd);
		click(l, R.id.btn_login);
		finished(l);
		loggedIn(A);
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	/** #48 LoginActivity's QQ button: a QQ account bound on another device logs in at once (server 100). */
	@Test
	public void legacyQqLoginOfABoundAccount() throws Exception {
		farmer(B, "secret88");
		// The bind runs before the click so the account is already bound and the legacy button's
		// login finishes at once.
		post("farmer/tp_bind", "userId=" + System.getProperty("sharesdk.userId", "tp-user-1") + "&account_type=1&phoneNo=" + B
				+ "&password=" + Md5Util.encode("secret88"));
		LoginActivity l = open(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("isBack", true));
		click(l, R.id.btn_QQ);
		finished(l);
		loggedIn(B);
	}

	/** #48 LoginActivity_V2 (SMS code) and TempLoginActivity (branded, password). */
	@Test
	public void legacySmsAndBrandedLogin() throws Exception {
		LoginActivity_V2 v2 = open(LoginActivity_V2.class, new Intent(app, LoginActivity_V2.class).putExtra("isBack", true));
		type(v2, R.id.ed_phone, A);
		click(v2, R.id.btn_code);
		toast("验证码已发送");
		type(v2, R.id.ed_code, GrowServer.lastCode(A));
		click(v2, R.id.btn_login);
		finished(v2);
		loggedIn(A);
		farmer(B, "secret88");
		TempLoginActivity t = open(TempLoginActivity.class, new Intent(app, TempLoginActivity.class).putExtra("isBack", true));
		// TempLoginActivity shows this fixed branded title.
		assertEquals("样例机构农技服务平台", ((TextView) t.findViewById(R.id.topText)).getText().toString());
		type(t, R.id.ed_username, B);
		// Five characters; this screen has its own six-or-more rule and message.
		type(t, R.id.ed_password, "secre");
		click(t, R.id.btn_login);
		toast("请输入6位以上密码");
		type(t, R.id.ed_password, "secret88");
		click(t, R.id.btn_login);
		finished(t);
		loggedIn(B);
	}

	/** #49: RegisterActivity → InviteCodeActivity (B's code) → UpdateFarmerInfoActivity → MyFarmOneActivity "set later". */
	@Test
	public void legacyRegistrationChain() throws Exception {
		farmer(B, "secret88");
		// inviteCode first holds B's login token, then is overwritten by the share/code reply's
		// code.
		String inviteCode = post("farmer/login", "phoneNo=" + B + "&password=" + Md5Util.encode("secret88")).getString("token");
		inviteCode = post("share/code", "token=" + inviteCode).getString("code");
		RegisterActivity r = open(RegisterActivity.class, new Intent(app, RegisterActivity.class));
		type(r, R.id.register_ed_phone, A);
		click(r, R.id.send_code);
		toast("验证码已发送");
		type(r, R.id.register_ed_password, "secret88");
		// The confirmation differs from the password, so the mismatch toast appears before the
		// server is asked.
		type(r, R.id.register_qr_ed_password, "secret99");
		type(r, R.id.register_message, GrowServer.lastCode(A));
		click(r, R.id.next_register);
		toast("两次输入的密码不一致");
		type(r, R.id.register_qr_ed_password, "secret88");
		click(r, R.id.next_register);
		// Registration completes asynchronously; the wait ends when the next screen is started for
		// a result, and by then A is logged in.
		assertTrue(TestServer.waitFor(() -> shadowOf(r).peekNextStartedActivityForResult() != null, 5000));
		loggedIn(A);
		Intent ii = shadowOf(r).getNextStartedActivityForResult().intent;
		InviteCodeActivity inv = open(InviteCodeActivity.class, ii);
		// An invalid code is rejected before B's real code is tried.
		type(inv, R.id.edt_invitecode, "NOPE");
		click(inv, R.id.btnNext);
		toast("邀请码信息输入有误，请重新输入");
		type(inv, R.id.edt_invitecode, inviteCode);
		click(inv, R.id.btnNext);
		assertTrue(TestServer.waitFor(() -> shadowOf(inv).peekNextStartedActivityForResult() != null, 5000));
		Intent ui = shadowOf(inv).getNextStartedActivityForResult().intent;
		// The default of false makes the check fail unless the invite step marks the info screen
		// as part of registration.
		assertTrue(ui.getBooleanExtra("isFromRegister", false));
		UpdateFarmerInfoActivity up = open(UpdateFarmerInfoActivity.class, ui);
		click(up, R.id.btn_waitset);
		Intent fi = shadowOf(up).getNextStartedActivityForResult().intent;
		MyFarmOneActivity farm = open(MyFarmOneActivity.class, fi);
		click(farm, R.id.btn_put_question_waitset);
		assertTrue(farm.isFinishing());
		// Results go back in reverse order: farm to info, info to invite, invite to register, and
		// register then finishes.
		shadowOf(up).receiveResult(fi, shadowOf(farm).getResultCode(), null);
		shadowOf(inv).receiveResult(ui, shadowOf(up).getResultCode(), null);
		shadowOf(r).receiveResult(ii, shadowOf(inv).getResultCode(), null);
		assertTrue(r.isFinishing());
		// 2433 is the result code RegisterActivity sets when the chain returns to it.
		assertEquals(2433, shadowOf(r).getResultCode());
	}
}
