/*
 * Base page that hands results from background threads to the main thread. onCreate builds
 * uIHandler on the main looper, and its handleMessage passes every message to the subclass's
 * receptionMessage; onCreate then calls bindingData unless isDefaultBindingData was cleared. Work
 * is started with startThread, which gives the Runnable to NetAccessThread, and results come back
 * as messages sent to uIHandler. onResume and onPause keep appContext.resumedAty pointing at the
 * visible page, so the application can open the login page from it. One reusable ProgressDialog is
 * shown through the loading helpers and dismissed by defaultFinish and onDestroy.
 */
package com.cloud.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cloud.app.assist.NetAccessThread;
import com.cloud.app.control.CloudApplication;
import com.cloud.app.servers.CloudServersMessage;

import leaf.mo.extend.base.ExtendActivity;

/**
 * 页面基类：布局、@ViewInject、setupViews → initialized → bindingData；
 * 后台线程通过 uIHandler 把结果交给 receptionMessage；提示、加载框、页面跳转。
 */
public abstract class BaseHandlerActivity extends ExtendActivity {

	protected CloudApplication appContext;
	protected CloudServersMessage mMesg;
	protected Handler uIHandler;
	protected String strErr;
	/** initialized() 之后是否自动调用 bindingData() */
	protected boolean isDefaultBindingData = true;
	/**
	 * Set by subclasses while a load is in progress; nothing in this class reads it.
	 */
	protected boolean isLodingData;

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// appContext and uIHandler are set before super.onCreate, so they are already in place if
		// subclass code runs during it.
		appContext = (CloudApplication) getApplication();
		uIHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				receptionMessage(msg);
			}
		};
		super.onCreate(savedInstanceState);
		// A subclass that wants to bind data later must set isDefaultBindingData to false before
		// this point, for example in its field initializer.
		if (isDefaultBindingData)
			bindingData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		appContext.resumedAty = this;
	}

	@Override
	protected void onPause() {
		// Only clears the slot while it still points at this page, so a pause never wipes another
		// page's registration.
		if (appContext.resumedAty == this)
			appContext.resumedAty = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		dismissLoadingProgress();
		// Drops queued messages so receptionMessage is not called on a destroyed page; after this,
		// uIHandler is null and senders must check it.
		if (uIHandler != null)
			uIHandler.removeCallbacksAndMessages(null);
		uIHandler = null;
		super.onDestroy();
	}

	protected abstract void bindingData();

	protected abstract void receptionMessage(Message msg);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return backKeyDown();
		return super.onKeyDown(keyCode, event);
	}

	/** 返回键，默认关闭页面 */
	protected boolean backKeyDown() {
		defaultFinish();
		return true;
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showLoadingProgress(String text) {
		showLoadingProgress(text, 0);
	}

	/** 加载框；style 为 1 时点击外部不关闭 */
	public void showLoadingProgress(String text, int style) {
		// Avoids attaching a dialog to a page that is already closing.
		if (isFinishing())
			return;
		// The dialog is created once and reused, so repeated calls only change its text and do not
		// stack dialogs.
		if (loadingDialog == null)
			loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(text);
		// style 1 gives false, so touching outside does not cancel; any other value, e.g. the 0
		// passed by the one-argument overload, allows it.
		loadingDialog.setCanceledOnTouchOutside(style != 1);
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	public void dismissLoadingProgress() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	public void startThread(Runnable r) {
		NetAccessThread.getInstance().startThread(r);
	}

	@Override
	public void defaultFinish() {
		// Dismissed first so the dialog is not left attached to the window of a finished page.
		dismissLoadingProgress();
		super.defaultFinish();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null)
			intent.putExtras(extras);
		startActivity(intent);
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (extras != null)
			intent.putExtras(extras);
		startActivityForResult(intent, requestCode);
	}
}
