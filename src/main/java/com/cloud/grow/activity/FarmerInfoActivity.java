/*
 * Shows a farmer's name and head image taken from the Intent extras farmeruuid, farmername and
 * farmerHeadImg. setupViews reads these extras and fills the title, the name text and the image
 * view. initialized, bindingData and receptionMessage have empty bodies.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.viewimg.MyNetWorkOmageView;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;

public class FarmerInfoActivity extends BaseHandlerActivity{
	/** 上拉 **/
	private static final short LOADMORE = 17;
	/** 下拉 **/
	private static final short REFRESH = 16;
	/** 农户姓名 **/
	@ViewInject(id=R.id.farmerinfo_name)
	TextView farmerNametxt;
	/** 农户头像 **/
	@ViewInject(id=R.id.farmerinfo_img1)
	MyNetWorkOmageView farmerHeadImgView;
	/** 农户名称 **/
	@ViewInject(id=R.id.farmerName)
	private TextView title;
	/** 标题返回事件 **/
	@ViewInject(click="click",id=R.id.ib_expertinfo_topBack)
	private TextView back;
	/** 接收的农户uuid **/
	private String farmeruuid = "";
	/** 农户名字 **/
	private String farmerName = "";
	/** 农户头像 **/
	private String farmerHeadImg = "";
	/** 加载数据的页数 默认是1 **/
	private int pageNo = 1;
	/** 加载数据总页数 默认是0 **/
	private int totalPages = 0;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_framerinfo;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void click(View view) {
		switch (view.getId()) {
		case R.id.ib_expertinfo_topBack:
			//标题的返回按钮事件
			finish();
			break;
		}
	}

	@Override
	protected void initialized() {
		
	}

	@Override
	protected void setupViews() {
		Intent intent = getIntent();
		// Any of these extras may be null. The name and image code below checks them with
		// isNotEmptyString before use.
		farmeruuid = intent.getStringExtra("farmeruuid");
		farmerName = intent.getStringExtra("farmername");
		farmerHeadImg = intent.getStringExtra("farmerHeadImg");
		if (PubUtil.isNotEmptyString(farmerName)) {
			title.setText(farmerName);
		}else {
			title.setText(farmerName);
		}
		//农户头像URL
		if (PubUtil.isNotEmptyString(farmerHeadImg)) {
			// The URL goes through parseChineseUrl before loading with options_h. No image load is
			// started when the extra is empty.
			String url = PubUtil.parseChineseUrl(farmerHeadImg);
			PubUtil.imageLoader.displayImage(url, farmerHeadImgView, PubUtil.options_h);
		}
		// With no name, the name text is cleared to an empty string.
		if (PubUtil.isNotEmptyString(farmerName)) {
			farmerNametxt.setText(farmerName);
		}else {
			farmerNametxt.setText("");
		}
	}

	@Override
	protected void bindingData() {
		
	}

	@Override
	protected void receptionMessage(Message msg) {
		
	}
}
