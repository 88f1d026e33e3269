/*
 * Shows the single help page chosen by the index in the launching intent. initialized reads
 * "potision", sets the title from question, fills that page's feedback text with an HTML green
 * highlight, and makes its panel visible. Tapping any feedback label returns 376 to the caller and
 * finishes; the back button just finishes. Only indexes 0 to 5 have a branch.
 */
package com.cloud.grow.activity;

import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.grow.base.activity.TempHandlerActivity;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;

public class HelpShowActivity extends TempHandlerActivity {

	@ViewInject(click = "click", id = R.id.ib_helpshow_topBack)
	private TextView back;

	@ViewInject(click = "click", id = R.id.helpshow_txt)
	private TextView title;

	@ViewInject(id = R.id.help0)
	private LinearLayout help0;
	@ViewInject(click = "click", id = R.id.help0_feedback)
	private TextView feedback0;

	@ViewInject(id = R.id.help1)
	private LinearLayout help1;
	@ViewInject(click = "click", id = R.id.help1_feedback)
	private TextView feedback1;

	@ViewInject(id = R.id.help2)
	private LinearLayout help2;
	@ViewInject(click = "click", id = R.id.help2_feedback)
	private TextView feedback2;

	@ViewInject(id = R.id.help3)
	private LinearLayout help3;
	@ViewInject(click = "click", id = R.id.help3_feedback)
	private TextView feedback3;

	@ViewInject(id = R.id.help4)
	private LinearLayout help4;
	@ViewInject(click = "click", id = R.id.help4_feedback)
	private TextView feedback4;

	@ViewInject(id = R.id.help5)
	private LinearLayout help5;
	@ViewInject(click = "click", id = R.id.help5_feedback)
	private TextView feedback5;

	@ViewInject(id = R.id.help6)
	private LinearLayout help6;
	@ViewInject(click = "click", id = R.id.help6_feedback)
	private TextView feedback6;

	String[] question = { "如何快速提问呢？", "怎么找专家解答我的问题？", "怎么查看别人提过的问题？", "怎么查看我提过的问题？", "我的农场怎么用？",
			"专家解答完问题，怎么评价？"

	};
	/**
	 * Holds -1 only until initialized overwrites it from the intent.
	 */
	private int position = -1;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_helpshow;
	}

	/**
	 * All feedback labels share one branch, so adding a page only needs its id listed there.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.ib_helpshow_topBack:
			defaultFinish();
			break;
		case R.id.help0_feedback:
		case R.id.help1_feedback:
		case R.id.help2_feedback:
		case R.id.help3_feedback:
		case R.id.help4_feedback:
		case R.id.help5_feedback:
		case R.id.help6_feedback:
			// HelpActivity reacts to 376 by returning 373 to its own caller and closing, so both
			// screens close.
			setResult(376);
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

		// A missing extra gives 0, showing the first page. A value outside 0 to 5 matches no
		// branch, which leaves the title unset and no panel made visible.
		position = getIntent().getIntExtra("potision", 0);

		if (position == 0) {
			// Html.fromHtml parses the font tag so that 意见反馈 renders in color #3EBD77 within the
			// plain sentence.
			feedback0.setText(Html
					.fromHtml("以上步骤您学会了吗？如果还有更多问题欢迎您通过【 "
							+ "<font color=\"#3EBD77\">意见反馈</font>】告诉我们。"));
			// Title and panel use the same index, so question and content stay paired.
			title.setText(question[0]);
			help0.setVisibility(View.VISIBLE);
		}

		// The remaining branches repeat the same three steps for indexes 1 to 5. They are separate
		// ifs, but only one can match.
		if (position == 1) {
			feedback1.setText(Html
					.fromHtml("以上步骤您学会了吗？如果还有更多问题欢迎您通过【 "
							+ "<font color=\"#3EBD77\">意见反馈</font>】告诉我们。"));
			title.setText(question[1]);
			help1.setVisibility(View.VISIBLE);
		}
		if (position == 2) {
			feedback2.setText(Html
					.fromHtml("以上步骤您学会了吗？如果还有更多问题欢迎您通过【 "
							+ "<font color=\"#3EBD77\">意见反馈</font>】告诉我们。"));
			title.setText(question[2]);
			help2.setVisibility(View.VISIBLE);
		}
		if (position == 3) {
			feedback3.setText(Html
					.fromHtml("以上步骤您学会了吗？如果还有更多问题欢迎您通过【 "
							+ "<font color=\"#3EBD77\">意见反馈</font>】告诉我们。"));
			title.setText(question[3]);
			help3.setVisibility(View.VISIBLE);
		}

		if (position == 4) {
			feedback4.setText(Html
					.fromHtml("以上步骤您学会了吗？如果还有更多问题欢迎您通过【 "
							+ "<font color=\"#3EBD77\">意见反馈</font>】告诉我们。"));
			title.setText(question[4]);
			help4.setVisibility(View.VISIBLE);
		}
		if (position == 5) {
			feedback5.setText(Html
					.fromHtml("以上步骤您学会了吗？如果还有更多问题欢迎您通过【 "
							+ "<font color=\"#3EBD77\">意见反馈</font>】告诉我们。"));
			title.setText(question[5]);
			help5.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void bindingData() {
	}

	@Override
	protected void receptionMessage(Message msg) {
	}

}
