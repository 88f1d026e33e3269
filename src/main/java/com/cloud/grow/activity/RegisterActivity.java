/*
 * Registers a user with a phone number, a password and an SMS verification code. Requesting a code
 * and submitting the form each run a server call on a worker thread and report back through
 * uIHandler. There, receptionMessage shows toasts, starts the 60-second resend countdown, or opens
 * InviteCodeActivity after a successful registration. The phone number used for the code is kept
 * in phone_temp and must match the number submitted. Launch extras can switch the screen into a
 * third-party mode that relabels it and offers a skip to MainActivity, and can supply userId and
 * account_type, which are sent with the registration.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.YunChannelUtil;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.StringTool;
import leaf.mo.utils.ViewTool;

/**
 * 用户注册界面
 */
public class RegisterActivity extends BaseHandlerActivity {
    /**
     * Message codes for the code request, kept apart from the 1, 3 and -2333 used by the other
     * handler cases.
     */
    private static final int SEND_CODE_WIN = 2373;
    private static final int SEND_CODE_ERR = 2375;
    @ViewInject(id = R.id.topTitle)
    private TextView topTitle;
    @ViewInject(click = "click", id = R.id.topLeaf)
    private TextView topLeaf;
    @ViewInject(id = R.id.topRight)
    private TextView topRight;

    @ViewInject(id = R.id.register_ed_phone)
    private EditText registerPhoneEditText;


    @ViewInject(id = R.id.register_ed_password)
    private EditText registerPassWordEditText;


    @ViewInject(id = R.id.register_qr_ed_password)
    private EditText registerPWAgainEditText;

    @ViewInject(click = "click", id = R.id.send_code)
    private Button sendcode;
    @ViewInject(click = "click", id = R.id.next_register)
    private Button btnNext;
    @ViewInject(click = "click", id = R.id.skip_register)
    private Button btnSkip;

    @ViewInject(id = R.id.check_tiaokuan)
    private CheckBox cbTiaokuan;

    @ViewInject(id = R.id.register_message)
    private EditText registerMessageEditText;
    @ViewInject(click = "click", id = R.id.txt_tiaokuan)
    private TextView tvTiaokuan;
    /**
     * Set once registration succeeds; it decides whether leaving the screen returns result 2433 or
     * 2434.
     */
    private boolean isRegisterWin = false;
    private String channelId = "00001";// 渠道号

    /**
     * Stays 0 unless the "third" extra is present; only the value 1 turns on the third-party
     * layout.
     */
    private int thirdType;//1第三方登录进入

    /**
     * userId and account_type stay empty when their extras are absent and are sent to the server
     * as they are.
     */
    private String userId = "";
    private String account_type = "";


    @Override
    protected int getLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    protected void setupViews() {
        topLeaf.setVisibility(View.VISIBLE);
        topRight.setVisibility(View.GONE);
        topTitle.setText("快速注册");
    }

    @Override
    protected void initialized() {

        //读取渠道号
        channelId = YunChannelUtil.getChannelFromApk(
                getApplicationContext(), "yzyy");
        if (getIntent().hasExtra("third")) {
            thirdType = getIntent().getIntExtra("third", 2);
        }
        if (getIntent().hasExtra("userId")) {
            userId = getIntent().getStringExtra("userId");
        }
        if (getIntent().hasExtra("account_type")) {
            account_type = getIntent().getStringExtra("account_type");
        }
        if (thirdType == 1) {
            topTitle.setText("完善信息");
            btnNext.setText("保存信息");
            btnSkip.setVisibility(View.VISIBLE);
        } else {
            LL.i("2");
        }

        // 60000 ms with a tick every 1000 ms gives a one-minute countdown on the resend button.
        time = new TimeCount(60000, 1000);

    }

    @Override
    protected void bindingData() {

    }

    public void click(View v) {
        switch (v.getId()) {
            // The back arrow and the back key set the same result codes, so callers see one
            // outcome however the screen is closed.
            case R.id.topLeaf:
                ViewTool.closeSoftInput(this);
                if (isRegisterWin) {
                    setResult(2433);
                } else {
                    setResult(2434);
                }
                defaultFinish();
                break;
            case R.id.txt_tiaokuan:
                // Opens RegisterUserDealActivity with request code 2432.
                startActivityForResult(RegisterUserDealActivity.class, 2432);
                break;
            case R.id.send_code:

                ViewTool.closeSoftInput(this);
                String phone = registerPhoneEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showShortToast("手机号不能为空");
                } else {
                    // The number is remembered only after StringTool.isPhone2 accepts it, and
                    // registration later requires this same number.
                    if (StringTool.isPhone2(phone)) {
                        sendcode.setBackgroundResource(R.drawable.corner_phone_code_bg_send);
                        phone_temp = phone;
                        senCode(phone);
                    } else {
                        showShortToast("请输入正确的手机号");
                    }
                }

                break;
            case R.id.skip_register:
                //跳转到主界面
                startActivity(MainActivity.class);
                defaultFinish();
                break;
            case R.id.next_register:
                ViewTool.closeSoftInput(this);
                String phone2 = registerPhoneEditText.getText().toString().trim();
                String psd1 = registerPassWordEditText.getText().toString().trim();
                String psd2 = registerPWAgainEditText.getText().toString().trim();
                String code = registerMessageEditText.getText().toString().trim();

                // An empty phone returns early. The remaining checks run in order and only the
                // first failure is shown, so a five-character password reports the 6-to-16 rule
                // even if no code has been requested yet.
                if (TextUtils.isEmpty(phone2)) {
                    showShortToast("手机号不能为空");
                    return;
                }

                if (TextUtils.isEmpty(psd1) || TextUtils.isEmpty(psd2)) {
                    showShortToast("密码不能为空");
                } else if (psd1.length() < 6 || psd1.length() > 16 || psd2.length() < 6 || psd2.length() > 16) {
                    showShortToast("请输入6到16位的有效密码");
                } else if (!psd1.equals(psd2)) {
                    showShortToast("两次输入的密码不一致");
                } else if ("".equals(phone_temp)) {
                    showShortToast("未获取验证码");
                } else if (TextUtils.isEmpty(code)) {
                    showShortToast("验证码不能为空");
                } else if (!StringTool.isPureNumber(code)) {
                    showShortToast("验证码格式错误");
                } else if (!phone_temp.equals(phone2)) {
                    showShortToast("输入的手机号和获取验证码的手机号不一致!");
                } else {
                    if (cbTiaokuan.isChecked()) {
                        // psd2 is passed because at this point it equals psd1.
                        register(psd2, code);
                    } else {
                        showShortToast("请阅读协议,并同意!");
                    }
                }
                break;
        }
    }

    /**
     * Written on the UI thread before the code request starts, and read later by the registration
     * thread.
     */
    private String phone_temp = "";
    /**
     * Text shown after a code request: the server's return value on success, or a fixed failure
     * message otherwise.
     */
    private String sendCodeStr = "";

    private void senCode(final String phone) {
        showLoadingProgress("正在发送验证码", 1);
        startThread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                // A null server-message instance is reported as -2333, which receptionMessage
                // shows as no network connection.
                mMesg = ((GrowApplication) appContext).getServersMsgInstance();
                if (mMesg != null) {
                    try {
                        sendCodeStr = ((ServersMessage) mMesg).sendRegisterSendCode(phone);
                        msg.what = SEND_CODE_WIN;
                    } catch (Exception e) {
                        sendCodeStr = "验证码获取失败";
                        msg.what = SEND_CODE_ERR;
                        ERR.printStackTrace(e);
                    }

                } else {
                    msg.what = -2333;
                }
                if (uIHandler != null)
                    uIHandler.sendMessage(msg);
            }
        });

    }

    private TimeCount time;

    /**
     * Drives the resend button. While running, the button stays unclickable and shows the
     * remaining seconds; at the end it becomes clickable again with its original background.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            sendcode.setText("重新发送");
            sendcode.setClickable(true);
            sendcode.setBackgroundResource(R.drawable.corner_phone_code_bg);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendcode.setClickable(false);
            // Integer division drops the remainder, so 45800 ms left shows as 45 seconds.
            sendcode.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    private void register(final String password, final String codestr) {
        showLoadingProgress("正在注册，请稍后", 1);
        startThread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                mMesg = ((GrowApplication) appContext).getServersMsgInstance();
                if (mMesg != null) {
                    try {
                        ((ServersMessage) mMesg).sendRegister(phone_temp,
                                password, codestr, userId, account_type,
                                channelId);
                        msg.what = 1;
                    } catch (NetCodeCloudException e) {
                        // A server error that mentions the verification code is shown as a code
                        // error. Any other server error is shown as the account already being
                        // registered, and all other exceptions as a generic failure. Every failure
                        // uses msg.what 3, with strErr as the text.
                        if (e.strErr.contains("验证码"))
                            strErr = "验证码错误";
                        else
                            strErr = "该账号已被注册";
                        msg.what = 3;
                        ERR.printStackTrace(e);
                    } catch (Exception e) {
                        strErr = "注册失败";
                        msg.what = 3;
                        ERR.printStackTrace(e);
                    }

                } else {
                    msg.what = -2333;
                }

                if (uIHandler != null)
                    uIHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected boolean backKeyDown() {
        // Sets the same result codes as the back arrow, then returns true to consume the back key.
        if (isRegisterWin) {
            setResult(2433);
        } else {
            setResult(2434);
        }

        defaultFinish();
        return true;
    }

    @Override
    protected void receptionMessage(Message msg) {
        dismissLoadingProgress();
        switch (msg.what) {
            case 1: {
                // Set before the invite screen opens, so backing out of that screen still leaves
                // this one reporting success.
                isRegisterWin = true;
                //进入邀请码界面
                Intent intentupdate = new Intent();
                intentupdate.setClass(RegisterActivity.this,
                        InviteCodeActivity.class);
                startActivityForResult(intentupdate, 2432);
            }
            break;
            case -2333:
                showShortToast("网络没有连接,请连接后重试");
                break;
            case 3:
                showShortToast(strErr);
                break;
            case SEND_CODE_WIN:
                // The button is disabled at once so it cannot be pressed again before the timer's
                // first tick.
                sendcode.setClickable(false);
                time.start();
                showShortToast(sendCodeStr);
                break;
            // A failed request leaves the button clickable, so the user can retry straight away.
            case SEND_CODE_ERR:
                showShortToast(sendCodeStr);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity that returns result 0x158 closes this screen with result 2433.
        if (resultCode == 0x158) {
            setResult(2433);
            defaultFinish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the button after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
