/*
 * Invite-code entry screen that the user can submit or skip. Submitting nonempty text disables the
 * Next button and sends the code on a worker thread through ServersMessage. The outcome goes to
 * uIHandler as a what code. receptionMessage re-enables the button, and on success opens
 * UpdateFarmerInfoActivity flagged isFromRegister with request 2432, the same path skip takes. A
 * 344 result from that screen is passed back and this one finishes.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

/**
 * @ClassName: InviteCodeActivity
 * @Description: 邀请码验证界面
 */
public class InviteCodeActivity extends TempHandlerActivity {

	@ViewInject(click = "click", id = R.id.skip)
	private TextView skip;
	@ViewInject(click = "click", id = R.id.ib_invitecode_topBack)
	private TextView back;
	@ViewInject(click = "click", id = R.id.btnNext)
	private Button btnNext;
	@ViewInject(click = "click", id = R.id.edt_invitecode)
	private EditText edtInvitecode;

	@Override
	protected int getLayoutID() {

		return R.layout.activity_invitecode;
	}

	@Override
	protected void setupViews() {
	}

	@Override
	protected void bindingData() {
	}

	@Override
	protected void receptionMessage(Message msg) {
		
		// Re-enabled before the switch, so every outcome, including unhandled codes, unlocks the
		// button disabled in click.
		btnNext.setClickable(true);
		switch (msg.what) {
		// Success continues to the same profile screen as the skip button.
		case 1:
			// 跳过去展现资料界面
			Intent intentupdate = new Intent();
			intentupdate.setClass(this, UpdateFarmerInfoActivity.class);
			intentupdate.putExtra("isFromRegister", true);
			startActivityForResult(intentupdate, 2432);
			break;
		case 3:
			showShortToast("邀请码信息输入有误，请重新输入");
			break;
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false for every key without calling the superclass method, so Activity's own
	 * onKeyDown handling is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.ib_invitecode_topBack:
			defaultFinish();
			break;
		case R.id.skip:
			// 跳过去展现资料界面
			Intent intentupdate = new Intent();
			intentupdate.setClass(this, UpdateFarmerInfoActivity.class);
			intentupdate.putExtra("isFromRegister", true);
			startActivityForResult(intentupdate, 2432);
			break;
		case R.id.btnNext:
			// The empty check comes before disabling, so an empty field never locks the button.
			if (PubUtil.isNotEmptyString(edtInvitecode.getText().toString())) {
				btnNext.setClickable(false);
				sendCode();
			} else {
				showShortToast("邀请码不能为空，请填写邀请码");
			}
			break;
		}
	}

	/**
	 * @Title: sendCode
	 * @Description: 提交邀请码
	 * @return void 返回类型
	 */
	private void sendCode() {
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// A null instance is reported as -2333, the no-network case.
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();

				if (mMesg != null) {

					try {
						((ServersMessage) mMesg)
								.sendInviteCode(edtInvitecode.getText()
										.toString());
						msg.what = 1;
					} catch (NetCodeCloudException e) {

						msg.what = 3;
						// Server-side failures carry their message in strErr; any other exception
						// gets a fixed text.
						strErr = e.strErr;
						ERR.printStackTrace(e);
					} catch (Exception e) {

						strErr="邀请码提交失败!";
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}

				// With no handler the message is dropped, and the button stays unclickable.
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		// 344 is forwarded unchanged to this screen's caller before closing.
		if (resultCode == 344) {
			setResult(344);
			defaultFinish();
		}
	}
}
