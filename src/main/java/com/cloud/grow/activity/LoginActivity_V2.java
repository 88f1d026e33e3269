/*
 * Runs the login screen, which supports a phone number with an SMS code, WeChat through ShareSDK,
 * or QQ, plus a clickable link to the terms. The code request, the phone login and the third-party
 * server login each run on a worker thread started by startThread. Each worker posts a Message
 * through uIHandler, and receptionMessage matches its what code (-2333, 1, 3, SEND_CODE_WIN,
 * THIRD_WIN100, THIRD_WIN102). ShareSDK progress uses a second channel, UIHandler.sendEmptyMessage
 * with this activity as callback, which only shows toasts in handleMessage. ShareSDK is started in
 * initialized and stopped in onDestroy, and every exit through defaultFinish opens MainActivity
 * unless the caller passed isBack.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

public class LoginActivity_V2 extends TempHandlerActivity implements Handler.Callback,
		PlatformActionListener {
	/**
	 * Every clickable view injected here names "click", so one switch on the view id handles all
	 * of them.
	 */
	@ViewInject(click = "click", id = R.id.btn_back)
	private TextView backButton;
	@ViewInject(click = "click", id = R.id.btn_login)
	private Button loginButton;
	@ViewInject(click = "click", id = R.id.btn_code)
	private ToggleButton codeButton;
	@ViewInject(click = "click", id = R.id.btn_tiaokuan)
	// 条款按钮
	private CheckBox tiaokuanButton;
	@ViewInject(click = "click", id = R.id.txt_otherlogin)
	// 其他登陆
	private TextView otherlogin;
	@ViewInject(id = R.id.txt_tiaokuan)
	// 条款
	private TextView txt_tiaokuan;
	/** 手机号码 **/
	@ViewInject(id = R.id.ed_phone)
	private EditText phoneEditText;
	/** 验证码 **/
	@ViewInject(id = R.id.ed_code)
	private EditText codeEditText;

	/**
	 * Created in initialized and started only after a code is sent; it drives the resend label on
	 * codeButton.
	 */
	private TimeCount time;

	/**
	 * Result codes for uIHandler messages, chosen so they do not collide with 1, 3 and -2333,
	 * which the worker threads also use.
	 */
	private static final int SEND_CODE_WIN = 2373;
	private static final int THIRD_WIN100 = 2456;
	private static final int THIRD_WIN102 = 2457;
	
	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void click(View v) {
		// Both fields are read on every click, even for back, because the login and code branches
		// share them.
		ViewTool.closeSoftInput(this);
		String loginphone = phoneEditText.getText().toString().trim();
		String logincode = codeEditText.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_login:
			// The checks run in a fixed order: empty phone, empty code, non-numeric code,
			// unchecked agreement, and only then phone format. For example, phone "123" with code
			// "abc" reports the code format, not the phone.
			if (TextUtils.isEmpty(loginphone)) {
				showShortToast("手机号不能为空");
			}else if (TextUtils.isEmpty(logincode)) {
				showShortToast("验证码不能为空");
			}else if (!StringTool.isPureNumber(logincode)) {
				showShortToast("验证码格式错误");
			}else if (!tiaokuanButton.isChecked()) {
				showShortToast("请阅读协议,并同意!");
			} else if(StringTool.isPhone2(loginphone)){
				sendLogin(loginphone,logincode);
			}else {
				showShortToast("请输入正确的手机号");
			}
			break;

		case R.id.txt_otherlogin:// 其他方式登陆
			showOtherDialog();
			break;
		case R.id.btn_back:// 返回按钮
			defaultFinish();
			break;
		case R.id.btn_code:
			if (TextUtils.isEmpty(loginphone)) {
				showShortToast("手机号不能为空");
			} else if (StringTool.isPhone2(loginphone)) {
				sendCode(loginphone);
			} else {
				showShortToast("请输入正确的手机号");
			}
			// The toggle is unchecked at once. It becomes checked only when SEND_CODE_WIN reaches
			// receptionMessage, so a rejected number or a failed send leaves it unchecked.
			codeButton.setChecked(false);
			break;
		}
	}
	/** 
	 * 控制下部直接finish不显示主界面
	 */ 
	private boolean isBack = false;
	@Override
	protected void initialized() {
		// isBack stays false when there is no intent, no extras, or no "isBack" key.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isBack = bundle.getBoolean("isBack", false);
			}
		}
		// ShareSDK must be started before authorize uses a Platform; onDestroy stops it.
		ShareSDK.initSDK(this);
		// The timer runs 120000 ms with 1000 ms ticks, so the button counts down from about 119
		// seconds.
		time = new TimeCount(120000, 1000);

		String agreement = "使用条款 和 隐私条约";
		txt_tiaokuan.setText("我已阅读并同意 ");
		// The span covers the whole agreement string and is appended after the plain prefix, so
		// only the agreement words respond to taps.
		SpannableString spStr = new SpannableString(agreement);
		spStr.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#3EBD77"));
			}
			@Override
			public void onClick(View widget) {
				// Request code 2432; onActivityResult ignores request codes and acts on the result
				// code alone.
				startActivityForResult(RegisterUserDealActivity.class,2432);
			}
		}, 0, agreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		txt_tiaokuan.setHighlightColor(0);// 设置成透明的背景
		txt_tiaokuan.append(spStr);
		// A ClickableSpan receives taps only when the TextView has LinkMovementMethod.
		txt_tiaokuan.setMovementMethod(LinkMovementMethod.getInstance());// 否则不能设置文本监听

		// 软键盘弹出时缩小顶部图片，收起时还原
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Keyboard detection: the first layout pass stores the visible bottom as a
						// baseline, and a later smaller bottom means the keyboard has taken screen
						// space.
						Rect r = new Rect();
						root.getGlobalVisibleRect(r);
						if (rootBottom == Integer.MIN_VALUE) {
							rootBottom = r.bottom;
						} else {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image
									.getLayoutParams();
							RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) text
									.getLayoutParams();
							if (r.bottom < rootBottom) {
								// A nonzero CENTER_HORIZONTAL rule marks the large layout.
								// Checking it makes each shrink or restore happen once, not on
								// every layout pass.
								if (lp.getRules()[RelativeLayout.CENTER_HORIZONTAL] != 0) {
									lp.addRule(RelativeLayout.CENTER_HORIZONTAL,
											0);
									lp.addRule(RelativeLayout.CENTER_IN_PARENT);
									// The image is sized from its current dimensions, for example
									// 200x200 to 100x100; the restore branch doubles it back to
									// 200x200.
									lp.width = image.getWidth() / 2;
									lp.height = image.getHeight() / 2;
									image.setLayoutParams(lp);
									((TextView) text).setTextSize(15f);
									tp.addRule(RelativeLayout.BELOW, R.id.image);
									tp.setMargins(0, 25, 0, 0);
									text.setLayoutParams(tp);
								}
							} else {
								if (lp.getRules()[RelativeLayout.CENTER_HORIZONTAL] == 0) {
									lp.addRule(RelativeLayout.CENTER_IN_PARENT,
											0);
									lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
									lp.width = image.getWidth() * 2;
									lp.height = image.getHeight() * 2;
									image.setLayoutParams(lp);
									((TextView) text).setTextSize(25f);
									tp.addRule(RelativeLayout.BELOW, R.id.image);
									tp.setMargins(0, 0, 0, 0);
									text.setLayoutParams(tp);
								}
							}
						}
					}
				});
	}

	@ViewInject(id = R.id.root)
	private View root;
	@ViewInject(id = R.id.image)
	private View image;
	/**
	 * Integer.MIN_VALUE means the baseline bottom has not been measured yet.
	 */
	private int rootBottom = Integer.MIN_VALUE;
	@ViewInject(id = R.id.text)
	private View text;

	/** 发送验证码 获取 **/
	protected void sendCode(final String phone) {
		showLoadingProgress("正在发送验证码", 1);
		// The worker posts SEND_CODE_WIN with the server call's return value in obj, 3 with strErr
		// set on an exception, or -2333 when no server instance exists.
		startThread(new Runnable() {

			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext)
						.getServersMsgInstance();
				if (mMesg != null) {
					try {
						msg.obj = ((ServersMessage) mMesg)
								.sendRegisterSendCode(phone);
						msg.what = SEND_CODE_WIN;
					} catch (Exception e) {
						strErr = "验证码获取失败";
						msg.what = 3;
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

	protected void sendLogin(final String phone, final String code) {
		showLoadingProgress("登录中...", 1);
		// Disabled to block a second submit; receptionMessage re-enables it for any result.
		loginButton.setEnabled(false);
		startThread(new Runnable() {

			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					// NetCodeCloudException is reported as a wrong code, and any other exception
					// as a general login failure.
					try {
						((ServersMessage) mMesg).sendLoginV2(
								getApplicationContext(), phone, code);
						// strErr is a shared field written here on the worker thread and read by
						// receptionMessage case 3 on the UI thread.
						strErr = "登录成功!";
						msg.what = 1;
					} catch (NetCodeCloudException e) {
						strErr = "请输入正确的验证码!";
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "登录失败!";
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}
				// If uIHandler is null the result is dropped, and the loading dialog and disabled
				// button are not reset.
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}

			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LL.i("resultCode-----"+resultCode);
		// Result codes 341 and 2433 from activities started here both call loginOutHX(true) and
		// finish the screen.
		if (resultCode == 341) {
			((GrowApplication) appContext).loginOutHX(true);
			defaultFinish();
		} else if (resultCode == 2433){
			((GrowApplication) appContext).loginOutHX(true);
			defaultFinish();
		}
	}
	
	/**
	 * Keeps codeButton unclickable while counting down and re-enables it with a resend label when
	 * time runs out.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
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
			// Integer division truncates, so millisUntilFinished 119500 shows "119秒后重发".
			codeButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	protected void bindingData() {

	}

	@Override
	protected void receptionMessage(Message msg) {
		// Runs for every message, including a code-send success, so the progress dialog and the
		// login button are always reset first.
		dismissLoadingProgress();
		loginButton.setEnabled(true);
		switch (msg.what) {
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			appContext.getUserPreferencesInstance().setUpdateHeadImg(false);
			((GrowApplication) appContext).loginOutHX(true);
			defaultFinish();
			break;
		case 3:
			showShortToast(strErr);
			break;
		case SEND_CODE_WIN:
			// Shows the text that sendRegisterSendCode returned, then locks the button and starts
			// the 120 s countdown.
			showShortToast(msg.obj.toString());
			codeButton.setClickable(false);
			codeButton.setChecked(true);
			time.start();
			break;
		case THIRD_WIN100:// 登录成功
			((GrowApplication) appContext.getApplicationContext()).loginOutHX(true);
			defaultFinish();
			break;
		case THIRD_WIN102:// 第一次登陆 带第三方用户ID等。。到下一步。
			// A first third-party login goes to ThridLoginSucActivity with the id saved by
			// authorize or onComplete; the reply comes back as request 2448.
			Intent intent = new Intent(appContext, ThridLoginSucActivity.class);
			intent.putExtra("third", 1);// 判断是以前的用户还是新注册的用户
			intent.putExtra("userId", id);
			intent.putExtra("account_type", "1");
			startActivityForResult(intent, 2448);
			break; // 到下一步
		}
	}

	private void showOtherDialog() {
		// The content view is set on the window after show(), placing a full-width panel at the
		// bottom of the screen.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.activity_login_v2_other);
		window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		RelativeLayout wechat = (RelativeLayout) window
				.findViewById(R.id.wechat);
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//微信登陆
				dialog.cancel();
				// WeChat goes through ShareSDK authorize, while QQ uses the separate QQs helper.
				authorize(new Wechat(LoginActivity_V2.this));//微信
			}
		});
		RelativeLayout qq = (RelativeLayout) window.findViewById(R.id.qq);
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				QQs qq = new QQs(LoginActivity_V2.this);// QQ登陆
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
	protected int getLayoutID() {
		return R.layout.activity_login_v2;
	}

	@Override
	protected void setupViews() {

	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from updating codeButton after the activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	
	// 已授权时直接使用缓存的用户信息登录，否则设置回调并获取用户资料
	private void authorize(Platform plat) {
		// If the platform is already authorized and has a cached user id, the server login runs at
		// once and showUser is skipped.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				String gender = plat.getDb().getUserGender(); // 获取用户性别
				String nickname = plat.getDb().getUserName(); // 获取用户昵称
				id = userId;
				ThirdLogin(userId, nickname, gender);
				return;
			}
		}
		// Otherwise this activity becomes the listener, and showUser leads to onComplete, onError
		// or onCancel.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
		}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only a failed user-info action gets a toast; the stack trace is printed for every
		// action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// After user info arrives, the id is stored for the THIRD_WIN102 branch and the server
		// login starts.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			String gender = platform.getDb().getUserGender(); // 获取用户性别
			String nickname = platform.getDb().getUserName(); // 获取用户昵称
			String userId = platform.getDb().getUserId();// 获取用户ID
			id = userId;
			ThirdLogin(userId, nickname, gender);
		}
		System.out.println(res);
		System.out
				.println("------User Name ---------" + platform.getDb().getUserName());
		System.out.println("------User ID ---------" + platform.getDb().getUserId());
	}

	/**
	 * Codes for the UIHandler channel, read only by handleMessage. Their overlap with the value 3
	 * in receptionMessage is harmless because the two channels are separate.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Third-party user id, set before ThirdLogin starts and read when THIRD_WIN102 arrives.
	 */
	private String id;

	// 第三方登录
	private void ThirdLogin(final String userId, final String nickname,
			final String gender) {
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						String result = ((ServersMessage) mMesg)
								.sendThridLogin(userId, "3", nickname, gender);// 第三方登录
						JSONObject jsonObject = new JSONObject(result);
						// Code "100" leads to THIRD_WIN100 (finish) and "102" to THIRD_WIN102
						// (next step). A reply without a "code" key leaves what at 0, which
						// matches no case, so receptionMessage only resets the dialog and button.
						if (jsonObject.has("code")) {
							if ("100".equals(jsonObject.getString("code"))) {
								msg.what = THIRD_WIN100;
							} else if ("102".equals(jsonObject
									.getString("code"))) {
								msg.what = THIRD_WIN102;
							} else {
								strErr = "第三方登录失败";
								msg.what = 3;
							}
						}
					} catch (NetCodeCloudException e) {
						// Shows the exception's own strErr text instead of the general message.
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "第三方登录失败";
						msg.what = 3;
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
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
			System.out.println("-------MSG_AUTH_CANCEL--------");
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
			System.out.println("-------MSG_AUTH_ERROR--------");
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
		}
			
			break;
		}
		// Returning false reports the message as not consumed.
		return false;
	}

	@Override
	public void defaultFinish() {
		super.defaultFinish();
		// When isBack is true the activity just closes and does not open MainActivity.
		if (!isBack) {
			startActivity(MainActivity.class);
		}
	}
}
