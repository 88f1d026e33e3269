/*
 * Binds a list of system messages to rows showing a title, time, content and checkbox, and colours
 * each row by its read flag. In multi-choice mode the checkbox is shown. Ticking or unticking it
 * adds or removes the message id in the public questionId list, which holds the current selection.
 * Rows are recycled through a tag-held view holder, so every bind resets text, colours, checkbox
 * visibility and check state from the data.
 */
package com.cloud.grow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cloud.app.vo.SystemMsgVO;
import com.cloud.grow.utils.PubUtil;
import com.quatabex.grow.R;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class MessageCenterAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SystemMsgVO> data;
	private Context context;
	private boolean isMulChoice = false;
	private int titleColor;
	private int textColor;
	private int readColor;
	/**
	 * Ids of ticked messages. Nothing in this class clears it, so a selection survives setData.
	 */
	public ArrayList<String> questionId = new ArrayList<String>();

	public MessageCenterAdapter(Context context, ArrayList<SystemMsgVO> data,Boolean isMul) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.context = context;
		isMulChoice = isMul;
		// Colours are resolved once here. An unread row uses titleColor for the title and
		// textColor for time and content, while a read row uses readColor for all three.
		titleColor = context.getResources().getColor(R.color.put_question_text_color);
		textColor = context.getResources().getColor(R.color.put_question_type_text_color);
		readColor = context.getResources().getColor(R.color.message_read);

	}

	public void setData(ArrayList<SystemMsgVO> data) {
		this.data = data;
		notifyDataSetInvalidated();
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
		TextView time;
		TextView content;
		CheckBox cBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache temp;
		if (convertView == null) {
			temp = new ViewCache();
			convertView = inflater.inflate(R.layout.item_messagecenter, null);
			temp.title = (TextView) convertView.findViewById(R.id.title);
			temp.time = (TextView) convertView.findViewById(R.id.time);
			temp.content = (TextView) convertView.findViewById(R.id.content);
			temp.cBox = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(temp);
		} else {
			temp = (ViewCache) convertView.getTag();
		}
		// Final so that the checkbox listener below captures this row's message.
		final SystemMsgVO temp2 = data.get(position);

		if(temp2.isRead()){
			temp.title.setTextColor(readColor);
			temp.time.setTextColor(readColor);
			temp.content.setTextColor(readColor);
		}else{
			temp.title.setTextColor(titleColor);
			temp.time.setTextColor(textColor);
			temp.content.setTextColor(textColor);
		}



		// An empty or missing title clears the view's text. The same applies to content and time
		// below.
		if (PubUtil.isNotEmptyString(temp2.getTitle())) {
			temp.title.setText(temp2.getTitle());
		} else {
			temp.title.setText("");
		}

		if (PubUtil.isNotEmptyString(temp2.getContent())) {
			temp.content.setText(temp2.getContent());
		} else {
			temp.content.setText("");
		}

		if (PubUtil.isNotEmptyString(temp2.getTime())) {
			temp.time.setText(temp2.getTime());
		} else {
			temp.time.setText("");
		}
		if (isMulChoice) {
			temp.cBox.setVisibility(View.VISIBLE);
		} else {
			temp.cBox.setVisibility(View.GONE);
		}

		// Detach the old listener before setChecked. On a recycled row it still belongs to an
		// earlier message, and restoring the check state would otherwise add or remove that
		// message's id.
		temp.cBox.setOnCheckedChangeListener(null);
		// A row is ticked only if its id is already in questionId, for example when a ticked row
		// scrolls off and back on.
		temp.cBox.setChecked(questionId != null && questionId.contains(temp2.getId()));
		temp.cBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							add(temp2.getId());
						} else {
							remove(temp2.getId());
						}
					}

				});
		return convertView;
	}
	private void add(String i) {
		questionId.add(i);
	}

	/**
	 * Removes every entry equal to the id, null included. It walks backwards so a removal never
	 * shifts entries not yet checked; for example, [a, b, a] minus a leaves [b].
	 */
	private void remove(String position) {
		for (int i = questionId.size() - 1; i >= 0; i--) {
			if (position == null ? questionId.get(i) == null : position.equals(questionId.get(i))) {
				questionId.remove(i);
			}
		}
	}
}
