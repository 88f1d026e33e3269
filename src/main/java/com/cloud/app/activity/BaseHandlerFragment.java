/*
 * Fragment counterpart of BaseHandlerActivity, where onCreateView does the whole setup. It creates
 * the main-looper uIHandler, inflates getLayoutID(), injects annotated views into the root, then
 * calls setupViews, initialized and, unless isDefaultBindingData is false, bindingData, in that
 * order. Background work goes through startThread and reports back as messages to uIHandler, which
 * forwards them to receptionMessage only while the fragment is attached. Dialogs and intents use
 * the host activity, and pages are launched through the fragment's own startActivity methods.
 */
package com.cloud.app.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cloud.app.assist.NetAccessThread;
import com.cloud.app.control.CloudApplication;
import com.cloud.app.servers.CloudServersMessage;

import leaf.mo.extend.view.annotation.ViewInjectUtil;

/**
 * Fragment 基类：与 BaseHandlerActivity 相同的流程；跳转结果回到本 Fragment 的 onActivityResult。
 */
public abstract class BaseHandlerFragment extends Fragment {

	protected CloudApplication appContext;
	protected CloudServersMessage mMesg;
	protected Handler uIHandler;
	protected String strErr;
	protected boolean isDefaultBindingData = true;
	protected boolean isLodingData;

	private ProgressDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getActivity() is non-null during onCreateView, so the cast to the host's application is
		// done here, before any helper uses appContext.
		appContext = (CloudApplication) getActivity().getApplication();
		uIHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive after the fragment is detached are discarded, so
				// receptionMessage can rely on getActivity() being non-null.
				if (getActivity() != null)
					receptionMessage(msg);
			}
		};
		View root = inflater.inflate(getLayoutID(), container, false);
		// Injection runs before setupViews so the annotated view fields are filled when setupViews
		// uses them.
		ViewInjectUtil.inject(this, root);
		setupViews();
		initialized();
		// To defer bindingData, set isDefaultBindingData to false before onCreateView runs.
		if (isDefaultBindingData)
			bindingData();
		return root;
	}

	@Override
	public void onDestroy() {
		dismissLoadingProgress();
		// Clears queued messages before the handler is dropped; later senders find uIHandler null.
		if (uIHandler != null)
			uIHandler.removeCallbacksAndMessages(null);
		uIHandler = null;
		super.onDestroy();
	}

	protected abstract int getLayoutID();

	protected abstract void setupViews();

	protected void initialized() {
	}

	protected abstract void bindingData();

	protected abstract void receptionMessage(Message msg);

	public void showShortToast(String text) {
		// Falls back to the application context when detached, so a toast can still be shown after
		// the page is gone.
		Toast.makeText(getActivity() == null ? appContext : getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(getActivity() == null ? appContext : getActivity(), text, Toast.LENGTH_LONG).show();
	}

	public void showLoadingProgress(String text) {
		showLoadingProgress(text, 0);
	}

	public void showLoadingProgress(String text, int style) {
		Activity a = getActivity();
		// No dialog while detached or while the host is closing.
		if (a == null || a.isFinishing())
			return;
		if (loadingDialog == null)
			loadingDialog = new ProgressDialog(a);
		loadingDialog.setMessage(text);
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

	/** 关闭所在页面 */
	public void defaultFinish() {
		Activity a = getActivity();
		// A BaseHandlerActivity host is closed through its own defaultFinish, so its loading
		// dialog is dismissed too; a detached fragment does nothing.
		if (a instanceof BaseHandlerActivity)
			((BaseHandlerActivity) a).defaultFinish();
		else if (a != null)
			a.finish();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null)
			intent.putExtras(extras);
		startActivity(intent);
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		// Called through Fragment.startActivityForResult, so the result comes back to this
		// fragment's onActivityResult.
		startActivityForResult(new Intent(getActivity(), cls), requestCode);
	}

	public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null)
			intent.putExtras(extras);
		startActivityForResult(intent, requestCode);
	}
}
