/*
 * Lets a user rate an expert's answer on a five-level scale and add an optional comment of at most
 * 300 characters, with the expert's profile shown above the form. initialized reads the expert
 * UUID and question UUID from the Intent. bindingData fetches the expert detail inside a Runnable
 * given to startThread, copies the bean into the expert_* fields and posts EXPERTDETAIL_WIN, so
 * receptionMessage calls setPageDate. Tapping a face row stores its level in degree. submit sends
 * degree, the trimmed text and the question UUID, and on success receptionMessage finishes with
 * result 338.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.bean.ExpertInfoBean;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.viewimg.MyNetWorkOmageView;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ViewTool;

/**
 * 专家评价界面
 *
 */
public class ExpertEvaluationActivity extends TempHandlerActivity{
	@ViewInject(click="click",id=R.id.expertevaluation_back)
	private TextView back;
	@ViewInject(id=R.id.expertevaluation_name)
	private TextView name;
	@ViewInject(id=R.id.expertevaluation_position)
	private TextView professional;
	@ViewInject(id=R.id.expertevaluation_good)
	private TextView good;
	@ViewInject(id=R.id.expertevaluation_unit)
	private TextView unit;
	@ViewInject(click="click",id=R.id.btn_bottom_expertevaluation)
	private Button submitEvaluation;
	@ViewInject(click="click",id=R.id.rl_happy)
	private RelativeLayout rl_happy;
	@ViewInject(click="click",id=R.id.rl_smiley)
	private RelativeLayout rl_smiley;
	@ViewInject(click="click",id=R.id.rl_neutral)
	private RelativeLayout rl_neutral;
	@ViewInject(click="click",id=R.id.rl_sad)
	private RelativeLayout rl_sad;
	@ViewInject(click="click",id=R.id.rl_angry)
	private RelativeLayout rl_angry;
	@ViewInject(click="click",id=R.id.edit_content)
	private EditText edtContent;
	/**专家头像*/
	@ViewInject(click="click",id=R.id.personicon_expertevaluation)
	private MyNetWorkOmageView expertImg;
	/**专家详细信息*/
	/**专家姓名*/
	private String expert_name;
	/**头像地址*/
	private String expert_head_img;
	/**专业*/
	private String expert_professional;
	/**擅长领域*/
	private String expert_spacie;
	/**回答数*/
	private String expert_answerNum;
	/**满意度*/
	private String expert_satisfactionRate;
	/**单位*/
	private String expert_company;
	/**部门*/
	private String expert_department;
	/**简介*/
	private String expert_detailInfo;
	/**关注数*/
	private String expert_attention;
	/**评价意见*/
	private String degree = "3";
	/**
	 * Character limit enforced by the TextWatcher in setupViews; an edit that pushes the text past
	 * this length is cut back.
	 */
	private int num = 300;
	
	private String returnMsg = "";
	/**
	 * What codes posted by bindingData, kept apart from the 1..3 and -2333 codes used by submit;
	 * receptionMessage acts on EXPERTDETAIL_WIN by calling setPageDate.
	 */
	protected static final short EXPERTDETAIL_WIN = 17;
	protected static final short EXPERTDETAIL_ERR = 18;
	protected static final short EXPERTDETAIL_NULL = 19;
	/**
	 * Both UUIDs are set from the Intent in initialized: expertUUID feeds sendExpertDetail in
	 * bindingData, and quid is the question passed to sendExpertsEvaluation in submit.
	 */
	private String expertUUID = "";
	private String quid = "";
	private String dropFlag = "1";
	
	
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_expertevaluation;
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.expertevaluation_back:
			ViewTool.closeSoftInput(this);
			// Result 339 marks a return through the back button, distinct from the 338 set in
			// receptionMessage after a successful submit.
			setResult(339);
			defaultFinish();
			break;
		// Each face row sets degree to its level, from happy "1" to angry "5". It then repaints
		// all five rows, so only the chosen row carries evaluation_degree and the rest go back to
		// white.
		case R.id.rl_happy:
			degree = "1";
			rl_happy.setBackgroundResource(R.color.evaluation_degree);
			rl_smiley.setBackgroundResource(com.grow.app.R.color.white);
			rl_neutral.setBackgroundResource(com.grow.app.R.color.white);
			rl_sad.setBackgroundResource(com.grow.app.R.color.white);
			rl_angry.setBackgroundResource(com.grow.app.R.color.white);
			break;
		case R.id.rl_smiley:
			degree = "2";
			rl_happy.setBackgroundResource(com.grow.app.R.color.white);
			rl_smiley.setBackgroundResource(R.color.evaluation_degree);
			rl_neutral.setBackgroundResource(com.grow.app.R.color.white);
			rl_sad.setBackgroundResource(com.grow.app.R.color.white);
			rl_angry.setBackgroundResource(com.grow.app.R.color.white);
			break;
		case R.id.rl_neutral:
			degree = "3";
			rl_happy.setBackgroundResource(com.grow.app.R.color.white);
			rl_smiley.setBackgroundResource(com.grow.app.R.color.white);
			rl_neutral.setBackgroundResource(R.color.evaluation_degree);
			rl_sad.setBackgroundResource(com.grow.app.R.color.white);
			rl_angry.setBackgroundResource(com.grow.app.R.color.white);
			break;
		case R.id.rl_sad:
			degree = "4";
			rl_happy.setBackgroundResource(com.grow.app.R.color.white);
			rl_smiley.setBackgroundResource(com.grow.app.R.color.white);
			rl_neutral.setBackgroundResource(com.grow.app.R.color.white);
			rl_sad.setBackgroundResource(R.color.evaluation_degree);
			rl_angry.setBackgroundResource(com.grow.app.R.color.white);
			break;
		case R.id.rl_angry:
			degree = "5";
			rl_happy.setBackgroundResource(com.grow.app.R.color.white);
			rl_smiley.setBackgroundResource(com.grow.app.R.color.white);
			rl_neutral.setBackgroundResource(com.grow.app.R.color.white);
			rl_sad.setBackgroundResource(com.grow.app.R.color.white);
			rl_angry.setBackgroundResource(R.color.evaluation_degree);
			break;
		case R.id.btn_bottom_expertevaluation:
			// The keyboard is closed before submit shows its loading dialog.
			ViewTool.closeSoftInput(this);
			submit();
			break;
		}
	}

	@Override
	protected void initialized() {
		//获取专家UUID
		Intent intent = getIntent();
		expertUUID = intent.getStringExtra("UUID");
		quid = intent.getStringExtra("questionUUID");
	}

	@Override
	protected void setupViews() {
		// The starting highlight matches the default degree "3": the neutral row is marked and the
		// other four rows are white.
		rl_happy.setBackgroundResource(com.grow.app.R.color.white);
		rl_smiley.setBackgroundResource(com.grow.app.R.color.white);
		rl_neutral.setBackgroundResource(R.color.evaluation_degree);
		rl_sad.setBackgroundResource(com.grow.app.R.color.white);
		rl_angry.setBackgroundResource(com.grow.app.R.color.white);
		
		// Keeps the text within num characters. onTextChanged stores the new text in temp, and
		// afterTextChanged checks its length. If the text is longer than num, it deletes from one
		// before the selection start to the selection end. Example: with 300 characters and the
		// cursor at 300, typing one more gives length 301 and cursor 301, so delete(300, 301)
		// removes the new character and brings the length back to 300.
		edtContent.addTextChangedListener(new TextWatcher(){
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = num - s.length();
				selectionStart =edtContent.getSelectionStart();
				selectionEnd = edtContent.getSelectionEnd();
				//超出字数上限时删除多余的输入
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// The trimmed text is set back into the box. The cursor returns to the old
					// selection end, clamped to the new length so setSelection never gets a
					// position past the end.
					edtContent.setText(s);
					edtContent.setSelection(Math.min(tempSelection, edtContent.length()));
				}
			}
			
		});
	}

	@Override
	protected void bindingData() {
		//加载专家详情
		startThread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				// mMesg is fetched again on each run. If the instance is null, no request is made
				// and -2333 is posted instead.
				mMesg = ((GrowApplication)appContext).getServersMsgInstance();
				if (mMesg!=null) {
					try {
						ExpertInfoBean bean = ((ServersMessage)mMesg).sendExpertDetail(expertUUID);
						// The values are copied into fields here and read later by setPageDate,
						// once the EXPERTDETAIL_WIN message is handled.
						if (bean!=null) {
							
							expert_name = bean.getExpert_name();//专家姓名
							expert_head_img = bean.getExpert_head_img();//专家头像地址
							expert_professional = bean.getExpert_professional();//专家专业
							expert_answerNum = bean.getExpert_answerNum();//专家的回答数
							expert_satisfactionRate = bean.getExpert_satisfactionRate();//满意度
							expert_company = bean.getExpert_company();//单位
							expert_department = bean.getExpert_department();//部门
							expert_detailInfo = bean.getExpert_detailInfo();//介绍
							expert_attention = bean.getExpert_attention();//关注数
							expert_spacie = bean.getExpert_spacie();//擅长领域
							
							msg.what = EXPERTDETAIL_WIN;
						}else {
							//暂时没有数据
							msg.what = EXPERTDETAIL_ERR;
						}
					} catch (NetCodeCloudException e) {
						// strErr keeps the exception's own message. The generic catch below leaves
						// strErr as it was.
						strErr = e.strErr;
						msg.what = EXPERTDETAIL_ERR;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						msg.what = EXPERTDETAIL_ERR;
						ERR.printStackTrace(e);
					}
				}else {
					msg.what = -2333;
				}
				// If uIHandler is null, the result message is dropped.
				if (uIHandler!=null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
		
	}

	
	/**
	 * 提交评价内容
	 */
	private void submit() {
		// The dialog stays up until receptionMessage dismisses it, which happens for every message
		// code.
		showLoadingProgress("正在提交评论，请稍后", 1);
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication)appContext).getServersMsgInstance();
				if (mMesg!=null) {
					try {
						// The comment is trimmed, and an empty box submits an empty string, so a
						// rating can be sent without text.
						String conent = edtContent.getText().toString().trim();
						if (TextUtils.isEmpty(conent)) {
							conent = "";
						}
						((ServersMessage)mMesg).sendExpertsEvaluation(degree,conent,quid);
						// Code 1 means success and code 3 means failure with strErr set;
						// receptionMessage shows the matching toast.
						msg.what = 1;
					}  catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						// On a generic failure strErr gets a fixed message, so the toast in case 3
						// always has text.
						strErr = "评价提交失败";
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				}else {
					msg.what = -2333;
				}
				if (uIHandler!=null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 从服务器端获取到的数据
	 */
	private void setPageDate() {
		//专家头像
		if (PubUtil.isNotEmptyString(expert_head_img)) {
			// The avatar URL goes through parseChineseUrl and is loaded with options_h. When the
			// URL is empty, no load is started.
			PubUtil.imageLoader.displayImage(PubUtil.parseChineseUrl(expert_head_img),expertImg , PubUtil.options_h);
		}
		//专家姓名
		if (PubUtil.isNotEmptyString(expert_name)) {
			name.setText(expert_name);
		}
		//专业
		if (PubUtil.isNotEmptyString(expert_professional)) {
			professional.setText(expert_professional);
		}
		//单位+部门+专业
		String unitStr = "";
		if (PubUtil.isNotEmptyString(expert_company)) {
			unitStr+=expert_company;
		}
		if (PubUtil.isNotEmptyString(expert_department)) {
			unitStr+=expert_department;
		}
		if (PubUtil.isNotEmptyString(expert_professional)) {
			unitStr += expert_professional;
		}
		if (PubUtil.isNotEmptyString(unitStr)) {
			unit.setText(unitStr);
		}
		//擅长领域
		if (PubUtil.isNotEmptyString(expert_spacie)) {
			good.setText("擅长领域："+expert_spacie);
		}
	}
	
	@Override
	protected void receptionMessage(Message msg) {
		// This runs for every message, so the submit dialog closes on success, failure or no
		// connection alike.
		dismissLoadingProgress();
		switch (msg.what) {
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			showShortToast("提交成功");			
			// Result 338 tells the caller the evaluation was submitted, before the screen
			// finishes.
			setResult(338);
			defaultFinish();
			break;
		case 2:
			showShortToast("提交失败");
			break;
		case 3:
			showShortToast(strErr);			
			break;
		case EXPERTDETAIL_WIN:
			setPageDate();
			break;
		}
	}

}
