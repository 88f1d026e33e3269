/*
 * Hosts the app's main screens as four fragments in one container and switches among them from the
 * bottom radio buttons. The current tab id in checkedBtnId is shared by setupViews, judgeLogin,
 * click and showFragment, so the same tab comes back on resume. Logged-in users default to home
 * and others to the question tab. On resume the activity may also show an update dialog built from
 * stored version preferences; its update button opens a store app or starts a download service.
 * The personal tab needs login; otherwise a phone-number check runs on a worker thread, and its
 * result code picks a register or login dialog in receptionMessage.
 */
package com.cloud.grow.activitys;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.servers.UserPreferences;
import com.cloud.grow.activity.LoginActivity_V3;
import com.cloud.grow.activity.UpdateFarmerInfoActivity;
import com.cloud.grow.activitys.fragment.HomeFragment_V2;
import com.cloud.grow.activitys.fragment.PersonalFragment;
import com.cloud.grow.activitys.fragment.PriceFragment;
import com.cloud.grow.activitys.fragment.QuestionFragment;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.service.DownloadService;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.utils.Update;
import com.umeng.update.UmengUpdateAgent;
import com.quatabex.grow.R;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.AppTool;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ViewTool;

public class MainActivity extends BaseHandlerActivity {

	/**
	 * Success code for the phone-number submission; its negation, -38740, is the failure code that
	 * receptionMessage matches to show the login hint.
	 */
	private static final int SUBMIT_PHONE_NUMBER_WIN = 38740;
	
	/**
	 * Package names of store apps, tried in this order by checkMarket; the first one installed is
	 * asked to open this app's listing.
	 */
	private static final String strYYB = "com.tencent.android.qqdownloader";
	private static final String strYYH = "com.yingyonghui.market";
	private static final String str360 = "com.qihoo.appstore";
	private static final String strWDJ = "com.wandoujia.phoenix2";

	@ViewInject(id = R.id.bottomHome, click = "click")
	private RadioButton bottomHome;
	@ViewInject(id = R.id.bottomQuestion, click = "click")
	private RadioButton bottomQuestion;
	@ViewInject(id = R.id.bottomOpinion, click = "click")
	private RadioButton bottomOpinion;
	@ViewInject(id = R.id.bottomPersonal, click = "click")
	private RadioButton bottomPersonal;

	private HomeFragment_V2 homeF;
	private QuestionFragment questionF;
	private PersonalFragment personalF;

	private PriceFragment priceF;

	/**
	 * Current tab: 1 home, 2 question, 3 price, 5 personal. It stays -1 only until setupViews
	 * picks 1 or 2, and showFragment ignores any value outside 1..5.
	 */
	private int checkedBtnId = -1;

	/**
	 * Time of the last back press in milliseconds; starting at 0, the first press always shows the
	 * exit hint.
	 */
	private long mExitTime;

	private LeafDialog logindialog = null;

	private LeafDialog registerDialog = null;

	private LeafDialog dialogupVersion = null;

	/**
	 * Update details copied from user preferences by showDialog; an empty preference leaves the
	 * earlier field value in place.
	 */
	private String versionNum = "";
	private String versionOutside = "";
	private String versionContent = "";
	private boolean forceUpdate = false;
	private String downloadURL = "";
	/**
	 * Last seen login state; judgeLogin compares it with the stored state, so the default tab is
	 * reset only when login actually changes.
	 */
	private boolean isLoginState = false;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_main;
	}

	@Override
	protected void setupViews() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// All four fragments are added once here, or reused when the system restored them, and
		// afterwards only hidden or shown, so each keeps its state across tab switches.
		homeF = (HomeFragment_V2) fm.findFragmentByTag("homeF");
		if (homeF == null) {
			homeF = new HomeFragment_V2();
			transaction.add(R.id.fl_main, homeF, "homeF");
		}
		questionF = (QuestionFragment) fm.findFragmentByTag("questionF");
		if (questionF == null) {
			questionF = new QuestionFragment();
			transaction.add(R.id.fl_main, questionF, "questionF");
		}
		personalF = (PersonalFragment) fm.findFragmentByTag("personalF");
		if (personalF == null) {
			personalF = new PersonalFragment();
			transaction.add(R.id.fl_main, personalF, "personalF");
		}
		priceF = (PriceFragment) fm.findFragmentByTag("priceF");
		if (priceF == null) {
			priceF = new PriceFragment();
			transaction.add(R.id.fl_main, priceF, "priceF");
		}
		transaction.commit();

		// Only picks the tab here; the fragment is first shown in onResume through judgeLogin.
		isLoginState = appContext.getUserPreferencesInstance().getLoginState();
		if (isLoginState) {
			checkedBtnId = 1;
		} else {
			checkedBtnId = 2;
		}
	}

	@Override
	protected void initialized() {
		// Lets the update agent check on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void bindingData() {
		
	}

	@Override
	protected void receptionMessage(Message msg) {
		// Every message ends the loading progress that submitPhoneNumber started.
		this.dismissLoadingProgress();
		switch (msg.what) {
		// A successful submission leads to the register dialog. -38740 (failure or exception)
		// leads to the login hint, and -2333 (no server message instance) only shows a toast.
		case SUBMIT_PHONE_NUMBER_WIN:
			this.initRegisterDialog();
			this.registerDialog.show();
			break;
		case -38740:
			this.initLoginDialog();
			this.logindialog.show();
			break;
		case -2333:
			this.showShortToast("网络没有连接,请连接后重试");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the activity, for example after the login screen, so the visible
		// tab follows the current login state.
		this.judgeLogin();
		// The update dialog needs both the application's isSignWin flag and the static
		// Update.needupdate; the cancel button clears needupdate, so the dialog stays away until a
		// back-key exit sets it again.
		if (((GrowApplication) super.appContext).isSignWin && Update.needupdate) {
			this.showDialog();
		}
		super.onResume();
	}

	private void judgeLogin() {
		if (isLoginState != appContext.getUserPreferencesInstance()
				.getLoginState()) {
			isLoginState = appContext.getUserPreferencesInstance()
					.getLoginState();
			if (isLoginState) {
				checkedBtnId = 1;
			} else {
				checkedBtnId = 2;
			}
		}
		// The tab is shown even when login did not change, which restores the last tab the user
		// picked.
		this.showFragment(checkedBtnId);
	}

	// 显示更新对话框
	private void showDialog() {
		UserPreferences userPreferences = super.appContext
				.getUserPreferencesInstance();
		// Each preference overrides its field only when non-empty, so missing values keep the
		// defaults of empty text and no forced update.
		if (!"".equals(userPreferences.getCurrentVersionInside())) {
			this.versionNum = userPreferences.getCurrentVersionInside();
		}
		if (!"".equals(userPreferences.getCurrentVersionOutside())) {
			this.versionOutside = userPreferences.getCurrentVersionOutside();
		}
		if (!"".equals(userPreferences.getUpdateDesc())) {
			this.versionContent = userPreferences.getUpdateDesc();
		}
		// Any non-empty value other than "false" forces the update.
		if (!"".equals(userPreferences.getForceUpdate())) {
			if ("false".equals(userPreferences.getForceUpdate())) {
				this.forceUpdate = false;
			} else {
				this.forceUpdate = true;
			}
		}
		if (!"".equals(userPreferences.getDownloadURL())) {
			this.downloadURL = userPreferences.getDownloadURL();
			Update.url = this.downloadURL;
		}
		// Compares the installed version code with the stored inside version number.
		if (isNeedUpdate(Update.getVersionCode(this.getApplicationContext()))) {
			this.initUpVersionDialog();
			this.dialogupVersion.show();
		}
	}

	// 判断是否要升级 如果需要返回值为true
	private boolean isNeedUpdate(int version) {
		// A blank versionNum leaves newVersion at 0, so no update is reported. For example,
		// installed 12 and stored " 15 " trims to 15 and gives true, while stored "12" gives
		// false.
		int newVersion = 0;
		if (PubUtil.isNotEmptyString(this.versionNum.trim()))
			newVersion = Integer.parseInt(this.versionNum.trim());
		if (version < newVersion) {
			return true;
		} else {
			return false;
		}
	}

	private void initUpVersionDialog() {
		// The dialog is built only once and then reused, so its title, text and button rows keep
		// the values from the first build.
		if (this.dialogupVersion == null) {
			View layout = LayoutInflater.from(this).inflate(
					R.layout.dialog_updateapp, null);
			this.dialogupVersion = new LeafDialog(this);
			this.dialogupVersion.setContentView(layout);
			TextView title = (TextView) layout.findViewById(R.id.update_title);
			TextView updateContent = (TextView) layout
					.findViewById(R.id.update_content);
			updateContent.setText(this.versionContent);
			title.setText("检测到新版本 " + this.versionOutside);
			RelativeLayout rl_choose = (RelativeLayout) layout
					.findViewById(R.id.rl_chooseupdate);
			RelativeLayout rl_must = (RelativeLayout) layout
					.findViewById(R.id.rl_mustupdate);

			// Exactly one of the two button rows is made visible, chosen by forceUpdate.
			if (this.forceUpdate) {
				rl_must.setVisibility(View.VISIBLE);
			} else {
				rl_choose.setVisibility(View.VISIBLE);
			}
			layout.findViewById(R.id.update_cancle).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Update.needupdate = false;
							MainActivity.this.dialogupVersion.dismiss();
						}
					});
			layout.findViewById(R.id.btn_update).setOnClickListener(
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkMarket();
					MainActivity.this.dialogupVersion.dismiss();
				}
			});

			// Unlike the optional update button, this one does not dismiss the dialog, and the
			// dialog is set to neglect the back key.
			layout.findViewById(R.id.btn_mustUpdat).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							checkMarket();
								}
							});
			this.dialogupVersion.setNeglectBackKey(true);
		}
	}

	/**
	 * If none of the four store apps is installed, it starts DownloadService instead.
	 */
	public void checkMarket() {
		if (PubUtil.checkApkExist(getApplicationContext(), strYYB)){
			startAppMarket(strYYB);
		}else if (PubUtil.checkApkExist(getApplicationContext(), strYYH)){
			startAppMarket(strYYH);
		}else if (PubUtil.checkApkExist(getApplicationContext(), str360)){
			startAppMarket(str360);
		}else if (PubUtil.checkApkExist(getApplicationContext(), strWDJ)){
			startAppMarket(strWDJ);
		}else {
			this.appContext.startService(new Intent(getApplicationContext(),
					DownloadService.class));
		}
	}

	/**
	 * 在应用市场中显示应用
	 */
	private void startAppMarket(String appmarket) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		intent.setData(uri);
		intent.setPackage(appmarket);
		startActivity(intent);
	}

	// 点击事件
	public void click(View v) {
		// Closes the soft keyboard before any tab change.
		ViewTool.closeSoftInput(this);
		switch (v.getId()) {
		// 主页
		case R.id.bottomHome:
			this.showFragment(1);
			homeF.test();
			break;
		// 我的问题
		case R.id.bottomQuestion:
			this.showFragment(2);
			questionF.judgeData();
			break;
		// 价格详情
		case R.id.bottomOpinion:
			this.showFragment(3);
			break;
		// 个人中心
		case R.id.bottomPersonal:
			// The personal tab opens only when logged in. Otherwise the previous tab is shown
			// again so the radio selection moves back.
			if (this.appContext.getUserPreferencesInstance().getLoginState()) {
				this.showFragment(5);
			} else {
				this.showLoginDialog();
				this.showFragment(this.checkedBtnId);
			}
			break;
		}
	}

	public void showLoginDialog() {
		// Tries the device's own number: "+86" is stripped, and an exactly 11-character result is
		// submitted. For example, a 14-character number starting with +86 becomes 11 characters
		// and is submitted; anything shorter falls through to the login dialog.
		String str = AppTool.getNativePhoneNumber(this.appContext);
		if (str != null && str.length() >= 11) {
			if (str.contains("+86")) {
				str = str.replaceAll("\\+86", "");
			}
			if (str.length() == 11) {
				this.submitPhoneNumber(str);
				return;
			}
		}
		this.initLoginDialog();
		this.logindialog.show();
	}

	private void submitPhoneNumber(final String str) {
		// The progress is dismissed when receptionMessage gets the result.
		this.showLoadingProgress("");
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// This runs on a worker thread, so the outcome goes back as a message code and the
				// dialogs are built later on the UI thread. Any exception is mapped to the failure
				// code.
				MainActivity.this.mMesg = MainActivity.this.appContext
						.getServersMsgInstance();
				if (MainActivity.this.mMesg != null) {
					try {
						msg.what = ((ServersMessage) MainActivity.this.mMesg)
								.submitPhoneNumber(str) ? SUBMIT_PHONE_NUMBER_WIN
								: -SUBMIT_PHONE_NUMBER_WIN;
					} catch (Exception e) {
						msg.what = -SUBMIT_PHONE_NUMBER_WIN;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}
				// If there is no UI handler, the result is dropped and the progress stays up.
				if (MainActivity.this.uIHandler != null) {
					MainActivity.this.uIHandler.sendMessage(msg);
				}
			}
		});
	}

	private void initLoginDialog() {
		// Built once and reused; close only dismisses, and go also opens the login screen.
		if (this.logindialog == null) {
			this.logindialog = new LeafDialog(this);
			View layout = LayoutInflater.from(this).inflate(
					R.layout.dialog_login_hint, null);
			this.logindialog.setContentView(layout);
			layout.findViewById(R.id.dialog_login_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MainActivity.this.logindialog.dismiss();
						}
					});
			layout.findViewById(R.id.dialog_login_go).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MainActivity.this.logindialog.dismiss();
							MainActivity.this.startLoginAty();
						}
					});
		}
	}

	/**
	 * Built once; it offers closing, completing farmer info as a fresh registration, or going to
	 * login.
	 */
	private void initRegisterDialog() {
		if (this.registerDialog == null) {
			this.registerDialog = new LeafDialog(this);
			View layout = LayoutInflater.from(this).inflate(
					R.layout.dialog_login_hint2, null);
			this.registerDialog.setContentView(layout);
			layout.findViewById(R.id.dialog_login_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MainActivity.this.registerDialog.dismiss();
						}
					});
			layout.findViewById(R.id.dialog_perfect_info).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MainActivity.this.registerDialog.dismiss();
							Intent intentupdate = new Intent();
							intentupdate.setClass(MainActivity.this,
									UpdateFarmerInfoActivity.class);
							// 传递过去的boolean值：true表示是注册后指向，false表示登陆后指向
							intentupdate.putExtra("isFromRegister", true);
							MainActivity.this.startActivityForResult(
									intentupdate, 4096);
						}
					});
			layout.findViewById(R.id.dialog_login_go).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MainActivity.this.registerDialog.dismiss();
							MainActivity.this.startLoginAty();
						}
					});
		}
	}

	public void startLoginAty() {
		Bundle tB = new Bundle();
		// Tells the login screen it was opened with isBack set; it uses the same request code 4096
		// as the farmer-info screen.
		tB.putBoolean("isBack", true);
		this.startActivityForResult(LoginActivity_V3.class, tB, 4096);
	}

	// 显示fragment
	public void showFragment(int id) {
		if (id >= 1 && id <= 5) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// All four are hidden and one is shown in the same transaction, so no two tabs are
			// visible together.
			transaction.hide(homeF);
			transaction.hide(questionF);
			transaction.hide(personalF);
			transaction.hide(priceF);

			switch (id) {
			case 1:
				transaction.show(homeF);
				transaction.commit();
				break;
			case 2:
				transaction.show(questionF);
				transaction.commit();
				break;
			case 3:
				transaction.show(priceF);
				transaction.commit();
				break;
			case 5:
				// The personal fragment refreshes its data before it is shown.
				personalF.judgeData();
				transaction.show(personalF);
				transaction.commit();
				break;
			}
			this.setCheckedBtn(id);
			// Remembering the id lets judgeLogin and the personal-tab fallback restore it later.
			this.checkedBtnId = id;
		}
	}

	// 点击事件 设置点击按键
	public void setCheckedBtn(int id) {
		// Maps tab ids to radio buttons; ids 3 and 4 both check the price button.
		if (id >= 1 && id <= 5) {
			switch (id) {
			case 1:
				this.bottomHome.setChecked(true);
				break;
			case 2:
				this.bottomQuestion.setChecked(true);
				break;
			case 3:
				this.bottomOpinion.setChecked(true);
				break;
			case 4:
				this.bottomOpinion.setChecked(true);
				break;
			case 5:
				this.bottomPersonal.setChecked(true);
				break;
			}
		}
	}

	@Override
	protected boolean backKeyDown() {
		// Two presses within 1800 ms exit. For example, a press at 10000 ms shows the hint and
		// records 10000; a press at 11000 ms (1000 later) exits, but one at 12000 ms (2000 later)
		// only shows the hint again.
		if ((System.currentTimeMillis() - mExitTime) > 1800) {
			this.showShortToast("再按一次退出程序");
			mExitTime = System.currentTimeMillis();
		} else {
			// Sets needupdate again on exit, so a cancelled update dialog can reappear if the app
			// process is still alive.
			Update.needupdate = true;
			defaultFinish();
		}
		// Returning true consumes the back key in both branches.
		return true;
	}
}
