/*
 * Shows the stored system messages in a list, newest-reversed, and lets the user open a message,
 * mark all as read or batch-delete them. The list is loaded in initialized(), reversed in place
 * and shared between messageArrayList and adapterData, so item clicks and "all read" change the
 * same objects the adapter draws. Batch delete swaps in a new adapter in selection mode, then
 * deletes the ids it collected in questionId and rebuilds from a fresh reload. Launched with
 * IS_NOWUUID set, the activity only marks one message read and closes itself.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.vo.SystemMsgVO;
import com.cloud.grow.adapter.MessageCenterAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.control.assist.SignInPreferences;
import com.cloud.grow.utils.PubUtil;
import com.quatabex.grow.R;

import java.util.ArrayList;
import java.util.Collections;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.LL;

public class MessageCenterActivity extends BaseHandlerActivity {

	@ViewInject(id = R.id.list_messagecenter)
	private ListView list_messagecenter;
	@ViewInject(click = "click", id = R.id.btn_Allread)
	private Button btn_Allread;
	@ViewInject(click = "click", id = R.id.btn_select)
	private Button btn_select;
	@ViewInject(click = "click", id = R.id.cancle)
	private Button cancle;
	private MessageCenterAdapter adapter;

	@ViewInject(id = R.id.ll_messagecenter_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(click = "click", id = R.id.ib_messagecenter_topBack)
	private TextView back;
	private ArrayList<SystemMsgVO> messageArrayList;

	@Override
	protected int getLayoutID() {

		return R.layout.activity_message_center;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 清空通知通知栏
		appContext.clearNotificationSystem();
		
		((GrowApplication)appContext).getUserPreferencesInstance().setNewMessage(false);
	}

	@Override
	protected void setupViews() {
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean isNowUUID = bundle.getBoolean("IS_NOWUUID", false);
				if (isNowUUID) {
					String id = bundle.getString("id", "");
					if (PubUtil.isNotEmptyString(id)) {
						checkMessage(id);
					}
					appContext.isChatBottom = true;
					defaultFinish();
				}
			}
		}

	}

	/**
	 * Marks and persists only the first message whose chat id matches, then clears the new-message
	 * flag in the sign-in preferences.
	 */
	private void checkMessage(String id) {
		messageArrayList = appContext.getSystemMsgInstance().getList();
		for (int i = 0; i < messageArrayList.size(); i++) {
			SystemMsgVO tempSVO = messageArrayList.get(i);
			if (id.equals(tempSVO.getChatId())) {
				tempSVO.setRead(true);
				appContext.getSystemMsgInstance().updateMsg(tempSVO);
				break;
			}
		}

		SignInPreferences signInPreferences = new SignInPreferences(
				appContext);
		// Reloads from storage so the loop below sees the updated read state.
		messageArrayList = appContext.getSystemMsgInstance().getList();
		for (int i = 0; i < messageArrayList.size(); i++) {
			SystemMsgVO messageEntity = messageArrayList.get(i);
			if (messageEntity.isRead()) {

			} else {

			}
		}

		signInPreferences.setNewMessage(false);
	}

	/**
	 * 清除新消息标记
	 */
	private boolean hasNew() {
		SignInPreferences signInPreferences = new SignInPreferences(
				getApplicationContext());
		signInPreferences.setNewMessage(false);

		return false;
	}

	private ArrayList<SystemMsgVO> adapterData;

	@Override
	protected void initialized() {
		// Resets the unread counter for type 2 as soon as the list is shown.
		appContext.clearNewMessageNumber(2, null);
		list_messagecenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long id) {
				// Marks the message read and saves the whole list before any navigation, so the
				// adapter shows it as read on return.
				messageArrayList.get(position).setRead(true);
				appContext.getSystemMsgInstance().updateMsg(messageArrayList);
				adapter.notifyDataSetChanged();
				// URL and chat checks are independent; a message that is both would start both
				// screens.
				if (messageArrayList.get(position).isURL()) {
					Bundle bundle = new Bundle();
					bundle.putString("url", messageArrayList.get(position)
							.getTarget());
					bundle.putString("title", messageArrayList.get(position).getTitle());
					MessageCenterActivity.this.startActivity(
							WebViewActivity.class, bundle);
				}

				// A chat screen is opened only when the chat id and asker uid are both non-empty.
				if (messageArrayList.get(position).isChat()
						&& PubUtil.isNotEmptyString(messageArrayList.get(
								position).getChatId())
						&& PubUtil.isNotEmptyString(messageArrayList.get(
								position).getAskerUid()))
				
				{
					Bundle bundle = new Bundle();
					bundle.putString("id", messageArrayList.get(position)
							.getChatId());
					bundle.putString("askerUid", messageArrayList
							.get(position).getAskerUid());
					bundle.putInt("inFlag", 88);
					MessageCenterActivity.this.startActivity(
							QuestionActivity.class, bundle);
				}

			}
		});
		messageArrayList = appContext.getSystemMsgInstance().getList();
		// Reverses the list returned by getList in place; the deletion branch reverses its reload
		// the same way so both show the same order.
		Collections.reverse(messageArrayList);
		adapterData = messageArrayList;
		adapter = new MessageCenterAdapter(this, adapterData, false);
		list_messagecenter.setAdapter(adapter);
		showBottom(messageArrayList);
	}

	private void showBottom(ArrayList<SystemMsgVO> messageArrayList) {
		// Only ever makes the bar visible; with an empty list it keeps the visibility set by the
		// layout.
		if (messageArrayList.size() > 0) {
			ll_bottom.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void bindingData() {
		
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			// Leaving selection mode rebuilds a plain adapter and clears the ids picked for
			// deletion.
			adapter = new MessageCenterAdapter(this, adapterData, false);
			list_messagecenter.setAdapter(adapter);
			adapter.questionId = null;
			cancle.setVisibility(View.GONE);
			btn_select.setText("批量删除");
			break;

		case R.id.ib_messagecenter_topBack:
			hasNew();
			Intent intentmsgFlag = new Intent();
			// Result code 1 with an empty intent tells the caller the message screen was closed by
			// back.
			setResult(1, intentmsgFlag);
			defaultFinish();
			break;
		case R.id.btn_Allread:
			for (int i = 0; i < messageArrayList.size(); i++) {
				SystemMsgVO mE = messageArrayList.get(i);
				mE.setRead(true);
			}
			appContext.getSystemMsgInstance().updateMsg(messageArrayList);
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_select:
			LL.i(btn_select.getText().toString().trim());

			// The mode is read from the button's label, so these strings must stay in step with
			// the texts set in the cancel and delete branches.
			if ("批量删除".equals(btn_select.getText().toString())) {
				btn_select.setText("删除");
				cancle.setVisibility(View.VISIBLE);
				adapter = new MessageCenterAdapter(this, adapterData, true);
				list_messagecenter.setAdapter(adapter);

			} else if ("删除".equals(btn_select.getText().toString())) {
				btn_select.setText("批量删除");
				cancle.setVisibility(View.GONE);
				// questionId is read from the selection adapter before it is replaced below.
				appContext.getSystemMsgInstance().deleteMsg(adapter.questionId);
				adapterData = appContext.getSystemMsgInstance().getList();
				Collections.reverse(adapterData);
				// 列表点击和全部已读使用删除后的数据
				messageArrayList = adapterData;
				adapter.notifyDataSetChanged();
				adapter = new MessageCenterAdapter(this, adapterData, false);
				list_messagecenter.setAdapter(adapter);
				adapter.questionId = null;

			}
			break;
		default:
			break;
		}

	}
	@Override
	protected void receptionMessage(Message msgCode) {
	

	}
}
