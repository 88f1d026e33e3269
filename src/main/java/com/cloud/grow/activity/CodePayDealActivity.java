/*
 * Lets the user type a transfer amount and sends it to the server on a worker thread, together
 * with the "deal" string extra from the launching intent. It reuses the payment layout, hiding the
 * QR image and showing the input row. Input is checked on the UI thread: empty text, non-integer
 * text and values not above zero are rejected with a toast. The worker posts code 1 on success,
 * which closes the screen. It posts 3 on failure, with the text in strErr, or -2333 when no
 * server-message instance is available.
 */
package com.cloud.grow.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ViewTool;

/**
 * 输入交易信息
 */
public class CodePayDealActivity extends BaseHandlerActivity {
    @ViewInject(id = R.id.image)
    private ImageView image;
    @ViewInject(id = R.id.LL)
    private LinearLayout LL;
    @ViewInject(id = R.id.title)
    private TextView title;
    @ViewInject(id = R.id.editview)
    private EditText editview;
    @ViewInject(id = R.id.topBack, click = "click")
    private TextView back;
    @ViewInject(id = R.id.sure, click = "click")
    private Button sure;

    @Override
    protected void setupViews() {
        title.setText("输入转账金额");
        image.setVisibility(View.GONE);
        LL.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initialized() {
        // bindingData is empty here; sending starts only from the sure button.
        isDefaultBindingData = false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_pay;
    }

    public void click(View v) {
        // The soft keyboard is closed before either button is handled.
        ViewTool.closeSoftInput(this);
        switch (v.getId()) {
        case R.id.topBack:
            this.defaultFinish();
            break;
        case R.id.sure:
            String point = editview.getText().toString().trim();
            if (TextUtils.isEmpty(point)) {
                showShortToast("转账金额不能为空");
            } else {
                int price;
                try {
                    // Parsed only to validate. "12" passes, while "1.5", "abc" and anything above
                    // 2147483647 throw and show the format toast; the break leaves the switch with
                    // nothing sent.
                    price=Integer.valueOf(point).intValue();
                } catch (NumberFormatException e) {
                    showShortToast("转账金额格式不正确");
                    break;
                }
                // Zero and negatives such as "-3" parse fine but are refused here.
                if(price>0){
                    // The trimmed text is sent, not the parsed int, so "007" passes the check as 7
                    // but is sent as "007".
                    sendDeal(point);
                }else{
                    showShortToast("转账金额至少大于0");
                }
            }
            break;
        }
    }

    @Override
    protected void bindingData() {
    }

    protected void sendDeal(final String point) {
        showLoadingProgress("正在发送交易信息", 1);
        startThread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                mMesg = appContext.getServersMsgInstance();
                if (mMesg != null) {
                    try {               
                        ((ServersMessage) mMesg).getDeal(getIntent().getStringExtra("deal"), point);
                        msg.what = 1;
                    } catch (NetCodeCloudException se) {
                        strErr = se.strErr;
                        msg.what = 3;
                        ERR.printStackTrace(se);
                    } catch (Exception e) {
                        strErr = "转账失败";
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
        dismissLoadingProgress();
        switch (msg.what) {
        case -2333:
            showShortToast("网络没有连接,请连接后重试"); // 提示网络的链接
            break;
        case 1:
            // On success the screen closes without a toast.
            this.defaultFinish();
            break;
        case 3:
            showShortToast(strErr);
            break;
        default:
            break;
        }
    }

}
