/*
 * Settings screen that sends row taps to other screens, clears on-disk media caches, runs a Umeng
 * update check and logs the user out. The ViewInject annotations route every tap to click(). A
 * background version query in getVersion stores the server's version fields and posts a result
 * code to uIHandler. receptionMessage then compares the server's version code with the installed
 * one and shows either the update dialog or the no-update dialog. The shared dialog field holds
 * whichever of the update or exit dialogs was built last, so error handling dismisses that one.
 */
package com.cloud.grow.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.app.assist.CloudFilePath;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.bean.VersionDataBean;
import com.cloud.grow.service.DownloadService;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.utils.Update;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.quatabex.grow.R;

import java.io.File;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

/**
 * 类名： SettingActivity.java
 * 功能描述： 设置界面
 **/
public class SettingActivity extends TempHandlerActivity {
	/** 顶部返回键 **/
	@ViewInject(id = R.id.ib_setting_topBack, click = "click")
	private TextView back;
	/** 消息提醒 **/
	@ViewInject(id = R.id.message, click = "click")
	private TextView rl_message;
	/** 清除记录 **/
	@ViewInject(id = R.id.clear, click = "click")
	private TextView rl_clearM;
	/** 关于我们 **/
	@ViewInject(id = R.id.aboutus_txt, click = "click")
	private TextView rl_aboutUs;
	/** 意见反馈 **/
	@ViewInject(id = R.id.feedback_txt, click = "click")
	private TextView rl_feedback;
	/** 版本更新 **/
	@ViewInject(id = R.id.rl_update, click = "click")
	private RelativeLayout rl_update;
	/** 退出 **/
	@ViewInject(id = R.id.btn_setting_exit, click = "click")
	private Button btn_exit;

	/**
	 * 版本号
	 */
	private String versionNum = "";
	/**
	 * 返回的版本号信息
	 */
	private String versionOutside = "";
	/**
	 * 返回的版本信息说明
	 */
	private String versionContent = "";
	/**
	 * 是否强制更新
	 */
	private String forceUpdate = "";
	/**
	 * Set in initDialog from forceUpdate. Only the exact string "false" makes it false; an empty
	 * string, null or any other value counts as forced.
	 */
	private boolean isForcedUpdate = false;

	/**
	 * Message code that receptionMessage answers with the no-update dialog.
	 */
	private static final int NODATA = 38738;
	@ViewInject(id = R.id.update_version)
	private TextView versiontxt;

	/**
	 * Result data handed back with setResult when logging out.
	 */
	Intent intent;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_setting;
	}

	@Override
	protected void setupViews() {
	}

	@Override
	protected void initialized() {
		// Shows the installed version name with a leading "V".
		versiontxt.setText("V" + Update.getVersionName(appContext));
		PubUtil.getDataBaseHelper(this);
		// The four folders cleared by clearMeseage are all under the app's base storage path, and
		// clearMeseage needs these paths set here first.
		CloudFilePath cFilePath = appContext.cFilePath;
		cache = cFilePath.basePath + "/cache";
		photo = cFilePath.basePath + "/photo";
		voice = cFilePath.basePath + "/voice";
		chat = cFilePath.basePath + "/chat";
	}

	@Override
	protected void bindingData() {

	}

	/**
	 * Single click handler for every injected view, dispatched on the view id.
	 */
	public void click(View v) {
		LL.i("INTO=" + v.getId());
		LL.i("STYE=2131362296");
		switch (v.getId()) {
		case R.id.ib_setting_topBack:
			defaultFinish();
			break;
		case R.id.message:
			startActivity(MessageNoticeActivity.class);
			break;
		case R.id.clear:
			clearMeseage();
			break;
		case R.id.aboutus_txt:
			startActivity(aboutActivity.class);

			break;
		case R.id.feedback_txt:
			startActivity(FeedBackActivity.class);
			break;
		case R.id.rl_update:
			// The fast double-click guard drops rapid repeat taps, so only one update check and
			// loading indicator start.
			if (!PubUtil.isFastDoubleClick()) {
				showLoadingProgress("正在获取最新版本信息...", 1);
				// The check runs with auto popup off, updates allowed on any network and full
				// rather than delta packages. The listener is set right after forceUpdate, and
				// Umeng delivers the outcome to onUpdateReturned.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateOnlyWifi(false);// 只有在WIFI状态下进行更新，默认为true
				UmengUpdateAgent.setDeltaUpdate(false);

				UmengUpdateAgent.forceUpdate(this);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {

							@Override
							public void onUpdateReturned(int updateStatus,
									UpdateResponse updateInfo) {
								// Status 0 means an update exists. Umeng's default settings are
								// restored and the check runs again so the library's own prompt
								// can appear.
								switch (updateStatus) {
								case 0: // 有更新

									UmengUpdateAgent.setDefault();
									UmengUpdateAgent.forceUpdate(SettingActivity.this);

									break;
								case 1: { // 无更新
									UmengUpdateAgent.setUpdateAutoPopup(false);
									SettingActivity.this
											.showDialogNotUpate();
								}

								break;
								case 3: // 超时
									UmengUpdateAgent.setUpdateAutoPopup(false);
									Toast.makeText(SettingActivity.this,
											"超时", Toast.LENGTH_SHORT).show();
									break;
								}
								// Runs for every status, including ones with no case, so the
								// indicator opened at the tap closes once any result arrives.
								dismissLoadingProgress();
							}
						});
			}
			break;
		case R.id.btn_setting_exit:
			showDialog();
			break;
		}
	}

	/**
	 * Asks the server for version info on a worker thread. It posts 1 on success, even when the
	 * bean is null, which leaves the previous fields unchanged. It posts 3 with strErr set on
	 * failure, and -2333 when no server message object is available.
	 */
	private void getVersion() {
		startThread(new Runnable() {
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						VersionDataBean versionDataBean = ((ServersMessage) mMesg)
								.sendGetVersion();

						if (versionDataBean != null) {
							versionNum = versionDataBean.getVersionNum();
							versionOutside = versionDataBean.getVersionOutside();
							versionContent = versionDataBean.getVersionContent();
							forceUpdate = versionDataBean.getForceUpdate();
						}

						msg.what = 1;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "检查更新失败";
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}
				// The message is posted only while uIHandler is non-null.
				if (uIHandler != null)
					uIHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 显示更新页面
	 */
	private void initDialog() {

		// Builds the update dialog from the fields filled by getVersion, so versionContent and
		// versionOutside must already hold the server's answer.
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_updateapp, null);
		dialog = new LeafDialog(this);

		dialog.setContentView(layout);

		TextView title = (TextView) layout.findViewById(R.id.update_title);
		TextView updateContent = (TextView) layout
				.findViewById(R.id.update_content);
		updateContent.setText(versionContent);
		title.setText("检测到新版本 " + versionOutside);
		RelativeLayout rl_choose = (RelativeLayout) layout
				.findViewById(R.id.rl_chooseupdate);
		RelativeLayout rl_must = (RelativeLayout) layout
				.findViewById(R.id.rl_mustupdate);

		/**
		 * 是否强制升级
		 */

		if (("false").equals(forceUpdate)) {
			isForcedUpdate = false;

		} else {
			isForcedUpdate = true;

		}
		// Forced updates show the must-update row; otherwise the optional row is shown.
		if (isForcedUpdate) {
			rl_must.setVisibility(View.VISIBLE);
		} else {
			rl_choose.setVisibility(View.VISIBLE);
		}

		layout.findViewById(R.id.update_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});

		// The optional update tries an installed app store first and falls back to the built-in
		// download.
		layout.findViewById(R.id.btn_update).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						checkMarket();
						dialog.dismiss();

					}
				});

		// The forced path starts the download service directly and leaves the dialog open.
		layout.findViewById(R.id.btn_mustUpdat).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						appContext.startService(new Intent(
								getApplicationContext(), DownloadService.class));
					}
				});
		dialog.show();

	}

	/**
	 * 根据version_code判断是否需要更新
	 */
	private boolean isNeedUpdate(int version) {
		// A blank versionNum gives 0, so no update is reported, and a non-numeric value makes
		// parseInt throw NumberFormatException. Example: installed code 12 with server "13" gives
		// 12 < 13, true; server " 12 " trims to 12, giving false.
		int newversion = 0;
		if (PubUtil.isNotEmptyString(versionNum.trim())) {
			newversion = Integer.parseInt(versionNum.trim());
		}
		return version < (newversion);
	}

	/**
	 * 退出登录
	 */
	public void exitLogin() {
		((GrowApplication) appContext).clearUserInfo();
		// 更新登陆状态
		appContext.getUserPreferencesInstance().setLoginState(false);
		appContext.getUserPreferencesInstance().setUpdateHeadImg(false);
		((GrowApplication) appContext).getUserPreferencesInstance().setInviteCodeRespond(false);
		// Local SQLite data is wiped before the screen reports back and closes.
		PubUtil.clearSQLiteData(); 
		// -1 equals Activity.RESULT_OK; the caller receives it with the intent field as data.
		setResult(-1, intent);
		finish();
	}

	/**
	 * 清除图片、语音缓存
	 */
	private String cache;
	private String photo;
	private String voice;
	private String chat;

	/**
	 * Always shows the done toast, whether or not any file existed or was removed.
	 */
	public void clearMeseage() {
		deleteFile(new File(cache));
		deleteFile(new File(photo));
		deleteFile(new File(voice));
		deleteFile(new File(chat));
		showShortToast("缓存已清空");
	}

	/** 清空目录 **/
	public void deleteFile(File file) {
		// Recursion deletes regular files only. Directories are walked but not removed, so the
		// folder tree stays while its files go, and missing paths are skipped.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
	}

	/**
	 * Shared by the update dialog and the exit dialog.
	 */
	private Dialog dialog;

	/**
	 * 显示退出弹出窗
	 * 
	 * 
	 */
	private void showDialog() {
		View viewDl = LayoutInflater.from(this).inflate(R.layout.dialog_exit,
				null);
		// Showing first lets the custom layout replace the AlertDialog's default content rather
		// than being overwritten when it is displayed.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(viewDl);

		Button btnSend = (Button) viewDl.findViewById(R.id.dialog_empty_sure);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before exitLogin, which finishes the activity.
				dialog.dismiss();
				exitLogin();
			}
		});

		Button btncancle = (Button) viewDl
				.findViewById(R.id.dialog_empty_cancle);
		btncancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void receptionMessage(Message msg) {
		// Handles the result codes posted by getVersion.
		switch (msg.what) {
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			finish();
			break;
		case 1:
			// Example: installed code 5 with server versionNum "6" opens the update dialog; an
			// equal or higher installed code opens the no-update dialog.
			if (isNeedUpdate(Update.getVersionCode(getApplicationContext()))) {

				initDialog();

			} else {
				showDialogNotUpate();
			}
			break;
		case NODATA:
			showDialogNotUpate();
			break;
		// Failure shows strErr and dismisses the shared dialog if one exists.
		case 3:
			showShortToast(strErr);
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case 2:
			showShortToast(strErr);
			break;
		}
	}

	private Dialog notUpdateDialog;

	private void showDialogNotUpate() {
		// 引入窗口配置文件
		View viewDl = LayoutInflater.from(this).inflate(
				R.layout.dialog_notupdate, null);

		// 创建对话框
		notUpdateDialog = new AlertDialog.Builder(this).create();
		// 显示对话框
		notUpdateDialog.show();
		// 对话框关联窗口
		notUpdateDialog.getWindow().setContentView(viewDl);
		// 确定按钮
		Button btnSend = (Button) viewDl.findViewById(R.id.dialog_notupdate_sure);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				notUpdateDialog.dismiss();
			}
		});

	}

	private String strYYH = "com.yingyonghui.market";
	private String str360 = "com.qihoo.appstore";
	private String strWDJ = "com.wandoujia.phoenix2";
	private String strYYB = "com.tencent.android.qqdownloader";

	/**
	 * Tries four app-store package names in a fixed priority order and opens the first one
	 * installed. If none is installed, the update is downloaded through DownloadService.
	 */
	protected void checkMarket() {

		if (PubUtil.checkApkExist(getApplicationContext(), strYYB)) {
			startAppMarket(strYYB);
		} else if (PubUtil.checkApkExist(getApplicationContext(), strYYH)) {
			startAppMarket(strYYH);
		} else if (PubUtil.checkApkExist(getApplicationContext(), str360)) {
			startAppMarket(str360);
		} else if (PubUtil.checkApkExist(getApplicationContext(), strWDJ)) {
			startAppMarket(strWDJ);
		} else {
			appContext.startService(new Intent(getApplicationContext(),
					DownloadService.class));
		}
	}

	private void startAppMarket(String appmarket) {
		Intent intent = new Intent("android.intent.action.VIEW");
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		intent.setData(uri);
		intent.setPackage(appmarket);
		startActivity(intent);
	}
}
