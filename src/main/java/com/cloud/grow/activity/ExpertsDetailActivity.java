/*
 * Shows one expert's profile, chosen by the uuid extra, and lets the user follow or unfollow that
 * expert, ask them a question or open all of their answers. Each server call runs on a worker
 * thread from startThread, stores its result in fields and posts a Message whose what code
 * receptionMessage handles on the UI thread. Loading is chained: bindingData fetches the profile,
 * code 1 fills the views through setPageDate and only then requests the answered-question list,
 * and code 8 copies at most three entries into the list the adapter shows. Follow state and the
 * fan count live in fields and are changed locally after a follow or unfollow succeeds.
 */
package com.cloud.grow.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.adapter.ListExpertQuestionAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.bean.CommonListBean;
import com.cloud.grow.bean.ExpertInfoBean;
import com.cloud.grow.bean.ExpertsQuestionsListBean;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.viewimg.MyNetWorkOmageView;
import com.quatabex.grow.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.extend.view.ListView.ExtendSrollListView;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

@SuppressLint("ClickableViewAccessibility")
public class ExpertsDetailActivity extends TempHandlerActivity {

	/**
	 * The click and itemClick attributes name methods of this class, click and item, as strings.
	 */
	@ViewInject(click = "click", id = R.id.ib_expertdatail_topBack)
	private TextView back;
	@ViewInject(click = "click", id = R.id.ib_expertdatail_focuse)
	private Button btnFocus;
	@ViewInject(id = R.id.listquestion_expertsdetail, itemClick = "item")
	private ExtendSrollListView listquestion_experts;
	@ViewInject(click = "click", id = R.id.btn_bottom_tiwen)
	private Button btnAsk;
	@ViewInject(id = R.id.sc_main)
	private ScrollView scrollView;
	@ViewInject(id = R.id.expertdetail_img1)
	private MyNetWorkOmageView headImg;
	@ViewInject(id = R.id.expertdetail_name)
	private TextView name;
	@ViewInject(id = R.id.expertdetail_professional)
	private TextView professional;

	@ViewInject(id = R.id.expertdetail_unit)
	private TextView unit;
	@ViewInject(id = R.id.expertdetail_answerNum)
	private TextView answerNum;

	@ViewInject(id = R.id.expertdetail_fans)
	private TextView fansNumTxt;

	@ViewInject(id = R.id.expertdetail_goodquestionview)
	private TextView expert_goodquestion;

	@ViewInject(id = R.id.expertdetail_satisfaction)
	private TextView satisfactionRate;
	@ViewInject(id = R.id.expertdetail_good)
	private TextView good;

	@ViewInject(id = R.id.expertdetail_level)
	private TextView expert_level;

	@ViewInject(id = R.id.expertdetail_guest)
	private TextView expert_guest;

	@ViewInject(id = R.id.expertdetail_drop)
	private ImageView drop_img;
	@ViewInject(id = R.id.expertdetail_jianjie_content)
	private TextView jianjie_content;
	@ViewInject(id = R.id.rl_expert_introduction,click = "click")
	private RelativeLayout jianjie_introduction;
	@ViewInject(id = R.id.rl_con2)
	private RelativeLayout rl_jianjie;

	@ViewInject(id = R.id.expertdetail_jianjie)
	private View line_jianjie;

	@ViewInject(id = R.id.expertdetail_linecj)
	private View line_chengjiu;

	@ViewInject(id = R.id.expertdetail_cj)
	private TextView expert_achievements;

	@ViewInject(id = R.id.expertdetail_achievement_line1)
	private View expert_achievement_line1;

	@ViewInject(id = R.id.rl_con1)
	private RelativeLayout rl_chengjiu;
	@ViewInject(id = R.id.achievement_drop)
	private ImageView achievement_drop;
	@ViewInject(click = "click", id = R.id.rl_expertdetail_drop)
	private RelativeLayout rl_expertdetail_drop;
	@ViewInject(click = "click", id = R.id.rl_achievement_drop)
	private RelativeLayout rl_achievement_drop;

	@ViewInject(click = "click", id = R.id.expertdetail_solve_all)
	private TextView solveAll;

	@ViewInject(id = R.id.rl_expertdatail_title)
	private RelativeLayout toprl_height;

	/**
	 * Message codes for follow and unfollow results and for an empty answer list. receptionMessage
	 * also uses the literal codes 1 (profile loaded), 3 (load failed, which only dismisses the
	 * progress), 8 (list loaded) and -2333 (no server client).
	 */
	protected static final short FOCUSE_WIN = 17;
	protected static final short FOCUSE_ERR = 18;
	protected static final short CANCLEFOCUSE_WIN = 19;
	protected static final short CANCLEFOCUSE_ERR = 20;
	protected static final short LIST_ERR = 21;
	/**
	 * Phone submission reports success as this value and failure as its negation, and
	 * receptionMessage handles both.
	 */
	private static final int SUBMIT_PHONE_NUMBER_WIN = 38740;

	/**
	 * Raw page of answered questions. The worker in sendHasAnswerList writes it, and the UI thread
	 * reads it once code 8 arrives.
	 */
	private ArrayList<Object> arrayList;
	private ListExpertQuestionAdapter adapter;
	/**
	 * Backs the adapter, which is bound to this same list in initialized. Each list load adds at
	 * most three entries.
	 */
	private ArrayList<Object> expertsQuestionArrayList = new ArrayList<Object>();
	/**
	 * Read by item to resolve a click. After code 8 it refers to the same list as
	 * expertsQuestionArrayList.
	 */
	private ArrayList<Object> adapterData = new ArrayList<Object>();

	/**
	 * Profile strings that the loader thread copies from ExpertInfoBean and setPageDate renders.
	 * Any of them may be null or empty, and setPageDate then shows a placeholder or hides the
	 * view.
	 */
	private String expert_name;
	private String expert_head_img;
	private String expert_professional;
	private String expert_answerNum;
	private String expert_satisfactionRate;
	private String expert_company;
	private String expert_department;
	private String expert_detailInfo;
	private String expert_attention;
	private String expert_spacie;
	private String expert_isSigned;
	private String expert_grade = "";
	private String expert_fansNum;
	private String expert_achievementstr;
	private String expert_questionType;

	/**
	 * Expand state for the introduction and the achievements. "1" means collapsed and "0"
	 * expanded, and click flips each one between two lines and up to 20.
	 */
	private String dropFlag = "1";
	private String achievementsdropFlag = "1";

	/**
	 * Expert id from the launching intent. Each server request here uses it, and so do the ask
	 * screen and the all-answers screen.
	 */
	private String uuid;

	/**
	 * Stays 1 in this class, so only the first page of answers is requested.
	 */
	private int page = 1;

	private int pageSize = 0;
	LeafDialog dialog = null;
	LeafDialog dialog2 = null;

	private int bottom_height_h;
	private int toprl_height_h;
	private int rl_height_h;
	private int height;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_expertdetails1;
	}

	@SuppressLint("NewApi")
	public void click(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ib_expertdatail_topBack://返回
			defaultFinish();
			break;
		case R.id.ib_expertdatail_focuse://关注/取消关注
			// The button text doubles as the follow state. The followed label asks for
			// confirmation before unfollowing, and any other text follows at once.
			if ("已关注".equals(btnFocus.getText().toString())) {
				showDialog();
			} else {
				focusExpert();
			}
			break;
		case R.id.rl_achievement_drop:// 成就展开
			// Expanding swaps the arrow icon and lets the achievements grow to 20 lines.
			// Collapsing restores two lines.
			if (achievementsdropFlag.equals("1")) {
				achievement_drop.setBackgroundResource(R.drawable.ic_xiala);
				expert_achievements.setMaxLines(20);
				achievementsdropFlag = "0";
			} else if (achievementsdropFlag.equals("0")) {
				achievement_drop.setBackgroundResource(R.drawable.ic_shangla);
				expert_achievements.setMaxLines(2);
				achievementsdropFlag = "1";
			}
			break;
		case R.id.rl_expertdetail_drop:// 简介展开
			// Same toggle for the introduction text, tracked by dropFlag.
			if (dropFlag.equals("1")) {
				drop_img.setBackgroundResource(R.drawable.ic_xiala);
				jianjie_content.setMaxLines(20);
				dropFlag = "0";
			} else if (dropFlag.equals("0")) {
				drop_img.setBackgroundResource(R.drawable.ic_shangla);
				jianjie_content.setMaxLines(2);
				dropFlag = "1";
			}
			break;
		case R.id.expertdetail_solve_all://查看专家全部回答
				// Passes uuid so the next screen can list every answer by this expert.
				intent = new Intent(getApplicationContext(),
						ExpertSolveActivity.class);
				intent.putExtra("uuid", uuid);
				startActivity(intent);
			break;
		case R.id.btn_bottom_tiwen://专家页面提问
			askQuestion();
			break;
		}

	}

	/**
	 * 提问
	 */
	private void askQuestion() {
		// Asking needs a logged-in user. Otherwise the login prompt opens instead of the question
		// form.
		if (appContext.getUserPreferencesInstance().getLoginState()) {
			Bundle bundle = new Bundle();
			bundle.putString("expertuid", uuid);
			bundle.putInt("inFlag", 84);
			startActivity(PutQuestionOneActivity.class, bundle);
		} else {
			showLoginDialog();
		}
	}

	private void showLoginDialog() {
		// initDialog builds the prompt only on the first call, so later calls reuse the same
		// dialog.
		initDialog();
		dialog.show();

	}

	/**
	 * 提交手机号码
	 * 
	 * @param phone
	 */
	private void submitPhoneNumber(final String phone) {
		showLoadingProgress("");
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						msg.what = ((ServersMessage) mMesg)
								.submitPhoneNumber(phone) ? SUBMIT_PHONE_NUMBER_WIN
								: -SUBMIT_PHONE_NUMBER_WIN;
					} catch (Exception e) {
						msg.what = -SUBMIT_PHONE_NUMBER_WIN;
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

	/**
	 * Builds the login prompt only once. Its close button just dismisses it, and its go button
	 * dismisses it and starts login.
	 */
	private void initDialog() {
		if (dialog == null) {
			dialog = new LeafDialog(this);
			View layout = LayoutInflater.from(this).inflate(
					R.layout.dialog_login_hint, null);
			dialog.setContentView(layout);

			layout.findViewById(R.id.dialog_login_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			layout.findViewById(R.id.dialog_login_go).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							startLoginAty();
						}
					});
		}
	}

	public void startLoginAty() {
		Bundle tB = new Bundle();
		tB.putBoolean("isBack", true);
		// Starts login for a result with request code 4352, the same code the profile-completion
		// path in initDialog2 uses.
		startActivityForResult(LoginActivity_V3.class, tB, 4352);
	}

	/**
	 * Second prompt, built once. It offers to close, to complete the farmer profile (flagged as
	 * coming from registration) or to log in.
	 */
	private void initDialog2() {
		if (dialog2 == null) {
			dialog2 = new LeafDialog(this);
			View layout = LayoutInflater.from(this).inflate(
					R.layout.dialog_login_hint2, null);
			dialog2.setContentView(layout);

			layout.findViewById(R.id.dialog_login_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog2.dismiss();
						}
					});
			layout.findViewById(R.id.dialog_perfect_info).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog2.dismiss();
							Intent intentupdate = new Intent();
							intentupdate.setClass(ExpertsDetailActivity.this,
									UpdateFarmerInfoActivity.class);
							intentupdate.putExtra("isFromRegister", true);
							startActivityForResult(intentupdate, 4352);
						}
					});
			layout.findViewById(R.id.dialog_login_go).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog2.dismiss();
							startLoginAty();
						}
					});
		}
	}

	/**
	 * Reads uuid, which every request below needs. It binds the adapter to
	 * expertsQuestionArrayList, so entries added to that list appear after notifyDataSetChanged.
	 */
	@Override
	protected void initialized() {
		scrollView.smoothScrollTo(0, 0);
		listquestion_experts.setFocusable(false);// 避免列表自动获取焦点
		uuid = getIntent().getStringExtra("uuid");
		adapter = new ListExpertQuestionAdapter(this, expertsQuestionArrayList);
		listquestion_experts.setAdapter(adapter);

	}

	/**
	 * A confirmation that can't be dismissed by back or outside taps. Only the positive button
	 * unfollows, through canclefocusExpert; the negative button just closes it.
	 */
	protected void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("取消关注该专家?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								canclefocusExpert();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void setupViews() {
		btnAsk.setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindingData() {
		// Loads the profile off the UI thread and needs uuid from initialized. The fields are
		// filled before the message is sent, so setPageDate sees them when it handles code 1.
		showLoadingProgress("加载中...", 1);
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						ExpertInfoBean expertInfoBean = ((ServersMessage) mMesg)
								.sendExpertDetail(uuid);
						// A null bean and any exception both map to code 3. A
						// NetCodeCloudException also keeps its text in strErr.
						if (expertInfoBean != null) {
							expert_name = expertInfoBean.getExpert_name();
							expert_head_img = expertInfoBean
									.getExpert_head_img();
							expert_professional = expertInfoBean
									.getExpert_professional();
							expert_answerNum = expertInfoBean
									.getExpert_answerNum();
							expert_satisfactionRate = expertInfoBean
									.getExpert_satisfactionRate();
							expert_company = expertInfoBean
									.getExpert_company();
							expert_department = expertInfoBean
									.getExpert_department();
							expert_detailInfo = expertInfoBean
									.getExpert_detailInfo();
							expert_attention = expertInfoBean
									.getExpert_attention();
							expert_spacie = expertInfoBean.getExpert_spacie();
							expert_isSigned = expertInfoBean
									.getExpert_isSigned();
							expert_grade = expertInfoBean.getExpert_grade();
							expert_fansNum = expertInfoBean.getExpert_fansNum();
							expert_achievementstr = expertInfoBean
									.getExpert_achievementstr();
							expert_questionType = expertInfoBean
									.getExpert_questionType();
							msg.what = 1;
						} else {
							msg.what = 3;
						}

					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					// No server client: -2333 makes receptionMessage show the no-network toast.
					msg.what = -2333;
				}
				// If the handler is null the result is dropped, and the loading progress stays up.
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * Fetches the answers for page. It is started only from code 1, so it runs after a profile has
	 * loaded.
	 */
	private void sendHasAnswerList() {
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						CommonListBean commonListBean = ((ServersMessage) mMesg)
								.sendExpertDetail_Question(uuid,
										String.valueOf(page));
						arrayList = commonListBean.getArrayList();
						// A null or empty list gives LIST_ERR, which hides the view-all link. A
						// null commonListBean throws and is caught as code 3.
						if (arrayList == null || arrayList.size() < 0
								|| "[]".equals(arrayList.toString())) {
							msg.what = LIST_ERR;
						} else {
							msg.what = 8;
						}
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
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
	};

	@SuppressLint("NewApi")
	private void setPageDate() {
		// Runs on the UI thread when code 1 arrives. Each empty field either gets a fallback text
		// or has its view hidden.
		if (PubUtil.isNotEmptyString(expert_head_img)) {
			PubUtil.imageLoader.displayImage(
					PubUtil.parseChineseUrl(expert_head_img), headImg,
					PubUtil.options_h);
		}

		if (PubUtil.isNotEmptyString(expert_name)) {
			name.setText(expert_name);
		} else {
			name.setText("");
		}

		// Company and department are joined with no separator, so "Farm" and "Dept" give
		// "FarmDept". The result feeds both the unit text and the hide test below.
		String string = "";
		if (PubUtil.isNotEmptyString(expert_company)) {
			string = string + expert_company;
		}
		if (PubUtil.isNotEmptyString(expert_department)) {
			string = string + expert_department;
		}

		// 他的成就为空，则成就区域隐藏
		if (!PubUtil.isNotEmptyString(expert_professional)
				&& !PubUtil.isNotEmptyString(string)
				&& !PubUtil.isNotEmptyString(expert_achievementstr)) {
			// The section is hidden only when title, unit and achievements are all empty. If any
			// one is present, the section stays and the missing title or unit shows a placeholder.
			line_chengjiu.setVisibility(View.GONE);
			rl_chengjiu.setVisibility(View.GONE);
		} else {
			if (PubUtil.isNotEmptyString(expert_professional)) {
				professional.setText(expert_professional);

			} else {
				professional.setText("该信息暂未完善");
			}

			if (PubUtil.isNotEmptyString(string)) {
				unit.setText(string);
			} else {
				unit.setText("该信息暂未完善");
			}
			if (PubUtil.isNotEmptyString(expert_achievementstr)) {

				expert_achievements.setText(expert_achievementstr);
				// The expand arrow appears only for text over 50 characters: 51 characters show
				// it, 50 hide it.
				if (expert_achievementstr.length() > 50) {
					achievement_drop.setVisibility(View.VISIBLE);

				} else {
					achievement_drop.setVisibility(View.GONE);

				}
			} else {
				// With no achievements, only their text, divider and arrow hide; the title and
				// unit rows stay.
				expert_achievements.setVisibility(View.GONE);
				expert_achievement_line1.setVisibility(View.GONE);
				achievement_drop.setVisibility(View.GONE);
			}

		}

		if (PubUtil.isNotEmptyString(expert_answerNum)) {
			answerNum.setText(expert_answerNum);
		} else {
			answerNum.setText("0");
		}

		if (PubUtil.isNotEmptyString(expert_fansNum)) {
			fansNumTxt.setText(expert_fansNum);
		} else {
			fansNumTxt.setText("0");
		}

		if (PubUtil.isNotEmptyString(expert_questionType)) {
			expert_goodquestion.setText(expert_questionType);
		} else {
			expert_goodquestion.setText("该信息暂未完善");
		}

		if (PubUtil.isNotEmptyString(expert_satisfactionRate)) {
			// The rate comes as a fraction and must parse as a float; it is shown as a whole
			// percent. "0.95" gives 95 and "95%". "0.05" gives 5, which the pattern formats as
			// "05", and stripping the zero makes "5%". "0" becomes "00", then "0%". "1" gives
			// "100%".
			final float Rate = Float.parseFloat(expert_satisfactionRate) * 100;
			final DecimalFormat decimalFormat = new DecimalFormat("#00");
			String satisfactionRatestrString = decimalFormat.format(Rate);
			if (satisfactionRatestrString.startsWith("0")) {
				satisfactionRatestrString = satisfactionRatestrString
						.substring(1);
			}
			satisfactionRate.setText(satisfactionRatestrString + "%");
		} else {
			satisfactionRate.setText("0%");
		}

		if (PubUtil.isNotEmptyString(expert_spacie)) {
			good.setText(expert_spacie);
		} else {
			good.setText("该信息暂未完善");
		}

		if (PubUtil.isNotEmptyString(expert_grade)) {
			expert_level.setVisibility(View.VISIBLE);
			expert_level.setText(expert_grade);
		} else {
			expert_level.setText("");
			expert_level.setVisibility(View.GONE);
		}

		// The guest badge shows only when isSigned is exactly "1".
		if (PubUtil.isNotEmptyString(expert_isSigned)
				&& "1".equals(expert_isSigned)) {
			expert_guest.setVisibility(View.VISIBLE);
		} else {
			expert_guest.setVisibility(View.GONE);
		}

		if (!PubUtil.isNotEmptyString(expert_detailInfo)) {
			rl_jianjie.setVisibility(View.GONE);
			line_jianjie.setVisibility(View.GONE);
		} else {
			// Both branches set the text. Only an introduction of 40 characters or fewer also
			// hides the expand arrow.
			if (PubUtil.isNotEmptyString(expert_detailInfo)
					&& expert_detailInfo.length() > 40) {
				jianjie_content.setText(expert_detailInfo);
			} else {
				jianjie_content.setText(expert_detailInfo);
				drop_img.setVisibility(View.GONE);
			}
		}

		// Logged-out users never see the follow button. The label is set only for "true" or
		// "false"; any other value keeps whatever text the button already has.
		if (!appContext.getUserPreferencesInstance().getLoginState()) {
			btnFocus.setVisibility(View.GONE);
		} else {
			btnFocus.setVisibility(View.VISIBLE);
			if ("true".equals(expert_attention)) {// 如果关注
				btnFocus.setText("已关注");
			} else if ("false".equals(expert_attention)) {
				btnFocus.setText("关注");
			}
		}
	}

	@Override
	protected void receptionMessage(Message msg) {
		// Runs for every code, so codes without their own case, such as 3, only lose the progress
		// indicator.
		dismissLoadingProgress();
		switch (msg.what) {
		// A failed phone submission falls back to the plain login prompt.
		case -SUBMIT_PHONE_NUMBER_WIN:
			dismissLoadingProgress();
			initDialog();
			dialog.show();
			break;
		case -2333: {
			showShortToast("网络没有连接,请连接后重试");
			break;
		}
		case 1: {// 专家信息 和回答问题的列表
			setPageDate();
			// The list request is chained here, so it starts only after the profile views are
			// filled.
			sendHasAnswerList();
			break;
		}
		case 8: {//处理列表显示，最多显示三条
			// At most three answers are copied: five results add indices 0 to 2, two results add
			// both, and an empty list adds none.
			if (arrayList.size() > 3) {
				expertsQuestionArrayList.add(arrayList.get(0));
				expertsQuestionArrayList.add(arrayList.get(1));
				expertsQuestionArrayList.add(arrayList.get(2));
			} else if (arrayList.size() > 0) {
				for (int i = 0; i < arrayList.size(); i++) {
					expertsQuestionArrayList.add(arrayList.get(i));
				}
			}
			// From here on, item resolves clicks against the same list the adapter shows.
			adapterData = expertsQuestionArrayList;
			// The view-all link shows when the shown list holds at least three entries.
			if (expertsQuestionArrayList.size() >= 3) {
				checkbtnShow(true);
			} else {
				checkbtnShow(false);
			}
			LL.i("该专家解答的问题----" + expertsQuestionArrayList.toString());
			adapter.notifyDataSetChanged();
		}
			break;

		case FOCUSE_WIN:
			showShortToast("关注成功");
			// Follow state changes locally, with no reload, so the next button click offers to
			// unfollow.
			expert_attention = "true";
			// The fan count is changed locally instead of being reloaded. A null or empty
			// expert_fansNum counts as 0, as on the page.
			expert_fansNum = String.valueOf((PubUtil.isNotEmptyString(expert_fansNum) ? Integer.parseInt(expert_fansNum) : 0) + 1);
			fansNumTxt.setText(expert_fansNum);
			btnFocus.setText("已关注");
			break;

		case FOCUSE_ERR:
			showShortToast("关注失败");
			break;
		case CANCLEFOCUSE_WIN:
			showShortToast("取消关注成功");
			expert_attention = "false";
			// Same as the follow case: one is subtracted locally, and a missing fan count
			// counts as 0.
			expert_fansNum = String.valueOf((PubUtil.isNotEmptyString(expert_fansNum) ? Integer.parseInt(expert_fansNum) : 0) - 1);
			fansNumTxt.setText(String.valueOf(expert_fansNum));

			btnFocus.setText("关注");
			break;
		case CANCLEFOCUSE_ERR:
			showShortToast("取消失败");
			break;
		// An empty or missing answer list means no view-all link.
		case LIST_ERR:
			checkbtnShow(false);
			break;
		// A successful phone submission opens the second prompt.
		case SUBMIT_PHONE_NUMBER_WIN: {
			dismissLoadingProgress();
			initDialog2();
			dialog2.show();
			break;
		}

		}
	}

	/**
	 * 是否查看此专家的更多回答
	 * 
	 * @param show
	 * 
	 * */
	private void checkbtnShow(boolean show) {
		if (show)
			solveAll.setVisibility(View.VISIBLE);
		else
			solveAll.setVisibility(View.GONE);
	}

	/**
	 * 关注专家
	 */
	public void focusExpert() {
		// Any normal return from sendFocusedExpert counts as success. Only an exception or a
		// missing client gives FOCUSE_ERR, whose handler shows a toast and leaves state and fan
		// count as they were.
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).sendFocusedExpert(uuid);
						msg.what = FOCUSE_WIN;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = FOCUSE_ERR;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						// Other failures store a fixed failure text in strErr. The unfollow path
						// leaves strErr unchanged in this case.
						strErr = "关注失败";
						msg.what = FOCUSE_ERR;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = FOCUSE_ERR;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 取消关注专家
	 */
	public void canclefocusExpert() {
		// Mirrors focusExpert with the unfollow request. Failures leave the follow state and fan
		// count unchanged.
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).sendCancleFocusedExpert(uuid);
						msg.what = CANCLEFOCUSE_WIN;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = CANCLEFOCUSE_ERR;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						msg.what = CANCLEFOCUSE_ERR;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = CANCLEFOCUSE_ERR;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	//点击问题进入问题详情
	 public void item(AdapterView<?> parent, View view, int position, long id) {
		// Opens the clicked question's detail by its question UUID, with inFlag 86.
		Bundle bundle = new Bundle();
		 // -1，把头布局排除在position 以外。
		ExpertsQuestionsListBean vo = (ExpertsQuestionsListBean) adapterData.get(position -1);
		LL.i("" + vo.getQuestionUUID());
		bundle.putString("id", vo.getQuestionUUID());
		bundle.putInt("inFlag", 86);
		startActivity(QuestionActivity.class, bundle);
	 }
}
