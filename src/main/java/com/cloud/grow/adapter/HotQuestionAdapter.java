/*
 * Builds the hot-question list rows from an untyped list whose elements getView casts to
 * HotQuestionsListBean. Each row shows asker name, species, answer count, location, title,
 * formatted creation time, asker avatar and up to three thumbnails, with images loaded through
 * PubUtil.imageLoader. Because rows are recycled, every field is written in both branches of its
 * check, so nothing from an earlier item stays on screen. The list arrives through the first
 * constructor or setData; with the one-argument constructor the list stays empty until setData is
 * called.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.grow.bean.HotQuestionsListBean;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.viewimg.MyNetWorkOmageView;
import com.quatabex.grow.R;

import java.util.ArrayList;

/** 热门问答适配器 */
public class HotQuestionAdapter extends BaseAdapter {
	/**
	 * Every element must be a HotQuestionsListBean, or the cast in getView throws
	 * ClassCastException.
	 */
	private ArrayList<?> data;
	private Context context;
	/**
	 * Holds the bean of the row being bound; each getView call overwrites it, so it only means
	 * something during that call.
	 */
	private HotQuestionsListBean temp;

	public HotQuestionAdapter(Context context, ArrayList<?> data) {
		this.data = data;
		this.context = context;
	}
	
	/**
	 * Leaves data null, so getCount returns 0 until setData supplies a list.
	 */
	public HotQuestionAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<?> data) {
		this.data = data;
		// notifyDataSetChanged redraws the visible rows from the new list without discarding the
		// list's state.
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// cached references.
		if (convertView == null) {
			cache = new ViewCache();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hotproblem, null);
			cache.name = (TextView) convertView.findViewById(R.id.question_farmername);
			cache.personiconNet = (MyNetWorkOmageView) convertView.findViewById(R.id.question_farmer_img1);
			cache.species=(TextView)convertView.findViewById(R.id.hotproblem_species);
			cache.answerNum = (TextView)convertView.findViewById(R.id.hotproblem_answer);
			cache.position = (TextView) convertView.findViewById(R.id.position);
			cache.content=(TextView)convertView.findViewById(R.id.txt_content);
			
			cache.pic1=(ImageView)convertView.findViewById(R.id.hotproblem_pic1);
			cache.pic2=(ImageView)convertView.findViewById(R.id.hotproblem_pic2);
			cache.pic3=(ImageView)convertView.findViewById(R.id.hotproblem_pic3);
			
			cache.createTime=(TextView)convertView.findViewById(R.id.hotproblem_time);
			
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		 // position indexes the shared list directly, so it must be below data.size().
		 temp = (HotQuestionsListBean) data.get(position);
			
		if (PubUtil.isNotEmptyString(temp.getAskerName())) {
			cache.name.setText(temp.getAskerName());
		}else{
			cache.name.setText("");
		}
		if (PubUtil.isNotEmptyString(temp.getSpecie())) {
			cache.species.setText(temp.getSpecie());
		}else{
			cache.species.setText("");
		}
		// A count of "5" displays as "5条"; with no count the label is GONE and its space
		// collapses.
		if (PubUtil.isNotEmptyString(temp.getAnswerCount())) {
			cache.answerNum.setVisibility(View.VISIBLE);
			cache.answerNum.setText(temp.getAnswerCount()+"条");
		}else{
			cache.answerNum.setVisibility(View.GONE);
		}
		// Location is hidden the same way when empty, rather than shown blank.
		if (PubUtil.isNotEmptyString(temp.getLocation())) {
			cache.position.setVisibility(View.VISIBLE);
			cache.position.setText(temp.getLocation());
		}else{
			cache.position.setVisibility(View.GONE);
		}
		if (PubUtil.isNotEmptyString(temp.getTitle())) {
			cache.content.setText(temp.getTitle());
		}else{
			cache.content.setText("");
		}
		if (PubUtil.isNotEmptyString(temp.getQuestionCreateTime())) {
			// The raw creation time goes through PubUtil.getTime before display.
			cache.createTime.setText(PubUtil.getTime(temp.getQuestionCreateTime()));
		}else{
			cache.createTime.setText("");
		}
		if (PubUtil.isNotEmptyString(temp.getAskerHeadImg())) {
			PubUtil.imageLoader.displayImage(PubUtil.parseChineseUrl(temp.getAskerHeadImg()),cache.personiconNet,PubUtil.options_h);
		}else{
			// The loader is still called with no URL, so the avatar view is rebound with options_h
			// on every pass rather than left as it was.
			PubUtil.imageLoader.displayImage("",cache.personiconNet,PubUtil.options_h);
		}
		// Compares listImgUrl's string form with "[]" to detect an empty image list. One URL gives
		// pic1 VISIBLE and pic2, pic3 INVISIBLE, keeping their slots; an empty list makes all
		// three GONE so the image strip takes no space.
		if(!"[]".equals(temp.listImgUrl.toString())){
			if (temp.listImgUrl.size() > 0 && PubUtil.isNotEmptyString(temp.listImgUrl.get(0))) {
				cache.pic1.setVisibility(View.VISIBLE);
				PubUtil.imageLoader.displayImage(PubUtil.parseChineseUrl(temp.listImgUrl.get(0)), cache.pic1,PubUtil.options_h2);
			} else {
				// INVISIBLE, not GONE, keeps the slot's width so later thumbnails stay in their
				// columns.
				cache.pic1.setVisibility(View.INVISIBLE);
			}
			if (temp.listImgUrl.size() > 1 && PubUtil.isNotEmptyString(temp.listImgUrl.get(1))) {
				cache.pic2.setVisibility(View.VISIBLE);
				PubUtil.imageLoader.displayImage(PubUtil.parseChineseUrl(temp.listImgUrl.get(1)),cache.pic2,PubUtil.options_h2);
			}else{
			cache.pic2.setVisibility(View.INVISIBLE);
			}
			if (temp.listImgUrl.size() > 2 &&  PubUtil.isNotEmptyString(temp.listImgUrl.get(2))) {
				cache.pic3.setVisibility(View.VISIBLE);
				PubUtil.imageLoader.displayImage(PubUtil.parseChineseUrl(temp.listImgUrl.get(2)),cache.pic3,PubUtil.options_h2);
			}else{
				cache.pic3.setVisibility(View.INVISIBLE);
			}
		}else{
				cache.pic1.setVisibility(View.GONE);
				cache.pic2.setVisibility(View.GONE);
				cache.pic3.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row, stored in the row's tag.
	 */
	private class ViewCache {
		TextView name;
		MyNetWorkOmageView personiconNet;
		TextView species;
		TextView createTime;
		TextView answerNum;
		TextView position;
		TextView content;
		ImageView pic1,pic2,pic3;
	}

}
