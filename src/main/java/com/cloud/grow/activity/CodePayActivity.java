/*
 * Shows the user's payment QR code and completes a trade when another party's request arrives. On
 * start, a worker thread fetches a code from the server. receptionMessage turns it, with the
 * user's uuid and buyer type 1, into a QR bitmap six sevenths of the screen width. A local
 * broadcast with action "com.grow.deal" carries a check code, payee name and point amount. It
 * hides the QR image and opens a confirm dialog whose buttons send the check code with type "1" or
 * "0" back to the server on a worker thread. Results return through the handler as what codes,
 * with failure text in the shared strErr field. The receiver is registered in setupViews and
 * unregistered in onDestroy.
 */
package com.cloud.grow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.vo.SharedInfo;
import com.google.zxing.WriterException;
import com.quatabex.grow.R;
import com.zbar.lib.encode.EncodingHandler;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

/**
 * 二维码生成页面
 */
public class CodePayActivity extends BaseHandlerActivity {
    @ViewInject(id = R.id.image)
    private ImageView image;
    @ViewInject(id = R.id.title,click = "click")
    private TextView title;
    @ViewInject(id = R.id.topBack, click = "click")
    private TextView back;
    private DealMessage msgdeal;
    private LeafDialog dealDialog = null;
    /**
     * Handler codes for the trade reply, kept apart from 1, 3 and -2333, which the QR fetch also
     * uses.
     */
    private final short VALUE_DEAL = 33;// 消息通知，交易信息已确认
    private final short VALUE_DEAL_ERR = 34;// 交易信息有误
    @Override
    protected void setupViews() {
        title.setText("我的支付码");
        msgdeal = new DealMessage();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.grow.deal");
        // LocalBroadcastManager delivers only intents sent through the same manager inside this
        // process.
        LocalBroadcastManager.getInstance(this).registerReceiver(msgdeal, intentFilter);
    }
    @Override
    protected void initialized() {
        // This progress is dismissed by receptionMessage when the fetch result arrives.
        showLoadingProgress("正在生成二维码", 1);
        isDefaultBindingData = true;
    }
    @Override
    protected int getLayoutID() {
        return R.layout.activity_pay;
    }
    public void click(View v) {
        switch (v.getId()) {
        case R.id.topBack:
            this.defaultFinish();
            break;
        }
    }
    @Override
    protected void bindingData() {
        startThread(new Runnable() {
            @Override
            public void run() { // 执行线程
                Message msg = new Message();
                mMesg = appContext.getServersMsgInstance();       
                if (mMesg != null) {
                    try {
                        // The returned SharedInfo reaches the UI thread in msg.obj; only its code
                        // is used there.
                        SharedInfo data = ((ServersMessage) mMesg).getShardCode("http://app.shop.example/v1/point/getQRCode");
                        msg.obj = data;
                        msg.what = 1;
                    } catch (NetCodeCloudException se) {
                        strErr = se.strErr;
                        msg.what = 3;
                        ERR.printStackTrace(se);
                    } catch (Exception e) {
                        strErr = "二维码生成失败";
                        msg.what = 3;
                        ERR.printStackTrace(e);
                    }
                } else {
                    msg.what = -2333; // 提示网络没有链接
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
        case 1:// 得到二维码
            try {
                SharedInfo shard = (SharedInfo) msg.obj;       
                // Size example: a display 1080 px wide gives 1080 / 7 = 154, times 6 = 924 px,
                // since the integer division runs first. The encoded text is the request URL with
                // buyerUuid, buyerType=1 and the fetched code appended as query parameters.
                Bitmap bitmap = EncodingHandler.createQRCode(CodePayActivity.this, 0, this
                        .getWindowManager().getDefaultDisplay().getWidth() / 7 * 6, "http://app.shop.example/v1/point/getQRCode?buyerUuid="
                                + appContext.getUserPreferencesInstance().getUserUuid() + "&buyerType=1"+"&code="+shard.getCode());
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
            } catch (WriterException e) {
                // A failed encode is only logged, so the image stays empty with no toast.
                e.printStackTrace();
            }
           
            break;
        case 3:
            showShortToast(strErr);
            break;
        case VALUE_DEAL:
            // dialoName was filled by isDealDialog before the reply was sent, so the toast names
            // the payee and the amount.
            defaultFinish();
            showShortToast("交易成功，已"+dialoName);
            break;
        case VALUE_DEAL_ERR:
            showShortToast(strErr);
            // Brings back the QR image that the incoming broadcast hid, so the user can be asked
            // again.
            image.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
    /**
     * LocalBroadcastManager calls this on the main thread, so it can touch views directly. If
     * extras are missing, getExtras returns null and the exception is swallowed, leaving the image
     * visible and no dialog.
     */
    private class DealMessage extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) { 
            try {
                String checkCode=intent.getExtras().getString("checkcode");
                String name = intent.getExtras().getString("name");
                String point = intent.getExtras().getString("point");
                image.setVisibility(View.GONE);
                isDealDialog(checkCode,name,point);
            } catch (Exception e) {
            }
        }  
    } 
    /**
     * Rewritten by each incoming request and read when VALUE_DEAL arrives, so a newer request
     * replaces the text of an older one.
     */
    private String dialoName="";
    private void isDealDialog(final String checkcode,String name,String point){
        dialoName="向"+name+"支付"+point+"金币";
        // Only one confirm dialog is kept; a new request dismisses the previous one before
        // building its own.
        if (dealDialog != null) {
            dealDialog.dismiss();
        }
        dealDialog=new LeafDialog(this);
        View v=LayoutInflater.from(this).inflate(R.layout.dialog_exit,null);
        // Not cancelable, so the user has to press one of the two buttons, and each of them sends
        // an answer.
        dealDialog.setCancelable(false);
        dealDialog.setContentView(v);
        dealDialog.show();
        TextView mess = (TextView) v.findViewById(R.id.dialog_emptytxt);
        mess.setText("请确认是否"+dialoName);
        Button sure = (Button) v.findViewById(R.id.dialog_empty_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealDialog.dismiss();
                // Both buttons make the same server call; only the type string differs, "1" here
                // and "0" for cancel.
                sendDealOrder(checkcode,"1");
            }
        });
        Button cancle = (Button) v.findViewById(R.id.dialog_empty_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealDialog.dismiss();
                sendDealOrder(checkcode,"0");
            }
        });
    }
    protected void sendDealOrder(final String checkcode, final String type) {
        showLoadingProgress("数据提交中", 1);
        startThread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                mMesg = appContext.getServersMsgInstance();
                if (mMesg != null) {
                    try {
                        ((ServersMessage) mMesg).getDealOrder(checkcode, type);
                        msg.what = VALUE_DEAL;
                    } catch (NetCodeCloudException se) {
                        strErr = se.strErr;
                        msg.what = VALUE_DEAL_ERR;
                        ERR.printStackTrace(se);
                    } catch (Exception e) {
                        strErr = "交易失败";
                        msg.what = VALUE_DEAL_ERR;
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
    protected void onDestroy() {
        // Null-checked and wrapped so that teardown still reaches super.onDestroy even if
        // unregistering throws.
        if(msgdeal!=null){
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(msgdeal);
            } catch (Exception e) {
            }
        }
        super.onDestroy();  
    }
}
