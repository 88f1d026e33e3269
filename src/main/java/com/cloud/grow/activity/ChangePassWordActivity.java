/*
 * Validates an old, new and confirm password form on the UI thread and, when the input passes,
 * submits the change on a worker thread through the application's server-message object. The
 * worker reports back by posting a Message. receptionMessage maps its what code to a toast: 1
 * means success and closes the screen, 3 shows the error text left in strErr, and -2333 means no
 * server-message instance was available. The submit button is made unclickable before sending and
 * re-enabled on any reply, so a second submit cannot start while one is in flight.
 */
package com.cloud.grow.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ViewTool;

/**
 * 修改密码的界面
 */
public class ChangePassWordActivity extends BaseHandlerActivity {
    /**
     * All five views send taps to click(View); taps on the three text fields hit its default
     * branch and do nothing.
     */
    @ViewInject(id = R.id.old_pw, click = "click")
    private EditText edt_oldPw;
    @ViewInject(id = R.id.new_pw, click = "click")
    private EditText edt_newPw;
    @ViewInject(id = R.id.confirm_pw, click = "click")
    private EditText edt_confirmPw;
    @ViewInject(id = R.id.ib_changepw_topBack, click = "click")
    private TextView back;
    @ViewInject(id = R.id.btn_changepw, click = "click")
    private Button btn_changepw;
    /**
     * Cleaned field values set in click and read later by the worker thread in changePw.
     */
    private String oldPswStr, newPswStr, comNewPswStr;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_changepassword;
    }

    @Override
    protected void initialized() {
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void bindingData() {
    }

    public void click(View v) {
        switch (v.getId()) {
        case R.id.ib_changepw_topBack:
            ViewTool.closeSoftInput(this);
            finish();
            break;
        case R.id.btn_changepw:
            ViewTool.closeSoftInput(this); //关闭输入法
            oldPswStr = PubUtil.getNullcharacterStr(edt_oldPw.getText()
                    .toString()); //去除空格
            newPswStr = PubUtil.getNullcharacterStr(edt_newPw.getText()
                    .toString()); //去除空格
            comNewPswStr = PubUtil.getNullcharacterStr(edt_confirmPw.getText()
                    .toString()); //去除空格
            if (PubUtil.isNotEmptyString(oldPswStr) && PubUtil.isNotEmptyString(newPswStr)//判断是否为空
                    && PubUtil.isNotEmptyString(comNewPswStr)) {
                // The new password must be 6 to 16 characters: 5 and 17 fail, while 6 and 16 pass.
                // Only the new value is length-checked, because the confirm value must then equal
                // it.
                if (newPswStr.length() > 5 && newPswStr.length() < 17) {
                    if (newPswStr.equals(comNewPswStr)) {// 判断新密码是否相同
                        if (oldPswStr.equals(newPswStr)) {//判断新密码和原密码是否相同
                            // Both new-password fields and their cached strings are cleared so the
                            // user retypes them; the old password field is kept.
                            setEmpty();
                            showToast("原密码和新密码相同，请重新输入新密码");
                        } else {
                            // Stays disabled until receptionMessage re-enables it, whatever the
                            // result code.
                            btn_changepw.setClickable(false);
                            changePw();
                        }
                    } else {
                        setEmpty();
                        showShortToast("2次输入的新密码不一致,请重新输入");
                    }
                } else {
                    showShortToast("请输入6到16位的有效密码");
                }
            } else {
                showShortToast("请完整填写信息");
            }
            break;
        default:
            break;
        }
    }

    private void setEmpty() {
        edt_newPw.setText("");
        edt_confirmPw.setText("");
        newPswStr = "";
        comNewPswStr = "";
    }

    private void changePw() {
        showLoadingProgress("正在密码修改，请稍后", 1);
        startThread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                // Fetched inside the thread into the inherited mMesg field; a null instance is
                // reported as -2333 instead of a call.
                mMesg = ((GrowApplication) appContext).getServersMsgInstance();
                if (mMesg != null) {
                    try {
                        ((ServersMessage) mMesg).sendChangePassWord(oldPswStr, newPswStr);
                        msg.what = 1;
                    } catch (NetCodeCloudException se) {
                        // strErr is shared with the UI thread, which shows it when the message
                        // with code 3 arrives.
                        strErr = se.strErr;
                        msg.what = 3;
                        ERR.printStackTrace(se);
                    } catch (Exception e) {
                        strErr = "修改失败";
                        msg.what = 3;
                        ERR.printStackTrace(e);
                    }
                } else {
                    msg.what = -2333;
                }
                // Posted only while the handler exists; receptionMessage is the one place that
                // dismisses the progress and re-enables the button.
                if (uIHandler != null) {
                    uIHandler.sendMessage(msg);
                }
            }
        });

    }

    @Override
    protected void receptionMessage(Message msg) {
        dismissLoadingProgress(); //关闭进度条
        // Re-enabled before the switch so every outcome, including an unknown code, leaves the
        // button usable.
        btn_changepw.setClickable(true);
        switch (msg.what) {
        case -2333:
            showShortToast("网络没有连接,请连接后重试"); // 提示网络的链接
            break;
        case 1:
            showShortToast("修改成功");
            finish();
            break;
        case 2:
            showShortToast("密码修改失败");
            break;
        case 3:
            showShortToast(strErr);
            break;
        default:
            break;
        }
    }

}
