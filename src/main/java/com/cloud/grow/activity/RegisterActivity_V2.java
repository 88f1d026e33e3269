/*
 * Registers an account from a phone number, password and SMS code. The click handler checks the
 * form, then sendRegister or sendCode calls ServersMessage on a worker thread started with
 * startThread. That thread sets strErr on failure and posts a Message whose what code
 * receptionMessage switches on. After a code is sent, the code button is locked and a 120-second
 * TimeCount relabels it each second until it can be pressed again. initialized reads the optional
 * third-party extras and the channel id that sendRegister forwards, and builds the clickable terms
 * link.
 */
package com.cloud.grow.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.YunChannelUtil;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.StringTool;
import leaf.mo.utils.ViewTool;

public class RegisterActivity_V2 extends TempHandlerActivity {

	/**
	 * Message code for a sent verification code; it only has to differ from 1, 3 and -2333, the
	 * other codes receptionMessage handles.
	 */
	private static final int SEND_CODE_WIN = 2241 + 132;
	@ViewInject(click = "click", id = R.id.btn_registerv2)
	private Button btnRegister;
	@ViewInject(id = R.id.ed_phone_registerv2)
	private EditText phoneEditText;
	@ViewInject(id = R.id.ed_psw_registerv2)
	private EditText pswEditText;
	@ViewInject(id = R.id.ed_code_registerv2)
	private EditText codeEditText;
	@ViewInject(click = "click", id = R.id.btn_code_registerv2)
	private ToggleButton codeButton;
	@ViewInject(click = "click", id = R.id.btn_tiaokuan_registerv2)
	private CheckBox tiaokuanButton;
	@ViewInject(click = "click", id = R.id.btn_back_registerv2)
	private TextView backButton;

	@ViewInject(id = R.id.txt_tiaokuan_registerv2)
	private TextView txt_tiaokuan;

	private TimeCount time;
	/**
	 * Default that initialized replaces with the channel YunChannelUtil returns for the key
	 * "yzyy"; it is sent with each registration.
	 */
	private String channelId = "00001";
	/**
	 * Set only from the "third" extra; when false, userId and account_type stay empty strings and
	 * are still sent.
	 */
	private boolean isThird = false;
	private String userId = "";
	private String account_type = "";

	@Override
	protected int getLayoutID() {
		return R.layout.activity_register_v2;
	}

	@Override
	protected void setupViews() {
	}

	/**
	 * Shared handler for the register, code and back buttons. For register, the checks run in
	 * order and the first failure shows a toast and stops: phone present, password present and 6
	 * to 16 characters (5 fails, 6 passes), code present and all digits, terms box ticked, then
	 * the phone pattern.
	 */
	public void click(View view) {
		ViewTool.closeSoftInput(RegisterActivity_V2.this);
		final String loginphone = phoneEditText.getText().toString().trim();
		final String loginpassword = pswEditText.getText().toString().trim();
		final String logincode = codeEditText.getText().toString().trim();

		switch (view.getId()) {
		case R.id.btn_registerv2:
			if (TextUtils.isEmpty(loginphone)) {
				showShortToast("手机号不能为空");
				return;
			}
			if (TextUtils.isEmpty(loginpassword)) {
				showShortToast("密码不能为空");
				return;
			}
			if (loginpassword.length() < 6 || loginpassword.length() > 16) {
				showShortToast("请输入6到16位的有效密码");
				return;
			}
			if (TextUtils.isEmpty(logincode)) {
				showShortToast("验证码不能为空");
				return;
			}
			if (!StringTool.isPureNumber(logincode)) {
				showShortToast("验证码格式错误");
				return;
			}
			if (!tiaokuanButton.isChecked()) {
				showShortToast("请阅读协议,并同意!");
				return;
			}
			if (StringTool.isPhone2(loginphone)) {
				sendRegister(loginphone, loginpassword, logincode);
			} else {
				showShortToast("请输入正确的手机号");
			}
			break;
		case R.id.btn_code_registerv2:
			if (TextUtils.isEmpty(loginphone)) {
				showShortToast("手机号不能为空");
			} else if (StringTool.isPhone2(loginphone)) {
				sendCode(loginphone);
			} else {
				showShortToast("请输入正确的手机号");
			}
			// Runs on every outcome, so the toggle stays unchecked unless receptionMessage later
			// gets SEND_CODE_WIN.
			codeButton.setChecked(false);
			break;
		case R.id.btn_back_registerv2:
			defaultFinish();
			break;
		}
	}

	@Override
	protected void initialized() {
		if (getIntent().hasExtra("third")) {
			isThird = getIntent().getBooleanExtra("third", false);
		}
		if (isThird) {
			if (getIntent().hasExtra("userId")) {
				userId = getIntent().getStringExtra("userId");
			}
			if (getIntent().hasExtra("account_type")) {
				account_type = getIntent().getStringExtra("account_type");
			}
		}
		channelId = YunChannelUtil
				.getChannelFromApk(getApplicationContext(), "yzyy");
		// 120000 ms in total with a 1000 ms tick, so the label counts down in whole seconds; the
		// timer is started only after a code is sent.
		time = new TimeCount(120 * 1000, 1000);
		String complicatedText = "使用条款 和 隐私条约";
		txt_tiaokuan.setText("我已阅读并同意 ");
		SpannableString spStr = new SpannableString(complicatedText);
		// Only the appended span is clickable, not the plain prefix; a tap opens the terms screen
		// with request code 2432.
		spStr.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#2cd088")); // 设置文件颜色
			}

			@Override
			public void onClick(View widget) {
				startActivityForResult(RegisterUserDealActivity.class, 2432);
			}
		}, 0, complicatedText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// 默认有一个蓝色背景（如果不喜欢这个效果）
		txt_tiaokuan.setHighlightColor(0x00000000);
		// 不要忘了此句设置生效
		txt_tiaokuan.append(spStr);
		// 必须给TextView设置MovementMethod才能相应Span的点击事件
		txt_tiaokuan.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void bindingData() {
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks stop changing codeButton once the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Posts 1 on success, 3 with strErr set on failure, or -2333 when the application returns no
	 * ServersMessage instance.
	 */
	private void sendRegister(final String phone, final String password,
			final String codestr) {
		showLoadingProgress("正在注册，请稍后", 1);
		startThread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).sendRegister(phone, password,
								codestr, userId, account_type, channelId);
						message.what = 1;
					} catch (NetCodeCloudException e) {
						// Server errors are reduced to two texts: an error mentioning the code is
						// shown as a wrong code, and any other as an already registered account.
						if (e.strErr.contains("验证码")) {
							strErr = "验证码错误";
						} else {
							strErr = "该账号已被注册";
						}
						message.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "注册失败";
						message.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					message.what = -2333;
				}
				if (null != uIHandler) {
					uIHandler.sendMessage(message);
				}
			}
		});
	}

	protected void sendCode(final String phone) {
		showLoadingProgress("正在发送验证码", 1);
		startThread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {

						// The server reply becomes msg.obj, and receptionMessage shows it as the
						// toast text.
						message.obj = ((ServersMessage) mMesg)
								.sendRegisterSendCode(phone);
						message.what = SEND_CODE_WIN;
					} catch (Exception e) {
						strErr = "验证码获取失败";
						message.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					message.what = -2333;
				}
				if (null != uIHandler) {
					uIHandler.sendMessage(message);
				}
			}
		});
	}

	@Override
	protected void receptionMessage(Message msg) {
		dismissLoadingProgress();
		btnRegister.setEnabled(true);
		switch (msg.what) {
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			setResult(385);
			defaultFinish();
			break;
		case 3:
			showShortToast(strErr);
			break;
		case SEND_CODE_WIN:
			showShortToast(msg.obj.toString());
			// Locks and checks the toggle while the timer runs; TimeCount.onFinish undoes both.
			codeButton.setClickable(false);
			codeButton.setChecked(true);
			time.start();
			break;
		default:
			break;
		}
	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeButton.setClickable(true);
			codeButton.setChecked(false);
			codeButton.setText("重新发送");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			codeButton.setClickable(false);
			// Integer division drops the fraction, so 45500 ms left shows 45秒后重发.
			codeButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

}
