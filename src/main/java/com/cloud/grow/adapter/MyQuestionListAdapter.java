/*
 * Binds the user's questions, each a MyQuestionOrAnswerBean, to rows showing a title, creation
 * time, species and a status marker. The marker depends on the question step and, for step "2", on
 * whether the last speaker is the current user, whose uuid comes from the application's user
 * preferences. Rows are recycled through a tag-held view holder. The layout's cancel button is
 * hidden on every bind.
 */
package com.cloud.grow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.MyQuestionOrAnswerBean;
import com.cloud.grow.utils.PubUtil;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.utils.StringTool;

public class MyQuestionListAdapter extends BaseAdapter {

	/**
	 * Used for resources and for the current user's uuid. The application context must be a
	 * GrowApplication, or the constructor cast throws ClassCastException.
	 */
	protected GrowApplication appContext;

	private LayoutInflater inflater;
	private ArrayList<?> data;

	public MyQuestionListAdapter(Context context, ArrayList<?> data) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		appContext = (GrowApplication) context.getApplicationContext();
	}

	/**
	 * Leaves data null, so the list shows nothing until setData is called.
	 */
	public MyQuestionListAdapter(Context context) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		appContext = (GrowApplication) context.getApplicationContext();
	}

	public void setData(ArrayList<?> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (data != null) ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewCache {

		TextView title;
		TextView creatTime;
		TextView specie;
		ImageView point;
		TextView point_txt;
		Button btnCancle;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache temp;
		if (convertView == null) {
			temp = new ViewCache();
			convertView = inflater.inflate(
					R.layout.item_questionanswer, null);
			temp.title = (TextView) convertView
					.findViewById(R.id.my_question_title);
			temp.creatTime = (TextView) convertView
					.findViewById(R.id.my_question_time);
			temp.specie = (TextView) convertView
					.findViewById(R.id.my_question_specie);
			temp.point = (ImageView) convertView
					.findViewById(R.id.notsolve_img);
			temp.point_txt= (TextView) convertView
					.findViewById(R.id.notsolve_txt);
			temp.btnCancle = (Button) convertView
					.findViewById(R.id.cancelCollection);
			convertView.setTag(temp);
		} else {
			temp = (ViewCache) convertView.getTag();
		}
		// Every element must be a MyQuestionOrAnswerBean, or this cast throws ClassCastException.
		MyQuestionOrAnswerBean temp2 = (MyQuestionOrAnswerBean) data
				.get(position);
		if (PubUtil.isNotEmptyString(temp2.getQuestionTitle())) {
			temp.title.setText(temp2.getQuestionTitle());
		} else {
			temp.title.setText("");
		}
		if (PubUtil.isNotEmptyString(temp2.getQuestionCreateTime())) {
			// A non-empty time is passed through StringTool.convertTimeY before it is shown.
			temp.creatTime.setText(StringTool.convertTimeY(temp2.getQuestionCreateTime()));
		} else {
			temp.creatTime.setText("");
		}
		if (PubUtil.isNotEmptyString(temp2.getQuestionspecie())) {
			temp.specie.setText(temp2.getQuestionspecie());
		} else {
			temp.specie.setText("");
		}
		//未解决红点
		if("3".equals(temp2.getQuestionStep())){
			temp.point.setVisibility(View.VISIBLE);
			temp.point_txt.setVisibility(View.VISIBLE);
			temp.point.setBackgroundResource(R.drawable.ic_yijiejue);
			temp.point_txt.setText("已结束");
			temp.point_txt.setTextColor(appContext.getResources().getColor(R.color.put_question_type_text_color));
		}else if("2".equals(temp2.getQuestionStep())){
			// Step "2" shows the new-message marker only when the last speaker is known and is
			// someone else. An empty uuid, the literal string "null" or the current user's uuid
			// hides it.
			if("".equals(temp2.getLastSpeakerUuid())||"null".equals(temp2.getLastSpeakerUuid())
					||appContext.getUserPreferencesInstance().getUserUuid().equals(temp2.getLastSpeakerUuid())){
				temp.point.setVisibility(View.GONE);
				temp.point_txt.setVisibility(View.GONE);
			}else{
				temp.point.setVisibility(View.VISIBLE);
				temp.point_txt.setVisibility(View.VISIBLE);
				temp.point.setBackgroundResource(R.drawable.ic_daijiejue);
				temp.point_txt.setText("有新消息 ");

			}

		}else{
			// Any other step, null included, hides both marker views so a recycled row drops its
			// old marker.
			temp.point.setVisibility(View.GONE);
			temp.point_txt.setVisibility(View.GONE);
		}

		temp.btnCancle.setVisibility(View.GONE);
		return convertView;
	}

}
