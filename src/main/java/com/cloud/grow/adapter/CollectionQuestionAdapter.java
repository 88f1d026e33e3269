/*
 * Lists collected questions with their title, creation time (formatted by StringTool.convertTimeY)
 * and species. The list stays empty until setData supplies items and refreshes the view. Each
 * row's cancel button forwards the row position to MyQuestionActivity.showCanceledCollection. The
 * status text and status icon are hidden on every row.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.grow.activity.MyQuestionActivity;
import com.cloud.grow.bean.MyQuestionOrAnswerBean;
import com.cloud.grow.utils.PubUtil;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.utils.StringTool;

public class CollectionQuestionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * getView casts each element to MyQuestionOrAnswerBean, so the list must hold only that type.
	 */
	private ArrayList<?> data;
	private boolean isFragment = false;
	/**
	 * The activity that is called back when a row's cancel-collection button is pressed.
	 */
	private MyQuestionActivity aty;

	public CollectionQuestionAdapter(Context atyContext, MyQuestionActivity aty) {
		inflater = (LayoutInflater) atyContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.aty = aty;
		isFragment = true;
	}

	public void setData(ArrayList<?> data) {
		this.data = data;
		// Calling notifyDataSetChanged makes the list redraw its visible rows from the new list.
		notifyDataSetChanged();
	}

	private class ViewCache {
		TextView title, specie;
		TextView step;
		TextView creatTime;
		ImageView point;

		Button btnCancle;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache cache = null;
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_questionanswer, null);
			cache.title = (TextView) convertView
					.findViewById(R.id.my_question_title);
			cache.creatTime = (TextView) convertView
					.findViewById(R.id.my_question_time);
			cache.specie = (TextView) convertView
					.findViewById(R.id.my_question_specie);
			cache.step = (TextView) convertView
					.findViewById(R.id.notsolve_txt);
			cache.point = (ImageView) convertView
					.findViewById(R.id.notsolve_img);
			cache.btnCancle = (Button) convertView
					.findViewById(R.id.cancelCollection);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		final MyQuestionOrAnswerBean temp = (MyQuestionOrAnswerBean) data
				.get(position);
		// Empty fields clear whatever text the view already holds, so a recycled row does not
		// keep the earlier item's value for that field.
		if (PubUtil.isNotEmptyString(temp.getQuestionTitle())) {
			cache.title.setText(temp.getQuestionTitle());
		} else {
			cache.title.setText("");
		}
		if (PubUtil.isNotEmptyString(temp.getQuestionCreateTime())) {
			cache.creatTime.setText(StringTool.convertTimeY(temp
					.getQuestionCreateTime()));
		} else {
			cache.creatTime.setText("");
		}
		if (PubUtil.isNotEmptyString(temp.getQuestionspecie())) {
			cache.specie.setText(temp.getQuestionspecie());
		} else {
			cache.specie.setText("");
		}
		// The unsolved status label and icon are not used in this list, so they are hidden for
		// every row.
		cache.step.setVisibility(View.GONE);
		cache.point.setVisibility(View.GONE);
		// A new listener is attached on every bind, so a recycled button refers to the current
		// item and position rather than to the item it was first built for.
		cache.btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(temp.getQuestionUUID(), position);

			}
		});

		return convertView;
	}

	/**
	 * Only the position reaches the activity. The question UUID is accepted here but is not
	 * forwarded.
	 */
	protected void showDialog(String questionUUID, final int position) {
		aty.showCanceledCollection(position);
	}
}
