/*
 * About screen that shows a fixed title, the app's version name read from its package info, and a
 * tappable phone number. The back control in the top bar closes the screen, and the right-hand
 * control is hidden.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.AppTool;

public class aboutActivity extends BaseHandlerActivity{
	@ViewInject(id = R.id.about_version)
	private TextView tvVersion;
	@ViewInject(id = R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(id = R.id.topTitle)
	private TextView headText;
	@ViewInject(id = R.id.topRight)
	private TextView topRight;
	
	@ViewInject(click = "click", id = R.id.topLeaf)
	private TextView topLeaf;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_about;
	}

	@Override
	protected void bindingData() {
		
	}

	@Override
	protected void receptionMessage(Message msg) {
		
	}

	@Override
	protected void setupViews() {
		headText.setText("关于我们");
		topLeaf.setVisibility(View.VISIBLE);
		topRight.setVisibility(View.GONE);
		
		// For example, a versionName of 2.1 would be shown with a version prefix as "V 2.1".
		tvVersion.setText("版本V "+ AppTool.getPackageInfo(appContext).versionName);
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
		        // ACTION_CALL places the call directly instead of opening the dialer, which on
		        // Android requires the CALL_PHONE permission.
		        intent.setAction(Intent.ACTION_CALL);
		        intent.setData(Uri.parse("tel:400-000-0000"));
		        startActivity(intent);
			}
		});
			
	}

	@Override
	protected void initialized() {
		
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.topLeaf:
			defaultFinish();
			break;
		default:
			break;
		}
	}
}
