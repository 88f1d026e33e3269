/*
 * Builds the rows of an expert's question list from an untyped list whose elements getView casts
 * to ExpertsQuestionsListBean. It reuses the item_hotproblem row layout, so the view ids match the
 * hot-question rows. Each row shows the farmer's name, species, location, answer count, title,
 * formatted creation time, farmer avatar and up to three question images loaded through
 * PubUtil.imageLoader. Every field is written in both branches of its check so recycled rows carry
 * nothing over from earlier items. setData replaces the list and invalidates the view so it is
 * rebuilt.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.grow.bean.ExpertsQuestionsListBean;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.viewimg.MyNetWorkOmageView;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.utils.LL;

/** 专家问题列表适配器 */
public class ListExpertQuestionAdapter extends BaseAdapter {
	/**
	 * Elements must be ExpertsQuestionsListBean, or the cast in getView throws ClassCastException.
	 */
	private ArrayList<?> data;
	private LayoutInflater inflater;
	private Context context;

	public ListExpertQuestionAdapter(Context context,
			ArrayList<?> data) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.context = context;
	}

	public void setData(ArrayList<?> data) {
		this.data = data;
		// Invalidation tells the list the old data set is gone, so it re-asks getCount and
		// getView.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of an exception.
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
		ViewCache cache;
		// Only a newly inflated row does the view lookups; a recycled row takes its cached
		// references from the tag.
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_hotproblem, null);
			cache.name = (TextView) convertView
					.findViewById(R.id.question_farmername);
			cache.personiconNet = (MyNetWorkOmageView) convertView
					.findViewById(R.id.question_farmer_img1);
			cache.species = (TextView) convertView
					.findViewById(R.id.hotproblem_species);
			cache.answerNum = (TextView) convertView
					.findViewById(R.id.hotproblem_answer);
			cache.position = (TextView) convertView.findViewById(R.id.position);
			cache.content = (TextView) convertView
					.findViewById(R.id.txt_content);
			cache.creatTime = (TextView) convertView
					.findViewById(R.id.hotproblem_time);

			cache.pic1 = (ImageView) convertView
					.findViewById(R.id.hotproblem_pic1);
			cache.pic2 = (ImageView) convertView
					.findViewById(R.id.hotproblem_pic2);
			cache.pic3 = (ImageView) convertView
					.findViewById(R.id.hotproblem_pic3);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		// The bean is a final local, so each row reads its own item without state shared between
		// getView calls.
		final ExpertsQuestionsListBean temp = (ExpertsQuestionsListBean) data
				.get(position);
		if (PubUtil.isNotEmptyString(temp.getFarmer_name())) {
			cache.name.setText(temp.getFarmer_name());
		} else {
			cache.name.setText("");
		}

		if (PubUtil.isNotEmptyString(temp.getSpecie())) {
			cache.species.setText(temp.getSpecie());
		} else {
			cache.species.setText("");
		}
		// An empty location hides the field with GONE so it takes no space.
		if (PubUtil.isNotEmptyString(temp.getQuestionLocation())) {
			cache.position.setVisibility(View.VISIBLE);
			cache.position.setText(temp.getQuestionLocation());
		} else {
			cache.position.setVisibility(View.GONE);
		}
		// An answer count of "3" shows as "3条"; an empty count hides the label.
		if (PubUtil.isNotEmptyString(temp.getAnswerNum())) {
			cache.answerNum.setVisibility(View.VISIBLE);
			cache.answerNum.setText(temp.getAnswerNum() + "条");
		} else {
			cache.answerNum.setVisibility(View.GONE);
		}
		if (PubUtil.isNotEmptyString(temp.getQuestionTitle())) {
			cache.content.setText(temp.getQuestionTitle());
		} else {
			cache.content.setText("");
		}
		if (PubUtil.isNotEmptyString(temp.getQuestionCreatTime())) {
			// The creation time string is formatted by PubUtil.getTime before display.
			cache.creatTime.setText(PubUtil.getTime(temp.getQuestionCreatTime()));
		} else {
			cache.creatTime.setText("");
		}

		// The avatar URL goes through PubUtil.parseChineseUrl before loading; with no URL the
		// loader is still called with "" so the view is rebound on each pass.
		if (PubUtil.isNotEmptyString(temp.getFarmer_headImg())) {
			PubUtil.imageLoader.displayImage(
					PubUtil.parseChineseUrl(temp.getFarmer_headImg()),
					cache.personiconNet, PubUtil.options_h);
		} else {
			PubUtil.imageLoader.displayImage("", cache.personiconNet,
					PubUtil.options_h);
		}
		// Logs the image list through LL before and inside the empty check.
		LL.i("图片"+temp.listImgUrl.toString());
		// An empty image list prints as "[]", which hides all three image slots with GONE.
		if(!"[]".equals(temp.listImgUrl.toString())){
			LL.i("图片"+temp.listImgUrl.toString());
			// Each slot is shown only when the list is long enough and that entry is non-empty.
			// Two URLs show pic1 and pic2 and make pic3 INVISIBLE.
			if (temp.listImgUrl.size() > 0 && PubUtil.isNotEmptyString(temp.listImgUrl.get(0))){
				cache.pic1.setVisibility(View.VISIBLE);
				PubUtil.imageLoader.displayImage(PubUtil.parseChineseUrl(temp.listImgUrl.get(0)), cache.pic1,PubUtil.options_h2);
			} else {
				// INVISIBLE keeps the slot's space so the remaining images keep their columns.
				cache.pic1.setVisibility(View.INVISIBLE);
			}
			if (temp.listImgUrl.size() > 1 && PubUtil.isNotEmptyString(temp.listImgUrl.get(1)) ) {
				cache.pic2.setVisibility(View.VISIBLE);
				PubUtil.imageLoader.displayImage(PubUtil.parseChineseUrl(temp.listImgUrl.get(1)), cache.pic2,PubUtil.options_h2);
			} else {
				cache.pic2.setVisibility(View.INVISIBLE);
			}
			if (temp.listImgUrl.size() > 2 && PubUtil.isNotEmptyString(temp.listImgUrl.get(2))) {
				cache.pic3.setVisibility(View.VISIBLE);
				PubUtil.imageLoader.displayImage(PubUtil.parseChineseUrl(temp.listImgUrl.get(2)), cache.pic3,PubUtil.options_h2);
			} else {
				cache.pic3.setVisibility(View.INVISIBLE);
			}
		} else {
			cache.pic1.setVisibility(View.GONE);
			cache.pic2.setVisibility(View.GONE);
			cache.pic3.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Child views of one inflated row, kept in the row's tag for reuse.
	 */
	private class ViewCache {
		TextView name;
		MyNetWorkOmageView personiconNet;
		TextView species;
		TextView answerNum;
		TextView position;
		TextView content;
		TextView creatTime;
		ImageView pic1, pic2, pic3;
	}

}
