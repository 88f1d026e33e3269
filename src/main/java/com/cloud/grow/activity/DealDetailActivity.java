/*
 * Shows the detail of one point transaction passed in as the "dealDetail" extra. setupViews fills
 * in the status text, the seller row's visibility and the signed amount from that bean straight
 * away. bindingData then sends the same bean to getDealDetail on a worker thread and posts the
 * reply or an error code. receptionMessage fills in the name, time, order number and seller from
 * the returned bean. bindingData reads the bean that setupViews stored, so it relies on setupViews
 * having run first.
 */
package com.cloud.grow.activity;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.PointDetailBean;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

/**
 * 交易详情
 */
public class DealDetailActivity extends BaseHandlerActivity {
    /**
     * The bean received from the list screen, used both for the status shown at once and as the
     * detail request's argument.
     */
    private PointDetailBean pointDetailBean;
    @ViewInject(click = "click", id = R.id.topBack)
    private TextView back;

    @ViewInject(id = R.id.pointName)
    private TextView pointName;
    @ViewInject(id = R.id.pointTime)
    private TextView pointTime;
    @ViewInject(id = R.id.pointOrder)
    private TextView pointOrder;
    @ViewInject(id = R.id.pointSeller)
    private TextView pointSeller;
    @ViewInject(id = R.id.pointType)
    private TextView pointType;
    @ViewInject(id = R.id.pointNum)
    private TextView pointNum;
    @ViewInject(id = R.id.LL_order)
    private LinearLayout LL_order;
    @ViewInject(id = R.id.LL_seller)
    private LinearLayout LL_seller;
    @ViewInject(id = R.id.LL_name)
    private LinearLayout LL_name;
    @ViewInject(id = R.id.LL_time)
    private LinearLayout LL_time;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_deal_detail;
    }


    public void click(View v) {
        switch (v.getId()) {
            case R.id.topBack:       //返回
                this.defaultFinish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void setupViews() {
        if (getIntent() != null) {
            pointDetailBean = (PointDetailBean) getIntent().getExtras().getSerializable("dealDetail");
            // Type "1" (earning) and type "3" (exchange) hide the seller row, while every other
            // type shows it. For example, type "2" shows "交易成功" together with the seller row.
            if (pointDetailBean.getType().equals("1")) {//赚取
                pointType.setText("已存入积分");
                LL_seller.setVisibility(View.GONE);
            } else {
                pointType.setText("交易成功");
                LL_seller.setVisibility(View.VISIBLE);
                if (pointDetailBean.getType().equals("3")) {//金币兑换
                    LL_seller.setVisibility(View.GONE);
                }
            }
            // Follows the same sign rule as the list rows: a pointType of "0" is spending and gets
            // a minus, and anything else gets a plus.
            if(pointDetailBean.getPointType().equals("0")){
                pointNum.setText("-"+pointDetailBean.getPoint());
            }else{
                pointNum.setText("+"+pointDetailBean.getPoint());
            }

        }

    }

    @Override
    protected void initialized() {
        isDefaultBindingData = true;
    }

    @Override
    protected void bindingData() {
        showLoadingProgress("加载中", 1);
        startThread(new Runnable() {

            @Override
            public void run() {
                // Sets code 1 with the returned bean in obj, code 3 with strErr set, or -2333 when
                // there is no server instance.
                Message msg = new Message();
                mMesg = ((GrowApplication) appContext)
                        .getServersMsgInstance();
                if (mMesg != null) {
                    try {
                        msg.obj = ((ServersMessage) mMesg)
                                .getDealDetail(pointDetailBean);


                        msg.what = 1;

                    } catch (NetCodeCloudException e) {
                        strErr = e.strErr;
                        msg.what = 3;
                        ERR.printStackTrace(e);
                    } catch (Exception e) {
                        strErr = "数据获取失败";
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

    protected void receptionMessage(Message msg) {
        dismissLoadingProgress();
        switch (msg.what) {

            case -2333:
                showShortToast("网络没有连接,请连接后重试");
                break;

            case 1:
                // The returned bean is read through its poin* getters, which are separate from the
                // fields the list row used.
                PointDetailBean point = (PointDetailBean) msg.obj;
                pointName.setText(point.getPoinName());

                // The time is optional. When present it is an epoch-millisecond string formatted
                // in the device's time zone, and otherwise the view keeps its layout text.
                if (point.getPoinTime() != null) {
                    pointTime.setText(new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss")
                            .format(new Date(Long.valueOf(point.getPoinTime()))));
                }
                pointOrder.setText(point.getPointOrder());
                pointSeller.setText(point.getPointSeller());

                break;
            case 2:

                showShortToast(strErr);
                break;
            case 3:
                showShortToast(strErr);
                break;
            default:

                break;
        }
    }

}
