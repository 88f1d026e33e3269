/*
 * Lists six fixed help questions and opens the chosen one in HelpShowActivity. initialized turns
 * each entry of question into a HelpBean that HelpAdapter shows in the ListView. startActy passes
 * the row index under the key "potision" with request code 372. When that child finishes with 376,
 * this activity sets 373 and closes as well, so the result carries up one more level.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.grow.adapter.HelpAdapter;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.bean.HelpBean;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.extend.view.annotation.ViewInject;

/*
 * 类名: HelpActivity
 * 描述: 帮助页
 */
public class HelpActivity extends TempHandlerActivity {

	@ViewInject(click = "click", id = R.id.ib_helpl_topBack)
	private TextView back;

	@ViewInject(id = R.id.list_help)
	private ListView listHelp;

	private ArrayList<HelpBean> arrayList = new ArrayList<>();

	/**
	 * Array order is the contract with HelpShowActivity, which indexes its own identical copy of
	 * these strings by the passed position.
	 */
	String[] question = { "如何快速提问呢？", "怎么找专家解答我的问题？", "怎么查看别人提过的问题？", "怎么查看我提过的问题？", "我的农场怎么用？",
			"专家解答完问题，怎么评价？"

	};
	private HelpAdapter adapter;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_help;
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.ib_helpl_topBack:
			defaultFinish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void setupViews() {
	}

	@Override
	protected void initialized() {
		// One bean per question with only the title set, so list position equals array index.
		for (int i = 0; i < question.length; i++) {
			HelpBean helpBean = new HelpBean();
			helpBean.setTitle(question[i]);
			arrayList.add(helpBean);
		}
		adapter = new HelpAdapter(this, arrayList);
		listHelp.setAdapter(adapter);
	}

	@Override
	protected void bindingData() {
	}

	@Override
	protected void receptionMessage(Message msg) {

	}

	public void startActy(int position) {

		Bundle bundle = new Bundle();
		// The key is spelled "potision" and must match exactly what HelpShowActivity reads.
		bundle.putInt("potision", position);
		startActivityForResult(HelpShowActivity.class, bundle,
				372);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 376 is set by HelpShowActivity when a feedback link is tapped.
		if (resultCode==376) {
			setResult(373);
			defaultFinish();
		}
	}

}
