/*
 * Runs the login screen: phone-and-password login, a password-recovery dialog, WeChat login
 * through ShareSDK and QQ login through QQs. Each network call runs on a worker thread from
 * startThread, stores any error text in the shared strErr field and posts a result code to
 * uIHandler, and receptionMessage turns that code into a toast, a finish or a follow-up screen.
 * ShareSDK callbacks post separate codes through UIHandler to handleMessage, which only shows
 * toasts, so the two sets of codes do not collide even where their values match. ShareSDK is
 * started in initialized and stopped in onDestroy.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.StringTool;
import leaf.mo.utils.ViewTool;

import org.json.JSONObject;

/**
 * 登录页面
 */

public class LoginActivity extends TempHandlerActivity implements Handler.Callback,
		PlatformActionListener {
	@ViewInject(id = R.id.ed_username)
	private EditText usernameEditText;
	@ViewInject(id = R.id.ed_password)
	private EditText passwordEditText;
	@ViewInject(click = "click", id = R.id.btn_login)
	private Button loginButton;
	@ViewInject(click = "click", id = R.id.btn_look)
	private Button btn_look;
	@ViewInject(click = "click", id = R.id.quickregister)
	private Button quickRegister;
	@ViewInject(click = "click", id = R.id.txt_findpassword)
	private TextView findpassword;
	/** 微信 **/
	@ViewInject(click = "click", id = R.id.btn_wechat)
	private Button btnWechat;
	/** QQ **/
	@ViewInject(click = "click", id = R.id.btn_QQ)
	private Button btnQQ;

	/**
	 * Result codes posted to uIHandler: FIND_WIN when the recovery request succeeds, and
	 * THIRD_WIN100 or THIRD_WIN102 for the server's "100" and "102" replies to a third-party
	 * login.
	 */
	private static final int FIND_WIN = 2455;
	private static final int THIRD_WIN100 = 2456;
	private static final int THIRD_WIN102 = 2457;
	private LeafDialog dialog;
	/**
	 * Read from the "isBack" extra; when false, finishing this screen also opens MainActivity.
	 */
	private boolean isBack = false;
	/**
	 * Not read anywhere in this class.
	 */
	String phoneNumString;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_login;
	}

	@Override
	protected void setupViews() {

	}

	@Override
	protected void initialized() {
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// A missing intent, missing extras or missing key all leave isBack false, so the
				// default is to go on to MainActivity.
				isBack = extras.getBoolean("isBack", false);
			}
		}
		ShareSDK.initSDK(this);
	}

	@Override
	protected boolean backKeyDown() {
		// Routes the back key through defaultFinish so the isBack rule also applies here, and
		// returning true consumes the key.
		defaultFinish();
		return true;
	}

	@Override
	public void defaultFinish() {
		super.defaultFinish();
		if (!isBack) {
			startActivity(MainActivity.class);
		}
	}

	/**
	 * Single click target for every button annotated with click = "click", dispatched on the view
	 * id.
	 */
	public void click(View v) {
		switch (v.getId()) {

		case R.id.btn_login:

			// 隐藏输入键盘
			ViewTool.closeSoftInput(this);
			String username = usernameEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();
			// Inputs are trimmed before they are checked, so whitespace-only input counts as
			// empty. Then the password length is checked: "12345" is rejected and "123456" passes,
			// and only after that is the phone format tested.
			if (TextUtils.isEmpty(username)) {
				showShortToast("用户名不能为空");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				showShortToast("密码不能为空");
				return;
			}
			if (password.length() < 6) {
				showShortToast("请输入6位以上密码");
				return;
			}
			if (StringTool.isPhone2(username)) {
				sendLogin(username, password);
			} else {
				showShortToast("请输入正确的手机号");
				return;
			}
			break;
		case R.id.quickregister:

			// Request code 2448 is never checked, because onActivityResult acts only on the result
			// code.
			startActivityForResult(RegisterActivity.class, 2448);
			break;

		case R.id.txt_findpassword:

			initDialog();
			// The dialog is built once and reused, so text typed earlier stays in its field.
			dialog.show();
			break;
		case R.id.btn_look:
			defaultFinish();
			break;
		case R.id.btn_wechat:
			Platform weixin = new Wechat(this);
			authorize(weixin);
			break;
		case R.id.btn_QQ:
			QQs qqs = new QQs(this);
			qqs.loginPartyThree();
			break;
		}

	}

	public void closeProgress() {
		this.dismissLoadingProgress();
	}

	private void sendLogin(final String phone, final String password) {
		// The button stays disabled until receptionMessage re-enables it, which it does for every
		// code. This blocks a second login while one is running.
		showLoadingProgress("登录中...", 1);
		loginButton.setEnabled(false);
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// A null server-message instance yields -2333, which receptionMessage reports as
				// no network connection.
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).sendLogin(phone, password);
						msg.what = 1;
					} catch (NetCodeCloudException e) {
						// strErr is written before the message is posted, so receptionMessage
						// reads the text for this failure.
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "登录失败！";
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LL.i("resultCode-----" + resultCode);
		// Switches on resultCode, not requestCode. Either of the two codes signs out of HX and
		// finishes, whichever screen was started.
		switch (resultCode) {
		case 341:
			((GrowApplication) appContext).loginOutHX(true);
			defaultFinish();
			break;
		case 2433:
			((GrowApplication) appContext).loginOutHX(true);
			defaultFinish();
			break;
		}
	}

	// 弹出对话框
	private void initDialog() {
		if (dialog == null) {
			View layout = LayoutInflater.from(this).inflate(
					R.layout.dialog_findpassword, null);
			dialog = new LeafDialog(this);
			dialog.setContentView(layout);

			final EditText phoneNum = (EditText) layout.findViewById(R.id.findpw_ed_phonenum);
			// Clearing FLAG_ALT_FOCUSABLE_IM when the phone field is tapped lets the soft keyboard
			// appear inside the dialog.
			phoneNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

				}
			});

			layout.findViewById(R.id.findpw_cancle).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							colseKeyBoard();
							dialog.dismiss();
						}
					});

			layout.findViewById(R.id.findpw_send).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							colseKeyBoard();
							String phone = phoneNum.getText().toString().trim();
							if (TextUtils.isEmpty(phone)) {
								showShortToast("手机号不能为空!");
								return;
							}
							if (StringTool.isPhone2(phone)) {
								// The phone number must be non-empty and must pass isPhone2 before
								// any request is sent.
								findPassword(phone);
							} else {
								showShortToast("请输入正确的手机号!");
							}
						}

					});
		}
	}

	/**
	 * 关闭键盘
	 */
	private void colseKeyBoard() {
		ViewTool.closeSoftInput(this);
	}

	/**
	 * 网络获取密码
	 * 
	 * @param phone
	 */
	protected void findPassword(final String phone) {
		this.showLoadingProgress("正在帮您找回密码，请稍后", 1);
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).sendFindPassword(phone);
						msg.what = FIND_WIN;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "发送验证码失败";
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
	protected void bindingData() {

	}

	@Override
	protected void receptionMessage(Message msg) {
		// Every result first clears the progress and re-enables the login button, including a code
		// that no case matches.
		dismissLoadingProgress();
		loginButton.setEnabled(true);
		switch (msg.what) {
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			// Successful password login: marks the head image as not updated, signs out of HX and
			// finishes with the isBack rule.
			appContext.getUserPreferencesInstance().setUpdateHeadImg(false);
			((GrowApplication) appContext).loginOutHX(true);
			defaultFinish();
			break;
		case 3:
			showShortToast(strErr);
			// dialog is null unless the recovery dialog was opened, so a failed login must check
			// it. FIND_WIN below can only follow a dialog request, so it skips the check.
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case FIND_WIN:
			showShortToast("新密码已经发送到您的手机");
			dialog.dismiss();
			break;
		case THIRD_WIN100:
			((GrowApplication) appContext.getApplicationContext())
					.loginOutHX(true);
			defaultFinish();
			break;
		case THIRD_WIN102:
			// Server code "102" opens ThridLoginSucActivity with the platform user id stored in
			// the id field by authorize or onComplete.
			Intent intent = new Intent(appContext, ThridLoginSucActivity.class);
			intent.putExtra("third", 1);
			intent.putExtra("userId", id);
			intent.putExtra("account_type", "1");
			startActivityForResult(intent, 2448);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	private void authorize(Platform plat) {
		// A valid platform with a stored user id skips authorization and goes straight to
		// ThirdLogin.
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
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// Asks the platform for user info. The result comes back through onComplete, onError or
		// onCancel, since this activity was set as the listener.
		plat.showUser(null);

	}

	/**
	 * Written before ThirdLogin starts, and read later on the THIRD_WIN102 path.
	 */
	private String id;

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only action 8 posts a toast code and starts the server login; other actions are only
		// printed.
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			String gender = platform.getDb().getUserGender();
			String nickname = platform.getDb().getUserName();
			String userId = platform.getDb().getUserId();
			id = userId;
			ThirdLogin(userId, nickname, gender);
		}
		System.out.println(res);
		System.out.println("------User Name ---------"
				+ platform.getDb().getUserName());
		System.out.println("------User ID ---------"
				+ platform.getDb().getUserId());
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	private void ThirdLogin(final String userId, final String nickname,
			final String gender) {
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						String reslut = ((ServersMessage) mMesg)
								.sendThridLogin(userId, "3", nickname, gender);
						JSONObject jsonObject = new JSONObject(reslut);
						// A reply without "code" leaves msg.what at 0. receptionMessage then
						// matches no case and only clears the progress.
						if (jsonObject.has("code")) {
							// "100" finishes the login, "102" moves on to ThridLoginSucActivity,
							// and any other code shows the third-party failure text.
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
		// Handles the codes posted through UIHandler by authorize and the ShareSDK callbacks, and
		// only shows toasts.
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
		// Returning false reports the message as not handled here.
		return false;
	}

}
