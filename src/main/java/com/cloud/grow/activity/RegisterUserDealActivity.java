/*
 * Shows the registration terms screen: setupViews makes the top back view visible, and tapping it
 * closes the screen.
 */
package com.cloud.grow.activity;

import android.view.View;
import android.widget.TextView;

import com.quatabex.grow.R;

import leaf.mo.extend.base.ExtendActivity;
import leaf.mo.extend.view.annotation.ViewInject;

public class RegisterUserDealActivity extends ExtendActivity {

	@ViewInject(id = R.id.ib_term_topBack,click="click")
	private TextView topLeaf;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_register_user_deal;
	}

	@Override
	protected void setupViews() {
		topLeaf.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initialized() {

	}
	
	public void click(View view){
		switch (view.getId()) {
		case R.id.ib_term_topBack:
			defaultFinish();
			break;

		default:
			break;
		}
	}

}
