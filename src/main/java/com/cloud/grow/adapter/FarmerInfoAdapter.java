/*
 * Builds a list whose first row is a header showing the farmer's head image and name, which are
 * given to the constructor. The remaining rows show HotQuestionsListBean questions. getCount adds
 * one row for the header, and getItemViewType returns 1 for position 0 and 2 for every other row.
 * getView picks both the layout and the binding from that type and maps list row n to data index
 * n-1. Question rows show asker, species, answer count, location, title, time, avatar and up to
 * three pictures, each loaded through PubUtil.imageLoader after parseChineseUrl.
 */
package com.cloud.grow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.HotQuestionsListBean;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.viewimg.MyNetWorkOmageView;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.utils.LL;

/**
 * 农户信息的adapter：首项为农户信息，其余为该农户的提问
 */
public class FarmerInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<HotQuestionsListBean> data;

	private Context context;

	// 获取农户名字
	private String farmerName;

	// 获取农户头像

	private String farmerHeadImg;

	protected GrowApplication appContext;

	/**
	 * A single holder serves both layouts; only the fields for the row's own type are filled.
	 */
	private class ViewCache {

		// 热门问题item
		TextView name, position, species, answerNum;
		MyNetWorkOmageView personiconNet;
		TextView content;
		TextView createTime;
		ImageView pic1, pic2, pic3;
		LinearLayout hotproblem_main_ll;

		// 顶部农户信息item

		TextView farmerName, questiontxt;

		MyNetWorkOmageView farmerHeadImg;

	}

	public FarmerInfoAdapter(Context atyContext,
			ArrayList<HotQuestionsListBean> data, String farmerName,
			String farmerHeadImg) {
		inflater = (LayoutInflater) atyContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.context = atyContext;

		this.farmerName = farmerName;
		this.farmerHeadImg = farmerHeadImg;
		this.appContext = appContext;

	}

	public void setData(ArrayList<HotQuestionsListBean> data) {
		this.data = data;
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// A null list gives no rows at all, not even the header. Three questions give four rows,
		// with the header at position 0.
		return data != null ? data.size() + 1 : 0;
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
	public int getViewTypeCount() {
		// Every type returned by getItemViewType must be below this count; the two types used, 1
		// and 2, both fit under 3.
		return 3;// 设置更多类型
	}

	@Override
	public int getItemViewType(int position) {
		// 设置更多类型的布局
		return position == 0 ? 1 : 2;
	}

	/**
	 * A shared field that each question-row bind overwrites; it only holds the item most recently
	 * bound.
	 */
	private HotQuestionsListBean temp;

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewCache cache = null;
		// 首项为农户信息，其余为问题
		final int type = getItemViewType(position);
		// Rows are recycled only within their own view type, so a reused view's tag always holds a
		// ViewCache filled for that layout.
		if (convertView == null) {
			cache = new ViewCache();
			if (type == 1) {
				convertView = inflater.inflate(R.layout.item_farmerinfo_top,
						null);
				cache.farmerHeadImg = (MyNetWorkOmageView) convertView
						.findViewById(R.id.farmerinfo_img1);
				cache.farmerName = (TextView) convertView
						.findViewById(R.id.farmerinfo_name);
				cache.questiontxt = (TextView) convertView
						.findViewById(R.id.question_txt);
			} else {

				// 热门问题item
				convertView = inflater.inflate(R.layout.item_hotproblem, null);

				// item的主布局
				cache.hotproblem_main_ll = (LinearLayout) convertView
						.findViewById(R.id.hotproblem_main_ll);
				// 提问者名字
				cache.name = (TextView) convertView
						.findViewById(R.id.question_farmername);
				// 农户的头像
				cache.personiconNet = (MyNetWorkOmageView) convertView
						.findViewById(R.id.question_farmer_img1);
				// 种类
				cache.species = (TextView) convertView
						.findViewById(R.id.hotproblem_species);
				// 回答数量
				cache.answerNum = (TextView) convertView
						.findViewById(R.id.hotproblem_answer);
				// 农户所在的位置
				cache.position = (TextView) convertView
						.findViewById(R.id.position);
				// 问题标题
				cache.content = (TextView) convertView
						.findViewById(R.id.txt_content);
				// 第一张图片
				cache.pic1 = (ImageView) convertView
						.findViewById(R.id.hotproblem_pic1);
				// 第二张图片
				cache.pic2 = (ImageView) convertView
						.findViewById(R.id.hotproblem_pic2);
				// 第三张图片
				cache.pic3 = (ImageView) convertView
						.findViewById(R.id.hotproblem_pic3);
				//时间
				cache.createTime = (TextView) convertView
						.findViewById(R.id.hotproblem_time);
			}
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		if (type == 1) {
			// Header values are written only when present. An empty name or image leaves the
			// layout's existing content.
			if (PubUtil.isNotEmptyString(farmerHeadImg)) {
				PubUtil.imageLoader.displayImage(
						PubUtil.parseChineseUrl(farmerHeadImg),
						cache.farmerHeadImg, PubUtil.options_h);
			}
			if (PubUtil.isNotEmptyString(farmerName)) {
				cache.farmerName.setText(farmerName);
			}
			if (data.size() == 1) {
				cache.questiontxt.setText("该用户暂时没有提问过问题");
			}
		}else{
			// The header takes position 0, so position 1 reads data index 0.
			temp = data.get(position-1);
			// An item whose create time is the string "1" hides the row's main layout, although
			// the row still takes a slot in the list.
			if ("1".equals(temp.getQuestionCreateTime())) {
				cache.hotproblem_main_ll.setVisibility(View.GONE);
			} else {
				cache.hotproblem_main_ll.setVisibility(View.VISIBLE);
				if (PubUtil.isNotEmptyString(temp.getAskerName())) {
					cache.name.setText(temp.getAskerName());
				} else {
					cache.name.setText("");
				}
				if (PubUtil.isNotEmptyString(temp.getSpecie())) {
					cache.species.setText(temp.getSpecie());
				} else {
					cache.species.setText("");
				}
				// The count gets the "条" suffix, so "5" is shown as "5条". The view is hidden when
				// the count is empty.
				if (PubUtil.isNotEmptyString(temp.getAnswerCount())) {
					cache.answerNum.setVisibility(View.VISIBLE);
					cache.answerNum.setText(temp.getAnswerCount() + "条");
				} else {
					cache.answerNum.setVisibility(View.GONE);
				}
				if (PubUtil.isNotEmptyString(temp.getLocation())) {
					cache.position.setVisibility(View.VISIBLE);
					cache.position.setText(temp.getLocation());
				} else {
					cache.position.setVisibility(View.GONE);
				}

				if (PubUtil.isNotEmptyString(temp.getTitle())) {
					cache.content.setText(temp.getTitle());
				} else {
					cache.content.setText("");
				}
				//时间
				if (PubUtil.isNotEmptyString(temp.getQuestionCreateTime())) {
					cache.createTime.setText(temp.getQuestionCreateTime());
				} else {
					cache.createTime.setText("");
				}
				//农户头像
				LL.i("头像——————"+temp.getAskerHeadImg());
				if (PubUtil.isNotEmptyString(temp.getAskerHeadImg())) {
					PubUtil.imageLoader.displayImage(
							PubUtil.parseChineseUrl(temp.getAskerHeadImg()),
							cache.personiconNet, PubUtil.options_h);
				} else {
					PubUtil.imageLoader.displayImage("", cache.personiconNet,
							PubUtil.options_h);
				}

				// listImgUrl must not be null. When it is empty, the three picture views are
				// hidden.
				if (!"[]".equals(temp.listImgUrl.toString())) {
					// Each picture slot is shown only if the list is long enough and that entry is
					// not empty; otherwise it is INVISIBLE, which keeps its space so the other
					// pictures stay in place. With two URLs, pic1 and pic2 are shown and pic3 is
					// invisible.
					if (temp.listImgUrl.size() > 0
							&& PubUtil.isNotEmptyString(temp.listImgUrl.get(0))) {
						cache.pic1.setVisibility(View.VISIBLE);
						PubUtil.imageLoader.displayImage(
								PubUtil.parseChineseUrl(temp.listImgUrl.get(0)),
								cache.pic1, PubUtil.options_h2);
					} else {
						cache.pic1.setVisibility(View.INVISIBLE);
					}
					if (temp.listImgUrl.size() > 1
							&& PubUtil.isNotEmptyString(temp.listImgUrl.get(1))) {
						cache.pic2.setVisibility(View.VISIBLE);
						PubUtil.imageLoader.displayImage(
								PubUtil.parseChineseUrl(temp.listImgUrl.get(1)),
								cache.pic2, PubUtil.options_h2);
					} else {
						cache.pic2.setVisibility(View.INVISIBLE);
					}
					if (temp.listImgUrl.size() > 2
							&& PubUtil.isNotEmptyString(temp.listImgUrl.get(2))) {
						cache.pic3.setVisibility(View.VISIBLE);
						PubUtil.imageLoader.displayImage(
								PubUtil.parseChineseUrl(temp.listImgUrl.get(2)),
								cache.pic3, PubUtil.options_h2);
					} else {
						cache.pic3.setVisibility(View.INVISIBLE);
					}
				} else {
					// With no URLs, GONE removes the three picture slots from the layout entirely.
					cache.pic1.setVisibility(View.GONE);
					cache.pic2.setVisibility(View.GONE);
					cache.pic3.setVisibility(View.GONE);
				}

			}
		}
		
		return convertView;
	}

}
