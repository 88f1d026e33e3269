/*
 * Shows the signed-in user's profile page: avatar, account name, coin balance, and entries that
 * open other screens. judgeData refreshes the header from the shared preferences. It then starts a
 * background request through the application's server-message object and updates the "more" icon.
 * The worker thread posts a Message to uIHandler, and receptionMessage clears the loading flag
 * and, on success, shows the coin count stored in preferences. Settings, help and profile editing
 * are started with request code 369, so onActivityResult can turn the help page's result 373 into
 * the feedback screen. The "more" popup and the photo dialog are each built on first use and then
 * reused.
 */
package com.cloud.grow.activitys.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.app.activity.BaseHandlerFragment;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.view.TouchImageView;
import com.cloud.grow.activity.CodePayActivity;
import com.cloud.grow.activity.FeedBackActivity;
import com.cloud.grow.activity.HelpActivity;
import com.cloud.grow.activity.InviteCodeActivity_V2;
import com.cloud.grow.activity.MessageCenterActivity;
import com.cloud.grow.activity.MyFarmOneActivity;
import com.cloud.grow.activity.MyFocusedExpertActivity;
import com.cloud.grow.activity.MyQuestionActivity;
import com.cloud.grow.activity.MyWealthActivity_V2;
import com.cloud.grow.activity.SearchMyFarmActivity;
import com.cloud.grow.activity.SettingActivity;
import com.cloud.grow.activity.TextShareActivity;
import com.cloud.grow.activity.UpdateFarmerInfoActivity;
import com.cloud.grow.activity.WebViewActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.control.assist.SignInPreferences;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.viewimg.MyNetWorkOmageView;
import com.quatabex.grow.R;
import com.zbar.lib.CaptureActivity;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

/**
 * 个人中心
 * 
 */
public class PersonalFragment extends BaseHandlerFragment {
	/** 用户头像 */
	@ViewInject(click = "click", id = R.id.iv_personal_img)
	private MyNetWorkOmageView personImg;
	/** 更改信息 */
	@ViewInject(click = "click", id = R.id.ll_personalchange)
	private RelativeLayout ivUSer;
	/** 用户账号 */
	@ViewInject(id = R.id.tv_personal_phone)
	private TextView phoneNum;
	/** 设置 */
	@ViewInject(click = "click", id = R.id.setting)
	private TextView tvSetting;
	/** 更多 */
	@ViewInject(click = "click", id = R.id.more)
	private TextView tvMore;
	/** 拓宝 */
	@ViewInject(click = "click", id = R.id.tv_personal_treasure)
	private TextView tvTreasure;
	/** 商城 */
	@ViewInject(click = "click", id = R.id.tv_personal_mall)
	private TextView tvMall;
	/** 我的农场 */
	@ViewInject(click = "click", id = R.id.tv_personal_farm)
	private TextView tvFarm;
	/** 我的问题 */
	@ViewInject(click = "click", id = R.id.tv_personal_myquestion)
	private TextView tvQuestion;
	/** 我的关注 */
	@ViewInject(click = "click", id = R.id.tv_personal_focus)
	private TextView tvFocus;

	/** 成果分享 */
	@ViewInject(click = "click", id = R.id.tv_personal_code)
	private TextView tvCode;
	/** 邀请 */
	@ViewInject(click = "click", id = R.id.tv_personal_invitationcode)
	private TextView tvInvitationcode;
	/** 帮助 */
	@ViewInject(click = "click", id = R.id.tv_personal_help)
	private TextView tvHelp;
	/** 拨打客服 */
	@ViewInject(click = "click", id = R.id.tv_personal_service)
	private TextView tvService;
	/** more 下的popupwindow **/
	private TextView tvPaycoin;
	private TextView tvCollectcoin;
	private TextView tvMessage;
	/**
	 * Null until the first tap on "more"; after that the same popup, with its three listeners, is
	 * shown again each time.
	 */
	private PopupWindow pp;
	private SignInPreferences signInPreferences;
	/**
	 * Head image URL that updateUserInfo last loaded; the photo dialog gets it, so it stays empty
	 * until judgeData has run.
	 */
	private String urlStr = "";
	TouchImageView ivDialog;
	/**
	 * Stays -1 until initRightPpw measures the popup content; showRightPPW uses it to shift the
	 * popup left.
	 */
	int width = -1;
	/**
	 * Created once by initDialog and reused for every avatar tap.
	 */
	LeafDialog dialog = null;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_main_fragment_personal;
	}

	@Override
	protected void setupViews() {

	}

	@Override
	protected void initialized() {
		// updateUserInfo, receptionMessage and the photo URL all read from this one preferences
		// object.
		signInPreferences = ((GrowApplication) appContext).getUserPreferencesInstance();
		isDefaultBindingData = false;
	}

	/**
	 * 显示登录用户相关信息
	 */
	private void updateUserInfo() {
		urlStr = signInPreferences.getHeadImg();
		PubUtil.imageLoader.displayImage(urlStr, personImg, PubUtil.options_h);
		phoneNum.setText(signInPreferences.getUserName());
	}

	/**
	 * Refreshes the header synchronously, then starts the coin request, then updates the "more"
	 * icon; tvMore and the header views must already be injected when this is called.
	 */
	public void judgeData() {
		updateUserInfo();
		bindingData();
		updateMessageShow();
	}

	/**
	 * 抓住activity得结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 369 covers settings, help and profile editing, but only help is expected to return
		// 373. There is no else, so the RESULT_OK check below still runs.
		if (requestCode == 369 && resultCode == 373) // 帮助页的"意见反馈"
			startActivity(FeedBackActivity.class);
		// The request code is not checked: any screen that returns RESULT_OK with an Intent is
		// handled as a scan result. This includes the scanner started with 1911 from the popup.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				PubUtil.isCodeResult(getActivity(), result);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void bindingData() {
		// Stops overlapping requests. The flag is cleared only in receptionMessage, so a new
		// request can start only after the previous message has been handled.
		if (isLodingData) {
			return;
		}
		isLodingData = true;
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg;
				msg = new Message();
				// The service object is fetched on the worker thread on every run; a null result
				// is reported as code -2333.
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).sendDynamic();
						msg.what = 1;
					} catch (NetCodeCloudException e) {
						// Error text is kept in the inherited strErr. receptionMessage has no case
						// for 3, so a failure only clears the loading flag.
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
	}

	@Override
	protected void receptionMessage(Message msg) {
		// The flag is cleared before the switch, so every message code, including unhandled ones,
		// allows the next bindingData to run.
		isLodingData = false;
		switch (msg.what) {
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			// Reads the balance from preferences instead of the message; for example, a left-point
			// value of 120 shows "金币数 120".
			String count = String.valueOf(signInPreferences.getLeftPoint());
			String str = "金币数 " + count;
			tvTreasure.setText(str);
			break;
		default:
			break;
		}
	}

	/*
	 * Click
	 */
	public void click(View v) {
		// Every @ViewInject with click = "click" lands here, and the view id picks the action.
		switch (v.getId()) {
		case R.id.more:// 更多
			showRightPPW();
			break;
		/** 设置 **/
		case R.id.setting:
			// Started for a result so that the return passes through onActivityResult.
			startActivityForResult(SettingActivity.class, 369);
			break;
		case R.id.iv_personal_img:
			showPhotoDialog(urlStr);
			break;
		case R.id.ll_personalchange:// 更改信息

			Bundle tB = new Bundle();
			tB.putBoolean("isFromRegister", false);
			// Profile editing also uses 369 and passes isFromRegister=false.
			startActivityForResult(UpdateFarmerInfoActivity.class, tB, 369);

			break;
		case R.id.tv_personal_myquestion:// 我的问题
			startActivity(MyQuestionActivity.class);
			break;
		case R.id.tv_personal_focus:// 我的关注
			startActivity(MyFocusedExpertActivity.class);
			break;
		case R.id.tv_personal_treasure:// 我的拓宝
			startActivity(MyWealthActivity_V2.class);
			break;

		case R.id.tv_personal_mall:// 访问商城
			Bundle bundle = new Bundle();
			bundle.putString("title", "商城");
			bundle.putString("url", "http://shop.example/getAllPointGoods.do");
			startActivity(WebViewActivity.class, bundle);
			break;
		case R.id.tv_personal_farm:
			// The database helper is obtained first so that getSQLite has something to return. An
			// empty farm table sends the user to MyFarmOneActivity, and any other state sends them
			// to the farm search screen.
			PubUtil.getDataBaseHelper(getActivity().getApplicationContext());
			boolean isFirst = PubUtil.getSQLite().isEmpty();
			if (isFirst) {
				Bundle tempB = new Bundle();
				tempB.putBoolean("isFromUpdateFarmerInfo", false);
				startActivity(MyFarmOneActivity.class, tempB);
			} else {
				startActivity(SearchMyFarmActivity.class);
			}

			break;
		case R.id.tv_personal_code:// 成果分享
			startActivity(TextShareActivity.class);
			break;
		case R.id.tv_personal_invitationcode:// 邀请
			startActivity(InviteCodeActivity_V2.class);
			break;
		case R.id.tv_personal_help:// 帮助
			startActivityForResult(HelpActivity.class, 369);
			break;
		case R.id.tv_personal_service:// 拨打客服
			showSendPhoneDialog();
			break;

		default:
			break;
		}

	}

	private void showRightPPW() {
		// 显示更多
		initRightPpw();
		// initRightPpw has just set width, so the offset is real. For example, a popup 200 px wide
		// gives x = -150, which puts three quarters of it to the left of the "more" label.
		pp.showAsDropDown(tvMore, -(width * 3 / 4), 0);

	}

	// 初始化更多中得popupwindow
	private void initRightPpw() {
		// Built only on the first call; each later call returns at once and keeps the existing
		// views and listeners.
		if (pp == null) {
			pp = new PopupWindow(getActivity());
			// A background drawable is set together with outside-touchable so that PopupWindow
			// dismisses the popup on outside taps.
			pp.setBackgroundDrawable(new BitmapDrawable());
			pp.setFocusable(true);
			pp.setOutsideTouchable(true);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_more, null);
			tvPaycoin = (TextView) view.findViewById(R.id.paycoin);
			tvCollectcoin = (TextView) view.findViewById(R.id.collectcoin);
			tvMessage = (TextView) view.findViewById(R.id.message);

			// Sets the icon once when the popup is built; judgeData refreshes it after that.
			updateMessageShow();
			pp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			pp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			tvPaycoin.setOnClickListener(new View.OnClickListener() {// 兑换

						@Override
						public void onClick(View v) {
							startActivity(CodePayActivity.class);

							pp.dismiss();
						}
					});
			tvCollectcoin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 扫码领金币的，跳转到二维码扫描并传回数据
							startActivityForResult(CaptureActivity.class, 1911);

							pp.dismiss();
						}
					});
			tvMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 消息中心
					startActivity(MessageCenterActivity.class);
					pp.dismiss();
				}
			});

			pp.setAnimationStyle(R.style.ppw_stretch);
			pp.setContentView(view);
			// measure(0, 0) uses unspecified specs, so the content reports its natural width
			// before the popup has ever been shown.
			view.measure(0, 0);
			width = view.getMeasuredWidth();
			LL.d(width + "++++++");
		}
	}

	/*
	 * 拨打电话的dialog
	 */

	private void showSendPhoneDialog() {
		// Unlike the photo dialog, this dialog is built anew on every tap.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exit, null);
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own content when first shown.
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		((TextView) view.findViewById(R.id.dialog_emptytxt)).setText("是否要拨打400-000-0000");
		Button sure = (Button) view.findViewById(R.id.dialog_empty_sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendPhone();

			}
		});
		Button cancle = (Button) view.findViewById(R.id.dialog_empty_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	private void sendPhone() {
		Intent intentService = new Intent();
		// ACTION_CALL places the call directly, without the dialer's confirmation, and requires
		// the CALL_PHONE permission.
		intentService.setAction(Intent.ACTION_CALL);
		intentService.setData(Uri.parse("tel:400-000-0000"));
		startActivity(intentService);

	}

	/**
	 * 更新更多
	 */
	private void updateMessageShow() {
		// The preferences' new-message flag chooses between the badge icon and the plain icon; the
		// compound drawables are cleared before the left one is set.
		if (((GrowApplication) appContext).getUserPreferencesInstance().getNewMessage()) {
			tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvMore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_news, 0, 0, 0);

		} else {
			tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvMore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more, 0, 0, 0);
		}
	}

	/*
	 * 展示对话框
	 */
	private void showPhotoDialog(String path) {
		initDialog();
		LL.d("path:" + path);
		// An empty string or the literal text "null" or "NULL" means no avatar, so the bundled
		// icon is shown instead of a network load.
		if ("".equals(path) || "null".equals(path) || "NULL".equals(path)) {
			ivDialog.setImageResource(R.drawable.icon_expert);
		} else {
			Glide.with(getActivity()).load(path).centerCrop().placeholder(null).crossFade().into(ivDialog);
		}
		// CENTER is applied after the image is assigned, on both the local-icon path and the Glide
		// path.
		ivDialog.setScaleType(ImageView.ScaleType.CENTER);
		dialog.show();
	}

	// 初始化 对话框
	private void initDialog() {
		// Built once; later calls reuse the same dialog and TouchImageView.
		if (dialog == null) {
			dialog = new LeafDialog(getActivity());

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {

				}
			});
			LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = dialogInflater.inflate(R.layout.dialog_photo, null);
			ivDialog = (TouchImageView) view.findViewById(R.id.iv_dialog_photo);
			ivDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivDialog.getLayoutParams();
			// Makes the photo a square as wide as the screen, for example 1080 × 1080 on a 1080 px
			// wide screen, centred vertically in its RelativeLayout.
			layoutParams.width = appContext.screenWidth;
			layoutParams.height = appContext.screenWidth;
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivDialog.setLayoutParams(layoutParams);
			dialog.setContentView(view);
			dialog.setScreen(appContext.screenWidth, appContext.screenHeight);
		}

	}
}
