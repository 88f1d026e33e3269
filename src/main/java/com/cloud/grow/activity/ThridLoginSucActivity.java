/*
 * After a third-party sign-in, offers to register a new account or to link an existing one,
 * forwarding the userId and account_type from the launching intent. Both choices start the next
 * screen with request code 340. onActivityResult turns a result of 2433 or 385 into result 341 for
 * this screen's caller and then finishes.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;

public class ThridLoginSucActivity extends BaseHandlerActivity {

	@ViewInject(click = "click", id = R.id.ib_thirdloginsuc_topBack)
	private TextView ib_thirdloginsuc_topBack;

	private static final int FIND_WIN = 2455;

	@ViewInject(click = "click", id = R.id.register)
	private Button register;

	@ViewInject(click = "click", id = R.id.relevance)
	private Button relevance;

	private String userid;

	private String account_type;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_thridloginsuc;
	}

	@Override
	protected void setupViews() {
	}

	@Override
	protected void initialized() {
		// Either extra may be absent, and a null is forwarded unchanged.
		userid = getIntent().getStringExtra("userId");
		account_type = getIntent().getStringExtra("account_type");
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.ib_thirdloginsuc_topBack:
			defaultFinish();
			break;
		case R.id.register:
			Intent intent = new Intent(this, RegisterActivity_V2.class);
			// "third" is sent as boolean true here but as int 1 to FastRegesterActivity, so each
			// receiver must read it with the matching type.
			intent.putExtra("third", true);
			intent.putExtra("userId", userid);
			intent.putExtra("account_type", account_type);
			startActivityForResult(intent, 340);

			break;
		case R.id.relevance:
			Intent intentregeter = new Intent(this, FastRegesterActivity.class);
			intentregeter.putExtra("third", 1);
			intentregeter.putExtra("userId", userid);
			intentregeter.putExtra("account_type", account_type);
			startActivityForResult(intentregeter, 340);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two checks are separate ifs on resultCode only. Only 385 also calls loginOutHX(true)
		// before returning 341.
		if (resultCode == 2433) {
			setResult(341);
			defaultFinish();
		}
		if (resultCode == 385) {
			((GrowApplication) appContext).loginOutHX(true);
			setResult(341);
			defaultFinish();
		}
	}

	@Override
	protected void bindingData() {
	}

	@Override
	protected void receptionMessage(Message msg) {
		switch (msg.what) {
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		}
	}

}
