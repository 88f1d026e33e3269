/*
 * Message-settings screen with two toggles: one for expert-reply notifications and one for system
 * notifications, each stored in the user preferences. setupViews first sets each toggle from its
 * saved value and only then attaches the shared listener, so the initial setChecked calls do not
 * write back. After that, every change is saved immediately by the view id; the back button just
 * finishes.
 */
package com.cloud.grow.activity;

import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;

/**
 * 消息设置Activity
 */
public class MessageNoticeActivity extends BaseHandlerActivity {

	@ViewInject(click = "click", id = R.id.ib_messageNotice_topBack)
	private TextView back;
	@ViewInject(click = "click", id = R.id.togBtn_messageNotice)
	private ToggleButton messageNotice;
	@ViewInject(click = "click", id = R.id.togBtn_expertsRespond)
	private ToggleButton expertsRespond;

	@Override
	protected int getLayoutID() {

		return R.layout.activity_messagenotice;
	}

	@Override
	protected void setupViews() {

		expertsRespond.setChecked(((GrowApplication) appContext).getUserPreferencesInstance().getExpertRespond());
		messageNotice.setChecked(((GrowApplication) appContext).getUserPreferencesInstance().getSystemRespond());
		
		expertsRespond.setOnCheckedChangeListener(checkedChangeListener);
		messageNotice.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	/**
	 * One listener serves both toggles and tells them apart by view id; an id other than the two
	 * toggles is ignored.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			switch (buttonView.getId()) {
			case R.id.togBtn_expertsRespond:
				// 保存专家回应通知 设置
				((GrowApplication) appContext).getUserPreferencesInstance().setExpertRespond(isChecked);
				break;

			case R.id.togBtn_messageNotice:
				
				((GrowApplication) appContext).getUserPreferencesInstance().setSystemRespond(isChecked);
				
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initialized() {

	}

	@Override
	protected void bindingData() {

	}
	@Override
	protected void receptionMessage(Message msgCode) {
	

	}
	public void click(View v) {
		switch (v.getId()) {
		case R.id.ib_messageNotice_topBack:
			// No result is set, since changes are already saved as each toggle changes.
			finish();
			break;
		default:
			break;
		}
	}
}
