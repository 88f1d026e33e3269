/*
 * Logs the user in by binding the `userId` and `account_type` extras received in the starting
 * Intent to a phone number and password. The login button checks the input, then `sendLogin` calls
 * the server on a worker thread. That thread reports a result code to `uIHandler`, and
 * `receptionMessage` handles it on the UI thread. An error text travels between the two threads in
 * the inherited `strErr` field.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.StringTool;
import leaf.mo.utils.ViewTool;

public class FastRegesterActivity extends BaseHandlerActivity 
{
	@ViewInject(id=R.id.ed_password)
	private EditText passwordEditText;
	@ViewInject(id=R.id.ed_username)
	private EditText usernameEditText;
	@ViewInject(id=R.id.btn_login,click="click")
	private Button loginButton;
	@ViewInject(id=R.id.ib_fastlogin_topBack,click="click")
	private TextView ib_thirdloginsuc_topBack;
	
	/**
	 * Both values are read once in `initialized` and passed unchanged to `sendBindLogin`, so they
	 * stay null if the Intent lacks these extras.
	 */
	private String userid;
	private String account_type;
	
	private static final int FIND_WIN = 2455;
	
	@Override
	protected int getLayoutID() 
	{
		return R.layout.activity_loginfast;
	}

	@Override
	protected void setupViews() 
	{
		
	}

	@Override
	protected void bindingData() 
	{
		
	}

	@Override
	protected void initialized() 
	{
		userid = getIntent().getStringExtra("userId");
		account_type = getIntent().getStringExtra("account_type");
	}

	public void click(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.ib_fastlogin_topBack:
				ViewTool.closeSoftInput(this);
				finish();
				break;
			case R.id.btn_login:
				ViewTool.closeSoftInput(this);
				String username = usernameEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString().trim();
				// Checks run in order (empty username, empty password, phone format), so only the
				// first failure is shown and nothing is sent until all pass.
				if (TextUtils.isEmpty(username)) 
					showShortToast("用户名不能为空");
				else if (TextUtils.isEmpty(password)) 
					showShortToast("密码不能为空");
				else if (StringTool.isPhone2(username))
					sendLogin(username, password);
				else 
					showShortToast("请输入正确的手机号");
				break;
	
		}
	}
	
	private void sendLogin(final String phone, final String password) 
	{
		startThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Message msg = new Message();
				// A null instance skips the server call and reports -2333, which shows a
				// no-connection toast.
				mMesg = appContext.getServersMsgInstance();
				if(mMesg!=null)
				{
					try 
					{
						((ServersMessage)mMesg).sendBindLogin(userid, account_type, phone, password);
						msg.what = 1;
					}catch (NetCodeCloudException e)
					{
						// The exception's own `strErr` is kept for display, whereas any other
						// exception falls back to a fixed failure text; both cases report code 3.
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					}
					catch (Exception e)
					{
						strErr = "登录失败！";
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				}
				else
					msg.what = -2333;
				// Without a handler the result is dropped silently, so no toast appears and the
				// activity stays open.
				if(uIHandler != null)
					uIHandler.sendMessage(msg);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Either condition alone is enough, so result 2433 from any request code also opens the
		// main screen.
		if (requestCode == 2448 || resultCode == 2433)
		{
			//登陆成功
			startActivity(MainActivity.class);
			((GrowApplication)appContext).loginOutHX(true);
			defaultFinish();
		}
	}

	@Override
	protected void receptionMessage(Message msg) 
	{
		switch (msg.what)
		{
			case -2333:
				showShortToast("网络没有连接,请连接后重试");
				break;
			case 1:
				appContext.getUserPreferencesInstance().setLoginState(true);
				// The 2433 result lets the calling activity's `onActivityResult` treat this as a
				// successful login.
				setResult(2433);
				defaultFinish();
				break;
			case 3:
				showShortToast(strErr);
				break;
		}
	}

	
}
