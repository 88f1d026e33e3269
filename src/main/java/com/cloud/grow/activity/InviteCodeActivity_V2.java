/*
 * Verifies an invite code once and remembers the result in user preferences. setupViews reads the
 * stored flag and shows either the saved code text or the entry form with its confirm button.
 * Confirming trimmed, nonempty text calls bindingData, which shows a progress dialog and sends the
 * code on a worker thread. receptionMessage dismisses the dialog and, on success, stores the
 * returned code with the verified flag and finishes. On failure it clears the flag.
 */
package com.cloud.grow.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ViewTool;

public class InviteCodeActivity_V2 extends TempHandlerActivity {

	@ViewInject(click = "click", id = R.id.ib_invitecode_topBack)
	private TextView back;
	@ViewInject(id = R.id.ll)
	private LinearLayout ll;
	@ViewInject(id = R.id.textcode)
	private TextView textcode;
	@ViewInject(id = R.id.edt_invitecode)
	private EditText edtInvitecode;
	@ViewInject(click = "click", id = R.id.sure)
	private TextView sure;

	/**
	 * Set from the trimmed input on confirm, then read by both the worker and receptionMessage.
	 */
	private String text = "";

	@Override
	protected int getLayoutID() {

		return R.layout.activity_invitecode_v2;
	}

	public void click(View v) {
		// Closes the soft keyboard before handling any click.
		ViewTool.closeSoftInput(this);
		switch (v.getId()) {
		case R.id.ib_invitecode_topBack:
			defaultFinish();
			break;
		case R.id.sure:
			text = edtInvitecode.getText().toString().trim();

			if (TextUtils.isEmpty(text)) {
				showShortToast("邀请码不能为空，请填写邀请码");
			} else {
				bindingData();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void setupViews() {
		// When verified, the form and button are hidden so the state can't be changed again, and
		// only textcode shows.
		boolean flag = ((GrowApplication) appContext)
				.getUserPreferencesInstance().getInviteCodeRespond();

		if (flag) {
			ll.setVisibility(View.GONE);
			textcode.setVisibility(View.VISIBLE);
			sure.setVisibility(View.GONE);// 不能多次改验证状态

		} else {
			ll.setVisibility(View.VISIBLE);
			textcode.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initialized() {

		textcode.setText(((GrowApplication) appContext)
				.getUserPreferencesInstance().getInviteCode());
		
		isDefaultBindingData = false;
	}

	@Override
	protected void bindingData() {
		showLoadingProgress("验证中", 1);
		startThread(new Runnable() {
			@Override
			public void run() {

				Message msg = new Message();

				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						// The value returned by sendInviteCode travels in obj and is compared with
						// text on the UI thread.
						msg.obj = ((ServersMessage) mMesg).sendInviteCode(text);
						msg.what = 1;
					} catch (NetCodeCloudException e) {
						strErr = "邀请码验证失败";
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "邀请码验证失败";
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
	protected void receptionMessage(Message msg) {
		dismissLoadingProgress();

		switch (msg.what) {
		case 1:

			// An equal value means this code was just verified. A different one, for example text
			// "ABC" answered with "XYZ", shows the already-verified toast, and "XYZ" is what gets
			// stored in either case.
			if (msg.obj.toString().trim().equals(text)) {
				showShortToast("验证成功!");
			} else {
				showShortToast("你已验证邀请码!");
			}
			((GrowApplication) appContext).getUserPreferencesInstance()
					.setInviteCode("邀请码已验证：" + msg.obj.toString().trim());
			((GrowApplication) appContext).getUserPreferencesInstance()
					.setInviteCodeRespond(true);
			defaultFinish();
			break;

		case 3:
			showShortToast(strErr);
			((GrowApplication) appContext).getUserPreferencesInstance()
					.setInviteCodeRespond(false);
			break;

		// There is no default case, so other codes only dismiss the progress dialog.
		case -2333:
			showShortToast("网络没有连接,请连接后重试!");
			break;
		}


	}
}
