/*
 * Shows a branded login screen for phone number and password, plus a find-password dialog, and
 * runs both network requests on a worker thread. click() validates the input and calls sendLogin,
 * or builds the dialog through initDialog, whose send button calls findPassword. Each worker sets
 * a Message code (1, FIND_WIN, 3 or -2333) and posts it to uIHandler, and receptionMessage handles
 * it on the UI side. The inherited isLodingData flag is set when a request starts and cleared when
 * its reply is handled, so taps made while a request is running are ignored. Leaving the screen
 * goes through defaultFinish, which also opens MainActivity unless the launching intent set
 * isBack.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.StringTool;
import leaf.mo.utils.ViewTool;

public class TempLoginActivity extends BaseHandlerActivity {

	/**
	 * Message code for a successful find-password request, set by findPassword's worker and
	 * handled in receptionMessage.
	 */
	private static final int FIND_WIN = 2455;

	@ViewInject(id = R.id.ryt_temp_login_top)
	private RelativeLayout rytTop;

	@ViewInject(click = "click", id = R.id.topLeaf)
	private ImageView topLeaf;

	@ViewInject(id = R.id.topText)
	private TextView topText;

	@ViewInject(id = R.id.lyt_temp_login)
	private LinearLayout lytBack;

	@ViewInject(id = R.id.ed_username)
	private EditText etName;

	@ViewInject(id = R.id.ed_password)
	private EditText etPassword;

	@ViewInject(click = "click", id = R.id.btn_login)
	private Button btnLogin;

	@ViewInject(click = "click", id = R.id.quickregister)
	private Button btnRegister;

	@ViewInject(click = "click", id = R.id.btn_look)
	private Button btnLook;

	@ViewInject(click = "click", id = R.id.findpassword)
	private Button btnFindPassword;

	private LeafDialog dialog;

	/**
	 * Filled from the "isBack" extra in initialized(). When true, defaultFinish only closes this
	 * screen and does not open MainActivity.
	 */
	private boolean isBack = false;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_login_temp;
	}

	@Override
	protected void setupViews() {
		// Applies the temp2 set of colours, drawables and title through bInit.
		bInit();
	}

	private void aInit() {
		topText.setText("示例机构农技服务平台");
		lytBack.setBackgroundResource(R.drawable.z_temp_login_bg);
		rytTop.setBackgroundResource(R.color.temp_login_top);

		etName.setBackgroundResource(R.drawable.z_temp_login_username_edit);
		// setCompoundDrawables needs drawables with bounds, so each icon is sized to its minimum
		// width and height before it is placed at the left of its field.
		Drawable etNameLeaf = getResources().getDrawable(
				R.drawable.z_temp_ic_mobile);
		etNameLeaf.setBounds(0, 0, etNameLeaf.getMinimumWidth(),
				etNameLeaf.getMinimumHeight());
		etName.setCompoundDrawables(etNameLeaf, null, null, null);

		etPassword
				.setBackgroundResource(R.drawable.z_temp_login_username_edit);
		Drawable etPasswordLeaf = getResources().getDrawable(
				R.drawable.z_temp_ic_lock);
		etPasswordLeaf.setBounds(0, 0, etPasswordLeaf.getMinimumWidth(),
				etPasswordLeaf.getMinimumHeight());
		etPassword.setCompoundDrawables(etPasswordLeaf, null, null, null);

		btnLogin.setBackgroundResource(R.drawable.z_temp_login_login_btn);
		btnRegister.setTextColor(getResources()
				.getColor(R.color.temp_login_text));

		btnLook.setBackgroundResource(R.drawable.z_temp_login_look);
		btnLook.setTextColor(getResources().getColor(R.color.temp_login_text));
	}

	private void bInit() {
		topText.setText("样例机构农技服务平台");
		lytBack.setBackgroundResource(R.drawable.z_temp2_login_bg);
		rytTop.setBackgroundResource(R.color.temp2_login_top);

		etName.setBackgroundResource(R.drawable.z_temp2_login_username_edit);
		Drawable etNameLeaf = getResources().getDrawable(
				R.drawable.z_temp2_ic_mobile);
		etNameLeaf.setBounds(0, 0, etNameLeaf.getMinimumWidth(),
				etNameLeaf.getMinimumHeight());
		etName.setCompoundDrawables(etNameLeaf, null, null, null);

		etPassword
				.setBackgroundResource(R.drawable.z_temp2_login_username_edit);
		Drawable etPasswordLeaf = getResources().getDrawable(
				R.drawable.z_temp2_ic_lock);
		etPasswordLeaf.setBounds(0, 0, etPasswordLeaf.getMinimumWidth(),
				etPasswordLeaf.getMinimumHeight());
		etPassword.setCompoundDrawables(etPasswordLeaf, null, null, null);

		btnLogin.setBackgroundResource(R.drawable.z_temp2_login_login_btn);
		btnRegister.setTextColor(getResources().getColor(
				R.color.temp2_login_text));

		btnLook.setBackgroundResource(R.drawable.z_temp2_login_look);
		btnLook.setTextColor(getResources().getColor(R.color.temp2_login_text));
	}

	@Override
	protected void initialized() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A missing key, or a missing bundle or intent, leaves isBack false.
				isBack = bundle.getBoolean("isBack", false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result of 2433, whatever the requestCode, is handled like a successful login:
		// loginOutHX(true) is called and the screen closes through defaultFinish.
		if (resultCode == 2433) {
			((GrowApplication) appContext).loginOutHX(true);
			defaultFinish();
		}
	}

	@Override
	protected void bindingData() {
	}

	@Override
	protected void receptionMessage(Message msg) {
		// Every reply first clears the progress dialog and the busy flag, so a new request can
		// start whatever the outcome was.
		dismissLoadingProgress();
		isLodingData = false;
		switch (msg.what) {
		case 1:
			// Code 1 means the login request returned without an exception.
			appContext.getUserPreferencesInstance().setUpdateHeadImg(false);
			((GrowApplication) appContext).loginOutHX(true);
			defaultFinish();

			break;
		case FIND_WIN:
			showShortToast("新密码已经发送到您的手机");
			dialog.dismiss();
			break;
		// Code 3 shows the error text the worker stored in strErr. The null check covers the login
		// path, where the dialog may never have been built.
		case 3:
			showShortToast(strErr);
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		// -2333 is posted when no servers instance was available, so no request was sent.
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		}
	}

	public void click(View v) {
		// The soft keyboard is hidden before any button action runs.
		ViewTool.closeSoftInput(this);
		switch (v.getId()) {
		case R.id.btn_login:
			// The username is trimmed but the password is not, so spaces in a password are kept
			// and count toward its length.
			String phoneNumString = etName.getText().toString().trim();
			String passwordString = etPassword.getText().toString();
			// Checks run in order: empty name, empty password, password under 6 characters, then
			// phone format through StringTool.isPhone2. The first failure shows a toast and
			// nothing is sent; for example, a valid phone with password "12345" stops at the
			// length check.
			if (TextUtils.isEmpty(phoneNumString)) {
				showShortToast("用户名不能为空");
				break;
			} else if (TextUtils.isEmpty(passwordString)) {
				showShortToast("密码不能为空");
				break;
			}

			else if (passwordString.length() < 6) {
				showShortToast("请输入6位以上密码");
				break;
			} else {
				if (StringTool.isPhone2(phoneNumString)) {
					sendLogin(phoneNumString, passwordString);

				} else {
					showShortToast("请输入正确的手机号");
				}
				break;
			}

		case R.id.quickregister:
			// The result comes back to onActivityResult, which looks only at the result code.
			startActivityForResult(RegisterActivity.class, 2448);
			break;
		case R.id.btn_look:
			// The look button and the back arrow both leave through defaultFinish, so both open
			// MainActivity unless isBack is set.
			defaultFinish();
			break;
		case R.id.topLeaf:
			defaultFinish();
			break;
		case R.id.findpassword:
			// initDialog builds the dialog only on the first call. Later opens reuse it, so the
			// field keeps the number typed before.
			initDialog();
			dialog.show();
			break;
		default:
			break;
		}
	}

	private void initDialog() {
		if (dialog == null) {
			View layout = LayoutInflater.from(this).inflate(
					R.layout.dialog_findpassword, null);
			dialog = new LeafDialog(this);
			dialog.setContentView(layout);
			final EditText phoneNum = (EditText) layout
					.findViewById(R.id.findpw_ed_phonenum);
			phoneNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing FLAG_ALT_FOCUSABLE_IM when the field is tapped lets the soft
					// keyboard open for the dialog's input.
					dialog.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				}
			});
			layout.findViewById(R.id.findpw_cancle).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ViewTool.closeSoftInput(TempLoginActivity.this);
							dialog.dismiss();
						}
					});
			layout.findViewById(R.id.findpw_send).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ViewTool.closeSoftInput(TempLoginActivity.this);
							String phone = phoneNum.getText().toString()
									.trim();
							if (TextUtils.isEmpty(phone)) {
								showShortToast("手机号不能为空!");
								return;
							}
							// The same phone format rule as login. A failure returns early and
							// leaves the dialog open.
							if (!StringTool.isPhone2(phone)) {
								showShortToast("请输入正确的手机号!");
								return;
							}
							findPassword(phone);

						}
					});
		}
	}

	// findPassword
	protected void findPassword(final String phone) {

		// The guard uses the same isLodingData flag as sendLogin, so a find-password request is
		// dropped while a login is running, and the reverse.
		if (!isLodingData) {
			isLodingData = true;
			showLoadingProgress("正在帮您找回密码，请稍后", 1);
			startThread(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					// The worker writes the shared fields mMesg and strErr before posting.
					// receptionMessage reads strErr only after the message arrives.
					mMesg = ((GrowApplication) appContext).getServersMsgInstance();
					if (mMesg != null) {
						try {
							((ServersMessage) mMesg).sendFindPassword(phone);
							msg.what = FIND_WIN;
						} catch (NetCodeCloudException e) {
							// NetCodeCloudException brings its own message text; any other
							// exception gets a fixed text. Both post code 3.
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
					// With no uIHandler nothing is posted, so the progress dialog and isLodingData
					// stay as they were set.
					if (uIHandler != null) {
						uIHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	private void sendLogin(final String phone, final String password) {
		if (!isLodingData) {
			isLodingData = true;
			showLoadingProgress("登录中...", 1);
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
	}

	@Override
	public void defaultFinish() {
		super.defaultFinish();
		if (!isBack) {
			startActivity(MainActivity.class);
		}
	}
}
