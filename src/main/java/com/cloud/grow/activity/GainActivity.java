/*
 * Shows the credit-earning screen: a daily sign-in toggle plus links to invite sharing and
 * question posting. The toggle's checked and clickable state start from the signed-today flag in
 * user preferences. Tapping it calls the sign-in service on a background thread, and the result
 * code comes back to receptionMessage, which updates the toggle, the preferences and a toast.
 */
package com.cloud.grow.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

/**
 * 赚取学分界面
 */
public class GainActivity extends BaseHandlerActivity {
    @ViewInject(id = R.id.topBack, click = "click")
    private TextView back;


    @ViewInject(id = R.id.wealth_sign, click = "click")
    private ToggleButton sign;

    @ViewInject(id = R.id.wealth_invite, click = "click")
    private Button invite;

    @ViewInject(id = R.id.wealth_question, click = "click")
    private Button question;

    @ViewInject(id = R.id.rule, click = "click")
    private TextView rule;

    /**
     * Signed-today value read in setupViews; failure case 3 restores the toggle to it.
     */
    private boolean flag = false;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_gain;
    }

    @Override
    protected void setupViews() {
        flag = ((GrowApplication) appContext).getUserPreferencesInstance().getIsSignToday();
        // Once signed in, the toggle stays checked and is not clickable, so only a user who has
        // not signed in can trigger sendSign.
        if (flag) {
            sign.setClickable(false);
        } else {
            sign.setClickable(true);
        }
        sign.setChecked(flag);
    }


    @Override
    protected void initialized() {
        isDefaultBindingData = false;
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.topBack:
                defaultFinish();
                break;
            case R.id.wealth_sign:
                sendSign();
                break;
            case R.id.wealth_invite:
                startActivity(TextShareActivity.class);
                break;
            case R.id.wealth_question:
                startActivity(PutQuestionOneActivity.class);
                break;
        }
    }

    @Override
    protected void bindingData() {

    }

    /**
     * 签到
     */
    protected void sendSign() {
        // Codes posted: 1 on success, 3 with the server's strErr on NetCodeCloudException, -3 with
        // a generic message on other errors, and -2333 when no server instance exists.
        startThread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                mMesg = appContext.getServersMsgInstance();
                if (mMesg != null) {
                    try {
                        ((ServersMessage) mMesg).getWealthSign();
                        msg.what = 1;
                    } catch (NetCodeCloudException e) {
                        strErr = e.strErr;
                        msg.what = 3;
                        ERR.printStackTrace(e);
                    } catch (Exception e) {
                        strErr = "签到失败";
                        msg.what = -3;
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
    protected void receptionMessage(Message msg) {
        // The loading progress is dismissed for every code before branching.
        dismissLoadingProgress();
        switch (msg.what) {
            // strErr is set for this case and shown in a toast.
            case -3:
                // A ToggleButton checks itself when tapped, so a failure unchecks it again.
                sign.setChecked(false);
                showShortToast(strErr);
                break;
            case 1:
                ((GrowApplication) appContext).getUserPreferencesInstance().setIsSignToday(true);
                sign.setClickable(false);
                showShortToast("签到成功");
                break;
            case -2333:
                sign.setChecked(false);
                showShortToast("网络没有连接,请连接后重试");
                break;
            case 3:
                // A server-reported failure restores both the checked and clickable state to the
                // value read at setup.
                if (flag)
                    sign.setClickable(false);
                else
                    sign.setClickable(true);
                sign.setChecked(flag);
                showShortToast(strErr);
                break;
        }
    }

}
