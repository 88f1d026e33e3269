/*
 * Runs a phone-number login screen with three local modes (SMS code, password, and password reset
 * with a code) plus WeChat and QQ third-party login. Taps go to click, which checks the input and
 * hands the request to a worker thread through startThread. Each worker calls the shared server
 * message object and posts a Message whose what code receptionMessage switches on to toast,
 * finish, or start the resend countdown. WeChat authorization reports progress through ShareSDK
 * callbacks and handleMessage, then calls ThirdLogin, whose result reaches receptionMessage like
 * the others. The flags isQucik and isForgetPsw choose which request click sends, and finishing
 * opens MainActivity unless the launching intent set isBack.
 */
package com.cloud.grow.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.activity.third.QQs;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.severs.ServersMessage;
import com.mob.tools.utils.UIHandler;
import com.quatabex.grow.R;

import java.util.HashMap;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.StringTool;
import leaf.mo.utils.ViewTool;

import org.json.JSONObject;

public class LoginActivity_V3 extends TempHandlerActivity implements Handler.Callback, PlatformActionListener {
	/**
	 * Worker result code for a delivered SMS code; receptionMessage toasts msg.obj and starts the
	 * countdown.
	 */
	private final static int SEND_CODE_WIN = 2373;// 验证发送成功
	/**
	 * ThirdLogin maps server code "100" to THIRD_WIN100, which finishes the screen, and "102" to
	 * THIRD_WIN102, which opens ThridLoginSucActivity with the stored id.
	 */
	private final static int THIRD_WIN100 = 2456;// 第三方登录成功

	private final static int THIRD_WIN102 = 2457;// 第三方登录成功

	@ViewInject(id = R.id.root)
	private View root;
	@ViewInject(click = "click", id = R.id.btn_back_loginv3)
	private TextView backButton;

	@ViewInject(id = R.id.ed_phone_loginv3)
	private EditText phoneEditText;
	@ViewInject(id = R.id.ed_code_loginv3)
	private EditText codeEditText;
	@ViewInject(click = "click", id = R.id.btn_code_loginv3)
	private ToggleButton codeButton;
	@ViewInject(click = "click", id = R.id.btn_loginv3)
	private Button loginButton;
	@ViewInject(id = R.id.ll_code)
	private LinearLayout llCode;
	@ViewInject(id = R.id.ed_psw_loginv3)
	private EditText edtPsw;
	@ViewInject(click = "click", id = R.id.txt_forgetpsw)
	private TextView txtForgrtPsw;
	@ViewInject(id = R.id.txt_tiaokuan_loginv3)
	private TextView txt_tiaokuan;
	@ViewInject(click = "click", id = R.id.btn_tiaokuan_loginv3)
	private CheckBox tiaokuanButton;
	@ViewInject(click = "click", id = R.id.txt_otherloginv3)
	private TextView otherlogin;
	@ViewInject(click = "click", id = R.id.btn_register)
	private TextView txtRegister;
	/**
	 * Sentinel meaning not yet recorded; the layout listener writes the root's visible bottom only
	 * while this value is still here, so only the first layout pass sets it.
	 */
	private int rootBottom = Integer.MIN_VALUE;
	@ViewInject(click = "click", id = R.id.rb_quick)
	private RadioButton rbQucik;
	@ViewInject(click = "click", id = R.id.rb_general)
	private RadioButton rbGeneral;
	/**
	 * Created in initialized and cancelled in onDestroy so its callbacks stop touching codeButton.
	 */
	private TimeCount time;
	private boolean isQucik = true;// 是否是快速登录
	private boolean isForgetPsw = false;// 是否是忘记密码
	/**
	 * Read from the launching intent's extras; when true, defaultFinish closes this screen without
	 * opening MainActivity.
	 */
	private boolean isBack = false;

	/**
	 * Codes for the UIHandler path into handleMessage. The value 3 of MSG_AUTH_CANCEL is also the
	 * failure code the workers post to uIHandler, where receptionMessage shows strErr, and 1
	 * doubles as the local-login success code there.
	 */
	private static final int MSG_USERID_FOUND = 1;// 获取用户id
	private static final int MSG_LOGIN = 2;// 登录
	private static final int MSG_AUTH_CANCEL = 3;// 取消
	private static final int MSG_AUTH_ERROR = 4;// 错误
	private static final int MSG_AUTH_COMPLETE = 5;// 完成
	/**
	 * Third-party user ID, kept so THIRD_WIN102 can pass it on as the "userId" extra.
	 */
	private String id;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_login_v3;
	}

	@Override
	protected void setupViews() {
		// The forgot-password link starts hidden because code login is the starting mode, matching
		// isQucik = true; only rb_general shows it.
		txtForgrtPsw.setVisibility(View.GONE);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void initialized() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isBack = bundle.getBoolean("isBack", false);
			}
		}

		ShareSDK.initSDK(this);
		// Two-minute resend lock ticking once a second: 1000 * 60 * 2 = 120000 ms.
		time = new TimeCount(1000 * 60 * 2, 1000);
		String str = "使用条款 和 隐私条约";
		txt_tiaokuan.setText("我已阅读并同意 ");
		SpannableString spStr = new SpannableString(str);
		// The whole terms string is one clickable span that opens the agreement screen; the plain
		// prefix set just above is not clickable.
		spStr.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#2cd088"));
			}

			@Override
			public void onClick(View widget) {
				startActivityForResult(RegisterUserDealActivity.class,2432);
			}
		}, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// A highlight colour of 0 is fully transparent, so tapping the link shows no highlight
		// block.
		txt_tiaokuan.setHighlightColor(0);
		txt_tiaokuan.append(spStr);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		txt_tiaokuan.setMovementMethod(LinkMovementMethod.getInstance());
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// 记录根布局首次布局时的底部位置
						final Rect r = new Rect();
						root.getGlobalVisibleRect(r);
						if (rootBottom == Integer.MIN_VALUE) {
							rootBottom = r.bottom;
						}

					}
				});
	}

	public void click(View v) {
		// The keyboard is closed first for every tap, and the phone number is read once for all
		// branches.
		ViewTool.closeSoftInput(this);
		String loginphone = phoneEditText.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_back_loginv3:
			defaultFinish();
			break;
		case R.id.btn_register:
			Intent toReg=new Intent(this,RegisterActivity_V2.class);
			toReg.putExtra("third", false);
			startActivityForResult(toReg, 386);
			break;
		case R.id.rb_quick:
			// Switching mode clears every field and leaves forgot-password mode, so input typed
			// for one mode is never sent by another.
			resetData();
			isForgetPsw = false;
			isQucik = true;
			txtForgrtPsw.setVisibility(View.GONE);
			edtPsw.setVisibility(View.GONE);
			llCode.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_general:
			resetData();
			isForgetPsw = false;
			isQucik = false;
			txtForgrtPsw.setVisibility(View.VISIBLE);
			edtPsw.setVisibility(View.VISIBLE);
			llCode.setVisibility(View.GONE);
			break;
		case R.id.btn_code_loginv3:
			if (TextUtils.isEmpty(loginphone)) {
				showShortToast("手机号不能为空");
			} else {
				if (StringTool.isPhone2(loginphone)) {
					sendCode(loginphone);
				} else {
					showShortToast("请输入正确的手机号");
				}
			}
			// The ToggleButton flips on each tap; unchecking it here means it ends up checked only
			// when SEND_CODE_WIN arrives and the countdown starts.
			codeButton.setChecked(false);
			break;
		case R.id.btn_loginv3:
			// Checks run in order and stop at the first failure: phone, code present, code digits
			// only, terms accepted, then phone format.
			if (isQucik) {// 快速登录
				String logincode = codeEditText.getText().toString().trim();
				if (TextUtils.isEmpty(loginphone)) {
					showShortToast("手机号不能为空");
				} else if (TextUtils.isEmpty(logincode)) {
					showShortToast("验证码不能为空");
				} else if (!StringTool.isPureNumber(logincode)) {
					showShortToast("验证码格式错误");
				} else if (!tiaokuanButton.isChecked()) {
					showShortToast("请阅读协议,并同意!");
				} else {
					if (StringTool.isPhone2(loginphone)) {
						sendLogin(loginphone, logincode);
					} else {
						showShortToast("请输入正确的手机号");
					}
				}
			} else {// 普通登录
				if (!isForgetPsw) {
					String loginpassword = (edtPsw.getText().toString().trim());
					if (TextUtils.isEmpty(loginphone)) {
						showShortToast("手机号不能为空");
					} else if (TextUtils.isEmpty(loginpassword) || TextUtils.isEmpty(loginpassword)) {
						showShortToast("密码不能为空");
					} else if (!(loginpassword.length() >= 6 && loginpassword.length() <= 16)) {
						showShortToast("请输入6到16位的有效密码");
					} else if (!tiaokuanButton.isChecked()) {
						showShortToast("请阅读协议,并同意!");
					} else {
						if (StringTool.isPhone2(loginphone)) {
							sendLoginGenernal(loginphone, loginpassword);
						} else {
							showShortToast("请输入正确的手机号");
						}
					}
				} else {
					// Forgot-password mode needs the SMS code and a new password together, then
					// sends them with sendLoginForgetPsw.
					String logincode = codeEditText.getText().toString().trim();
					String loginpassword = (edtPsw.getText().toString().trim());
					if (TextUtils.isEmpty(loginphone)) {
						showShortToast("手机号不能为空");
					} else if (TextUtils.isEmpty(logincode)) {
						showShortToast("验证码不能为空");
					} else if (!StringTool.isPureNumber(logincode)) {
						showShortToast("验证码格式错误");
					} else if (TextUtils.isEmpty(loginpassword) || TextUtils.isEmpty(loginpassword)) {
						showShortToast("密码不能为空");
					} else if (!(loginpassword.length() >= 6 && loginpassword.length() <= 16)) {
						showShortToast("请输入6到16位的有效密码");
					} else if (!tiaokuanButton.isChecked()) {
						showShortToast("请阅读协议,并同意!");
					} else {
						if (StringTool.isPhone2(loginphone)) {
							sendLoginForgetPsw(loginphone, loginpassword, logincode);
						} else {
							showShortToast("请输入正确的手机号");
						}

					}
				}
			}

			break;
		case R.id.txt_forgetpsw:
			// Stays set until a mode button calls resetData path again; the code row is shown next
			// to the password field, whose hint now asks for the new password.
			isForgetPsw = true;
			edtPsw.setHint("请输入新密码");
			llCode.setVisibility(View.VISIBLE);
			break;
		case R.id.txt_otherloginv3:
			showOtherDialog();
			break;
		}

	}

	private void resetData() {
		// Restores all three hints as well, including the password hint the forgot-password link
		// changes.
		edtPsw.setText("");
		edtPsw.setHint("请输入密码");
		phoneEditText.setText("");
		phoneEditText.setHint("请输入手机号");
		codeEditText.setText("");
		codeEditText.setHint("请输入验证码");
	}

	/**
	 * 发送验证码
	 * 
	 * @param phone
	 */
	protected void sendCode(final String phone) {
		// On the worker thread the returned value becomes msg.obj under SEND_CODE_WIN; any
		// exception gives MSG_AUTH_CANCEL with strErr set; no server instance gives -2333, which
		// receptionMessage shows as no network. The message is dropped if uIHandler is null.
		showLoadingProgress("正在发送验证码", 1);
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						msg.obj = ((ServersMessage) mMesg).sendRegisterSendCode(phone);
						msg.what = SEND_CODE_WIN;
					} catch (Exception e) {
						strErr = "验证码获取失败";
						msg.what = MSG_AUTH_CANCEL;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 
	 * 发送登录信息QUICK
	 * 
	 * @param phone
	 */
	protected void sendLogin(final String phone, final String code) {
		showLoadingProgress("登录中...", 1);
		// Disabled until receptionMessage re-enables it for whatever code comes back, so a second
		// tap cannot send a duplicate login.
		loginButton.setEnabled(false);
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).sendLoginV2(getApplicationContext(), phone, code);
						strErr = "登录成功!";
						msg.what = 1;
					} catch (NetCodeCloudException e) {
						strErr = "请输入正确的验证码!";
						msg.what = MSG_AUTH_CANCEL;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "登录失败!";
						msg.what = MSG_AUTH_CANCEL;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 发送登录信息 GENERAL
	 */
	private void sendLoginGenernal(final String phone, final String password) {
		showLoadingProgress("登录中...", 1);
		loginButton.setEnabled(false);
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).sendLogin(phone, password);
						msg.what = 1;
					} catch (NetCodeCloudException e) {
						// Unlike the code-based logins, the server's own error text from the
						// exception is shown.
						strErr = e.strErr;
						msg.what = MSG_AUTH_CANCEL;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "登录失败！";
						msg.what = MSG_AUTH_CANCEL;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 发送登录信息FORGETPSW
	 * 
	 * @param phone
	 */
	protected void sendLoginForgetPsw(final String phone, final String password, final String code) {
		// Same flow as sendLogin but sends phone, new password and code together; success posts
		// code 1 so receptionMessage finishes the screen.
		showLoadingProgress("登录中...", 1);
		loginButton.setEnabled(false);
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).sendLoginV3(getApplicationContext(), phone, password, code);
						strErr = "登录成功!";
						msg.what = 1;
					} catch (NetCodeCloudException e) {
						strErr = "请输入正确的验证码!";
						msg.what = MSG_AUTH_CANCEL;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "登录失败!";
						msg.what = MSG_AUTH_CANCEL;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LL.i("resultCode-----" + resultCode);
		// Result codes 341, 2433 and 385 from launched screens all call loginOutHX(true) and
		// finish, which also opens MainActivity unless isBack is set.
		if (resultCode == 341) {
			((GrowApplication) appContext).loginOutHX(true);
			defaultFinish();
		} else if (resultCode == 2433) {
			((GrowApplication) appContext).loginOutHX(true);
			defaultFinish();
		} else if (resultCode == 385) {
			((GrowApplication) appContext).loginOutHX(true);
			defaultFinish();
		}
	}

	@Override
	protected void bindingData() {

	}

	@Override
	protected void receptionMessage(final Message msg) {
		// Done for every code, including SEND_CODE_WIN and unknown ones, so the progress dialog
		// and login button never stay stuck.
		dismissLoadingProgress();
		loginButton.setEnabled(true);
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			showShortToast(strErr);
			break;
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			// Clears the head-image update flag after a successful local login.
			appContext.getUserPreferencesInstance().setUpdateHeadImg(false);// 登录后将用户头像请求更新标志设置为false
			((GrowApplication) appContext).loginOutHX(true);// 退出环信

			LoginActivity_V3.this.defaultFinish();
			break;
		// 发送验证码成功
		case SEND_CODE_WIN:
			// msg.obj is the value sendRegisterSendCode returned; the button stays unclickable
			// until TimeCount.onFinish.
			showShortToast(msg.obj.toString());
			codeButton.setClickable(false);
			codeButton.setChecked(true);
			time.start();
			break;
		// 第三方登陆成功 有账号，直接登录
		case THIRD_WIN100:
			GrowApplication application1 = (GrowApplication) appContext.getApplicationContext();
			application1.loginOutHX(true);
			LoginActivity_V3.this.defaultFinish();
			break;
		// 第三方登陆成功 没有账号,要绑定手机号
		case THIRD_WIN102:
			// A third-party account without a linked phone goes on to the binding screen with the
			// stored id.
			Intent intent = new Intent(appContext, ThridLoginSucActivity.class);
			intent.putExtra("third", 1);
			intent.putExtra("userId", id);
			intent.putExtra("account_type", "1");
			startActivityForResult(intent, 2448);
			break;
		}

	}

	private void showOtherDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The layout is set after show() because AlertDialog installs its own content when first
		// shown, which would replace a layout set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.activity_login_v2_other);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);

		RelativeLayout wechat = (RelativeLayout) window.findViewById(R.id.wechat);
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The dialog is cancelled before authorization so it does not stay over the WeChat
				// flow.
				Platform wechat = new Wechat(LoginActivity_V3.this);
				authorize(wechat);
			}
		});
		RelativeLayout qq = (RelativeLayout) window.findViewById(R.id.qq);
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// QQ login goes through QQs rather than this class's ShareSDK listener, so its
				// results do not arrive in onComplete here.
				QQs qq = new QQs(LoginActivity_V3.this);
				qq.loginPartyThree();
			}
		});
		TextView cancel = (TextView) window.findViewById(R.id.cancle);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelled before teardown so no later onTick or onFinish updates a destroyed view.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
		// 结束登录授权
		ShareSDK.stopSDK(this);
	}

	// --------------------第三方登录------------------------------

	/** 授权 */
	private void authorize(Platform plat) {
		// With a valid stored WeChat session and a non-empty user ID, the authorization UI is
		// skipped and ThirdLogin runs at once with the stored profile.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				String gender = plat.getDb().getUserGender();
				String nickname = plat.getDb().getUserName();
				id = userId;
				ThirdLogin(userId, nickname, gender);
				return;
			}
		}
		// Otherwise this activity listens for the result; showUser(null) asks for the user's own
		// profile, which arrives in onComplete as ACTION_USER_INFOR.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info action starts ThirdLogin; other actions only reach the logging below.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			String gender = platform.getDb().getUserGender();
			String nickname = platform.getDb().getUserName();
			String userId = platform.getDb().getUserId();
			id = userId;
			ThirdLogin(userId, nickname, gender);
		}
		System.out.println(res);
		System.out.println("------User Name ---------" + platform.getDb().getUserName());
		System.out.println("------User ID ---------" + platform.getDb().getUserId());
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only user-info failures toast; any failure prints its stack trace.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// A cancelled user-info request toasts through handleMessage and posts nothing to
		// receptionMessage.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * If the reply has no "code" field, msg.what stays 0, so receptionMessage only dismisses the
	 * progress dialog and re-enables the login button. Codes other than "100" and "102" become
	 * MSG_AUTH_CANCEL with a generic message.
	 */
	private void ThirdLogin(final String userId, final String nickname, final String gender) {
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						String result = ((ServersMessage) mMesg).sendThridLogin(userId, "3", nickname, gender);
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("code")) {
							if ("100".equals(jsonObject.getString("code"))) {
								msg.what = THIRD_WIN100;
							} else if ("102".equals(jsonObject.getString("code"))) {
								msg.what = THIRD_WIN102;
							} else {
								strErr = "第三方登录失败";
								msg.what = MSG_AUTH_CANCEL;
							}
						}
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = MSG_AUTH_CANCEL;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "第三方登录失败";
						msg.what = MSG_AUTH_CANCEL;
						ERR.printStackTrace(e);
					}

				} else {
					msg.what = -2333;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}

			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Shows toasts only: each status code maps to a string resource, and MSG_LOGIN formats
		// msg.obj into its text.
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			System.out.println("-------MSG_AUTH_CANCEL--------");
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			System.out.println("-------MSG_AUTH_ERROR--------");
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
		}
			break;
		}
		return false;
	}

	@Override
	public void defaultFinish() {
		super.defaultFinish();
		// Each finish path, including back, success and activity results, goes through here, so
		// MainActivity opens after any of them unless isBack is set.
		if (!isBack) {
			startActivity(MainActivity.class);
		}
	}

	/**
	 * Integer division shows whole seconds left, e.g. 119600 ms shows 119; onTick keeps the button
	 * unclickable, and onFinish makes it clickable, unchecks it and shows the resend text.
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			codeButton.setClickable(true);
			codeButton.setChecked(false);
			codeButton.setText("重新发送");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			codeButton.setClickable(false);
			codeButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}

	}
}
