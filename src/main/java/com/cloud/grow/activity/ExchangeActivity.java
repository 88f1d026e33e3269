/*
 * Collects a quantity and recipient details to exchange points for the goods named by the
 * "goodsUuid" extra. The minus and plus buttons change count and show it in exchangeNum. Submit
 * checks the inputs and then calls bindingData, which sends the request on a worker thread.
 * receptionMessage closes the screen on success or shows the error. The "type" extra decides
 * whether the address section stays visible, and only "1" keeps it.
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
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.StringTool;

/**
 * 交换领取活动
 */
public class ExchangeActivity extends BaseHandlerActivity {
	/**
	 * The quantity to exchange, which the buttons keep at 1 or more.
	 */
	private int count = 1;
	private String type;
	@ViewInject(click = "click", id = R.id.topBack)
	private TextView back;
	@ViewInject(click = "click", id = R.id.exchangeReduce)
	private ImageView exchangeReduce;
	@ViewInject(click = "click", id = R.id.exchangeAdd)
	private ImageView exchangeAdd;
	@ViewInject(id = R.id.exchangeNum)
	private TextView exchangeNum;
	@ViewInject(id = R.id.exchangeName)
	private EditText exchangeName;
	@ViewInject(id = R.id.exchangePhone)
	private EditText exchangePhone;
	@ViewInject(id = R.id.exchangeAddress)
	private EditText exchangeAddress;
	@ViewInject(id = R.id.LL_add)
	private LinearLayout LL_add;
	@ViewInject(click = "click", id = R.id.sumbit)
	private Button sumbit;
	private String name;
	private String phone;
	private String address;
	private String goodsUui;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_exchange;
	}


	public void click(View v) {
		switch (v.getId()) {
			case R.id.topBack:       //返回
				this.defaultFinish();
				break;
			case R.id.exchangeReduce://－
				// The count is decremented and restored if it reaches 0: from 1 it becomes 0, is
				// reset to 1, and the shown number is left unchanged.
				count--;
				if (count > 0) {
					exchangeNum.setText(String.valueOf(count));
				} else {
					count =1;
				}
				break;
			case R.id.exchangeAdd://＋
				count++;
				exchangeNum.setText(String.valueOf(count));
				break;
			case R.id.sumbit://提交
				// The values are kept in fields because the worker thread in bindingData reads
				// them.
				name=exchangeName.getText().toString().trim();
				phone=exchangePhone.getText().toString().trim();
				address=exchangeAddress.getText().toString().trim();
				// Checks run in order and the first failure shows its toast: empty name, a name
				// over 10 characters, empty phone, a phone under 11 characters, an empty address
				// while the field is visible, then the StringTool.isPhone2 check. Only input that
				// passes every check is sent.
				if(TextUtils.isEmpty(name)){
					showShortToast("收货人姓名不可以空着呦~");
				}else if(name.length()>10){
					showShortToast("收货人姓名不能超过10位字符呦~");
				}else if(TextUtils.isEmpty(phone)){
					showShortToast("手机号不可以空着呦~");
				}else if(phone.length()<11){
					showShortToast("手机号小于11位,请重新输入呦~");
				}else if(exchangeAddress.isShown()&&TextUtils.isEmpty(address)){
					showShortToast("收货地址不可以空着呦~");
				}else if(StringTool.isPhone2(phone)){
					bindingData();
				}else{
					showShortToast("请输入正确的手机号呦~");
				}

				break;

			default:
				break;
		}
	}

	@Override
	protected void setupViews() {
		if (getIntent()!=null) {
			// A missing extra defaults to "", which hides the address section, since only "1"
			// keeps it.
			type=getIntent().getExtras().getString("type","");
			goodsUui=getIntent().getExtras().getString("goodsUuid","");
			if(!type.equals("1")){
				LL_add.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void initialized() {
		// Nothing loads when the screen opens, and the request is sent only from submit.
		isDefaultBindingData = false;
	}

	@Override
	protected void bindingData() {
		showLoadingProgress("加载中", 1);
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext)
						.getServersMsgInstance();
				if (mMesg != null) {
					try {
						// The quantity sent is the text in exchangeNum, which the buttons set from
						// count.
						msg.obj = ((ServersMessage) mMesg)
								.getExchangeDetail(goodsUui,name,exchangeNum.getText().toString().trim(),phone,address);


						msg.what = 1;

					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "兑换失败,请稍后重试";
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
				showShortToast("网络没有连接,请连接后重试");
				break;

			case 1:
				// On success the screen is closed and then the success toast is shown.
				defaultFinish();
				showShortToast("恭喜您,兑换成功");
				break;

			case 3:
				showShortToast(strErr);
				break;
			default:

				break;
		}
	}
}
