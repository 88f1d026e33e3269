/*
 * Lets the user change their display name and profile picture in one of two modes, fixed by the
 * isFromRegister intent extra: a post-registration flow that continues to MyFarmOneActivity, and
 * an edit flow that hands the current picture URL back to the caller. Name submission and picture
 * upload each run on a worker thread through startThread. The worker posts a Message to uIHandler,
 * and receptionMessage then dismisses the progress dialog and branches on msg.what. Picture
 * changes go through a bottom popup that starts UpdateHeadImage with TO_SELECT_PHOTO. On RESULT_OK
 * the cropped file in the disk cache directory is uploaded. nameStr and locationStr are written on
 * the UI thread before the worker thread reads them.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.view.CloudEditText;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.viewimg.MyNetWorkOmageView;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.AppTool;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ViewTool;

public class UpdateFarmerInfoActivity extends BaseHandlerActivity {
	@ViewInject(click = "click", id =  R.id.ib_gerenxinxi_topBack)
	private TextView back;
	@ViewInject(click = "click", id = R.id.rl_gerenxinxi_location)
	private RelativeLayout rl_location;
	@ViewInject(click = "click", id = R.id.expertdetail_line6)
	private View line;
	@ViewInject(click = "click", id = R.id.edt_name)
	private CloudEditText edt_name;
	@ViewInject(click = "click", id = R.id.gerenxinxi_img1)
	private MyNetWorkOmageView personImg;
	@ViewInject(click = "click", id = R.id.gerenxinxi_title)
	private TextView title;
	@ViewInject(id = R.id.location)
	private TextView location;

	/**
	 * Head image URL. It is loaded from preferences in initialized, re-read after a successful
	 * upload, and returned to the caller as the "headImg" extra.
	 */
	private String urlStr="";

	/**
	 * Trimmed values captured when submit is tapped. The worker thread sends them, and on success
	 * nameStr is saved to preferences.
	 */
	private String nameStr;
	private String locationStr;

	@ViewInject(click = "click", id = R.id.ll_submit)
	private LinearLayout ll_submit;
	
	@ViewInject(click = "click", id = R.id.btn_waitset)
	private Button btn_waitset;
	
	@ViewInject(click = "click", id = R.id.btn_submit)
	private Button btn_submit;

	/**
	 * Stored user name, used to refill the name field when it is left empty, because tapping the
	 * field clears it.
	 */
	private String name;
	@ViewInject(click = "click", id = R.id.rl_one)
	private RelativeLayout rl_personImg;

	/**
	 * Upload result codes for receptionMessage. They are kept apart from 1, 2, 3 and -2333, which
	 * the name submission and the no-server case use.
	 */
	protected static final short UPDATE_HEADPIC_WIN = 50;
	protected static final short UPDATE_HEADPIC_ERR = 51;

	private PopupWindow pop;
	/**
	 * Request code used by both popup options; onActivityResult only uploads when it comes back
	 * with RESULT_OK.
	 */
	public static final int TO_SELECT_PHOTO = 3;

	private boolean isFromRegister=false;
	@Override
	protected int getLayoutID() {
		return R.layout.activity_gerenxinxi;
	}

	public void click(View v) {
		switch (v.getId()) {
		// Register mode returns code 345 with no data. Edit mode returns code 1 with the head URL
		// and the update flag, the same result the hardware back key gives in onKeyDown.
		case R.id.ib_gerenxinxi_topBack:
			ViewTool.closeSoftInput(this);
			if(isFromRegister){
				setResult(345);
			}else{
				Intent intentimg = new Intent();
				intentimg.putExtra("headImg", urlStr);
				intentimg.putExtra("flagImg", appContext.getUserPreferencesInstance().getUpdateHeadImgState());
				setResult(1, intentimg);
			}
			defaultFinish();
			break;
		case R.id.rl_one:
		case R.id.gerenxinxi_img1:
			// In edit mode a blank name field is refilled with the stored name before the popup
			// opens.
			if(!isFromRegister){
				if(!PubUtil.isNotEmptyString(edt_name.getText().toString())){
					edt_name.setText(name);
				}
			}
			showUpdateHeadImage();
			break;
		case R.id.edt_name:
			// Tapping the name field always clears it and shows the submit bar. Edit mode shows
			// only the confirm button, while register mode also shows the skip button and labels
			// submit as the next step.
			edt_name.setText("");
			ll_submit.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.VISIBLE);
			if(!isFromRegister){
				btn_submit.setText("确定");
				btn_waitset.setVisibility(View.GONE);
			}else {
				btn_submit.setText("下一步");
				btn_waitset.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.btn_submit:
			ViewTool.closeSoftInput(this);
			nameStr = edt_name.getText().toString().trim();
			locationStr = location.getText().toString().trim();

			// Only names of 1 to 10 characters after trimming are sent. For example, 10 characters
			// passes because 10 < 11, while 11 characters shows a toast. An empty name is not
			// sent, and the field is refilled with the stored name.
			if(PubUtil.isNotEmptyString(nameStr)){
				if(nameStr.length()<11){
					submitNameLocation();
				}else{
					showShortToast("用户名长度不能超过10位");
				}
			}else{
				edt_name.setText(name);
			}

			break;

		// Skip goes to farm setup with request 343 without saving the name; a later result of 353
		// is handled in onActivityResult.
		case R.id.btn_waitset:
			ViewTool.closeSoftInput(this);
			Intent intentFarm = new Intent();
			intentFarm.setClass(UpdateFarmerInfoActivity.this,MyFarmOneActivity.class);
			intentFarm.putExtra("isFromUpdateFarmerInfo", true);
			startActivityForResult(intentFarm, 343);
			break;
		}
	}

	@Override
	protected void setupViews() {

	}

	@Override
	protected void initialized() {
		// Register mode hides the back button and shows both buttons at once. Edit mode hides the
		// submit bar until the name field is tapped, and only edit mode prefills the stored name.
		isFromRegister=getIntent().getBooleanExtra("isFromRegister", false);
		if(isFromRegister){
			back.setVisibility(View.GONE);
			ll_submit.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.VISIBLE);
			btn_waitset.setVisibility(View.VISIBLE);
			title.setText("完善个人信息");
		}else{
			ll_submit.setVisibility(View.GONE);
		}
		urlStr = appContext.getUserPreferencesInstance().getHeadImg();
		name = appContext.getUserPreferencesInstance().getUserName();
		if(!isFromRegister){
			edt_name.setText(name);
		}

		PubUtil.imageLoader.displayImage(urlStr, personImg, PubUtil.options_h);
	}

	@Override
	protected void bindingData() {

	}
	/** 提交昵称、位置至服务器 */
	private void submitNameLocation() {
		// The dialog is dismissed in receptionMessage, whatever msg.what turns out to be.
		showLoadingProgress("正在提交，请稍后",1);

		startThread(new Runnable() {
			@Override
			public void run() {
				try{
					Message msg = new Message();
					// A null server instance yields -2333, shown as a no-network toast. A
					// NetCodeCloudException also copies its strErr into the shared strErr field,
					// and both exception branches report 3.
					mMesg = ((GrowApplication) appContext).getServersMsgInstance();
					if (null != mMesg) {
						try {
							((ServersMessage)mMesg).sendChangeNameLocation(nameStr, locationStr);
							msg.what = 1;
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

					// The result is posted only if the handler still exists. The outer catch keeps
					// an exception from escaping the worker thread.
					if (uIHandler != null) {
						uIHandler.sendMessage(msg);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A crop result from UpdateHeadImage triggers the upload. Result code 353 from any child,
		// such as farm setup started with 343, closes this screen with 344.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			updateHeadPic();
		}else if(resultCode==353){
			setResult(344);
			defaultFinish();
		}
	}
	private void updateHeadPic() {
		showLoadingProgress("正在修改头像，请稍后",1);
		startThread(new Runnable() {
			public void run() {
				Message msg = new Message();
				
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (null != mMesg) {
					try {		
						((ServersMessage) mMesg).sendChangeHeadPic(AppTool.getDiskCacheDir(getApplicationContext()) + "/_temp.jpg");
						msg.what = UPDATE_HEADPIC_WIN;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = UPDATE_HEADPIC_ERR;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						msg.what = UPDATE_HEADPIC_ERR;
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
	private void showUpdateHeadImage() {
		initPPW();
		// Shown at the bottom of the window, using the back view only to reach the window token.
		pop.showAtLocation(back, Gravity.BOTTOM, 0, 0);
	}
	private void initPPW() {
		// The popup is built once and reused. The camera and gallery options differ only in the
		// IS_PHOTO extra and share TO_SELECT_PHOTO as the request code.
		if(pop == null){
			pop = new PopupWindow(this);
			pop.setWidth(LayoutParams.MATCH_PARENT);
			pop.setHeight(LayoutParams.WRAP_CONTENT);
			pop.setBackgroundDrawable(new BitmapDrawable());//设置背景，使外部点击可关闭
			pop.setFocusable(true);//设置允许获取焦点
			pop.setOutsideTouchable(true);//设置在外点击消失
			pop.setAnimationStyle(R.style.ppw_bottom);//设置动画
			View view = LayoutInflater.from(this).inflate(R.layout.item_ppw_picture, null);
			pop.setContentView(view);
			view.findViewById(R.id.ppw_camera).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pop.dismiss();
					Intent intent = new Intent(UpdateFarmerInfoActivity.this,UpdateHeadImage.class); 
					intent.putExtra("IS_PHOTO", true);
					startActivityForResult(intent,TO_SELECT_PHOTO );
				}
			});
			view.findViewById(R.id.ppw_photo).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					pop.dismiss();
					Intent intent = new Intent(UpdateFarmerInfoActivity.this,UpdateHeadImage.class); 
					intent.putExtra("IS_PHOTO", false);
					startActivityForResult(intent, TO_SELECT_PHOTO);
				}
			});
			view.findViewById(R.id.ppw_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pop.dismiss();
				}
			});
		}
		
	}

	@Override
	protected void receptionMessage(Message msg) {
		dismissLoadingProgress();
		switch (msg.what) {
		case 1:
			// On success the new name is stored and the cursor hidden. Register mode then moves on
			// to farm setup with request 343, and edit mode shows a toast.
			appContext.getUserPreferencesInstance().setUserName(nameStr);
			edt_name.setCursorVisible(false);
			if(isFromRegister){
				Intent intentFarm = new Intent();
				intentFarm.setClass(UpdateFarmerInfoActivity.this,MyFarmOneActivity.class);
				intentFarm.putExtra("isFromUpdateFarmerInfo", true);
				startActivityForResult(intentFarm, 343);
			}else{
				showShortToast("个人信息修改成功");
			}
			break;
		// Codes 2 and 3 show the same failure toast; the worker in this class only ever produces
		// 3.
		case 2:
			showShortToast("修改失败");
			break;
		case 3:
			showShortToast("修改失败");
			break;
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case UPDATE_HEADPIC_WIN:
			showShortToast("头像修改成功");
			// Re-reads the URL from preferences and redisplays it. It sets the update flag that
			// the back paths return as "flagImg".
			urlStr = appContext.getUserPreferencesInstance().getHeadImg();
			PubUtil.imageLoader.displayImage(urlStr, personImg, PubUtil.options_h);
			appContext.getUserPreferencesInstance().setUpdateHeadImg(true);
			break;
		case UPDATE_HEADPIC_ERR:
			showShortToast("头像修改失败，请重新修改");
			break;

		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only edit mode sets a result and finishes here; register mode does nothing in this
		// method. Every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if(!isFromRegister){
				Intent intentimg = new Intent();
				intentimg.putExtra("headImg", urlStr);
				intentimg.putExtra("flagImg", appContext.getUserPreferencesInstance().getUpdateHeadImgState());
				setResult(1, intentimg);
				defaultFinish();
			}

		}
		return false;
	}
}
